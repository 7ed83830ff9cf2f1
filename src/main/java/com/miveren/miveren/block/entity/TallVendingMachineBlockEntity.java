package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Block entity of a lit single-cell vending machine. It holds no data; it exists so that
 * TallVendingMachineRenderer can overlay the night model while the block is LIT. Unlit variants
 * have no block entity at all.
 */
public class TallVendingMachineBlockEntity extends BlockEntity {
    public TallVendingMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TALL_VENDING_MACHINE_BE.get(), pos, state);
    }

    /** The model is taller than one block, so the box spans two. */
    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition).expandTowards(0, 1, 0);
    }
}
