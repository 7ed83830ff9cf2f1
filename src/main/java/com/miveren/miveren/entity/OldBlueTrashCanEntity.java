package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A weathered blue plastic trash can placed as a free-standing decoration. It can be scaled and
 * rolled like the other decorations; a hit drops the item and removes it.
 */
public class OldBlueTrashCanEntity extends BreakablePropEntity {

    public OldBlueTrashCanEntity(EntityType<?> entityType, Level level) {
        super(entityType, level, SoundEvents.STONE_BREAK, ModItems.OLD_BLUE_TRASH_CAN);
    }

    /** Placement constructor used by the item. */
    public OldBlueTrashCanEntity(Level level, double x, double y, double z, float yRot) {
        super(ModEntityTypes.OLD_BLUE_TRASH_CAN.get(), level, x, y, z, yRot,
                SoundEvents.STONE_BREAK, ModItems.OLD_BLUE_TRASH_CAN);
    }
}
