package com.miveren.miveren.item;

import com.miveren.miveren.entity.FoldableContainerEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Places a foldable container entity carrying a one-item copy of the used stack. An upside-down
 * container is a seat; an upright one opens and closes by hand; more stack through the entity.
 */
public class FoldableContainerItem extends StackablePropItem {

    public FoldableContainerItem(Properties properties) {
        super(properties);
    }

    @Override
    protected Entity createEntity(Level level, Vec3 pos, ItemStack entityStack, float yRot, boolean upsideDown) {
        return new FoldableContainerEntity(level, pos.x, pos.y, pos.z, entityStack, yRot, upsideDown);
    }
}
