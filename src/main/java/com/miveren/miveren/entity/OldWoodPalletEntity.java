/*
 * Pallet variant that inherits all PalletEntity behaviour and adds only its constructor.
 */
package com.miveren.miveren.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class OldWoodPalletEntity extends PalletEntity {

    public OldWoodPalletEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
