package com.miveren.miveren.item;

import com.miveren.miveren.entity.BeerCaseEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places a beer case entity carrying a one-item copy of the used stack, so the colour follows the
 * item (red or yellow). An upside-down case is a seat; further cases stack through BeerCaseEntity.
 */
public class BeerCaseItem extends StackablePropItem {

    public BeerCaseItem(Properties properties) {
        super(properties);
    }

    @Override
    protected Entity createEntity(Level level, Vec3 pos, ItemStack entityStack, float yRot, boolean upsideDown) {
        return new BeerCaseEntity(level, pos.x, pos.y, pos.z, entityStack, yRot, upsideDown);
    }
}
