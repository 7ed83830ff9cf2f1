/*
 * A pallet entity type that adds nothing to PalletEntity; its constructor only passes type and
 * level on.
 */
package com.miveren.miveren.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class GreenPlasticPalletEntity extends PalletEntity {
    public GreenPlasticPalletEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }
}
