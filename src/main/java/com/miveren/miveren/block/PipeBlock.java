/*
 * Implements a pipe block that sits against a wall, on a floor or under a ceiling and changes its
 * piece type from the matching pipes around it. The constructor builds every collision and outline
 * shape once for the given pipe count, and getShape then only picks one by PIPE_TYPE, FACING and
 * ON_CEILING. getStateForPlacement uses the clicked face to choose the wall or floor family.
 * updateShape recomputes the type, and for floor bends the facing, whenever a neighbour changes.
 * Wall pipes connect only to wall pipes with the same FACING. Floor and ceiling pipes connect to
 * any floor-family pipe on their four horizontal sides.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.ConnectionToolItem;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PipeBlock extends Block {
    /**
     * For wall pipes this is the clicked face, so it points away from the supporting block. For
     * floor and ceiling pipes it is the player's direction, or the orientation chosen for an L or
     * T piece.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Selects both the shape and the connection rules. Whether a state is wall or floor family
     * comes from isFloorType and isWallType, and updateShape never moves a pipe from one family to
     * the other.
     */
    public static final EnumProperty<PipeType> PIPE_TYPE = EnumProperty.create("pipe_type", PipeType.class);
    /**
     * Set only at placement, from a click on a block's underside. It affects only floor-family
     * shapes, not which neighbours connect.
     */
    public static final BooleanProperty ON_CEILING = BooleanProperty.create("on_ceiling");

    /**
     * 2 and 3 select multi-pipe layouts in every builder. Any other value, including 1, gets the
     * single-pipe layout through the switch defaults.
     */
    private final int pipeCount;

    // Wall shapes - separate voxel shape for each pipe
    private final VoxelShape wallCoreSouth, wallCoreNorth, wallCoreEast, wallCoreWest;
    /**
     * Built from a south-hugging base like the core shapes and rotated by the same angles. Only
     * the box layout differs: horizontal runs instead of vertical ones.
     */
    private final VoxelShape wallSideSouth, wallSideNorth, wallSideEast, wallSideWest;

    // Floor shapes - separate voxel shape for each pipe (floor uses Y offset)
    private final VoxelShape floorNsShape, floorEwShape;

    // Ceiling shapes - separate voxel shape for each pipe (ceiling uses Y offset)
    private final VoxelShape ceilingNsShape, ceilingEwShape;

    // Combined shapes for the other types (L bends, T junctions, crosses)
    private final VoxelShape wallFullSouth, wallFullNorth, wallFullEast, wallFullWest;
    private final VoxelShape floorFull;
    private final VoxelShape ceilingFull;

    /**
     * Single-pipe variant; it is equivalent to passing a count of 1.
     */
    public PipeBlock(BlockBehaviour.Properties properties) {
        this(properties, 1);
    }

    public PipeBlock(BlockBehaviour.Properties properties, int pipeCount) {
        super(properties);
        this.pipeCount = pipeCount;

        // Pre-calculate wall shapes (individual pipes)
        this.wallCoreSouth = buildWallCore(pipeCount);
        // All wall bases are built against the south face (z 11..16). Rotating by 180 moves them
        // to the north face, 270 to the west face and 90 to the east face, according to
        // rotatePoint's formulas.
        this.wallCoreNorth = rotateShapeY(wallCoreSouth, 180);
        this.wallCoreEast = rotateShapeY(wallCoreSouth, 270);
        this.wallCoreWest = rotateShapeY(wallCoreSouth, 90);

        this.wallSideSouth = buildWallSide(pipeCount);
        this.wallSideNorth = rotateShapeY(wallSideSouth, 180);
        this.wallSideEast = rotateShapeY(wallSideSouth, 270);
        this.wallSideWest = rotateShapeY(wallSideSouth, 90);

        // Pre-calculate floor shapes (straight NS/EW pipes)
        this.floorNsShape = buildFloorNS(pipeCount);
        this.floorEwShape = buildFloorEW(pipeCount);

        // Pre-calculate ceiling shapes (straight NS/EW pipes)
        this.ceilingNsShape = buildCeilingNS(pipeCount);
        this.ceilingEwShape = buildCeilingEW(pipeCount);

        // Wall full shapes (for L bends, T junctions and crosses)
        this.wallFullSouth = buildWallFull(pipeCount);
        this.wallFullNorth = rotateShapeY(wallFullSouth, 180);
        this.wallFullEast = rotateShapeY(wallFullSouth, 270);
        this.wallFullWest = rotateShapeY(wallFullSouth, 90);

        // Floor/ceiling full shapes (for L bends, T junctions and crosses - Y offset varies)
        this.floorFull = buildFloorFull(pipeCount);
        this.ceilingFull = buildCeilingFull(pipeCount);

        // This needs FACING, PIPE_TYPE and ON_CEILING to be registered in
        // createBlockStateDefinition. Setting a property the state does not have throws.
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PIPE_TYPE, PipeType.WALL_CORE)
                .setValue(ON_CEILING, false));
    }

    // ==================== Shape Builders ====================

    private static VoxelShape buildWallCore(int pipeCount) {
        // Coordinates are in pixels (0..16) as box expects. Each pipe is a 3-wide full-height
        // column at z 11..14 plus a 1x1 bracket at y 8..9 reaching z 16. Pipes are spaced 6 px
        // apart: x 6.5 for one, 3.5/9.5 for two, 0.5/6.5/12.5 for three.
        return switch (pipeCount) {
            case 2 -> Shapes.or(
                    box(9.5, 0, 11, 12.5, 16, 14),
                    box(10.5, 8, 14, 11.5, 9, 16),
                    box(3.5, 0, 11, 6.5, 16, 14),
                    box(4.5, 8, 14, 5.5, 9, 16)
            );
            case 3 -> Shapes.or(
                    box(12.5, 0, 11, 15.5, 16, 14),
                    box(13.5, 8, 14, 14.5, 9, 16),
                    box(6.5, 0, 11, 9.5, 16, 14),
                    box(7.5, 8, 14, 8.5, 9, 16),
                    box(0.5, 0, 11, 3.5, 16, 14),
                    box(1.5, 8, 14, 2.5, 9, 16)
            );
            default -> Shapes.or(
                    box(6.5, 0, 11, 9.5, 16, 14),
                    box(7.5, 8, 14, 8.5, 9, 16)
            );
        };
    }

    /**
     * Same depth as the core shape, but each pipe runs the full x width at a fixed height. The
     * three-pipe layout stacks them at y 0.5, 6.5 and 12.5.
     */
    private static VoxelShape buildWallSide(int pipeCount) {
        return switch (pipeCount) {
            case 2 -> Shapes.or(
                    box(0, 9.5, 11, 16, 12.5, 14),
                    box(7.25, 10.5, 14, 8.25, 11.5, 16),
                    box(0, 3.5, 11, 16, 6.5, 14),
                    box(7.25, 4.5, 14, 8.25, 5.5, 16)
            );
            case 3 -> Shapes.or(
                    box(0, 12.5, 11, 16, 15.5, 14),
                    box(7, 13.5, 14, 8, 14.5, 16),
                    box(0, 6.5, 11, 16, 9.5, 14),
                    box(7, 7.5, 14, 8, 8.5, 16),
                    box(0, 0.5, 11, 16, 3.5, 14),
                    box(7, 1.5, 14, 8, 2.5, 16)
            );
            default -> Shapes.or(
                    box(0, 6.5, 11, 16, 9.5, 14),
                    box(7.25, 7.5, 14, 8.25, 8.5, 16)
            );
        };
    }

    /**
     * Pipes lie at y 2..5 with a 1-thick support down to y 0 at z 8..9. The single-pipe main box
     * spans y 0..5, so it already encloses its support.
     */
    private static VoxelShape buildFloorNS(int pipeCount) {
        // NS floor pipes run along Z axis, use full horizontal coverage
        return switch (pipeCount) {
            case 2 -> Shapes.or(
                    box(9.5, 2, 0, 12.5, 5, 16),
                    box(10.5, 0, 8, 11.5, 2, 9),
                    box(3.5, 2, 0, 6.5, 5, 16),
                    box(4.5, 0, 8, 5.5, 2, 9)
            );
            case 3 -> Shapes.or(
                    box(12.5, 2, 0, 15.5, 5, 16),
                    box(13.5, 0, 8, 14.5, 2, 9),
                    box(6.5, 2, 0, 9.5, 5, 16),
                    box(7.5, 0, 8, 8.5, 2, 9),
                    box(0.5, 2, 0, 3.5, 5, 16),
                    box(1.5, 0, 8, 2.5, 2, 9)
            );
            default -> Shapes.or(
                    box(6.5, 0, 0, 9.5, 5, 16),
                    box(7.5, 0, 8, 8.5, 2, 9)
            );
        };
    }

    /**
     * Same heights as the NS floor pipes, but laid along x at z offsets shifted by 0.25 px.
     * Supports sit at x 7..8.
     */
    private static VoxelShape buildFloorEW(int pipeCount) {
        return switch (pipeCount) {
            case 2 -> Shapes.or(
                    box(0, 2, 9.75, 16, 5, 12.75),
                    box(7, 0, 10.75, 8, 2, 11.75),
                    box(0, 2, 3.75, 16, 5, 6.75),
                    box(7, 0, 4.75, 8, 2, 5.75)
            );
            case 3 -> Shapes.or(
                    box(0, 2, 12.75, 16, 5, 15.75),
                    box(7, 0, 13.75, 8, 2, 14.75),
                    box(0, 2, 6.75, 16, 5, 9.75),
                    box(7, 0, 7.75, 8, 2, 8.75),
                    box(0, 2, 0.75, 16, 5, 3.75),
                    box(7, 0, 1.75, 8, 2, 2.75)
            );
            default -> Shapes.or(
                    box(0, 0, 6.75, 16, 5, 9.75),
                    box(7, 0, 7.75, 8, 2, 8.75)
            );
        };
    }

    /**
     * Mirrors the floor layout vertically: pipes at y 11..14 and supports rising to y 16. The
     * single-pipe box spans y 11..16.
     */
    private static VoxelShape buildCeilingNS(int pipeCount) {
        // NS ceiling has larger Y offset (ends near ceiling)
        return switch (pipeCount) {
            case 2 -> Shapes.or(
                    box(9.5, 11, 0, 12.5, 14, 16),
                    box(10.5, 14, 8, 11.5, 16, 9),
                    box(3.5, 11, 0, 6.5, 14, 16),
                    box(4.5, 14, 8, 5.5, 16, 9)
            );
            case 3 -> Shapes.or(
                    box(12.5, 11, 0, 15.5, 14, 16),
                    box(13.5, 14, 8, 14.5, 16, 9),
                    box(6.5, 11, 0, 9.5, 14, 16),
                    box(7.5, 14, 8, 8.5, 16, 9),
                    box(0.5, 11, 0, 3.5, 14, 16),
                    box(1.5, 14, 8, 2.5, 16, 9)
            );
            default -> Shapes.or(
                    box(6.5, 11, 0, 9.5, 16, 16),
                    box(7.5, 14, 8, 8.5, 16, 9)
            );
        };
    }

    /**
     * East–west counterpart of the NS ceiling layout, with the same z offsets as buildFloorEW.
     */
    private static VoxelShape buildCeilingEW(int pipeCount) {
        return switch (pipeCount) {
            case 2 -> Shapes.or(
                    box(0, 11, 9.75, 16, 14, 12.75),
                    box(7, 14, 10.75, 8, 16, 11.75),
                    box(0, 11, 3.75, 16, 14, 6.75),
                    box(7, 14, 4.75, 8, 16, 5.75)
            );
            case 3 -> Shapes.or(
                    box(0, 11, 12.75, 16, 14, 15.75),
                    box(7, 14, 13.75, 8, 16, 14.75),
                    box(0, 11, 6.75, 16, 14, 9.75),
                    box(7, 14, 7.75, 8, 16, 8.75),
                    box(0, 11, 0.75, 16, 14, 3.75),
                    box(7, 14, 1.75, 8, 16, 2.75)
            );
            default -> Shapes.or(
                    box(0, 11, 6.75, 16, 16, 9.75),
                    box(7, 14, 7.75, 8, 16, 8.75)
            );
        };
    }

    /**
     * One slab covers every bend, junction and cross shape, so these pieces do not get per-pipe
     * boxes. Two and three pipes use a depth from z 10, one pipe from z 11.
     */
    private static VoxelShape buildWallFull(int pipeCount) {
        return switch (pipeCount) {
            case 2 -> box(0, 0, 10, 16, 16, 16);
            case 3 -> box(0, 0, 10, 16, 16, 16);
            default -> box(0, 0, 11, 16, 16, 16);
        };
    }

    /**
     * A floor slab for bend, T and cross pieces. It is 6 px tall for three pipes and 5 px
     * otherwise.
     */
    private static VoxelShape buildFloorFull(int pipeCount) {
        return switch (pipeCount) {
            case 2 -> box(0, 0, 0, 16, 5, 16);
            case 3 -> box(0, 0, 0, 16, 6, 16);
            default -> box(0, 0, 0, 16, 5, 16);
        };
    }

    /**
     * The ceiling counterpart, hanging from y 16 down to y 10 for three pipes and to y 11
     * otherwise.
     */
    private static VoxelShape buildCeilingFull(int pipeCount) {
        return switch (pipeCount) {
            case 2 -> box(0, 11, 0, 16, 16, 16);
            case 3 -> box(0, 10, 0, 16, 16, 16);
            default -> box(0, 11, 0, 16, 16, 16);
        };
    }

    // ==================== Block State ====================

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property used in the default state and in setValue calls must be added here.
        builder.add(FACING, PIPE_TYPE, ON_CEILING);
    }

    // ==================== Interaction ====================

    /* Connection Tool: rotate pipe on right-click. */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hitResult) {
        // Only the connection tool rotates the pipe; any other item, including an empty hand,
        // passes. The server does the rotation and clients receive it through the UPDATE_CLIENTS
        // flag.
        if (player.getItemInHand(hand).getItem() instanceof ConnectionToolItem) {
            if (!level.isClientSide()) {
                // Rotating clockwise cycles NORTH→EAST→SOUTH→WEST. PIPE_TYPE is kept as it was, so
                // a rotated pipe keeps its piece type until a neighbour change triggers
                // updateShape.
                Direction newFacing = state.getValue(FACING).getClockWise();
                level.setBlock(pos, state.setValue(FACING, newFacing), Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE);
            }
            // Returns success on the client and consume on the server, so both sides treat the
            // click as handled.
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand,
                                              BlockHitResult hitResult) {
        // Wraps the shared handler's InteractionResult in the ItemInteractionResult type this
        // override must return.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hitResult));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // An empty-hand use always ends as PASS, because the main hand holds no connection tool.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hitResult);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Chooses the family from the clicked face. A bottom face gives a ceiling pipe, a top face
        // a floor pipe, and a side face a wall pipe facing outward from the clicked block.
        Direction face = context.getClickedFace();
        Direction playerFacing = context.getHorizontalDirection();
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();

        boolean onCeiling = false;
        boolean isFloor = false;
        Direction initialFacing;

        // Ceiling pipes reuse the floor piece types and connection logic; only ON_CEILING differs.
        if (face == Direction.DOWN) {
            onCeiling = true;
            initialFacing = playerFacing;
            isFloor = true;
        } else if (face == Direction.UP) {
            onCeiling = false;
            initialFacing = playerFacing;
            isFloor = true;
        } else {
            onCeiling = false;
            // For example, clicking a block's east face gives FACING EAST. The shape then sits
            // against the west side of the new block (x 0..5), touching the clicked block.
            initialFacing = face;
        }

        BlockState state = defaultBlockState()
                .setValue(FACING, initialFacing)
                .setValue(ON_CEILING, onCeiling);

        PipeType type;
        Direction finalFacing;

        // Floor pieces may turn to face an L bend or T junction. Wall pieces keep the clicked
        // face, since their neighbour tests depend on it.
        if (isFloor) {
            type = computeFloorType(level, pos, initialFacing, onCeiling);
            finalFacing = computeFloorFacing(level, pos, type, initialFacing);
        } else {
            type = computeWallType(level, pos, initialFacing);
            finalFacing = initialFacing;
        }

        state = state.setValue(PIPE_TYPE, type).setValue(FACING, finalFacing);
        return state;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Ignores which neighbour changed and rescans all relevant neighbours. The family is fixed
        // by the current type, so floor pipes stay floor pipes and wall pipes stay wall pipes.
        PipeType currentType = state.getValue(PIPE_TYPE);
        Direction currentFacing = state.getValue(FACING);
        boolean onCeiling = state.getValue(ON_CEILING);

        PipeType newType;
        if (currentType.isFloorType()) {
            newType = computeFloorType(level, pos, currentFacing, onCeiling);
        } else {
            newType = computeWallType(level, pos, currentFacing);
        }

        // For wall types computeFloorFacing returns currentFacing unchanged. Only floor L and T
        // results can turn the pipe.
        if (newType != currentType) {
            Direction newFacing = computeFloorFacing(level, pos, newType, currentFacing);
            return state.setValue(PIPE_TYPE, newType).setValue(FACING, newFacing);
        }

        // The type can stay the same while the connected pair changes. For example, an L with
        // north and east neighbours that becomes one with south and west must turn from EAST to
        // WEST.
        if (newType == PipeType.FLOOR_L || newType == PipeType.FLOOR_T) {
            Direction newFacing = computeFloorFacing(level, pos, newType, currentFacing);
            if (newFacing != currentFacing) {
                return state.setValue(FACING, newFacing);
            }
        }

        return state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only selects among shapes built in the constructor, so no shape is allocated per call.
        PipeType type = state.getValue(PIPE_TYPE);
        Direction facing = state.getValue(FACING);
        boolean onCeiling = state.getValue(ON_CEILING);

        if (type.isFloorType()) {
            // Floor/Ceiling: use pre-calculated shapes based on pipe axis
            if (type == PipeType.FLOOR_NS || type == PipeType.FLOOR_EW) {
                if (onCeiling) {
                    // Straight floor and ceiling pipes use the axis from PIPE_TYPE, not FACING. An
                    // NS pipe placed while facing east still uses the NS shape.
                    return (type == PipeType.FLOOR_NS) ? ceilingNsShape : ceilingEwShape;
                }
                return (type == PipeType.FLOOR_NS) ? floorNsShape : floorEwShape;
            }
            // L bends, T junctions and crosses
            return onCeiling ? ceilingFull : floorFull;
        } else {
            // Wall: Select appropriate shape based on type and facing
            return switch (type) {
                case WALL_CORE -> getWallCoreShape(facing);
                case WALL_SIDE -> getWallSideShape(facing);
                // Covers every L, T and cross wall type with one slab against the wall.
                default -> getWallFullShape(facing); // Full shapes for all other wall types
            };
        }
    }

    // ==================== Connection Logic ====================

    private PipeType computeWallType(BlockGetter level, BlockPos pos, Direction facing) {
        // Right and left are taken relative to FACING. For FACING NORTH, right is the east
        // neighbour and left the west. Each neighbour counts only if it is a wall pipe of this
        // same block with identical FACING.
        boolean up = isConnectedWall(level, pos.above(), facing);
        boolean down = isConnectedWall(level, pos.below(), facing);
        Direction cw = facing.getClockWise();
        Direction ccw = facing.getCounterClockWise();
        boolean right = isConnectedWall(level, pos.relative(cw), facing);
        boolean left = isConnectedWall(level, pos.relative(ccw), facing);

        int totalConnections = (up ? 1 : 0) + (down ? 1 : 0) + (right ? 1 : 0) + (left ? 1 : 0);

        // 4 connections: cross
        if (totalConnections >= 4) return PipeType.WALL_CROSS;

        // 3 connections: T junction
        if (totalConnections == 3) {
            // With exactly three connections, the single missing side picks the T variant. For
            // example, missing right gives WALL_T_L.
            if (!right) return PipeType.WALL_T_L;   // Missing right
            if (!left) return PipeType.WALL_T_R;    // Missing left
            if (!up) return PipeType.WALL_T_DOWN;   // Missing up
            if (!down) return PipeType.WALL_T_UP;   // Missing down
        }

        // 2 connections
        if (totalConnections == 2) {
            // Opposite: CORE (vertical) or SIDE (horizontal)
            if (up && down) return PipeType.WALL_CORE;
            // When all six two-neighbour pairs are checked, every combination returns before the
            // single-connection case.
            if (right && left) return PipeType.WALL_SIDE;

            // Adjacent: L
            if (down && left) return PipeType.WALL_L_DL;
            if (down && right) return PipeType.WALL_L_DR;
            if (up && left) return PipeType.WALL_L_UL;
            if (up && right) return PipeType.WALL_L_UR;
        }

        // 1 connection or none
        if (totalConnections == 1) {
            // A lone horizontal neighbour makes a horizontal run. A lone vertical neighbour, or
            // none at all, falls through to the vertical core.
            if (right || left) return PipeType.WALL_SIDE;
        }

        // This is the result for no connections and for a single up or down connection.
        return PipeType.WALL_CORE;
    }

    private PipeType computeFloorType(BlockGetter level, BlockPos pos, Direction facing, boolean isCeiling) {
        // A neighbour counts if it is a floor-family pipe of this same block, whether on the floor
        // or on the ceiling. The facing and isCeiling arguments do not affect the result.
        boolean n = isConnectedFloor(level, pos.north());
        boolean s = isConnectedFloor(level, pos.south());
        boolean e = isConnectedFloor(level, pos.east());
        boolean w = isConnectedFloor(level, pos.west());

        int count = (n ? 1 : 0) + (s ? 1 : 0) + (e ? 1 : 0) + (w ? 1 : 0);

        // 4 connections: cross
        if (n && s && e && w) return PipeType.FLOOR_CROSS;

        // 3 connections: T junction
        if (count == 3) return PipeType.FLOOR_T;

        // 2 adjacent connections: L
        if (count == 2 && (!n || !s) && (!e || !w)) return PipeType.FLOOR_L;

        // Straight: NS unless an east or west neighbour connects
        if (!e && !w) return PipeType.FLOOR_NS;
        // Reached with one or two connections that are not an adjacent pair. Only-east, only-west
        // or east+west give EW; none, only-north, only-south or north+south give NS.
        return PipeType.FLOOR_EW;
    }

    /**
     * Rescans the four horizontal neighbours. It changes the facing only for L and T, and returns
     * currentFacing for every other type or when no pattern matches.
     */
    private Direction computeFloorFacing(BlockGetter level, BlockPos pos, PipeType type, Direction currentFacing) {
        if (type == PipeType.FLOOR_L || type == PipeType.FLOOR_T) {
            boolean n = isConnectedFloor(level, pos.north());
            boolean s = isConnectedFloor(level, pos.south());
            boolean e = isConnectedFloor(level, pos.east());
            boolean w = isConnectedFloor(level, pos.west());

            // For L: facing chosen by the connected pair
            if (type == PipeType.FLOOR_L) {
                // Each L facing names one of its two arms: north+west → NORTH, north+east → EAST,
                // south+east → SOUTH, south+west → WEST.
                if (w && n) return Direction.NORTH;  // facing north means rotated 0
                if (n && e) return Direction.EAST;   // facing east
                if (e && s) return Direction.SOUTH;  // facing south
                if (s && w) return Direction.WEST;   // facing west
            }
            // For T: facing chosen by the missing connection
            if (type == PipeType.FLOOR_T) {
                // With exactly three neighbours only one of these patterns can match. For example,
                // north, south and east connected with west missing gives SOUTH.
                if (n && s && w) return Direction.NORTH;  // missing east
                if (n && s && e) return Direction.SOUTH;  // missing west
                if (e && w && n) return Direction.EAST;   // missing south
                if (e && w && s) return Direction.WEST;   // missing north
            }
        }
        return currentFacing;
    }

    private boolean isConnectedWall(BlockGetter level, BlockPos pos, Direction facing) {
        BlockState state = level.getBlockState(pos);
        // The identity check means only blocks of this very PipeBlock object connect; a pipe block
        // built with another pipe count does not. It also keeps getValue from being called on
        // states without these properties.
        if (state.getBlock() != this) return false;
        PipeType otherType = state.getValue(PIPE_TYPE);
        Direction otherFacing = state.getValue(FACING);
        return otherType.isWallType() && otherFacing == facing;
    }

    private boolean isConnectedFloor(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() != this) return false;
        PipeType otherType = state.getValue(PIPE_TYPE);
        return otherType.isFloorType();
    }

    // ==================== Shape Getters ====================

    private VoxelShape getWallCoreShape(Direction facing) {
        return switch (facing) {
            // A NORTH-facing pipe hugs the south side of its block, next to the supporting block.
            // The shape named for the opposite direction is therefore returned; the same pattern
            // holds in the other two getters.
            case NORTH -> wallCoreSouth;
            case SOUTH -> wallCoreNorth;
            case EAST -> wallCoreEast;
            case WEST -> wallCoreWest;
            default -> wallCoreSouth;
        };
    }

    private VoxelShape getWallSideShape(Direction facing) {
        return switch (facing) {
            case NORTH -> wallSideSouth;
            case SOUTH -> wallSideNorth;
            case EAST -> wallSideEast;
            case WEST -> wallSideWest;
            default -> wallSideSouth;
        };
    }

    private VoxelShape getWallFullShape(Direction facing) {
        return switch (facing) {
            case NORTH -> wallFullSouth;
            case SOUTH -> wallFullNorth;
            case EAST -> wallFullEast;
            case WEST -> wallFullWest;
            default -> wallFullSouth;
        };
    }

    // ==================== Shape Rotation Utility ====================

    /* Rotates a VoxelShape around Y axis, box by box. rotationDegrees: 90, 180, or 270 */
    private static VoxelShape rotateShapeY(VoxelShape shape, int rotationDegrees) {
        // A single-element array lets the lambda replace the accumulated union, since captured
        // locals must be effectively final.
        VoxelShape[] result = { Shapes.empty() };
        shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            // forAllBoxes reports block units (0..1). Multiplying by 16 converts back to the pixel
            // units box expects. Heights are carried over unchanged.
            double px1 = x1 * 16, py1 = y1 * 16, pz1 = z1 * 16;
            double px2 = x2 * 16, py2 = y2 * 16, pz2 = z2 * 16;

            double[] rotated = rotatePoint(px1, pz1, px2, pz2, rotationDegrees);
            result[0] = Shapes.or(result[0], box(rotated[0], py1, rotated[1], rotated[2], py2, rotated[3]));
        });
        return result[0];
    }

    private static double[] rotatePoint(double x1, double z1, double x2, double z2, int degrees) {
        double newX1, newZ1, newX2, newZ2;

        // These formulas are rotations of the 16×16 pixel square about its centre. For example,
        // the box x 6.5..9.5, z 11..14 becomes x 11..14, z 6.5..9.5 at 90, x 6.5..9.5, z 2..5 at
        // 180, and x 2..5, z 6.5..9.5 at 270.
        switch (degrees) {
            case 90 -> { // Rotate 90° clockwise (south -> west)
                newX1 = z1;
                newZ1 = 16.0 - x2;
                newX2 = z2;
                newZ2 = 16.0 - x1;
            }
            case 180 -> { // Rotate 180° (south -> north)
                newX1 = 16.0 - x2;
                newZ1 = 16.0 - z2;
                newX2 = 16.0 - x1;
                newZ2 = 16.0 - z1;
            }
            case 270 -> { // Rotate 270° clockwise = 90° counter-clockwise (south -> east)
                newX1 = 16.0 - z2;
                newZ1 = x1;
                newX2 = 16.0 - z1;
                newZ2 = x2;
            }
            default -> {
                // Any angle other than 90, 180 or 270 leaves the box unrotated.
                return new double[] { x1, z1, x2, z2 };
            }
        }

        // Ensure min/max are correct after rotation
        return new double[] {
                Math.min(newX1, newX2),
                Math.min(newZ1, newZ2),
                Math.max(newX1, newX2),
                Math.max(newZ1, newZ2)
        };
    }
}
