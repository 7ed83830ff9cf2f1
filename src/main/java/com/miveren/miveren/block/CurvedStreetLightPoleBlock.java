/*
 * Defines the pole segments of a curved street light column and the static helpers that keep the
 * whole column's rotation consistent. Each segment stores the 16-step rotation and mirror flag,
 * using the lamp head's own property objects. A BOTTOM flag stays true only while no pole is
 * directly below. After placement, setPlacedBy picks a final angle with placementDegrees and hands
 * it to rotateColumnDegrees, which walks down to the lowest pole and back up. On the way up it
 * updates each pole and the head on top with both the step and the exact angle.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.IConnectionToolAction;
import com.miveren.miveren.block.entity.CurvedStreetLightBlockEntity;
import com.miveren.miveren.block.entity.CurvedStreetLightPoleBlockEntity;
import com.miveren.miveren.util.CurvedStreetLightRotation;
import com.miveren.miveren.util.CurvedStreetLightShapes;
import com.miveren.miveren.util.SupportSurfaceHeight;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Pole segment of a curved street light column; the lowest segment is marked as the bottom. */
public class CurvedStreetLightPoleBlock extends BaseEntityBlock implements IConnectionToolAction {
	/**
	 * These are the lamp head's property objects, so rotateColumnDegrees can read and set poles
	 * and head alike.
	 */
	public static final IntegerProperty ROTATION_16 = CurvedStreetLightBlock.ROTATION_16;
	public static final BooleanProperty MIRRORED = CurvedStreetLightBlock.MIRRORED;
	public static final BooleanProperty BOTTOM = BooleanProperty.create("bottom");

