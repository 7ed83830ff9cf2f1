/*
 * A pallet entity type that adds only a constructor passing its type and level to PalletEntity.
 */
package com.miveren.miveren.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class BluePlasticPalletEntity extends PalletEntity {
    public BluePlasticPalletEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
