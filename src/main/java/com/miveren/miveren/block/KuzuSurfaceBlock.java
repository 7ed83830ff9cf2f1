/*
 * A thin surface cover that attaches to a floor, a ceiling or a wall, and can also hold a wall
 * together with a ceiling or a floor in one block. Placement picks the face from the clicked side,
 * and placing the same item again into an existing block merges the two faces; canBeReplaced
 * admits exactly the four pairs that getStateForPlacement merges. Each new block gets a rotation
 * and offset from a hash of its position, so a given spot always looks the same. Faces that
 * include a floor take their height from MiveRenPlantBlock when placed and whenever the block
 * below changes, and getShape lowers the floor outline to match.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class KuzuSurfaceBlock extends Block {
	public enum SurfaceFace implements StringRepresentable {
		FLOOR("floor"),
		CEILING("ceiling"),
		WALL("wall"),
		WALL_CEILING("wall_ceiling"),
		FLOOR_WALL("floor_wall");

		private final String serializedName;

		SurfaceFace(String serializedName) {
			this.serializedName = serializedName;
		}

		@Override
		public String getSerializedName() {
			return this.serializedName;
		}

		/**
		 * rotate uses this to leave ROTATION alone on faces that carry a wall.
		 */
		public boolean includesWall() {
			return this == WALL || this == WALL_CEILING || this == FLOOR_WALL;
		}

		/**
		 * Decides whether the surface-height properties follow the block below and whether the
		 * floor outline gets a vertical offset.
		 */
		public boolean includesFloor() {
			return this == FLOOR || this == FLOOR_WALL;
		}
	}

	public static final EnumProperty<SurfaceFace> FACE = EnumProperty.create("face", SurfaceFace.class);
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
	/**
	 * Quarter turns; every arithmetic on it is masked with & 3 to stay in 0..3.
	 */
	public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 3);
	/**
	 * Value 2 is centred: getShape shifts by (offset - 2) * 0.125, so 0..4 gives -0.25 to +0.25 of
	 * a block.
	 */
	public static final IntegerProperty OFFSET = IntegerProperty.create("offset", 0, 4);

	private static final VoxelShape FLOOR_SHAPE =
		Block.box(0.0, 0.0, 0.0, 16.0, 2.0, 16.0);

	private static final VoxelShape CEILING_SHAPE =
		Block.box(0.0, 14.0, 0.0, 16.0, 16.0, 16.0);

	public KuzuSurfaceBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// These LOWERED and SURFACE_HEIGHT values are the same ones updateFloorSurfaceHeight
		// resets non-floor faces to.
		this.registerDefaultState(this.stateDefinition.any()
			.setValue(FACE, SurfaceFace.FLOOR)
			.setValue(FACING, Direction.NORTH)
			.setValue(ROTATION, 0)
			.setValue(OFFSET, 2)
			.setValue(MiveRenPlantBlock.LOWERED, false)
			.setValue(MiveRenPlantBlock.SURFACE_HEIGHT, 16));
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		Direction clickedFace = context.getClickedFace();
		SurfaceFace attachFace = attachFaceFor(clickedFace);
		// Only walls use FACING; floor and ceiling keep NORTH so their orientation lives in
		// ROTATION alone.
		Direction facing = Direction.NORTH;
		if (attachFace == SurfaceFace.WALL) {
			facing = clickedFace;
		}

		// The clicked position holds this block only when canBeReplaced allowed a merge into it.
		BlockState existingState = context.getLevel().getBlockState(context.getClickedPos());
		if (existingState.is(this)) {
			SurfaceFace existingFace = existingState.getValue(FACE);
			if (existingFace == SurfaceFace.WALL && attachFace == SurfaceFace.CEILING) {
				return existingState.setValue(FACE, SurfaceFace.WALL_CEILING);
			}

			if (existingFace == SurfaceFace.CEILING && attachFace == SurfaceFace.WALL) {
				// Subtraction binds before & 3, so the ceiling's rotation is re-expressed relative
				// to the wall facing: rotation 1 with a SOUTH wall (2 steps) gives (1 - 2) & 3 =
				// 3.
				int adjustedRotation = existingState.getValue(ROTATION) - horizontalYawSteps(facing) & 3;
				return updateFloorSurfaceHeight(existingState
					.setValue(FACE, SurfaceFace.WALL_CEILING)
					.setValue(FACING, facing)
					.setValue(ROTATION, adjustedRotation), context.getLevel(), context.getClickedPos());
			}

			if (existingFace == SurfaceFace.WALL && attachFace == SurfaceFace.FLOOR) {
				return updateFloorSurfaceHeight(existingState.setValue(FACE, SurfaceFace.FLOOR_WALL), context.getLevel(), context.getClickedPos());
			}

			if (existingFace == SurfaceFace.FLOOR && attachFace == SurfaceFace.WALL) {
				int adjustedRotation = existingState.getValue(ROTATION) - horizontalYawSteps(facing) & 3;
				return updateFloorSurfaceHeight(existingState
					.setValue(FACE, SurfaceFace.FLOOR_WALL)
					.setValue(FACING, facing)
					.setValue(ROTATION, adjustedRotation), context.getLevel(), context.getClickedPos());
			}
		}

		// The same position always hashes the same; the low two bits give rotation, the remaining
		// bits taken unsigned mod 5 give an offset of 0..4 even when the hash is negative.
		long seed = mixPosition(context.getClickedPos().asLong());
		int rotation = (int) (seed & 3L);
		int offset = (int) Long.remainderUnsigned(seed >>> 2, 5L);
		BlockState state = defaultBlockState()
			.setValue(FACE, attachFace)
			.setValue(FACING, facing)
			.setValue(ROTATION, rotation)
			.setValue(OFFSET, offset)
			.setValue(MiveRenPlantBlock.LOWERED, false)
			.setValue(MiveRenPlantBlock.SURFACE_HEIGHT, 16);
		return updateFloorSurfaceHeight(state, context.getLevel(), context.getClickedPos());
	}

	@Override
	public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
		// Only the block's own item can merge; any other item never replaces it.
		if (!context.getItemInHand().is(this.asItem())) {
			return false;
		}

		SurfaceFace requestedFace = attachFaceFor(context.getClickedFace());
		SurfaceFace existingFace = state.getValue(FACE);
		return (existingFace == SurfaceFace.WALL && requestedFace == SurfaceFace.CEILING)
			|| (existingFace == SurfaceFace.CEILING && requestedFace == SurfaceFace.WALL)
			|| (existingFace == SurfaceFace.WALL && requestedFace == SurfaceFace.FLOOR)
			|| (existingFace == SurfaceFace.FLOOR && requestedFace == SurfaceFace.WALL);
	}

	@Override
	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		// Survives regardless of its neighbours.
		return true;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		SurfaceFace face = state.getValue(FACE);
		int offset = state.getValue(OFFSET);
		// Example: offset 4 gives 0.25, moving floor and ceiling slabs along X and wall slabs
		// along Y.
		double displacement = (offset - 2) * 0.125;
		double floorOffset = face.includesFloor()
			? MiveRenPlantBlock.getVerticalOffset(MiveRenPlantBlock.resolveSurfaceHeight(level, pos))
			: 0.0;
		VoxelShape surfaceShape = switch (face) {
			case FLOOR -> FLOOR_SHAPE.move(displacement, floorOffset, 0.0);
			case CEILING -> CEILING_SHAPE.move(displacement, 0.0, 0.0);
			case WALL -> wallShape(state).move(0.0, displacement, 0.0);
			case WALL_CEILING -> Shapes.or(
				wallShape(state).move(0.0, displacement, 0.0),
				CEILING_SHAPE.move(displacement, 0.0, 0.0)
			);
			case FLOOR_WALL -> Shapes.or(
				wallShape(state).move(0.0, displacement, 0.0),
				FLOOR_SHAPE.move(displacement, floorOffset, 0.0)
			);
		};
		// FLOOR_SHAPE tops out at 0.125, so any downward floorOffset trips this and a lone floor
		// falls back to its unlowered outline; FLOOR_WALL keeps the lowered one.
		if (face == SurfaceFace.FLOOR && surfaceShape.max(Direction.Axis.Y) < 0.125) {
			return FLOOR_SHAPE.move(displacement, 0.0, 0.0);
		}
		return surfaceShape;
	}

	@Override
	public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
		LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		// Only the block below can change the floor height.
		if (direction == Direction.DOWN) {
			state = updateFloorSurfaceHeight(state, level, pos);
		}
		return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACE, FACING, ROTATION, OFFSET, MiveRenPlantBlock.LOWERED, MiveRenPlantBlock.SURFACE_HEIGHT);
	}

	@Override
	public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
		return 1.0F;
	}

	@Override
	public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
		return true;
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rotation) {
		state = state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
		// Wall-bearing faces hold ROTATION relative to FACING, as placement sets it, so turning
		// FACING is enough for them.
		if (!state.getValue(FACE).includesWall()) {
			int turns = switch (rotation) {
				case CLOCKWISE_90 -> 1;
				case CLOCKWISE_180 -> 2;
				case COUNTERCLOCKWISE_90 -> 3;
				default -> 0;
			};
			// Example: ROTATION 3 turned CLOCKWISE_90 becomes (3 + 1) & 3 = 0.
			state = state.setValue(ROTATION, state.getValue(ROTATION) + turns & 3);
		}
		return state;
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		// The mirror is turned into a rotation chosen from the current FACING, so floor and
		// ceiling ROTATION changes too.
		return rotate(state, mirror.getRotation(state.getValue(FACING)));
	}

	/**
	 * Scrambles the packed position with xor-shifts and multiplies so neighbouring positions give
	 * unrelated bits.
	 */
	private static long mixPosition(long value) {
		value ^= value >>> 33;
		value *= -49064778989728563L;
		value ^= value >>> 33;
		value *= -4265267296055464877L;
		value ^= value >>> 33;
		return value;
	}

	private static SurfaceFace attachFaceFor(Direction clickedFace) {
		if (clickedFace == Direction.UP) {
			return SurfaceFace.FLOOR;
		}
		if (clickedFace == Direction.DOWN) {
			return SurfaceFace.CEILING;
		}
		return SurfaceFace.WALL;
	}

	/**
	 * Clockwise quarter turns from NORTH; vertical directions count as 0.
	 */
	private static int horizontalYawSteps(Direction facing) {
		return switch (facing) {
			case EAST -> 1;
			case SOUTH -> 2;
			case WEST -> 3;
			default -> 0;
		};
	}

	/**
	 * Non-floor faces are reset so height values left from an earlier floor state do not stick.
	 */
	private static BlockState updateFloorSurfaceHeight(BlockState state, BlockGetter level, BlockPos pos) {
		if (state.getValue(FACE).includesFloor()) {
			return MiveRenPlantBlock.applySurfaceHeight(state, level, pos);
		}
		return state.setValue(MiveRenPlantBlock.LOWERED, false).setValue(MiveRenPlantBlock.SURFACE_HEIGHT, 16);
	}

	/**
	 * A 2-pixel slab on the side opposite FACING, against the block that was clicked; NORTH and
	 * any vertical value use the south edge.
	 */
	private static VoxelShape wallShape(BlockState state) {
		Direction wallDirection = state.getValue(FACING);
		return switch (wallDirection) {
			case NORTH -> Block.box(0.0, 0.0, 14.0, 16.0, 16.0, 16.0);
			case SOUTH -> Block.box(0.0, 0.0, 0.0, 16.0, 16.0, 2.0);
			case WEST -> Block.box(14.0, 0.0, 0.0, 16.0, 16.0, 16.0);
			case EAST -> Block.box(0.0, 0.0, 0.0, 2.0, 16.0, 16.0);
			default -> Block.box(0.0, 0.0, 14.0, 16.0, 16.0, 16.0);
		};
	}

}
