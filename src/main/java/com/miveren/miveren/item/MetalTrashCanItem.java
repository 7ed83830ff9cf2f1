package com.miveren.miveren.item;

import com.miveren.miveren.entity.MetalTrashCanEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places a metal trash can (MetalTrashCanEntity) on a top face or a road overlay.
 */
public class MetalTrashCanItem extends PlacedPropItem {

    public MetalTrashCanItem(Properties properties) {
        super(properties, SoundEvents.METAL_PLACE);
    }

    @Override
    protected Entity createEntity(Level level, Vec3 pos, float yRot) {
        return new MetalTrashCanEntity(level, pos.x, pos.y, pos.z, yRot);
    }
}
