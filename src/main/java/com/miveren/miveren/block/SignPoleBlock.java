package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.SignPoleBlockEntity;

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
 * Free-standing sign pole, the twin of SignPoleWallBlock with the same block entity.
 * SignPoleRenderer draws its scrolling pole upright and unrotated, since it is not a wall block.
 */
public class SignPoleBlock extends BaseEntityBlock {

    /**
     * The renderer's 4-by-4 pole, from the floor up to 24/16, into the block above.
     */
    private static final VoxelShape SHAPE = Block.box(6.0, 0.0, 6.0, 10.0, 24.0, 10.0);

    public SignPoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends SignPoleBlock> codec() {
        return simpleCodec(SignPoleBlock::new);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SignPoleBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // As for the wall twin, the block model draws the fixed parts and the renderer the pole.
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
