/*
 * Defines the lamp head at the top of a curved street light column, with one arm or two depending
 * on a constructor flag. Its state holds a 16-step rotation, a lit flag and a mirrored flag, while
 * the exact angle, lighting and interaction shape live in CurvedStreetLightBlockEntity. Placement
 * borrows rotation from a pole below and then pushes the final angle through the whole column. A
 * scheduled tick repeats to refresh lighting, and removal releases the entity's lights.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.IConnectionToolAction;
import com.miveren.miveren.block.entity.CurvedStreetLightBlockEntity;
import com.miveren.miveren.util.CurvedStreetLightRotation;
import com.miveren.miveren.util.CurvedStreetLightShapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Lamp head on top of a curved street light column, with one or two arms. */
public class CurvedStreetLightBlock extends BaseEntityBlock implements IConnectionToolAction {
	public static final IntegerProperty ROTATION_16 = IntegerProperty.create("rotation", 0, 15);
	public static final BooleanProperty LIT = BlockStateProperties.LIT;
	public static final BooleanProperty MIRRORED = BooleanProperty.create("mirrored");
	/**
	 * This is the horizontal distance in blocks from the column center to each lamp center.
	 */
	public static final double LAMP_RADIUS = 3.0;

	private final boolean doubleArm;

	public CurvedStreetLightBlock(Properties properties, boolean doubleArm) {
		super(properties);
		this.doubleArm = doubleArm;
		registerDefaultState(stateDefinition.any()
			.setValue(ROTATION_16, 0)
			.setValue(LIT, false)
			.setValue(MIRRORED, false));
	}

	public boolean isDoubleArm() {
		return doubleArm;
	}

	/** Returns each lamp center relative to a column centered on this block. */
	public List<Vec3> getLampOffsets(BlockState state) {
		return getLampOffsets(CurvedStreetLightRotation.legacyDegrees(state));
	}

	public List<Vec3> getLampOffsets(float rotationDegrees) {
		// The first lamp starts on +Z and turns with the angle: 0 degrees gives (0, 0, 3) and 90
		// degrees gives (-3, 0, about 0). A double arm adds the opposite point, for example (0, 0,
		// -3) at 0 degrees.
		double radians = Math.toRadians(CurvedStreetLightRotation.normalize(rotationDegrees));
		Vec3 first = new Vec3(-LAMP_RADIUS * Math.sin(radians), 0.0D, LAMP_RADIUS * Math.cos(radians));
		return doubleArm ? List.of(first, first.scale(-1.0D)) : List.of(first);
	}

	@Override
	protected MapCodec<? extends CurvedStreetLightBlock> codec() {
		// The factory captures this instance's doubleArm, so a decoded block keeps its arm count.
		return simpleCodec(properties -> new CurvedStreetLightBlock(properties, doubleArm));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ROTATION_16, LIT, MIRRORED);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockState below = context.getLevel().getBlockState(context.getClickedPos().below());
		// A pole directly below overrides the player-based rotation so the head lines up with the
		// column. LIT starts from NightLightingSchedule's result for the current day time.
		int rotation = CurvedStreetLightPoleBlock.placementRotation(context);
		if (below.getBlock() instanceof CurvedStreetLightPoleBlock)
			rotation = below.getValue(ROTATION_16);
		return defaultBlockState().setValue(ROTATION_16, rotation)
			.setValue(LIT, NightLightingSchedule.shouldBeLit(context.getLevel().getDayTime()));
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		super.setPlacedBy(level, pos, state, placer, stack);
		// With no placer, the angle comes from the state itself. placementDegrees then prefers a
		// pole below or above, and rotateColumnDegrees writes the result through the column down
		// to its base and back up to this head.
		float degrees = CurvedStreetLightPoleBlock.placementDegrees(level, pos,
			placer == null ? CurvedStreetLightRotation.legacyDegrees(state) : placer.getYRot());
		CurvedStreetLightPoleBlock.rotateColumnDegrees(level, pos, degrees);
	}

	public boolean rotateWithTool(Level level, BlockPos pos, BlockState state) {
		return true;
	}

	@Override
	public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
		// Only a sneaking player triggers rotateWithTool. Any other use, including one with a null
		// player, passes.
		if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
			rotateWithTool(context.getLevel(), context.getClickedPos(), state);
			return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
		}
		return InteractionResult.PASS;
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rotation) {
		// Rotation.rotate turns the 16-step value by quarter turns, so CLOCKWISE_90 on 14 gives
		// (14 + 4) mod 16 = 2.
		return state.setValue(ROTATION_16, rotation.rotate(state.getValue(ROTATION_16), 16));
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		if (mirror == Mirror.NONE) return state;
		// Each real mirror also flips MIRRORED, so mirroring twice restores the flag.
		return state.setValue(ROTATION_16, mirror.mirror(state.getValue(ROTATION_16), 16)).cycle(MIRRORED);
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The block entity supplies the shape when it exists. Otherwise the shape is computed from
		// the arm count and the 16-step rotation alone.
		if (level.getBlockEntity(pos) instanceof CurvedStreetLightBlockEntity light)
			return light.getInteractionShape(doubleArm);
		return CurvedStreetLightShapes.head(doubleArm, state.getValue(ROTATION_16));
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return getShape(state, level, pos, context);
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CurvedStreetLightBlockEntity(pos, state);
	}

	@Override
	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		super.onPlace(state, level, pos, oldState, movedByPiston);
		// Scheduling only when the block itself is new keeps a single tick chain per head. A state
		// change of the same block does not schedule again.
		if (!oldState.is(state.getBlock())) NightLightingSchedule.scheduleInitialTick(level, pos, this);
	}

	@Override
	public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (level.getBlockEntity(pos) instanceof CurvedStreetLightBlockEntity light)
			light.refreshLighting();
		// Rescheduling on every tick keeps the refresh repeating every UPDATE_INTERVAL_TICKS for
		// as long as the block stays.
		level.scheduleTick(pos, this, NightLightingSchedule.UPDATE_INTERVAL_TICKS);
	}

	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean movedByPiston) {
		// Lights are released only on the server and only when a different block replaces this
		// one. This must run before super.onRemove, which drops the block entity.
		if (!state.is(replacement.getBlock()) && !level.isClientSide && level.getBlockEntity(pos) instanceof CurvedStreetLightBlockEntity light)
			light.releaseLights();
		super.onRemove(state, level, pos, replacement, movedByPiston);
	}
}
