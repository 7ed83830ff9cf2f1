/*
 * A stackable border block: a slab of one to eight 2-pixel layers with a raised strip placed a
 * configured distance in from the side FACING points to. SHAPE is recomputed from horizontal
 * neighbours of the same block to form inner and outer corners, with invertCorner swapping the
 * two; the outline itself depends only on LAYERS and FACING. Placing the same item into the block
 * adds a layer instead of a new block. Using it with an empty hand or a non-block item toggles a
 * straight piece between STRAIGHT and STRAIGHT_POST.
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
import net.minecraft.world.item.BlockItem;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LayeredBorderBlock extends Block {

	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<BorderShape> SHAPE = EnumProperty.create("shape", BorderShape.class);
	public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;

	/**
	 * Height in pixels of the strip above the top layer.
	 */
	private final double extraHeight;
	/**
	 * With maxOffset, the strip's span in pixels measured inward from the edge FACING points to.
	 */
	private final double minOffset;
	private final double maxOffset;
	private final boolean invertCorner;

	public LayeredBorderBlock(BlockBehaviour.Properties properties, double extraHeight, double minOffset, double maxOffset,
			boolean invertCorner) {
		super(properties);
		this.extraHeight = extraHeight;
		this.minOffset = minOffset;
		this.maxOffset = maxOffset;
		this.invertCorner = invertCorner;
		this.registerDefaultState(stateDefinition.any()
			.setValue(FACING, Direction.NORTH)
			.setValue(SHAPE, BorderShape.STRAIGHT)
			.setValue(LAYERS, 1));
	}

	@Override
	public boolean useShapeForLightOcclusion(BlockState state) {
		return true;
	}

	@Override
	public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
		return 1.0F;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		int layer = state.getValue(LAYERS);
		// Example: 3 layers give a 6-pixel slab; with extraHeight 4 the strip reaches 10 pixels.
		double baseHeight = layer * 2.0;

		Direction dir = state.getValue(FACING);

		VoxelShape baseShape = Block.box(0.0, 0.0, 0.0, 16.0, baseHeight, 16.0);
		double topHeight = baseHeight + extraHeight;
		return switch (dir) {
			case EAST -> Shapes.or(
					baseShape,
					Block.box(16.0 - maxOffset, baseHeight, 0.0, 16.0 - minOffset, topHeight, 16.0));
			case SOUTH -> Shapes.or(
					baseShape,
					Block.box(0.0, baseHeight, 16.0 - maxOffset, 16.0, topHeight, 16.0 - minOffset));
			case WEST -> Shapes.or(
					baseShape,
					Block.box(minOffset, baseHeight, 0.0, maxOffset, topHeight, 16.0));
			// FACING is horizontal, so this branch covers NORTH.
			default -> Shapes.or(
					baseShape,
					Block.box(0.0, baseHeight, minOffset, 16.0, topHeight, maxOffset));
		};
	}

    @Override
	public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
		int layers = state.getValue(LAYERS);

		// Another item, or a full stack of 8, falls back to the default replacement rule.
		if (!context.getItemInHand().is(this.asItem()) || layers >= 8) {
			return super.canBeReplaced(state, context);
		}
        // Clicking this block itself only stacks from its top face; placement arriving through a
        // neighbour's face always stacks.
        if (context.replacingClickedOnBlock()) {
            return context.getClickedFace() == Direction.UP;
        }
		return true;
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockState existingState = context.getLevel().getBlockState(context.getClickedPos());
		if (existingState.is(this)) {
			int layers = existingState.getValue(LAYERS);
			// Math.min keeps LAYERS within the property's range of 8.
			return existingState.setValue(LAYERS, Math.min(8, layers + 1));
		}

		// Faces back toward the player.
		Direction direction = context.getHorizontalDirection().getOpposite();
		BlockState state = defaultBlockState().setValue(FACING, direction);
		return state.setValue(SHAPE, getShapeProperty(state, context.getLevel(), context.getClickedPos()));
	}

	@Override
	public BlockState updateShape(BlockState state, Direction facing, BlockState facingState, LevelAccessor level, BlockPos currentPos, BlockPos facingPos) {
		// Vertical neighbours never affect SHAPE, so only horizontal changes recompute it.
		if (facing.getAxis().isHorizontal()) {
			return state.setValue(SHAPE, this.getShapeProperty(state, level, currentPos));
		} else {
			return super.updateShape(state, facing, facingState, level, currentPos, facingPos);
		}
	}

    /**
     * A perpendicular border in front gives an outer corner and one behind gives an inner corner,
     * each swapped by invertCorner; front wins over back. Example: facing NORTH with a front
     * neighbour facing WEST (counter-clockwise) gives OUTER_LEFT. With no corner, a STRAIGHT_POST
     * stays a post and anything else becomes STRAIGHT, so a post turned into a corner comes back
     * as STRAIGHT.
     */
    private BorderShape getShapeProperty(BlockState state, BlockGetter level, BlockPos pos) {
        Direction direction = state.getValue(FACING);
		Block myBlock = state.getBlock();
		BlockState frontState = level.getBlockState(pos.relative(direction));
		if (isBorder(frontState, myBlock)) {
			Direction frontDir = frontState.getValue(FACING);
			if (frontDir.getAxis() != direction.getAxis() && canTakeShape(state, level, pos, frontDir.getOpposite(), myBlock)) {
				if (frontDir == direction.getCounterClockWise()) {
					return this.invertCorner ? BorderShape.INNER_LEFT : BorderShape.OUTER_LEFT;
                } 
                else {
					return this.invertCorner ? BorderShape.INNER_RIGHT : BorderShape.OUTER_RIGHT;
				}
			}
		}
		BlockState backState = level.getBlockState(pos.relative(direction.getOpposite()));
		if (isBorder(backState, myBlock)) {
			Direction backDir = backState.getValue(FACING);
			if (backDir.getAxis() != direction.getAxis() && canTakeShape(state, level, pos, backDir, myBlock)) {
				if (backDir == direction.getCounterClockWise()) {
					return this.invertCorner ? BorderShape.OUTER_LEFT : BorderShape.INNER_LEFT;
                } 
                else {
					return this.invertCorner ? BorderShape.OUTER_RIGHT : BorderShape.INNER_RIGHT;
				}
			}
		}

        if (state.getValue(SHAPE) == BorderShape.STRAIGHT_POST) {
            return BorderShape.STRAIGHT_POST;
        }

        return BorderShape.STRAIGHT;
	}

	/**
	 * False when the block on that side is this border with the same facing, so a piece inside a
	 * straight run stays straight.
	 */
	private static boolean canTakeShape(BlockState state, BlockGetter level, BlockPos pos, Direction face, Block myBlock) {
		BlockState adjacentState = level.getBlockState(pos.relative(face));
		return !isBorder(adjacentState, myBlock) || adjacentState.getValue(FACING) != state.getValue(FACING);
	}

	private static boolean isBorder(BlockState state, Block myBlock) {
		return state.getBlock() == myBlock;
	}

	/**
	 * Block items pass so placement and stacking go ahead; otherwise the server toggles only
	 * straight pieces on the main hand and reports success even for corners, while the client or
	 * off hand reports sided success without changing anything.
	 */
	public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult blockHitResult) {
		ItemStack itemInHand = player.getItemInHand(hand);
		if (itemInHand.getItem() != this.asItem() && !(itemInHand.getItem() instanceof BlockItem)) {
			if (!level.isClientSide && hand == InteractionHand.MAIN_HAND) {
				if (state.getValue(SHAPE) == BorderShape.STRAIGHT) {
					level.setBlock(pos, state.setValue(SHAPE, BorderShape.STRAIGHT_POST), Block.UPDATE_ALL);
				} 
				else if (state.getValue(SHAPE) == BorderShape.STRAIGHT_POST) {
					level.setBlock(pos, state.setValue(SHAPE, BorderShape.STRAIGHT), Block.UPDATE_ALL);
				}

				return InteractionResult.SUCCESS;
			} 
			else {
				return InteractionResult.sidedSuccess(level.isClientSide);
			}
		} 
		else {
			return InteractionResult.PASS;
		}
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
		// Both use paths share useLegacy, so stacking and toggling behave the same with or without
		// an item.
		return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hitResult));
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult blockHitResult) {
		// An empty-hand use is treated as the main hand, so it can toggle the post.
		return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, blockHitResult);
	}

	@Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SHAPE, LAYERS);
    }

}