	public CurvedStreetLightPoleBlock(Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(ROTATION_16, 0).setValue(BOTTOM, true).setValue(MIRRORED, false));
	}

	@Override
	protected MapCodec<? extends CurvedStreetLightPoleBlock> codec() {
		return simpleCodec(CurvedStreetLightPoleBlock::new);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ROTATION_16, BOTTOM, MIRRORED);
	}

	public static int placementRotation(BlockPlaceContext context) {
		return CurvedStreetLightRotation.legacyStep(context.getRotation());
	}

	/**
	 * A pole directly below takes priority over a block above, where either a pole or a lamp head
	 * counts. With neither, the normalized player yaw is used.
	 */
	public static float placementDegrees(Level level, BlockPos pos, float playerDegrees) {
		BlockPos below = pos.below();
		BlockState belowState = level.getBlockState(below);
		if (belowState.getBlock() instanceof CurvedStreetLightPoleBlock)
			return CurvedStreetLightRotation.getDegrees(level, below, belowState);

		BlockPos above = pos.above();
		BlockState aboveState = level.getBlockState(above);
		if (aboveState.getBlock() instanceof CurvedStreetLightPoleBlock || aboveState.getBlock() instanceof CurvedStreetLightBlock)
			return CurvedStreetLightRotation.getDegrees(level, above, aboveState);
		return CurvedStreetLightRotation.normalize(playerDegrees);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockState below = context.getLevel().getBlockState(context.getClickedPos().below());
		int rotation = below.getBlock() instanceof CurvedStreetLightPoleBlock ? below.getValue(ROTATION_16) : placementRotation(context);
		// A pole below supplies the rotation and clears BOTTOM. On any other block, the placement
		// rotation is used and BOTTOM is true.
		return defaultBlockState().setValue(ROTATION_16, rotation).setValue(BOTTOM, !(below.getBlock() instanceof CurvedStreetLightPoleBlock));
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		super.setPlacedBy(level, pos, state, placer, stack);
		float degrees = placementDegrees(level, pos, placer == null ? CurvedStreetLightRotation.legacyDegrees(state) : placer.getYRot());
		rotateColumnDegrees(level, pos, degrees);
	}

	@Override
	public BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		// Only a change below can alter BOTTOM, which follows whether a pole now sits underneath.
		return direction == Direction.DOWN ? state.setValue(BOTTOM, !(neighbor.getBlock() instanceof CurvedStreetLightPoleBlock)) : state;
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		// No baked model is drawn for this block.
		return RenderShape.INVISIBLE;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CurvedStreetLightPoleBlockEntity(pos, state);
	}

	public boolean rotateWithTool(Level level, BlockPos pos, BlockState state) {
		return true;
	}

	/** Rotates every contiguous extension and the arm above them through a shared rotation value. */
	public static void rotateColumn(Level level, BlockPos clickedPos, int step) {
		// The mask keeps any int within 0..15 before scaling by 22.5 degrees per step: step 4
		// gives 90 degrees and step 17 gives 22.5.
		rotateColumnDegrees(level, clickedPos, (step & 15) * 22.5F);
	}

	/** Applies an angle to the complete column while keeping the 16-step blockstate rotation in sync. */
	public static void rotateColumnDegrees(Level level, BlockPos clickedPos, float degrees) {
		// Every position the walk reads shares this x and z, so this one chunk check covers them
		// all.
		if (!level.hasChunkAt(clickedPos)) return;

		float canonical = CurvedStreetLightRotation.normalize(degrees);
		// Block entities get the exact angle and block states get legacyStep's step, so both
		// describe the same turn.
		int rotation = CurvedStreetLightRotation.legacyStep(canonical);
		BlockPos bottom = clickedPos;
		// The walk goes down through contiguous poles to find the column's base and stops at the
		// lowest build height.
		while (bottom.getY() > level.getMinBuildHeight()
			&& level.getBlockState(bottom.below()).getBlock() instanceof CurvedStreetLightPoleBlock)
			bottom = bottom.below();

		// Climbing from the base, each pole is updated and the walk continues. The first non-pole
		// ends it, after being updated if it is a lamp head, so blocks above the head are never
		// touched.
		for (BlockPos cursor = bottom; cursor.getY() < level.getMaxBuildHeight(); cursor = cursor.above()) {
			BlockState state = level.getBlockState(cursor);
			if (state.getBlock() instanceof CurvedStreetLightPoleBlock) {
				// The state is rewritten only when the step differs. Flag 3 notifies neighbors and
				// sends the change to clients.
				if (state.getValue(ROTATION_16) != rotation)
					level.setBlock(cursor, state.setValue(ROTATION_16, rotation), 3);
				if (level.getBlockEntity(cursor) instanceof CurvedStreetLightPoleBlockEntity pole)
					pole.setRotationDegrees(canonical);
				continue;
			}
			if (state.getBlock() instanceof CurvedStreetLightBlock) {
				if (state.getValue(ROTATION_16) != rotation)
					level.setBlock(cursor, state.setValue(ROTATION_16, rotation), 3);
				if (level.getBlockEntity(cursor) instanceof CurvedStreetLightBlockEntity curvedLight) {
					curvedLight.setRotationDegrees(canonical);
					// Lighting is refreshed after the new angle is set, so it uses that angle.
					curvedLight.refreshLighting();
				}
			}
			break;
		}
	}

	@Override
	public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
		// Only a sneaking player triggers rotateWithTool, and anything else passes.
		if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
			rotateWithTool(context.getLevel(), context.getClickedPos(), state);
			return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
		}
		return InteractionResult.PASS;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Only the bottom segment gets an offset, equal to 16 minus the support height
		// resolveBelow reports. A report of 10 gives 6, and upper segments use 0.
		int surface = state.getValue(BOTTOM) ? 16 - SupportSurfaceHeight.resolveBelow(level, pos) : 0;
		// The block entity's shape takes precedence. Without one, the shape is computed from the
		// rotation and offset.
		if (level.getBlockEntity(pos) instanceof CurvedStreetLightPoleBlockEntity pole)
			return pole.getInteractionShape(surface);
		return CurvedStreetLightShapes.pole(state.getValue(ROTATION_16), surface);
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(ROTATION_16, rotation.rotate(state.getValue(ROTATION_16), 16));
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		if (mirror == Mirror.NONE) return state;
		// Each real mirror flips MIRRORED, just as on the lamp head.
		return state.setValue(ROTATION_16, mirror.mirror(state.getValue(ROTATION_16), 16)).cycle(MIRRORED);
	}
}
