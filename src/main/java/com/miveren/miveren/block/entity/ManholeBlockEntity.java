/*
 * Carries no state or logic of its own and only ties its position and block state to the
 * MANHOLE_BE type.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 맨홀 블록의 BlockEntity.
 */
public class ManholeBlockEntity extends BlockEntity {
    public ManholeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MANHOLE_BE.get(), pos, state);
    }
}
