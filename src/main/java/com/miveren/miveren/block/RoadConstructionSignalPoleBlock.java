/*
 * Declares the pole as a block with a fixed, centred post outline whose look comes only from its
 * block entity renderer; each placed pole gets a RoadConstructionSignalPoleBlockEntity for that
 * renderer to read.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.RoadConstructionSignalPoleBlockEntity;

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
 * Pole that carries a road-construction signal. Its block entity renderer draws the pole model
 * and stretches it down into any road-layer gap below.
 */
public class RoadConstructionSignalPoleBlock extends BaseEntityBlock {
    /**
     * A 4-by-4 post, centred, full block height.
     */
    private static final VoxelShape SHAPE = Block.box(6.0D, 0.0D, 6.0D, 10.0D, 16.0D, 10.0D);

    public RoadConstructionSignalPoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends RoadConstructionSignalPoleBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(RoadConstructionSignalPoleBlock::new);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline is the same for every state and position, so it does not follow the
        // renderer's stretch into a road gap below.
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // No baked model is drawn; the block entity renderer draws the pole.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RoadConstructionSignalPoleBlockEntity(pos, state);
    }
}
