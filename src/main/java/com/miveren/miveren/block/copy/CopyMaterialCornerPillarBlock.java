/*
 * Square pillar of configurable width that stands in one of the four horizontal corners of its
 * cell. Optional boxes reach into the cells below and above. The constructor precomputes sixteen
 * shapes, one per corner and extension combination, and getShape selects one by corner ordinal and
 * a two-bit flag. Placement chooses the corner from the quadrant that was clicked. The connection
 * tool turns the corner clockwise or, when sneaking, toggles an extension through
 * CopyMaterialPillarBlock, and updateShape also delegates neighbour-driven extension updates
 * there.
 */
package com.miveren.miveren.block.copy;

import com.miveren.miveren.IConnectionToolAction;
import com.miveren.miveren.client.particle.CopyMaterialSlopeParticleExtensions;
import com.miveren.miveren.compat.ClientBlockExtensionProvider;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

public final class CopyMaterialCornerPillarBlock extends AbstractCopyMaterialBlock implements IConnectionToolAction, ClientBlockExtensionProvider {
	public static final EnumProperty<Corner> CORNER = EnumProperty.create("corner", Corner.class);
	public static final BooleanProperty EXTEND_DOWN = CopyMaterialPillarBlock.EXTEND_DOWN;
	public static final BooleanProperty EXTEND_UP = CopyMaterialPillarBlock.EXTEND_UP;

	/**
	 * Indexed as [corner ordinal][flags], where bit 0 of flags is EXTEND_DOWN and bit 1 is
	 * EXTEND_UP.
	 */
	private final VoxelShape[][] shapes = new VoxelShape[4][4];

	public CopyMaterialCornerPillarBlock(BlockBehaviour.Properties properties, double sizePixels) {
		super(properties);
		// The width must lie in (0, 16] pixels so the pillar fits inside one block.
		if (sizePixels <= 0.0 || sizePixels > 16.0) {
			throw new IllegalArgumentException("Pillar size must be in (0, 16]: " + sizePixels);
		}
		// Extension boxes are 0.01 pixel narrower than the pillar on each side and reach 15.5
		// pixels into the neighbouring cell, half a pixel short of a full block.
		final double inset = 0.01;
		final double reach = 15.5;
		for (Corner corner : Corner.values()) {
			// Corners on the east or south side start at 16 - size. For example, a size of 4 puts
			// the pillar at 12..16 on that axis.
			double x = corner.east ? 16.0 - sizePixels : 0.0;
			double z = corner.south ? 16.0 - sizePixels : 0.0;
			for (int flags = 0; flags < 4; flags++) {
				VoxelShape shape = Block.box(x, 0.0, z, x + sizePixels, 16.0, z + sizePixels);
				// Flag bit 0 adds a box from -15.5 up to 0, and bit 1 adds one from 16 up to 31.5.
				if ((flags & 1) != 0) shape = Shapes.or(shape, Block.box(x + inset, -reach, z + inset, x + sizePixels - inset, 0.0, z + sizePixels - inset));
				if ((flags & 2) != 0) shape = Shapes.or(shape, Block.box(x + inset, 16.0, z + inset, x + sizePixels - inset, 16.0 + reach, z + sizePixels - inset));
				// optimize merges the union into a simpler shape before it is cached.
				shapes[corner.ordinal()][flags] = shape.optimize();
			}
		}
		registerDefaultState(defaultBlockState()
				.setValue(CORNER, Corner.NORTH_WEST)
				.setValue(EXTEND_DOWN, false)
				.setValue(EXTEND_UP, false));
	}

	@Override
	public void registerClientExtension(Consumer<IClientBlockExtensions> consumer) {
		consumer.accept(CopyMaterialSlopeParticleExtensions.INSTANCE);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockPos pos = context.getClickedPos();
		// The click is converted to block-local coordinates. A value of exactly 0.5 counts as the
		// east or south half.
		double x = context.getClickLocation().x - pos.getX();
		double z = context.getClickLocation().z - pos.getZ();
		return super.getStateForPlacement(context).setValue(CORNER, Corner.at(x >= 0.5, z >= 0.5));
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// For example, an extension down only gives 1, up only gives 2, and both give 3.
		int flags = (state.getValue(EXTEND_DOWN) ? 1 : 0) | (state.getValue(EXTEND_UP) ? 2 : 0);
		return shapes[state.getValue(CORNER).ordinal()][flags];
	}

	@Override
	public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return getShape(state, level, pos, context);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		builder.add(CORNER, EXTEND_DOWN, EXTEND_UP);
	}

	@Override
	public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
		// Sneaking toggles an extension along Y instead of turning the corner. With no player, the
		// tool always turns the corner.
		if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
			return CopyMaterialPillarBlock.toggleExtension(state, context, Direction.Axis.Y);
		}
		if (!context.getLevel().isClientSide) {
			context.getLevel().setBlock(context.getClickedPos(), state.setValue(CORNER, state.getValue(CORNER).clockwise()), Block.UPDATE_ALL);
		}
		return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
	}

	@Override
	public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		BlockState updated = super.updateShape(state, direction, neighborState, level, pos, neighborPos);
		// The parent's update is applied first, then the extension flags are refreshed from the
		// neighbour on the Y axis.
		return CopyMaterialPillarBlock.updateExtensions(updated, direction, level, neighborPos, Direction.Axis.Y);
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rotation) {
		Corner corner = state.getValue(CORNER);
		Corner rotated = switch (rotation) {
			case NONE -> corner;
			case CLOCKWISE_90 -> corner.clockwise();
			case CLOCKWISE_180 -> corner.clockwise().clockwise();
			// A counterclockwise quarter turn is done as three clockwise steps.
			case COUNTERCLOCKWISE_90 -> corner.clockwise().clockwise().clockwise();
		};
		return state.setValue(CORNER, rotated);
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		Corner corner = state.getValue(CORNER);
		Corner mirrored = switch (mirror) {
			case NONE -> corner;
			// LEFT_RIGHT flips the north/south half and keeps east/west, while FRONT_BACK does the
			// reverse.
			case LEFT_RIGHT -> Corner.at(corner.east, !corner.south);
			case FRONT_BACK -> Corner.at(!corner.east, corner.south);
		};
		return state.setValue(CORNER, mirrored);
	}

	/**
	 * The constants are declared in clockwise order, NORTH_WEST, NORTH_EAST, SOUTH_EAST,
	 * SOUTH_WEST, and clockwise() and rotate depend on that order.
	 */
	public enum Corner implements StringRepresentable {
		NORTH_WEST("north_west", false, false),
		NORTH_EAST("north_east", true, false),
		SOUTH_EAST("south_east", true, true),
		SOUTH_WEST("south_west", false, true);

		private final String name;
		private final boolean east;
		private final boolean south;

		Corner(String name, boolean east, boolean south) {
			this.name = name;
			this.east = east;
			this.south = south;
		}

		static Corner at(boolean east, boolean south) {
			// Maps the two half flags to a corner. For example, east true and south false gives
			// NORTH_EAST.
			return south ? (east ? SOUTH_EAST : SOUTH_WEST) : (east ? NORTH_EAST : NORTH_WEST);
		}

		Corner clockwise() {
			// Steps to the next ordinal and wraps, so SOUTH_WEST (3) becomes NORTH_WEST (0).
			return Corner.values()[(this.ordinal() + 1) % 4];
		}

		@Override
		public String getSerializedName() {
			return name;
		}
	}
}
