package com.miveren.miveren.item;

import com.miveren.miveren.entity.CardboardEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places a cardboard box (CardboardEntity) on a top face or a road overlay.
 * Used on a placed box or pallet instead, the entity's own interact stacks the new box on top.
 */
public class CardboardItem extends PlacedPropItem {

    public CardboardItem(Properties properties) {
        super(properties, SoundEvents.WOOD_PLACE);
    }

    @Override
    protected Entity createEntity(Level level, Vec3 pos, float yRot) {
        return new CardboardEntity(level, pos.x, pos.y, pos.z, yRot);
    }
}
