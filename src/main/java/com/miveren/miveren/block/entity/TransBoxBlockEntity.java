/*
 * Block entity with no stored data or logic of its own, created with the TRANS_BOX_BE type from
 * ModBlockEntities.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TransBoxBlockEntity extends BlockEntity {

    public TransBoxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRANS_BOX_BE.get(), pos, state);
    }
}
