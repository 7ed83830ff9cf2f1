package com.miveren.miveren.item;

import com.miveren.miveren.entity.OldBlueTrashCanEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places an old blue trash can (OldBlueTrashCanEntity) on a top face or a road overlay.
 */
public class OldBlueTrashCanItem extends PlacedPropItem {

    public OldBlueTrashCanItem(Properties properties) {
        super(properties, SoundEvents.STONE_PLACE);
    }

    @Override
    protected Entity createEntity(Level level, Vec3 pos, float yRot) {
        return new OldBlueTrashCanEntity(level, pos.x, pos.y, pos.z, yRot);
    }
}
