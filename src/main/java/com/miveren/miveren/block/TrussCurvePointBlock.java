package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.TrussCurvePointBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Marker block that gives truss tools a curve control point. Clicking it with a truss builder,
 * model truss builder or omni truss stores its snap point as the curve; its block entity renderer
 * draws the marker.
 */
public class TrussCurvePointBlock extends BaseEntityBlock {
    /**
     * A 4-pixel cube around the snap point at the block centre.
     */
    private static final VoxelShape SHAPE = Block.box(6.0D, 6.0D, 6.0D, 10.0D, 10.0D, 10.0D);

    public TrussCurvePointBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends TrussCurvePointBlock> codec() {
        return simpleCodec(TrussCurvePointBlock::new);
    }

    /**
     * The control point in world space: the centre of the block.
     */
    public static Vec3 getSnapPoint(BlockPos pos, BlockState state) {
        return Vec3.atCenterOf(pos);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TrussCurvePointBlockEntity(pos, state);
    }
}
