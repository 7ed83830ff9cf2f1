/*
 * Defines a horizontally facing branch piece whose outline and collision follow a zigzag of small
 * boxes crossing the block along its facing axis. The constructor builds the north shape once and
 * stores its quarter-turn rotations in a four-entry array, in the same order shapeFor reads them,
 * so each shape query is an array lookup. Placement, rotation and mirroring change only FACING.
 * The BranchConnectable methods report the branch family and which faces the branch reaches.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CrookedBranchBlock extends HorizontalDirectionalBlock implements BranchConnectable {
	private final String branchFamily;
	private final VoxelShape[] shapes = new VoxelShape[4];

	public CrookedBranchBlock(Properties properties, String branchFamily) {
		super(properties);
		// A null or blank family is rejected here, so getBranchFamily always returns non-blank
		// text.
		if (branchFamily == null || branchFamily.isBlank()) throw new IllegalArgumentException("branchFamily must not be blank");
		this.branchFamily = branchFamily;

		// Eight 4-by-4 boxes at heights 6 to 10 step from z=0 to z=16, shifting sideways so the
		// run zigzags between x=3 and x=13. The optimize call merges them into one shape.
		VoxelShape north = Shapes.or(
			box(6, 6, 0, 10, 10, 3),
			box(7.5, 6, 1.5, 11.5, 10, 5.5),
			box(9, 6, 3, 13, 10, 7),
			box(7, 6, 5, 11, 10, 9),
			box(5, 6, 7, 9, 10, 11),
			box(3, 6, 9, 7, 10, 13),
			box(4.5, 6, 10.5, 8.5, 10, 14.5),
			box(6, 6, 13, 10, 10, 16)
		).optimize();
		shapes[0] = north;
		shapes[1] = VoxelShapeRotation.rotateQuarterTurns(north, 1);
		shapes[2] = VoxelShapeRotation.rotateQuarterTurns(north, 2);
		shapes[3] = VoxelShapeRotation.rotateQuarterTurns(north, 3);
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		Direction clickedFace = context.getClickedFace();
		// Clicking a side face points the branch along that face. Clicking the top or bottom uses
		// the player's horizontal direction instead.
		Direction facing = clickedFace.getAxis().isHorizontal() ? clickedFace : context.getHorizontalDirection();
		return defaultBlockState().setValue(FACING, facing);
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return shapeFor(state);
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return shapeFor(state);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		return state.rotate(mirror.getRotation(state.getValue(FACING)));
	}

	@Override
	public String getBranchFamily() {
		return branchFamily;
	}

	@Override
	public boolean reachesFace(BlockState state, Direction face) {
		// This is true only for horizontal faces on FACING's axis: a NORTH branch reaches the
		// north and south faces, never east, west, up or down.
		return face.getAxis().isHorizontal() && state.getValue(FACING).getAxis() == face.getAxis();
	}

	private VoxelShape shapeFor(BlockState state) {
		return shapes[switch (state.getValue(FACING)) {
			case NORTH -> 0;
			case EAST -> 1;
			case SOUTH -> 2;
			case WEST -> 3;
			// FACING holds only horizontal values, so this arm only makes the switch total and
			// falls back to the north shape.
			default -> 0;
		}];
	}

	@Override
	protected MapCodec<? extends CrookedBranchBlock> codec() {
		return RegisteredBlockCodec.of(CrookedBranchBlock.class);
	}
}
