/*
 * Builds, checks and tears down a container made of one invisible master block plus space blocks
 * that fill a box three wide, the size's footprint long, and three (NORMAL) or two (SHIFTED) high,
 * laid out around the master according to its facing. Placement runs getStateForPlacement, then
 * canReserveStructure checks every cell and support, then setPlacedBy writes the space blocks. A
 * container placed on the top cells of a same-size one stacks at that one's next anchor with the
 * opposite phase. findOwner maps any cell back to its master, and the removal hooks run
 * clearStructure under a per-thread guard that keeps its own block removals from starting a second
 * teardown.
 */
package com.miveren.miveren.block.container;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ContainerBlockEntity;
import com.miveren.miveren.compat.RegisteredBlockCodec;
import com.miveren.miveren.miverenBlocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The master sits at the local origin (lateral 0, longitudinal 0, y 0). Its FACING, its PHASE and
 * its block's size fix the position and expected state of every other cell.
 */
public final class ContainerMasterBlock extends BaseEntityBlock {
	public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
	/**
	 * NORMAL for a container on the ground or on a SHIFTED one, SHIFTED for one stacked on a
	 * NORMAL one, so phases alternate up a stack.
	 */
	public static final EnumProperty<Phase> PHASE = EnumProperty.create("phase", Phase.class);

	// Set while a structure is being torn down so that removals of its own blocks do not recurse.
	private static final ThreadLocal<Boolean> REMOVING_STRUCTURE = ThreadLocal.withInitial(() -> false);
	private static final VoxelShape MASTER_SHAPE = Block.box(0, 0, 0, 16, 16, 16);

	/**
	 * Supplies size(), which sets the footprint and must match when stacking or when resolving a
	 * cell's owner.
	 */
	private final ContainerBlockCatalog.Variant variant;

	public ContainerMasterBlock(ContainerBlockCatalog.Variant variant, BlockBehaviour.Properties properties) {
		super(properties);
		this.variant = variant;
		registerDefaultState(this.stateDefinition.any()
				.setValue(FACING, Direction.NORTH)
				.setValue(PHASE, Phase.NORMAL));
	}

	public ContainerBlockCatalog.Variant variant() {
		return variant;
	}

