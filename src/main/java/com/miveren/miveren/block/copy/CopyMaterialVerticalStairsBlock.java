/*
 * Defines a block shaped as an upright stair, modelled facing north and turned to one of four
 * horizontal facings stored in FACING. Placement takes the player's horizontal direction, the
 * connection tool steps the facing clockwise, and world rotation and mirroring are expressed as
 * changes to the same property. Collision uses the outline shape, which is rebuilt by
 * VoxelShapeRotation from the north model each time it is requested.
 */
package com.miveren.miveren.block.copy;

import com.miveren.miveren.IConnectionToolAction;
import com.miveren.miveren.block.VoxelShapeRotation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CopyMaterialVerticalStairsBlock extends AbstractCopyMaterialBlock implements IConnectionToolAction {
    public static final DirectionProperty FACING = CopyMaterialProperties.HORIZONTAL_FACING;
    /**
     * The north model is the full-width back half (z 0 to 8) plus the west half of the front (x 0
     * to 8, z 8 to 16).
     */
    private static final VoxelShape NORTH = Shapes.or(Block.box(0, 0, 0, 16, 16, 8), Block.box(0, 0, 8, 8, 16, 16)).optimize();

    public CopyMaterialVerticalStairsBlock(BlockBehaviour.Properties properties) { super(properties); registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH)); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) { return super.getStateForPlacement(context).setValue(FACING, context.getHorizontalDirection()); }
    // The shape is modelled facing north and rotated by quarter turns for the other facings.
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { int turns = switch (state.getValue(FACING)) { case EAST -> 1; case SOUTH -> 2; case WEST -> 3; default -> 0; }; return VoxelShapeRotation.rotateQuarterTurns(NORTH, turns); }
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return getShape(state, level, pos, context); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { super.createBlockStateDefinition(builder); builder.add(FACING); }
    /**
     * Only the server writes the turned state; the client only returns success.
     */
    @Override public InteractionResult useConnectionTool(BlockState state, UseOnContext context) { if (!context.getLevel().isClientSide) context.getLevel().setBlock(context.getClickedPos(), state.setValue(FACING, state.getValue(FACING).getClockWise()), 3); return InteractionResult.sidedSuccess(context.getLevel().isClientSide); }
    public BlockState rotate(BlockState state, Rotation rotation) { return state.setValue(FACING, rotation.rotate(state.getValue(FACING))); }
    /**
     * Mirror.getRotation gives a half turn when the mirror flips the facing's axis and no turn
     * otherwise, so only mirrors along the facing reverse it.
     */
    @Override public BlockState mirror(BlockState state, Mirror mirror) { return rotate(state, mirror.getRotation(state.getValue(FACING))); }
}
