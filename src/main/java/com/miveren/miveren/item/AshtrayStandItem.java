package com.miveren.miveren.item;

import com.miveren.miveren.entity.AshtrayStandEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places a standing street ashtray (AshtrayStandEntity) on a top face or a road overlay.
 */
public class AshtrayStandItem extends PlacedPropItem {

    public AshtrayStandItem(Properties properties) {
        super(properties, SoundEvents.METAL_PLACE);
    }

    @Override
    protected Entity createEntity(Level level, Vec3 pos, float yRot) {
        return new AshtrayStandEntity(level, pos.x, pos.y, pos.z, yRot);
    }
}
