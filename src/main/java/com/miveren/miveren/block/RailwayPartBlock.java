/*
 * Turns a block to face the placing player and picks one of two supplied outlines by the axis of
 * that facing. One class therefore serves any part whose shape differs only between north-south
 * and east-west runs.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RailwayPartBlock extends InsulatorBlock {
    /**
     * Outline shared by the north and south facings.
     */
    private final VoxelShape shapeNS;
    /**
     * Outline shared by the east and west facings.
     */
    private final VoxelShape shapeEW;

    public RailwayPartBlock(BlockBehaviour.Properties properties, VoxelShape shapeNS, VoxelShape shapeEW) {
        super(properties);
        this.shapeNS = shapeNS;
        this.shapeEW = shapeEW;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the look direction makes the block's front point back at the player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both facings along one axis get the same outline, so east and west both return shapeEW.
        return state.getValue(FACING).getAxis() == Direction.Axis.X ? shapeEW : shapeNS;
    }
}
