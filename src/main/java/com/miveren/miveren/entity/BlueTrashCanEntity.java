package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A blue plastic trash can placed as a free-standing decoration. It can be scaled and rolled like
 * the other decorations; a hit drops the item and removes it.
 */
public class BlueTrashCanEntity extends BreakablePropEntity {

    public BlueTrashCanEntity(EntityType<?> entityType, Level level) {
        super(entityType, level, SoundEvents.STONE_BREAK, ModItems.BLUE_TRASH_CAN);
    }

    /** Placement constructor used by the item. */
    public BlueTrashCanEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.BLUE_TRASH_CAN.get(), level, x, y, z, yRot,
                SoundEvents.STONE_BREAK, ModItems.BLUE_TRASH_CAN);
    }
}
