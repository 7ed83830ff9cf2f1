package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Road paint in the cell above a road surface. The segments live in a RoadLineBlockEntity; the
 * tools place the block with its default state and then add segments, and an existing line block
 * is kept so crossing lines share one cell. The block is not a support itself and is not
 * replaceable: road building overwrites it explicitly.
 */
public class RoadLineBlock extends GroundLineBlock {

    public RoadLineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RoadLineBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // MODEL, so the road_line_terrain baked model of this block takes part in chunk meshes;
        // RoadLineRenderer draws the segments from the block entity.
        return RenderShape.MODEL;
    }

    @Override
    protected MapCodec<? extends RoadLineBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(RoadLineBlock::new);
    }
}
