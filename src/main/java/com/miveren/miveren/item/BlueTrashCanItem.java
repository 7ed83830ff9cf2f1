package com.miveren.miveren.item;

import com.miveren.miveren.entity.BlueTrashCanEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places a blue trash can (BlueTrashCanEntity) on a top face or a road overlay.
 */
public class BlueTrashCanItem extends PlacedPropItem {

    public BlueTrashCanItem(Properties properties) {
        super(properties, SoundEvents.STONE_PLACE);
    }

    @Override
    protected Entity createEntity(Level level, Vec3 pos, float yRot) {
        return new BlueTrashCanEntity(level, pos.x, pos.y, pos.z, yRot);
    }
}
