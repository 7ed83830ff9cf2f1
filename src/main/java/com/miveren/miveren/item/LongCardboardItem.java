package com.miveren.miveren.item;

import com.miveren.miveren.entity.LongCardboardEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places a long cardboard box (LongCardboardEntity) on a top face or a road overlay.
 * Used on a placed box or pallet instead, the entity's own interact stacks the new box on top.
 */
public class LongCardboardItem extends PlacedPropItem {

    public LongCardboardItem(Properties properties) {
        super(properties, SoundEvents.WOOD_PLACE);
    }

    @Override
    protected Entity createEntity(Level level, Vec3 pos, float yRot) {
        return new LongCardboardEntity(level, pos.x, pos.y, pos.z, yRot);
    }
}
