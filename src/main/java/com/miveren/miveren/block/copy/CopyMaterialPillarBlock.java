/*
 * Copy-material beam or rod whose square cross-section runs along the axis of its attachment. An
 * optional extension can reach 15.5 pixels into the neighbour at either end. The two end flags
 * live in block state, and getShape picks a shape precomputed for each axis and flag combination.
 * Using the connection tool while sneaking picks an end and toggles it, but only where that end is
 * already extended or its neighbour has collision. updateShape later drops an extension whose
 * neighbour loses that support.
 */
package com.miveren.miveren.block.copy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Copy-material beam or rod running along its attachment axis.
 * An optional extension can be stored independently at each axis end.
 */
public final class CopyMaterialPillarBlock extends CopyMaterialSurfaceBlock {
    /**
     * Despite the names, EXTEND_DOWN marks the negative end of the axis (WEST, DOWN or NORTH) and
     * EXTEND_UP marks the positive end.
     */
    public static final BooleanProperty EXTEND_DOWN = BooleanProperty.create("extend_down");
    public static final BooleanProperty EXTEND_UP = BooleanProperty.create("extend_up");
    static final double EXTENSION_PIXELS = 15.5D;
    /**
     * Makes each extension 0.01 pixel narrower on every side than the main segment.
     */
    static final double EXTENSION_CROSS_SECTION_INSET_PIXELS = 0.01D;
    /**
     * Indexed first by axisIndex, then by flags: bit 1 is the negative-end extension and bit 2 the
     * positive-end one.
     */
    private final VoxelShape[][] shapesByAxis;

    public CopyMaterialPillarBlock(
            BlockBehaviour.Properties properties,
            CopyMaterialSurfaceBlock.Kind kind,
            double sizePixels
    ) {
        super(properties, requirePillarKind(kind));
        shapesByAxis = new VoxelShape[3][4];
        // Size is checked after super and the array allocation; any size outside (0, 16] throws.
        if (sizePixels <= 0.0D || sizePixels > 16.0D) {
            throw new IllegalArgumentException("Pillar size must be in (0, 16]: " + sizePixels);
        }

        // Centres the cross-section: size 4 gives 6 to 10 pixels for the segment, and 6.01 to 9.99
        // for the extensions.
        double min = (16.0D - sizePixels) / 2.0D;
        double max = min + sizePixels;
        double extensionMin = min + EXTENSION_CROSS_SECTION_INSET_PIXELS;
        double extensionMax = max - EXTENSION_CROSS_SECTION_INSET_PIXELS;
        for (Direction.Axis axis : Direction.Axis.values()) {
            for (int flags = 0; flags < shapesByAxis[axisIndex(axis)].length; flags++) {
                VoxelShape shape = pillarSegment(axis, 0.0D, 16.0D, min, max);
                if ((flags & 1) != 0) {
                    // Negative-end extension, from -15.5 to 0 pixels along the axis, outside this
                    // block's own space.
                    shape = Shapes.or(shape, pillarSegment(axis, -EXTENSION_PIXELS, 0.0D, extensionMin, extensionMax));
                }
                if ((flags & 2) != 0) {
                    // Positive-end extension, from 16 to 31.5 pixels along the axis.
                    shape = Shapes.or(shape, pillarSegment(axis, 16.0D, 16.0D + EXTENSION_PIXELS, extensionMin, extensionMax));
                }
                shapesByAxis[axisIndex(axis)][flags] = shape.optimize();
            }
        }

        registerDefaultState(defaultBlockState()
                .setValue(EXTEND_DOWN, false)
                .setValue(EXTEND_UP, false));
    }

    /**
     * The axis range goes on the given axis, and the cross range on both other coordinates.
     */
    private static VoxelShape pillarSegment(
            Direction.Axis axis,
            double axisMin,
            double axisMax,
            double crossMin,
            double crossMax
    ) {
        return switch (axis) {
            case X -> Block.box(axisMin, crossMin, crossMin, axisMax, crossMax, crossMax);
            case Y -> Block.box(crossMin, axisMin, crossMin, crossMax, axisMax, crossMax);
            case Z -> Block.box(crossMin, crossMin, axisMin, crossMax, crossMax, axisMax);
        };
    }

    private static CopyMaterialSurfaceBlock.Kind requirePillarKind(CopyMaterialSurfaceBlock.Kind kind) {
        // Only the three pillar kinds are accepted; any other kind throws.
        if (kind != CopyMaterialSurfaceBlock.Kind.THICK_BEAM
                && kind != CopyMaterialSurfaceBlock.Kind.BEAM
                && kind != CopyMaterialSurfaceBlock.Kind.THIN_ROD) {
            throw new IllegalArgumentException("Not a pillar copy-material kind: " + kind);
        }
        return kind;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Same bit layout as in the constructor; e.g. both extensions on give flags 3.
        int flags = (state.getValue(EXTEND_DOWN) ? 1 : 0) | (state.getValue(EXTEND_UP) ? 2 : 0);
        Direction.Axis axis = state.getValue(ATTACHMENT).getAxis();
        return shapesByAxis[axisIndex(axis)][flags];
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(EXTEND_DOWN, EXTEND_UP);
    }

