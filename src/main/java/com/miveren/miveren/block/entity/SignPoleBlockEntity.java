package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Block entity shared by the free-standing and the wall-mounted sign pole. It holds no data; the
 * scrolling texture runs on wall-clock time. It only gives SignPoleRenderer its render box.
 */
public class SignPoleBlockEntity extends BlockEntity {
    public SignPoleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SIGN_POLE_BE.get(), pos, state);
    }

    /**
     * The free-standing pole reaches 24/16 high, into the block above, so the box spans two
     * blocks.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(worldPosition).expandTowards(0, 1, 0);
    }
}
