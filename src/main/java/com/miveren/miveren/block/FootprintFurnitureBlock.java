/*
 * Splits one piece of furniture across one to four ground cells, each held by a PART state of this
 * block, with MIRRORED selecting a left-right flipped layout. The constructor precomputes the
 * rotated footprint, the collision and outline shapes sliced per cell, and the mirrored seats for
 * every horizontal facing and both mirror states. Shape and seat lookups are therefore plain table
 * reads. placementPlan and partOffset turn one part's position into every part's position. Clicks
 * on outer parts are forwarded to part 1 at the origin, and removing any part clears the rest
 * inside runStructureEdit so those removals do not cascade.
 */
package com.miveren.miveren.block;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FootprintFurnitureBlock extends FurnitureFixtureBlock {
	/**
	 * Part 1 sits on the origin cell and parts 2 to 4 on the later cells; part 0 is a single-block
	 * form carrying the whole shape, which placementPlan places alone and removeOtherParts leaves
	 * untouched.
	 */
	public static final IntegerProperty PART = IntegerProperty.create("part", 0, 4);
	/**
	 * When true the layout is flipped across the plane x = 0.5 of the origin block before
	 * rotation, which maps cell x to -x and local x to 1 - x.
	 */
	public static final BooleanProperty MIRRORED = BooleanProperty.create("mirrored");
	// Set while this thread is placing or removing a whole structure, so part removal does not cascade.
	private static final ThreadLocal<Boolean> EDITING_STRUCTURE = ThreadLocal.withInitial(() -> false);

	/**
	 * Footprint cells for the north-facing layout; entry i belongs to part i + 1 and entry 0 is
	 * always the origin.
	 */
	private final List<BlockPos> northCells;
	/**
	 * Per facing, index [0] is the normal layout and [1] the mirrored one, each a five-slot array
	 * indexed by PART as built by split.
	 */
	private final Map<Direction, VoxelShape[][]> collisionShapes = new EnumMap<>(Direction.class);
	private final Map<Direction, VoxelShape[][]> outlineShapes = new EnumMap<>(Direction.class);
	private final Map<Direction, List<Vec3>> mirroredSeats = new EnumMap<>(Direction.class);

	public FootprintFurnitureBlock(BlockBehaviour.Properties properties, VoxelShape northCollision,
			VoxelShape northOutline, List<Vec3> northSeats, List<BlockPos> northCells) {
		super(properties, northCollision, northOutline, northSeats);
		// Rejects footprints the PART values cannot express or that would make originFromPart
		// ambiguous: an empty list, more than four cells, a first cell other than the origin, any
		// cell off the ground layer, or repeated cells.
		if (northCells.isEmpty() || northCells.size() > 4 || !northCells.get(0).equals(BlockPos.ZERO)
				|| northCells.stream().anyMatch(cell -> cell.getY() != 0)
				|| new HashSet<>(northCells).size() != northCells.size()) {
			throw new IllegalArgumentException("Furniture needs one to four unique ground cells starting at its origin");
		}
		this.northCells = northCells.stream().map(BlockPos::immutable).toList();
		VoxelShape mirroredCollision = mirrorShape(northCollision);
		// When both shapes are the same object, the mirrored collision is reused and the outline
		// table below shares the collision arrays.
		VoxelShape mirroredOutline = northOutline == northCollision ? mirroredCollision : mirrorShape(northOutline);
		for (Direction facing : Direction.Plane.HORIZONTAL) {
			List<BlockPos> normalCells = this.northCells.stream().map(cell -> rotateCell(cell, facing)).toList();
			// Mirroring negates x before rotating, matching partOffset; the north cell (1,0,0)
			// becomes (-1,0,0), and facing east rotates that to (0,0,-1).
			List<BlockPos> flippedCells = this.northCells.stream()
					.map(cell -> rotateCell(new BlockPos(-cell.getX(), 0, cell.getZ()), facing)).toList();
			int turns = switch (facing) {
				case EAST -> 1;
				case SOUTH -> 2;
				case WEST -> 3;
				default -> 0;
			};
			VoxelShape[][] collisions = {
					split(VoxelShapeRotation.rotateQuarterTurns(northCollision, turns), normalCells),
					split(VoxelShapeRotation.rotateQuarterTurns(mirroredCollision, turns), flippedCells)};
			collisionShapes.put(facing, collisions);
			outlineShapes.put(facing, northOutline == northCollision
					? collisions
					: new VoxelShape[][]{split(VoxelShapeRotation.rotateQuarterTurns(northOutline, turns), normalCells),
							split(VoxelShapeRotation.rotateQuarterTurns(mirroredOutline, turns), flippedCells)});
			// Seats are flipped to 1 - x within the origin block, the same plane mirrorShape uses,
			// and then rotated like cells.
			mirroredSeats.put(facing, northSeats.stream()
					.map(seat -> rotatePoint(new Vec3(1.0 - seat.x, seat.y, seat.z), facing)).toList());
		}
		registerDefaultState(defaultBlockState().setValue(PART, 0).setValue(MIRRORED, false));
	}

	public int partCount() {
		return northCells.size();
	}

	public BlockState stateForPart(Direction facing, int part) {
		return stateForPart(facing, part, false);
	}

	public BlockState stateForPart(Direction facing, int part, boolean mirrored) {
		// Part 0 is accepted here, and any part above partCount is rejected even though PART
		// itself allows up to 4.
		if (!facing.getAxis().isHorizontal() || part < 0 || part > partCount()) {
			throw new IllegalArgumentException("Invalid furniture facing or part");
		}
		return defaultBlockState().setValue(FACING, facing).setValue(PART, part).setValue(MIRRORED, mirrored);
	}

	public BlockPos partOffset(Direction facing, int part) {
		return partOffset(facing, part, false);
	}

	public BlockPos partOffset(Direction facing, int part, boolean mirrored) {
		if (part == 0) return BlockPos.ZERO;
		if (part < 1 || part > partCount()) {
			throw new IllegalArgumentException("Invalid furniture part");
		}
		// Part numbers index northCells one-based; for a north layout (0,0,0),(1,0,0) facing
		// south, part 2 gives (-1,0,0).
		BlockPos cell = northCells.get(part - 1);
		return rotateCell(mirrored ? new BlockPos(-cell.getX(), 0, cell.getZ()) : cell, facing);
	}

	public BlockPos originFromPart(BlockPos pos, BlockState state) {
		// Inverts partOffset using the facing, part and mirror stored in the state, so every part
		// of one structure resolves to the same origin.
		return pos.subtract(partOffset(state.getValue(FACING), state.getValue(PART), state.getValue(MIRRORED)));
	}

	public List<PartPlacement> placementPlan(BlockPos clickedPos, BlockState clickedState) {
		int part = clickedState.getValue(PART);
		// A PART value beyond this block's cell count has no layout, so nothing is planned.
		if (part > partCount()) return List.of();
		if (part == 0) return List.of(new PartPlacement(clickedPos.immutable(), clickedState));
		Direction facing = clickedState.getValue(FACING);
		boolean mirrored = clickedState.getValue(MIRRORED);
		// The plan includes the clicked part itself and lists parts 1 to partCount in order, each
		// with its exact expected state.
		BlockPos origin = originFromPart(clickedPos, clickedState);
		List<PartPlacement> plan = new ArrayList<>(partCount());
		for (int i = 1; i <= partCount(); i++) {
			plan.add(new PartPlacement(origin.offset(partOffset(facing, i, mirrored)),
					stateForPart(facing, i, mirrored)));
		}
		return List.copyOf(plan);
	}

	public static void runStructureEdit(Runnable operation) {
		// The previous value is restored in finally rather than reset to false, so nested edits
		// keep the outer flag set even if the operation throws.
		boolean old = EDITING_STRUCTURE.get();
		EDITING_STRUCTURE.set(true);
		try {
			operation.run();
		} finally {
			EDITING_STRUCTURE.set(old);
		}
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		builder.add(PART, MIRRORED);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// Only the part 1 state facing the player is returned here; the other cells' states come
		// from placementPlan.
		return stateForPart(context.getHorizontalDirection().getOpposite(), 1);
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// PART indexes the split array directly: 0 yields the whole shape, 1 to 4 the slice moved
		// into that cell's local space, and unused slots are empty.
		return outlineShapes.get(state.getValue(FACING))
				[state.getValue(MIRRORED) ? 1 : 0][state.getValue(PART)];
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return collisionShapes.get(state.getValue(FACING))
				[state.getValue(MIRRORED) ? 1 : 0][state.getValue(PART)];
	}

	@Override
	public List<Vec3> getSeatPositions(BlockState state) {
		return state.getValue(MIRRORED)
				? mirroredSeats.get(state.getValue(FACING)) : super.getSeatPositions(state);
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		return mirror == Mirror.NONE
				? state
				: state.setValue(FACING, mirror.mirror(state.getValue(FACING)))
						.setValue(MIRRORED, !state.getValue(MIRRORED));
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		// Only parts 0 and 1 draw the model, which covers the whole piece from the origin cell;
		// the other cells stay invisible and only supply shapes.
		return state.getValue(PART) <= 1 ? RenderShape.MODEL : RenderShape.INVISIBLE;
	}

	@Override
	public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {
		int part = state.getValue(PART);
		if (part > partCount()) return InteractionResult.PASS;
		if (part <= 1) return super.useLegacy(state, level, pos, player, hand, hit);
		BlockPos origin = originFromPart(pos, state);
		// The target must be loaded and be part 1 with the same facing and mirroring, otherwise
		// the click passes instead of seating on an unrelated block.
		if (!level.hasChunkAt(origin)) return InteractionResult.PASS;
		BlockState root = level.getBlockState(origin);
		if (!root.is(this) || root.getValue(PART) != 1
				|| root.getValue(FACING) != state.getValue(FACING)
				|| !root.getValue(MIRRORED).equals(state.getValue(MIRRORED))) {
			return InteractionResult.PASS;
		}
		// The hit is rebuilt on the origin position but keeps the real hit location, so the
		// nearest-seat search still measures from where the player clicked.
		return super.useLegacy(root, level, origin, player, hand,
				new BlockHitResult(hit.getLocation(), hit.getDirection(), origin, hit.isInside()));
	}

	public PushReaction getPistonPushReaction(BlockState state) {
		// Pistons are refused, so no part of a structure can be pushed away from the others.
		return PushReaction.BLOCK;
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		removeOtherParts(level, pos, state);
		return super.playerWillDestroy(level, pos, state, player);
	}

	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
		// Replacing a part with an identical part state counts as no change and keeps the
		// structure and its seats.
		if (!next.is(this) || next.getValue(FACING) != state.getValue(FACING)
				|| !next.getValue(MIRRORED).equals(state.getValue(MIRRORED))
				|| !next.getValue(PART).equals(state.getValue(PART))) {
			removeOtherParts(level, pos, state);
			if (!level.isClientSide) discardAnchoredSeats(level, pos);
		}
		super.onRemove(state, level, pos, next, moving);
	}

	private void removeOtherParts(Level level, BlockPos brokenPos, BlockState state) {
		// Nothing happens on the client, while snapshots are restored, inside a running structure
		// edit, or for part 0 and out-of-range parts.
		if (level.isClientSide || level.restoringBlockSnapshots || EDITING_STRUCTURE.get()
				|| state.getValue(PART) == 0 || state.getValue(PART) > partCount()) return;
		runStructureEdit(() -> {
			for (PartPlacement member : placementPlan(brokenPos, state)) {
				// Only blocks still holding exactly the expected part state are cleared, so other
				// blocks in those cells survive and unloaded chunks are skipped; drops are
				// suppressed, and the edit flag stops each cleared part's onRemove from starting
				// its own sweep.
				if (!member.pos().equals(brokenPos) && level.hasChunkAt(member.pos())
						&& level.getBlockState(member.pos()).equals(member.state())) {
					level.setBlock(member.pos(), Blocks.AIR.defaultBlockState(),
							Block.UPDATE_NEIGHBORS | Block.UPDATE_CLIENTS | Block.UPDATE_SUPPRESS_DROPS);
				}
			}
		});
	}

	private static BlockPos rotateCell(BlockPos cell, Direction facing) {
		return switch (facing) {
			// Rotates a ground offset about the origin; (1,0,0) becomes (0,0,1) for east, (-1,0,0)
			// for south and (0,0,-1) for west.
			case EAST -> new BlockPos(-cell.getZ(), 0, cell.getX());
			case SOUTH -> new BlockPos(-cell.getX(), 0, -cell.getZ());
			case WEST -> new BlockPos(cell.getZ(), 0, -cell.getX());
			default -> cell;
		};
	}

	private static Vec3 rotatePoint(Vec3 point, Direction facing) {
		return switch (facing) {
			// Same turn as rotateCell but about the block centre in block-local coordinates;
			// (0.5,y,0.2) becomes (0.8,y,0.5) for east.
			case EAST -> new Vec3(1.0 - point.z, point.y, point.x);
			case SOUTH -> new Vec3(1.0 - point.x, point.y, 1.0 - point.z);
			case WEST -> new Vec3(point.z, point.y, 1.0 - point.x);
			default -> point;
		};
	}

	private static VoxelShape mirrorShape(VoxelShape shape) {
		// A one-element array lets the box callback accumulate the union; each box is reflected to
		// span 1 - maxX to 1 - minX with y and z unchanged.
		VoxelShape[] mirrored = {Shapes.empty()};
		shape.forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) ->
				mirrored[0] = Shapes.or(mirrored[0], Shapes.box(1.0 - maxX, minY, minZ, 1.0 - minX, maxY, maxZ)));
		return mirrored[0].optimize();
	}

	// Index 0 holds the full shape; index i + 1 holds the slice for cell i, moved to that cell's local space.
	private static VoxelShape[] split(VoxelShape full, List<BlockPos> cells) {
		// Five slots so every PART value from 0 to 4 can index the result; slots past the cell
		// count stay empty.
		VoxelShape[] parts = new VoxelShape[5];
		Arrays.fill(parts, Shapes.empty());
		parts[0] = full;
		// An empty shape leaves every slice empty and skips the bounds queries below.
		if (full.isEmpty()) return parts;
		int minCellX = cells.stream().mapToInt(Vec3i::getX).min().orElseThrow();
		int maxCellX = cells.stream().mapToInt(Vec3i::getX).max().orElseThrow();
		int minCellZ = cells.stream().mapToInt(Vec3i::getZ).min().orElseThrow();
		int maxCellZ = cells.stream().mapToInt(Vec3i::getZ).max().orElseThrow();
		for (int i = 0; i < cells.size(); i++) {
			BlockPos cell = cells.get(i);
			int x = cell.getX();
			int z = cell.getZ();
			// Edge cells of the footprint stretch their clip box to the shape's bounds, so
			// geometry overhanging the footprint stays with the outermost cells; with cells x = 0
			// and 1 and a shape spanning x -0.25 to 2, cell 0 clips from -0.25 to 1 and cell 1
			// from 1 to 2.
			double minX = x == minCellX ? Math.min(x, full.min(Direction.Axis.X)) : x;
			double maxX = x == maxCellX ? Math.max(x + 1, full.max(Direction.Axis.X)) : x + 1;
			double minZ = z == minCellZ ? Math.min(z, full.min(Direction.Axis.Z)) : z;
			double maxZ = z == maxCellZ ? Math.max(z + 1, full.max(Direction.Axis.Z)) : z + 1;
			// The clip box takes the shape's full height, so only x and z divide the shape.
			VoxelShape clip = Shapes.box(minX, full.min(Direction.Axis.Y), minZ,
					maxX, full.max(Direction.Axis.Y), maxZ);
			VoxelShape slice = Shapes.joinUnoptimized(full, clip, BooleanOp.AND);
			// Moving by minus the cell offset puts the slice into the block space of the block
			// standing on that cell.
			parts[i + 1] = slice.isEmpty() ? Shapes.empty() : slice.move(-x, 0.0, -z).optimize();
		}
		return parts;
	}

	public record PartPlacement(BlockPos pos, BlockState state) {
	}
}