    /**
     * Without sneaking, clears both extensions and applies the regular connection
     * tool behavior; while sneaking, toggles the extension at one axis end.
     */
    @Override
    public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
        Player player = context.getPlayer();
        boolean shifting = player != null && player.isShiftKeyDown();
        // The parent receives the cleared state, so whatever it does starts from no extensions.
        if (!shifting) {
            BlockState cleared = state
                    .setValue(EXTEND_DOWN, false)
                    .setValue(EXTEND_UP, false);
            return super.useConnectionTool(cleared, context);
        }

        return toggleExtension(state, context, state.getValue(ATTACHMENT).getAxis());
    }

    static InteractionResult toggleExtension(BlockState state, UseOnContext context, Direction.Axis axis) {
        BlockPos pos = context.getClickedPos();
        Direction negativeEnd = negativeEnd(axis);
        Direction positiveEnd = positiveEnd(axis);
        // An end is a candidate if it is already extended, so it can be switched off, or if the
        // neighbour there could hold an extension.
        boolean downCandidate = state.getValue(EXTEND_DOWN) || canExtendInto(context.getLevel(), pos.relative(negativeEnd));
        boolean upCandidate = state.getValue(EXTEND_UP) || canExtendInto(context.getLevel(), pos.relative(positiveEnd));
        BooleanProperty selected = selectEnd(context, axis, negativeEnd, positiveEnd, downCandidate, upCandidate);
        // Neither end qualifies, so the state is left unchanged.
        if (selected == null) {
            return InteractionResult.PASS;
        }
        // Only the server writes the new state. cycle flips the chosen boolean, and UPDATE_ALL
        // notifies neighbours and clients.
        if (!context.getLevel().isClientSide) {
            context.getLevel().setBlock(pos, state.cycle(selected), Block.UPDATE_ALL);
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    private static BooleanProperty selectEnd(
            UseOnContext context,
            Direction.Axis axis,
            Direction negativeEnd,
            Direction positiveEnd,
            boolean downCandidate,
            boolean upCandidate
    ) {
        // When only one end qualifies, it is chosen wherever the click landed.
        if (downCandidate && !upCandidate) {
            return EXTEND_DOWN;
        }
        if (upCandidate && !downCandidate) {
            return EXTEND_UP;
        }
        if (!downCandidate) {
            return null;
        }

        // When both ends qualify, clicking an end face picks that end.
        Direction clickedFace = context.getClickedFace();
        if (clickedFace == negativeEnd) {
            return EXTEND_DOWN;
        }
        if (clickedFace == positiveEnd) {
            return EXTEND_UP;
        }

        // A click on a side face picks by where it landed along the axis. Below the midpoint picks
        // the negative end; e.g. 0.3 on the Y axis selects EXTEND_DOWN.
        BlockPos pos = context.getClickedPos();
        double localCoordinate = switch (axis) {
            case X -> context.getClickLocation().x - pos.getX();
            case Y -> context.getClickLocation().y - pos.getY();
            case Z -> context.getClickLocation().z - pos.getZ();
        };
        return localCoordinate < 0.5D ? EXTEND_DOWN : EXTEND_UP;
    }

    private static int axisIndex(Direction.Axis axis) {
        return switch (axis) {
            case X -> 0;
            case Y -> 1;
            case Z -> 2;
        };
    }

    private static Direction negativeEnd(Direction.Axis axis) {
        return switch (axis) {
            case X -> Direction.WEST;
            case Y -> Direction.DOWN;
            case Z -> Direction.NORTH;
        };
    }

    private static Direction positiveEnd(Direction.Axis axis) {
        return switch (axis) {
            case X -> Direction.EAST;
            case Y -> Direction.UP;
            case Z -> Direction.SOUTH;
        };
    }

    /**
     * Air, or any block whose collision shape is empty, cannot hold an extension.
     */
    private static boolean canExtendInto(BlockGetter level, BlockPos supportPos) {
        BlockState support = level.getBlockState(supportPos);
        return !support.isAir() && !support.getCollisionShape(level, supportPos).isEmpty();
    }

    @Override
    public BlockState updateShape(
            BlockState state,
            Direction direction,
            BlockState neighborState,
            LevelAccessor level,
            BlockPos pos,
            BlockPos neighborPos
    ) {
        // super runs first, so the axis is read from its possibly updated attachment.
        BlockState updated = super.updateShape(state, direction, neighborState, level, pos, neighborPos);
        return updateExtensions(updated, direction, level, neighborPos, updated.getValue(ATTACHMENT).getAxis());
    }

    static BlockState updateExtensions(
            BlockState updated,
            Direction direction,
            BlockGetter level,
            BlockPos neighborPos,
            Direction.Axis axis
    ) {
        // Only the end facing the changed neighbour is re-checked. An extension that has lost
        // support is turned off here, but this method never turns one on.
        if (direction == negativeEnd(axis)
                && updated.getValue(EXTEND_DOWN)
                && !canExtendInto(level, neighborPos)) {
            updated = updated.setValue(EXTEND_DOWN, false);
        }
        if (direction == positiveEnd(axis)
                && updated.getValue(EXTEND_UP)
                && !canExtendInto(level, neighborPos)) {
            updated = updated.setValue(EXTEND_UP, false);
        }
        return updated;
    }
}
