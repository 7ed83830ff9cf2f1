/*
 * Scaffold platform variant that inherits its state, including FACING, from
 * PipeScaffoldBottomBlock and replaces only the collision shape. The shape is a thin deck half a
 * pixel high and six pixels wide, running across the whole block along the facing axis.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PipeScaffoldPlatformBlock extends PipeScaffoldBottomBlock {

    private static final VoxelShape DECK_NORTH_SOUTH = Block.box(5, 0, 0, 11, 0.5, 16);
    private static final VoxelShape DECK_EAST_WEST = Block.box(0, 0, 5, 16, 0.5, 11);

    public PipeScaffoldPlatformBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends PipeScaffoldPlatformBlock> codec() {
        // Codec built from the properties-only constructor, as the superclass's codec contract
        // requires.
        return simpleCodec(PipeScaffoldPlatformBlock::new);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A north or south facing lies on the Z axis and gets the deck running along Z. An east or
        // west facing gets the deck along X.
        return state.getValue(FACING).getAxis() == Direction.Axis.Z
                ? DECK_NORTH_SOUTH
                : DECK_EAST_WEST;
    }
}
