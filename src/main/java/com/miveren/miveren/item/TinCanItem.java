package com.miveren.miveren.item;

import com.miveren.miveren.entity.TinCanEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places a tin can entity carrying a one-item copy of the used stack. An upside-down can is a
 * seat; further cans stack through TinCanEntity.
 */
public class TinCanItem extends StackablePropItem {

    public TinCanItem(Properties properties) {
        super(properties);
    }

    @Override
    protected Entity createEntity(Level level, Vec3 pos, ItemStack entityStack, float yRot, boolean upsideDown) {
        return new TinCanEntity(level, pos.x, pos.y, pos.z, entityStack, yRot, upsideDown);
    }
}
