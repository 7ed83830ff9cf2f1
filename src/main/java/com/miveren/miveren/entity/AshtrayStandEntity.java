package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A standing street ashtray placed as a free-standing decoration. It can be scaled and rolled
 * like the other decorations; a hit drops the item and removes it.
 */
public class AshtrayStandEntity extends BreakablePropEntity {

    public AshtrayStandEntity(EntityType<?> entityType, Level level) {
        super(entityType, level, SoundEvents.METAL_BREAK, ModItems.ASHTRAY_STAND);
    }

    /** Placement constructor used by the item. */
    public AshtrayStandEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.ASHTRAY_STAND.get(), level, x, y, z, yRot,
                SoundEvents.METAL_BREAK, ModItems.ASHTRAY_STAND);
    }
}
