/*
 * Implements a low edging block: a two-pixel floor slab plus an upright strip set minOffset to
 * maxOffset in from the side it faces. It forms stair-style corners with neighbours of the same
 * block and toggles between a plain and a post form when used. Placement and horizontal neighbour
 * updates both go through getShapeProperty, which checks the blocks in front and behind for a
 * perpendicular border to choose an outer or inner corner. Item and empty-hand use both end in
 * useLegacy.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.block.property.BorderShape;
import com.miveren.miveren.compat.BlockInteractions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BorderBlock extends Block {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
	/**
	 * STRAIGHT and STRAIGHT_POST are the pair useLegacy toggles between; the four corner values
	 * come only from getShapeProperty.
	 */
	public static final EnumProperty<BorderShape> SHAPE = EnumProperty.create("shape", BorderShape.class);
	/**
	 * Built once in the constructor; SHAPE never changes them, so corners and posts share the
	 * straight outline.
	 */
	private final VoxelShape northShape;
	private final VoxelShape eastShape;
	private final VoxelShape southShape;
	private final VoxelShape westShape;
	
	public BorderBlock(BlockBehaviour.Properties properties, double hitBoxHeight, double minOffset, double maxOffset) {
		super(properties);
		this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(SHAPE, BorderShape.STRAIGHT));
		
		VoxelShape baseShape = Block.box(0.0, 0.0, 0.0, 16.0, 2.0, 16.0);
        // Example with minOffset 0, maxOffset 2, hitBoxHeight 8: north adds a strip z 0 to 2 up to
        // y 8; east puts it at x 14 to 16, south z 14 to 16, west x 0 to 2.
        this.northShape = Shapes.or(baseShape, Block.box(0.0, 2.0, minOffset, 16.0, hitBoxHeight, maxOffset));
        this.eastShape = Shapes.or(baseShape, Block.box(16.0 - maxOffset, 2.0, 0.0, 16.0 - minOffset, hitBoxHeight, 16.0));
        this.southShape = Shapes.or(baseShape, Block.box(0.0, 2.0, 16.0 - maxOffset, 16.0, hitBoxHeight, 16.0 - minOffset));
        this.westShape = Shapes.or(baseShape, Block.box(minOffset, 2.0, 0.0, maxOffset, hitBoxHeight, 16.0));
	}

	@Override
	public boolean useShapeForLightOcclusion(BlockState state) {
		return true;
	}

	@Override
	public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
		// 1.0 is the brightest value, so the block does not darken ambient-occlusion shading.
		return 1.0f;
	}
	
	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		Direction dir = state.getValue(FACING);
		VoxelShape shape;
		switch (dir) {
			case EAST:  shape = eastShape;  break;
            case SOUTH: shape = southShape; break;
            case WEST:  shape = westShape;  break;
            default:    shape = northShape; break;
		}
        return shape;
	}
	
	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		Direction direction = context.getHorizontalDirection().getOpposite();
		BlockState state = this.defaultBlockState().setValue(FACING, direction);
		return state.setValue(SHAPE, getShapeProperty(state, context.getLevel(), context.getClickedPos()));
	}

	@Override
	public BlockState updateShape(BlockState state, Direction facing, BlockState facingState,
			LevelAccessor level, BlockPos currentPos, BlockPos facingPos) {
		
		// Only horizontal neighbours can change the corner form; vertical updates take the default
		// handling.
		return facing.getAxis().isHorizontal() ? state.setValue(SHAPE, getShapeProperty(state, level, currentPos)) : super.updateShape(state, facing, facingState, level, currentPos, facingPos);
	}
	
	private static BorderShape getShapeProperty(BlockState state, BlockGetter level, BlockPos pos) {
		Direction direction = state.getValue(FACING);
		Block myBlock = state.getBlock();
		BlockState frontState = level.getBlockState(pos.relative(direction));
		
		// Example: facing north with a border in front facing west, and no north-facing border to
		// the east, gives OUTER_LEFT because west is north's counter-clockwise side.
		if (isBorder(frontState, myBlock)) {
			Direction frontDir = frontState.getValue(FACING);
			if (frontDir.getAxis() != direction.getAxis() && canTakeShape(state, level, pos, frontDir.getOpposite(), myBlock)) {
				if (frontDir == direction.getCounterClockWise()) {
					return BorderShape.OUTER_LEFT;
				} else {
					return BorderShape.OUTER_RIGHT;
				}
			}
		}
		
		BlockState backState = level.getBlockState(pos.relative(direction.getOpposite()));
		if (isBorder(backState, myBlock)) {
			Direction backDir = backState.getValue(FACING);
			// For inner corners the side checked is the back neighbour's facing itself, not its
			// opposite.
			if (backDir.getAxis() != direction.getAxis() && canTakeShape(state, level, pos, backDir, myBlock)) {
				if (backDir == direction.getCounterClockWise()) {
					return BorderShape.INNER_LEFT;
				} else {
					return BorderShape.INNER_RIGHT;
				}
			}
		}
		
		// Without a corner a post stays a post; any other shape, including a former corner,
		// becomes STRAIGHT.
		if (state.getValue(SHAPE) == BorderShape.STRAIGHT_POST) {
			return BorderShape.STRAIGHT_POST;
		} else {
			return BorderShape.STRAIGHT;
		}
	}
	
	private static boolean canTakeShape(BlockState state, BlockGetter level, BlockPos pos, Direction face, Block myBlock) {
		BlockState adjacentState = level.getBlockState(pos.relative(face));
		
		// A same-block neighbour with the same facing continues a straight run, so the corner is
		// refused.
		return !isBorder(adjacentState, myBlock) || adjacentState.getValue(FACING) != state.getValue(FACING);
	}
	
	private static boolean isBorder(BlockState state, Block myBlock) {
		return state.getBlock() == myBlock;
	}
	
	public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Only the server applies the toggle, and only for the main hand; flag 3 notifies
		// neighbours and sends the change to clients. Corners are left unchanged but still report
		// SUCCESS.
		if (!level.isClientSide && hand == InteractionHand.MAIN_HAND) {
			if (state.getValue(SHAPE) == BorderShape.STRAIGHT) {
				level.setBlock(pos, state.setValue(SHAPE, BorderShape.STRAIGHT_POST), 3);
			} else if (state.getValue(SHAPE) == BorderShape.STRAIGHT_POST) {
				level.setBlock(pos, state.setValue(SHAPE, BorderShape.STRAIGHT), 3);
			}
			
            return InteractionResult.SUCCESS;
        } else {
            // The client reports SUCCESS; an off-hand call on the server gets CONSUME.
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Holding an item runs the same toggle; BlockInteractions.withItem converts the result.
		return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// This callback has no hand, so MAIN_HAND is passed to let the toggle apply.
		return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
	}
	
	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, SHAPE);
	}
}
