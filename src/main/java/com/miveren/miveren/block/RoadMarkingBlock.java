package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.RoadMarkingBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A painted road symbol (arrow, sign, text) in the cell above the road surface. Type, rotation and
 * offsets live in the RoadMarkingBlockEntity, and RoadMarkingRenderer draws it; like a road line,
 * it lies on the support surface and is no support itself.
 */
public class RoadMarkingBlock extends BaseEntityBlock {

    /**
     * A one-pixel sheet over the whole cell, before it is lowered onto the support surface.
     */
    private static final VoxelShape PAINT_SHAPE = Block.box(0, 0, 0, 16, 1, 16);

    public RoadMarkingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RoadMarkingBlockEntity(pos, state);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return RoadLineBlock.onSupportSurface(PAINT_SHAPE, level, pos);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Drawn only by the block entity renderer, not by a baked block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected MapCodec<? extends RoadMarkingBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(RoadMarkingBlock::new);
    }
}
