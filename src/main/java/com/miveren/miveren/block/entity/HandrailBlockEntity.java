/*
 * Block entity with no data of its own for handrails, created under the vanilla sign block entity
 * type.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class HandrailBlockEntity extends BlockEntity {

    public HandrailBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlockEntityType.SIGN, pos, blockState);
    }
}
