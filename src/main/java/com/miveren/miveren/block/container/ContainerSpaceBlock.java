/*
 * Invisible filler block that occupies the cells of a multi-block container and gives each cell
 * its own selection and collision box. The block state holds the facing, which edge of the
 * structure the cell sits on along each horizontal axis, and a vertical role. The constructor
 * builds a box for every combination once, in a flat array that getShape and getCollisionShape
 * read through a mixed-radix index. When a cell is broken or replaced on the server, it looks up
 * the owning master through ContainerMasterBlock.findOwner and hands the break to
 * ContainerMasterBlock.removeFromSpaceBreak. It skips this while
 * ContainerMasterBlock.isRemovingStructure() is true.
 */
package com.miveren.miveren.block.container;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.VoxelShapeRotation;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ContainerSpaceBlock extends HorizontalDirectionalBlock {
	/**
	 * Position of the cell across the structure's lateral axis, which is X before rotation. MIN
	 * and MAX cells get a box trimmed from the size spec, and MIDDLE cells span the whole unit.
	 */
	public static final EnumProperty<Edge> LATERAL_EDGE = EnumProperty.create("lateral", Edge.class);
	/**
	 * The same edge position along the longitudinal axis, which is Z before rotation. Trimmed
	 * edges use longitudinalRadius() rather than the fixed 1.0 used laterally.
	 */
	public static final EnumProperty<Edge> LONGITUDINAL_EDGE = EnumProperty.create("longitudinal", Edge.class);
	public static final EnumProperty<Role> ROLE = EnumProperty.create("role", Role.class);

	private static final int FACING_COUNT = 4;
	/**
	 * EDGE_COUNT is 3 and ROLE_COUNT is 6, so the shape array holds 4 * 3 * 3 * 6 = 216 boxes.
	 */
	private static final int EDGE_COUNT = Edge.values().length;
	private static final int ROLE_COUNT = Role.values().length;

	private final ContainerSizeSpec size;
	/**
	 * One precomputed box per property combination, stored at shapeIndex(facing, lateral,
	 * longitudinal, role), so a lookup allocates nothing.
	 */
	private final VoxelShape[] shapes = new VoxelShape[FACING_COUNT * EDGE_COUNT * EDGE_COUNT * ROLE_COUNT];

	public ContainerSpaceBlock(ContainerSizeSpec size, BlockBehaviour.Properties properties) {
		super(properties);
		this.size = size;
		registerDefaultState(stateDefinition.any()
				.setValue(FACING, Direction.NORTH)
				.setValue(LATERAL_EDGE, Edge.MIDDLE)
				.setValue(LONGITUDINAL_EDGE, Edge.MIDDLE)
				.setValue(ROLE, Role.NORMAL_BOTTOM));
		// Must run after size is assigned, because every trimmed box reads the size spec.
		createShapeCache();
	}

	public ContainerSizeSpec size() {
		return size;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, LATERAL_EDGE, LONGITUDINAL_EDGE, ROLE);
	}

	@Override
	public RenderShape getRenderShape(BlockState state) {
		// The block draws no model of its own; only its box matters for selection and collision.
		return RenderShape.INVISIBLE;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return shapes[shapeIndex(state)];
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return shapes[shapeIndex(state)];
	}

	@Override
	public VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
		// With an empty occlusion shape, skylight passing through and full shade brightness, the
		// invisible cells neither hide neighbouring faces nor darken the area.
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

	@Override
	public PushReaction getPistonPushReaction(BlockState state) {
		// Pistons cannot push or destroy a cell, so the structure cannot be split by moving single
		// cells.
		return PushReaction.BLOCK;
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// Runs on the server only. It is skipped while the master is already tearing the structure
		// down, so cells cleared by that removal do not start another one.
		if (!level.isClientSide && !ContainerMasterBlock.isRemovingStructure()) {
			ContainerMasterBlock.Owner owner = ContainerMasterBlock.findOwner(level, pos, state);
			if (owner != null) {
				// Drops are suppressed for creative players.
				ContainerMasterBlock.removeFromSpaceBreak(level, owner, pos, !player.isCreative());
			}
		}
		return super.playerWillDestroy(level, pos, state, player);
	}

	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// A change to another state of this same block is not a removal, so the owner is not
		// notified.
		if (newState.is(this)) {
			super.onRemove(state, level, pos, newState, movedByPiston);
			return;
		}
		if (!level.isClientSide && !ContainerMasterBlock.isRemovingStructure()) {
			ContainerMasterBlock.Owner owner = ContainerMasterBlock.findOwner(level, pos, state);
			if (owner != null) {
				// Removals that do not come from a player always pass true for drops.
				ContainerMasterBlock.removeFromSpaceBreak(level, owner, pos, true);
			}
		}
		super.onRemove(state, level, pos, newState, movedByPiston);
	}

	@Override
	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
		ContainerMasterBlock.Owner owner = ContainerMasterBlock.findOwner(level, pos, state);
		// Pick-block gives the owning master's item, or an empty stack when no owner is found.
		return owner == null ? ItemStack.EMPTY : new ItemStack(owner.block().asItem());
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		// Mirroring is expressed as the rotation that maps the current facing onto its mirror
		// image.
		return state.rotate(mirror.getRotation(state.getValue(FACING)));
	}

	private void createShapeCache() {
		for (Direction facing : Direction.Plane.HORIZONTAL) {
			for (Edge lateral : Edge.values()) {
				for (Edge longitudinal : Edge.values()) {
					for (Role role : Role.values()) {
						// Boxes use block units with Shapes.box, not pixels. A MIN edge starts at
						// minLateral() + 1.0, so a spec with minLateral() of -1.25 gives minX
						// -0.25.
						double minX = lateral == Edge.MIN ? size.minLateral() + 1.0 : 0.0;
						double maxX = lateral == Edge.MAX ? size.maxLateral() - 1.0 : 1.0;
						double minZ = longitudinal == Edge.MIN ? size.minLongitudinal() + size.longitudinalRadius() : 0.0;
						double maxZ = longitudinal == Edge.MAX ? size.maxLongitudinal() - size.longitudinalRadius() : 1.0;
						// Only NORMAL_TOP is half height; JOINED_TOP and SHIFTED_TOP keep the full
						// unit.
						double maxY = role == Role.NORMAL_TOP ? 0.5 : 1.0;
						// Built in the north orientation, then turned by the facing's quarter-turn
						// count: 0 for north, 1 for east, 2 for south and 3 for west.
						VoxelShape north = Shapes.box(minX, 0.0, minZ, maxX, maxY, maxZ);
						int rotations = switch (facing) {
							case EAST -> 1;
							case SOUTH -> 2;
							case WEST -> 3;
							default -> 0;
						};
						shapes[shapeIndex(facing, lateral, longitudinal, role)] = VoxelShapeRotation.rotateQuarterTurns(north, rotations);
					}
				}
			}
		}
	}

	private static int shapeIndex(BlockState state) {
		return shapeIndex(
				state.getValue(FACING),
				state.getValue(LATERAL_EDGE),
				state.getValue(LONGITUDINAL_EDGE),
				state.getValue(ROLE));
	}

	private static int shapeIndex(Direction facing, Edge lateral, Edge longitudinal, Role role) {
		int facingIndex = switch (facing) {
			case NORTH -> 0;
			case EAST -> 1;
			case SOUTH -> 2;
			case WEST -> 3;
			// FACING only ever holds horizontal values, so this throw can be reached only by a
			// direct call with a vertical direction.
			default -> throw new IllegalArgumentException("Container facing must be horizontal");
		};
		// Mixed-radix packing into 0..215. For example, EAST, MIN, MAX and NORMAL_TOP give
		// ((1*3+0)*3+2)*6+2 = 68.
		return (((facingIndex * EDGE_COUNT + lateral.ordinal()) * EDGE_COUNT + longitudinal.ordinal()) * ROLE_COUNT) + role.ordinal();
	}

	public enum Edge implements StringRepresentable {
		MIN("min"),
		MIDDLE("middle"),
		MAX("max");

		private final String name;

		Edge(String name) {
			this.name = name;
		}

		@Override
		public String getSerializedName() {
			return name;
		}
	}

	/**
	 * Vertical slot of a cell. yOffset counts layers above the base of its phase, and phase says
	 * which structure layout the role belongs to.
	 */
	public enum Role implements StringRepresentable {
		NORMAL_BOTTOM("normal_bottom", 0, ContainerMasterBlock.Phase.NORMAL),
		NORMAL_MIDDLE("normal_middle", 1, ContainerMasterBlock.Phase.NORMAL),
		NORMAL_TOP("normal_top", 2, ContainerMasterBlock.Phase.NORMAL),
		/**
		 * Shares yOffset 2 and the NORMAL phase with NORMAL_TOP, but createShapeCache gives it a
		 * full-height box.
		 */
		JOINED_TOP("joined_top", 2, ContainerMasterBlock.Phase.NORMAL),
		SHIFTED_BOTTOM("shifted_bottom", 0, ContainerMasterBlock.Phase.SHIFTED),
		SHIFTED_TOP("shifted_top", 1, ContainerMasterBlock.Phase.SHIFTED);

		private final String name;
		private final int yOffset;
		private final ContainerMasterBlock.Phase phase;

		Role(String name, int yOffset, ContainerMasterBlock.Phase phase) {
			this.name = name;
			this.yOffset = yOffset;
			this.phase = phase;
		}

		@Override
		public String getSerializedName() {
			return name;
		}

		public int yOffset() {
			return yOffset;
		}

		public ContainerMasterBlock.Phase phase() {
			return phase;
		}

		/**
		 * True for the three *_TOP roles, across both phases.
		 */
		public boolean isTop() {
			return this == NORMAL_TOP || this == JOINED_TOP || this == SHIFTED_TOP;
		}
	}

	@Override
	protected MapCodec<? extends ContainerSpaceBlock> codec() {
		// The codec comes from RegisteredBlockCodec keyed by this class.
		return RegisteredBlockCodec.of(ContainerSpaceBlock.class);
	}
}