	public ContainerSizeSpec size() {
		return variant.size();
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, PHASE);
	}

	@Override
	protected MapCodec<? extends ContainerMasterBlock> codec() {
		return RegisteredBlockCodec.of(ContainerMasterBlock.class);
	}

	@Override
	@Nullable
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		Level level = context.getLevel();
		BlockPos anchor = context.getClickedPos();
		// Checks whether the clicked position sits directly above a top-layer cell of an existing
		// container; if so, the new one must be the same size and start exactly at that
		// container's next anchor, otherwise placement is refused by returning null.
		Owner lower = findOwner(level, anchor.below(), level.getBlockState(anchor.below()));
		Direction facing;
		Phase phase;
		if (lower != null && lower.isTopCell(anchor.below())) {
			if (lower.size() != size() || !lower.nextAnchor().equals(anchor)) {
				return null;
			}
			facing = lower.facing();
			// A NORMAL lower (3 high, next anchor +3) takes a SHIFTED upper (2 high, next anchor
			// +2), and a SHIFTED lower takes a NORMAL upper.
			phase = lower.phase() == Phase.NORMAL ? Phase.SHIFTED : Phase.NORMAL;
		} else {
			// A free-standing container faces back toward the placer.
			facing = context.getHorizontalDirection().getOpposite();
			phase = Phase.NORMAL;
			// Cleared so that a container cell below that is not a top cell is treated as plain
			// ground, and supports are then checked for sturdy faces.
			lower = null;
		}

		BlockState placement = defaultBlockState()
				.setValue(FACING, facing)
				.setValue(PHASE, phase);
		return canReserveStructure(level, anchor, placement, lower, context) ? placement : null;
	}

	/**
	 * Writes nothing; it returns true only if every cell of the new box can be filled and every
	 * corner support is valid, so a false result leaves the world untouched.
	 */
	private boolean canReserveStructure(
			Level level,
			BlockPos anchor,
			BlockState masterState,
			@Nullable Owner lower,
			BlockPlaceContext context) {
		Direction facing = masterState.getValue(FACING);
		Phase phase = masterState.getValue(PHASE);
		// Without a player, entity obstruction is tested with an empty collision context.
		CollisionContext collision = context.getPlayer() == null
				? CollisionContext.empty()
				: CollisionContext.of(context.getPlayer());

		for (Member member : members(anchor, facing, phase, size())) {
			BlockPos target = member.pos();
			if (target.getY() < level.getMinBuildHeight()
					|| target.getY() >= level.getMaxBuildHeight()
					|| !level.getWorldBorder().isWithinBounds(target)
					|| !level.hasChunkAt(target)
					|| !level.getBlockState(target).canBeReplaced(context)) {
				return false;
			}
			// Obstruction is tested against the state the cell will actually receive, not the
			// block currently there.
			BlockState futureState = member.isMaster() ? masterState : member.spaceState(facing, size());
			if (!level.isUnobstructed(futureState, target, collision)) {
				return false;
			}
		}

		// setPlacedBy turns the lower NORMAL container's top cells into JOINED_TOP, so those cells
		// must still belong to it and their joined state must also be unobstructed.
		if (phase == Phase.SHIFTED && lower != null) {
			for (Member member : members(lower.anchor(), lower.facing(), lower.phase(), lower.size())) {
				if (member.role() != ContainerSpaceBlock.Role.NORMAL_TOP) {
					continue;
				}
				BlockState current = level.getBlockState(member.pos());
				if (!matchesSpace(lower, member.pos(), current)) {
					return false;
				}
				if (!level.isUnobstructed(current.setValue(ContainerSpaceBlock.ROLE, ContainerSpaceBlock.Role.JOINED_TOP), member.pos(), collision)) {
					return false;
				}
			}
		}

		// Only the four bottom corners need support. For example, a 20ft box (radius 3) facing
		// north at (0,64,0) has corners at x ±1, z ±3, checked at y 63. When stacking, each must
		// be a top cell of the same lower container; on the ground, each block below must have a
		// sturdy upward face.
		int radius = size().longitudinalRadius();
		for (int lateral : new int[] {-1, 1}) {
			for (int longitudinal : new int[] {-radius, radius}) {
				BlockPos base = memberPos(anchor, facing, lateral, longitudinal, 0);
				BlockPos supportPos = base.below();
				if (lower != null) {
					Owner supportOwner = findOwner(level, supportPos, level.getBlockState(supportPos));
					if (supportOwner == null
							|| !supportOwner.anchor().equals(lower.anchor())
							|| !supportOwner.isTopCell(supportPos)) {
						return false;
					}
				} else if (!level.getBlockState(supportPos).isFaceSturdy(level, supportPos, Direction.UP)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Writes every non-master cell with UPDATE_ALL, since the master is already in place. For a
	 * SHIFTED container, the supporting NORMAL container's top cells are then marked joined.
	 */
	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		Direction facing = state.getValue(FACING);
		Phase phase = state.getValue(PHASE);
		for (Member member : members(pos, facing, phase, size())) {
			if (member.isMaster()) {
				continue;
			}
			level.setBlock(member.pos(), member.spaceState(facing, size()), Block.UPDATE_ALL);
		}
		if (phase == Phase.SHIFTED) {
			Owner lower = findOwner(level, pos.below(), level.getBlockState(pos.below()));
			if (lower != null && lower.phase() == Phase.NORMAL) {
				setNormalTopJoined(level, lower, true);
			}
		}
		super.setPlacedBy(level, pos, state, placer, stack);
	}

	/**
	 * Always true, so supports are checked only when the structure is reserved, not afterwards.
	 */
	@Override
	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		return true;
	}

	/**
	 * Runs on the server only, and not during a teardown. The master's own position is excluded so
	 * the normal break handles it, and masters stacked above drop as items unless the player is in
	 * creative.
	 */
	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		if (!level.isClientSide() && !isRemovingStructure()) {
			removeFromMasterBreak(level, ownerAtMaster(pos, state), pos, !player.isCreative());
		}
		return super.playerWillDestroy(level, pos, state, player);
	}

	/**
	 * Any replacement by another block tears the structure down without dropping upper masters.
	 * After a player break, playerWillDestroy has already cleared everything, so this pass finds
	 * nothing left to remove.
	 */
	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// The same block with a changed state, for example a new FACING from rotate, keeps the
		// structure.
		if (newState.is(this)) {
			super.onRemove(state, level, pos, newState, movedByPiston);
			return;
		}
		if (!level.isClientSide() && !isRemovingStructure()) {
			removeFromMasterBreak(level, ownerAtMaster(pos, state), pos, false);
		}
		super.onRemove(state, level, pos, newState, movedByPiston);
	}

	/**
	 * The master draws no block model, and the empty occlusion shape and skylight pass-through
	 * below keep it from darkening or hiding neighbours.
	 */
	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return MASTER_SHAPE;
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return MASTER_SHAPE;
	}

	@Override
	public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
		return Shapes.empty();
	}

	@Override
	public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
		return true;
	}

	@Override
	public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
		return 1.0F;
	}

	/**
	 * Pistons cannot move the master out of its box.
	 */
	@Override
	public PushReaction getPistonPushReaction(BlockState state) {
		return PushReaction.BLOCK;
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}

	/**
	 * A mirror is applied as the rotation it implies for the current facing, so only FACING
	 * changes.
	 */
	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		return state.rotate(mirror.getRotation(state.getValue(FACING)));
	}

	@Override
	@Nullable
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ContainerBlockEntity(pos, state);
	}

	public static boolean isRemovingStructure() {
		return REMOVING_STRUCTURE.get();
	}

	@Nullable
	public static Owner findOwner(BlockGetter level, BlockPos pos, BlockState state) {
		if (state.getBlock() instanceof ContainerMasterBlock master) {
			return ownerAtMaster(pos, state, master);
		}
		if (!(state.getBlock() instanceof ContainerSpaceBlock space) || !state.hasProperty(ContainerSpaceBlock.ROLE)) {
			return null;
		}

		ContainerSpaceBlock.Role role = state.getValue(ContainerSpaceBlock.ROLE);
		int anchorY = pos.getY() - role.yOffset();
		int radius = space.size().longitudinalRadius();
		for (int x = pos.getX() - radius; x <= pos.getX() + radius; x++) {
			for (int z = pos.getZ() - radius; z <= pos.getZ() + radius; z++) {
				BlockPos candidatePos = new BlockPos(x, anchorY, z);
				BlockState candidateState = level.getBlockState(candidatePos);
				if (candidateState.getBlock() instanceof ContainerMasterBlock candidateMaster
						&& candidateMaster.size() == space.size()) {
					Owner owner = ownerAtMaster(candidatePos, candidateState, candidateMaster);
					if (matchesSpace(owner, pos, state)) {
						return owner;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Used when a space cell breaks: excluded is that cell, and dropMaster decides whether this
	 * master and any stacked masters above drop as items.
	 */
	public static void removeFromSpaceBreak(Level level, Owner owner, BlockPos excluded, boolean dropMaster) {
		withRemovalGuard(() -> clearStructure(level, owner, excluded, dropMaster, dropMaster, new HashSet<>()));
	}

	/**
	 * This master never drops here because its own break handles it; only the masters above drop,
	 * and only when dropUpper is set.
	 */
	private static void removeFromMasterBreak(Level level, Owner owner, BlockPos excluded, boolean dropUpper) {
		withRemovalGuard(() -> clearStructure(level, owner, excluded, false, dropUpper, new HashSet<>()));
	}

	/**
	 * Returns at once if a teardown is already running on this thread. The flag is reset in
	 * finally even if clearing throws.
	 */
	private static void withRemovalGuard(Runnable action) {
		if (REMOVING_STRUCTURE.get()) {
			return;
		}
		REMOVING_STRUCTURE.set(true);
		try {
			action.run();
		} finally {
			REMOVING_STRUCTURE.set(false);
		}
	}

	/**
	 * visited holds the anchors already processed, so each container is cleared once. The
	 * container stacked above is cleared first, with no excluded cell, and it counts only when its
	 * master at nextAnchor has the same facing and the opposite phase.
	 */
	private static void clearStructure(
			Level level,
			Owner owner,
			@Nullable BlockPos excluded,
			boolean dropMaster,
			boolean dropUpper,
			Set<BlockPos> visited) {
		if (!visited.add(owner.anchor())) {
			return;
		}

		BlockPos upperPos = owner.nextAnchor();
		BlockState upperState = level.getBlockState(upperPos);
		if (upperState.getBlock() instanceof ContainerMasterBlock upperBlock) {
			Owner upper = ownerAtMaster(upperPos, upperState, upperBlock);
			if (upper.facing() == owner.facing() && upper.phase() != owner.phase()) {
				clearStructure(level, upper, null, dropUpper, dropUpper, visited);
			}
		}

		// Removing a SHIFTED container reverts the supporting NORMAL container's top cells from
		// JOINED_TOP to NORMAL_TOP, but only if that container's next anchor is exactly this
		// anchor.
		if (owner.phase() == Phase.SHIFTED) {
			BlockPos lowerProbe = owner.anchor().below();
			Owner lower = findOwner(level, lowerProbe, level.getBlockState(lowerProbe));
			if (lower != null && lower.phase() == Phase.NORMAL && lower.nextAnchor().equals(owner.anchor())) {
				setNormalTopJoined(level, lower, false);
			}
		}

		for (Member member : members(owner.anchor(), owner.facing(), owner.phase(), owner.size())) {
			if (member.pos().equals(excluded)) {
				continue;
			}
			// The master cell is removed only if it still holds this block with the same facing
			// and phase; destroyBlock drops it as an item, otherwise it becomes air with drops
			// suppressed.
			if (member.isMaster()) {
				BlockState current = level.getBlockState(member.pos());
				if (current.getBlock() == owner.block()
						&& current.getValue(FACING) == owner.facing()
						&& current.getValue(PHASE) == owner.phase()) {
					if (dropMaster) {
						level.destroyBlock(member.pos(), true);
					} else {
						level.setBlock(member.pos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
					}
				}
				continue;
			}
			BlockState current = level.getBlockState(member.pos());
			// Only cells that still match this layout are removed, so other blocks inside the box
			// stay.
			if (matchesSpace(owner, member.pos(), current)) {
				level.setBlock(member.pos(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
			}
		}
	}

	/**
	 * Switches a NORMAL container's top-layer cells between NORMAL_TOP and JOINED_TOP, sending
	 * updates to clients only. Cells are skipped unless they are the same size and facing and
	 * already hold one of those two roles; SHIFTED owners are ignored.
	 */
	private static void setNormalTopJoined(Level level, Owner owner, boolean joined) {
		if (owner.phase() != Phase.NORMAL) {
			return;
		}
		for (Member member : members(owner.anchor(), owner.facing(), owner.phase(), owner.size())) {
			if (member.role() != ContainerSpaceBlock.Role.NORMAL_TOP) {
				continue;
			}
			BlockState current = level.getBlockState(member.pos());
			if (!(current.getBlock() instanceof ContainerSpaceBlock space)
					|| space.size() != owner.size()
					|| current.getValue(ContainerSpaceBlock.FACING) != owner.facing()) {
				continue;
			}
			ContainerSpaceBlock.Role currentRole = current.getValue(ContainerSpaceBlock.ROLE);
			if (currentRole != ContainerSpaceBlock.Role.NORMAL_TOP && currentRole != ContainerSpaceBlock.Role.JOINED_TOP) {
				continue;
			}
			level.setBlock(member.pos(), current.setValue(ContainerSpaceBlock.ROLE,
					joined ? ContainerSpaceBlock.Role.JOINED_TOP : ContainerSpaceBlock.Role.NORMAL_TOP), Block.UPDATE_CLIENTS);
		}
	}

	/**
	 * Projects the world offset onto the owner's right (clockwise) and back (opposite) directions.
	 * For example, facing NORTH, right is EAST and back is SOUTH, so dx=1, dz=-2 gives lateral 1,
	 * longitudinal -2. The cell must lie in the box, off the origin, carry the role for its height
	 * (JOINED_TOP counts where NORMAL_TOP is expected) and carry the edge flags for its position.
	 */
	private static boolean matchesSpace(Owner owner, BlockPos pos, BlockState state) {
		if (!(state.getBlock() instanceof ContainerSpaceBlock space)
				|| space.size() != owner.size()
				|| state.getValue(ContainerSpaceBlock.FACING) != owner.facing()) {
			return false;
		}
		int dx = pos.getX() - owner.anchor().getX();
		int dz = pos.getZ() - owner.anchor().getZ();
		Direction right = owner.facing().getClockWise();
		Direction back = owner.facing().getOpposite();
		int lateral = dx * right.getStepX() + dz * right.getStepZ();
		int longitudinal = dx * back.getStepX() + dz * back.getStepZ();
		int y = pos.getY() - owner.anchor().getY();
		if (lateral < -1 || lateral > 1
				|| longitudinal < -owner.size().longitudinalRadius()
				|| longitudinal > owner.size().longitudinalRadius()
				|| y < 0 || y >= owner.phase().cellHeight()) {
			return false;
		}
		// The origin always belongs to the master, never to a space block.
		if (lateral == 0 && longitudinal == 0 && y == 0) {
			return false;
		}
		ContainerSpaceBlock.Role expectedRole = role(owner.phase(), y);
		ContainerSpaceBlock.Role actualRole = state.getValue(ContainerSpaceBlock.ROLE);
		if (expectedRole == ContainerSpaceBlock.Role.NORMAL_TOP) {
			if (actualRole != ContainerSpaceBlock.Role.NORMAL_TOP && actualRole != ContainerSpaceBlock.Role.JOINED_TOP) {
				return false;
			}
		} else if (actualRole != expectedRole) {
			return false;
		}
		return state.getValue(ContainerSpaceBlock.LATERAL_EDGE) == edge(lateral, 1)
				&& state.getValue(ContainerSpaceBlock.LONGITUDINAL_EDGE) == edge(longitudinal, owner.size().longitudinalRadius());
	}

	private static Owner ownerAtMaster(BlockPos pos, BlockState state) {
		return ownerAtMaster(pos, state, (ContainerMasterBlock) state.getBlock());
	}

	private static Owner ownerAtMaster(BlockPos pos, BlockState state, ContainerMasterBlock master) {
		return new Owner(pos.immutable(), master, state.getValue(FACING), state.getValue(PHASE));
	}

	/**
	 * Lists every cell, with the master flagged, ordered by height, then longitudinal, then
	 * lateral. A NORMAL 20ft box gives 3 × 7 × 3 = 63 entries, matching the capacity because each
	 * defined footprint equals 2·radius+1.
	 */
	private static List<Member> members(BlockPos anchor, Direction facing, Phase phase, ContainerSizeSpec size) {
		int radius = size.longitudinalRadius();
		List<Member> result = new ArrayList<>(3 * size.footprintLength() * phase.cellHeight());
		for (int y = 0; y < phase.cellHeight(); y++) {
			ContainerSpaceBlock.Role role = role(phase, y);
			for (int longitudinal = -radius; longitudinal <= radius; longitudinal++) {
				for (int lateral = -1; lateral <= 1; lateral++) {
					BlockPos pos = memberPos(anchor, facing, lateral, longitudinal, y);
					result.add(new Member(pos.immutable(), lateral, longitudinal, role, lateral == 0 && longitudinal == 0 && y == 0));
				}
			}
		}
		return result;
	}

	/**
	 * Lateral steps go clockwise of facing, longitudinal steps go toward the back, and y goes up.
	 */
	private static BlockPos memberPos(BlockPos anchor, Direction facing, int lateral, int longitudinal, int y) {
		return anchor.relative(facing.getClockWise(), lateral).relative(facing.getOpposite(), longitudinal).above(y);
	}

	/**
	 * Lateral offsets always use radius 1, so the three columns come out MIN, MIDDLE and MAX.
	 */
	private static ContainerSpaceBlock.Edge edge(int offset, int radius) {
		if (offset == -radius) {
			return ContainerSpaceBlock.Edge.MIN;
		}
		if (offset == radius) {
			return ContainerSpaceBlock.Edge.MAX;
		}
		return ContainerSpaceBlock.Edge.MIDDLE;
	}

	/**
	 * NORMAL maps y 0, 1, 2 to bottom, middle and top; SHIFTED has only bottom (y 0) and top (y
	 * 1).
	 */
	private static ContainerSpaceBlock.Role role(Phase phase, int y) {
		return switch (phase) {
			case NORMAL -> switch (y) {
				case 0 -> ContainerSpaceBlock.Role.NORMAL_BOTTOM;
				case 1 -> ContainerSpaceBlock.Role.NORMAL_MIDDLE;
				default -> ContainerSpaceBlock.Role.NORMAL_TOP;
			};
			case SHIFTED -> y == 0 ? ContainerSpaceBlock.Role.SHIFTED_BOTTOM : ContainerSpaceBlock.Role.SHIFTED_TOP;
		};
	}

	/**
	 * nextAnchorOffset equals cellHeight in both phases, so a stacked container starts just above
	 * the top layer.
	 */
	public enum Phase implements StringRepresentable {
		NORMAL("normal", 3, 3),
		SHIFTED("shifted", 2, 2);

		private final String name;
		private final int cellHeight;
		private final int nextAnchorOffset;

		Phase(String name, int cellHeight, int nextAnchorOffset) {
			this.name = name;
			this.cellHeight = cellHeight;
			this.nextAnchorOffset = nextAnchorOffset;
		}

		@Override
		public String getSerializedName() {
			return name;
		}

		public int cellHeight() {
			return cellHeight;
		}

		public int nextAnchorOffset() {
			return nextAnchorOffset;
		}
	}

	/**
	 * Identifies a placed container by its master's position, block, facing and phase, from which
	 * every cell is recomputed.
	 */
	public record Owner(
			BlockPos anchor,
			ContainerMasterBlock block,
			Direction facing,
			Phase phase) {
		public ContainerSizeSpec size() {
			return block.size();
		}

		public BlockPos nextAnchor() {
			return anchor.above(phase.nextAnchorOffset());
		}

		/**
		 * True when pos is in the highest layer (anchor y + cellHeight − 1) and inside the 3-wide,
		 * footprint-long box, using the same projection as matchesSpace. It does not look at what
		 * block is there.
		 */
		public boolean isTopCell(BlockPos pos) {
			if (pos.getY() != anchor.getY() + phase.cellHeight() - 1) {
				return false;
			}
			int dx = pos.getX() - anchor.getX();
			int dz = pos.getZ() - anchor.getZ();
			Direction right = facing.getClockWise();
			Direction back = facing.getOpposite();
			int lateral = dx * right.getStepX() + dz * right.getStepZ();
			int longitudinal = dx * back.getStepX() + dz * back.getStepZ();
			return lateral >= -1 && lateral <= 1
					&& longitudinal >= -size().longitudinalRadius()
					&& longitudinal <= size().longitudinalRadius();
		}
	}

	private record Member(
			BlockPos pos,
			int lateral,
			int longitudinal,
			ContainerSpaceBlock.Role role,
			boolean isMaster) {

		/**
		 * Uses the space block registered for this size, with exactly the properties that
		 * matchesSpace later checks.
		 */
		BlockState spaceState(Direction facing, ContainerSizeSpec size) {
			return miverenBlocks.getContainerSpaceBlock(size).defaultBlockState()
					.setValue(ContainerSpaceBlock.FACING, facing)
					.setValue(ContainerSpaceBlock.LATERAL_EDGE, edge(lateral, 1))
					.setValue(ContainerSpaceBlock.LONGITUDINAL_EDGE, edge(longitudinal, size.longitudinalRadius()))
					.setValue(ContainerSpaceBlock.ROLE, role);
		}
	}
}
