/*
 * Subclasses PalletEntity and only passes its entity type and level to the parent constructor.
 */
package com.miveren.miveren.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class WoodPalletEntity extends PalletEntity {
    public WoodPalletEntity(final EntityType<?> entityType, final Level level) {
        super(entityType, level);
    }
}
