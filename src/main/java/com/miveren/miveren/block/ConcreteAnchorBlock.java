/*
 * Block with no model of its own whose job is to hold a ConcreteAnchorBlockEntity at its position.
 * noOcclusion stops it from hiding the faces of neighbouring blocks.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.block.entity.ConcreteAnchorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ConcreteAnchorBlock extends Block implements EntityBlock {
    public ConcreteAnchorBlock(BlockBehaviour.Properties props) {
        super(props.noOcclusion());
    }

    @Override
    public RenderShape getRenderShape(BlockState blockState) {
        // INVISIBLE means no block model is drawn for this block.
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        // Each placed block gets its own entity, bound to its position and state.
        return new ConcreteAnchorBlockEntity(blockPos, blockState);
    }
}
