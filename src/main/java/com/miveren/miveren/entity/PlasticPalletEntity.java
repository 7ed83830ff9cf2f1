/*
 * Declares a pallet entity type that adds nothing to PalletEntity and only forwards construction
 * to it.
 */
package com.miveren.miveren.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PlasticPalletEntity extends PalletEntity {
    public PlasticPalletEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
