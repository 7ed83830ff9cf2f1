/*
 * Defines a block that joins wall pipes to floor pipes, holding a horizontal facing, one of four
 * transition kinds and whether it hangs from a ceiling. Placement and every neighbour shape update
 * run the same scan, detectFromNeighbors, which looks at the pipes above, below and beside the
 * position and picks a facing and kind by a fixed priority. When nothing matches, placement falls
 * back to the player's direction and OUTER, while updates keep the old state. ON_CEILING is fixed
 * at placement, getShape maps the three properties to prebuilt outline boxes, and the connection
 * tool or the cycle hook turns the facing clockwise.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.ICycleable;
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

public class PipeTransitionBlock extends Block implements ICycleable {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<PipeTransitionType> TYPE = EnumProperty.create("type", PipeTransitionType.class);
    /**
     * Set only in getStateForPlacement from the clicked face; updateShape copies FACING and TYPE
     * but never this flag.
     */
    public static final BooleanProperty ON_CEILING = BooleanProperty.create("on_ceiling");

    /**
     * Shapes use Block.box pixel units, 0 to 16 per block. An OUTER shape is a 3-wide, 5-tall stub
     * against the facing edge at floor level, e.g. OUTER_NORTH spans z 0 to 5 so it touches the
     * north face.
     */
    private static final VoxelShape OUTER_NORTH = Block.box(6.5, 0, 0, 9.5, 5, 5);
    private static final VoxelShape OUTER_EAST  = Block.box(11, 0, 6.5, 16, 5, 9.5);
    private static final VoxelShape OUTER_SOUTH = Block.box(6.5, 0, 11, 9.5, 5, 16);
    private static final VoxelShape OUTER_WEST  = Block.box(0, 0, 6.5, 5, 5, 9.5);

    /**
     * An INNER shape is a floor run from the facing edge to 14 pixels in, plus a 3-pixel riser up
     * to the top at the far end; for NORTH the run is z 0 to 14 and the riser z 11 to 14, y 5 to
     * 16.
     */
    private static final VoxelShape INNER_NORTH = Shapes.or(
            Block.box(6.5, 0, 0, 9.5, 5, 14),
            Block.box(6.5, 5, 11, 9.5, 16, 14)
    );
    private static final VoxelShape INNER_EAST  = Shapes.or(
            Block.box(2, 0, 6.5, 16, 5, 9.5),
            Block.box(2, 5, 6.5, 5, 16, 9.5)
    );
    private static final VoxelShape INNER_SOUTH = Shapes.or(
            Block.box(6.5, 0, 2, 9.5, 5, 16),
            Block.box(6.5, 5, 2, 9.5, 16, 5)
    );
    private static final VoxelShape INNER_WEST  = Shapes.or(
            Block.box(0, 0, 6.5, 14, 5, 9.5),
            Block.box(11, 5, 6.5, 14, 16, 9.5)
    );
    /**
     * Ceiling variants keep the same footprints with heights mirrored, so the stub sits at y 11 to
     * 16 under the block above.
     */
    private static final VoxelShape OUTER_NORTH_C = Block.box(6.5, 11, 0, 9.5, 16, 5);
    private static final VoxelShape OUTER_EAST_C  = Block.box(11, 11, 6.5, 16, 16, 9.5);
    private static final VoxelShape OUTER_SOUTH_C = Block.box(6.5, 11, 11, 9.5, 16, 16);
    private static final VoxelShape OUTER_WEST_C  = Block.box(0, 11, 6.5, 5, 16, 9.5);

    /**
     * The ceiling INNER run lies along the top and its riser drops to the floor, the vertical
     * mirror of the floor version.
     */
    private static final VoxelShape INNER_NORTH_C = Shapes.or(
            Block.box(6.5, 11, 0, 9.5, 16, 14),
            Block.box(6.5, 0, 11, 9.5, 11, 14)
    );
    private static final VoxelShape INNER_EAST_C  = Shapes.or(
            Block.box(2, 11, 6.5, 16, 16, 9.5),
            Block.box(2, 0, 6.5, 5, 11, 9.5)
    );
    private static final VoxelShape INNER_SOUTH_C = Shapes.or(
            Block.box(6.5, 11, 2, 9.5, 16, 16),
            Block.box(6.5, 0, 2, 9.5, 11, 5)
    );
    private static final VoxelShape INNER_WEST_C  = Shapes.or(
            Block.box(0, 11, 6.5, 14, 16, 9.5),
            Block.box(11, 0, 6.5, 14, 11, 9.5)
    );

    /**
     * CORNER_IN shapes are L-shaped bands at mid height, y 6 to 10; for NORTH one arm runs along x
     * 2 to 5 over z 0 to 14 and the other along z 11 to 14 over x 2 to 16. Corner shapes have no
     * ceiling variants.
     */
    private static final VoxelShape CORNER_IN_NORTH = Shapes.or(
            Block.box(2, 6, 0, 5, 10, 14),
            Block.box(2, 6, 11, 16, 10, 14)
    );
    private static final VoxelShape CORNER_IN_EAST = Shapes.or(
            Block.box(5, 6, 2, 16, 10, 5),
            Block.box(2, 6, 2, 5, 10, 16)
    );
    private static final VoxelShape CORNER_IN_SOUTH = Shapes.or(
            Block.box(11, 6, 5, 14, 10, 16),
            Block.box(0, 6, 2, 14, 10, 5)
    );
    private static final VoxelShape CORNER_IN_WEST = Shapes.or(
            Block.box(0, 6, 11, 11, 10, 14),
            Block.box(11, 6, 0, 14, 10, 14)
    );

    /**
     * CORNER_OUT shapes are a 5 by 5 square in one corner at y 6 to 10; NORTH occupies the x 0 to
     * 5, z 11 to 16 corner.
     */
    private static final VoxelShape CORNER_OUT_NORTH = Block.box(0, 6, 11, 5, 10, 16);
    private static final VoxelShape CORNER_OUT_EAST  = Block.box(0, 6, 0, 5, 10, 5);
    private static final VoxelShape CORNER_OUT_SOUTH = Block.box(11, 6, 0, 16, 10, 5);
    private static final VoxelShape CORNER_OUT_WEST  = Block.box(11, 6, 11, 16, 10, 16);

    /**
     * The default matches the placement fallback: OUTER on the floor, only the facing differs.
     */
    public PipeTransitionBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(TYPE, PipeTransitionType.OUTER)
                .setValue(ON_CEILING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TYPE, ON_CEILING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction playerFacing = context.getHorizontalDirection();
        BlockPos pos = context.getClickedPos();
        BlockGetter level = context.getLevel();

        // Only clicking the underside of a block marks it as hanging; top and side faces both give
        // a floor transition.
        boolean onCeiling = context.getClickedFace() == Direction.DOWN;

        DetectionResult detected = detectFromNeighbors(level, pos, onCeiling);

        // A null result means no usable pipe neighbour, so the player's horizontal direction and
        // OUTER are used instead.
        Direction facing = detected != null ? detected.facing : playerFacing;
        PipeTransitionType type = detected != null ? detected.type : PipeTransitionType.OUTER;

        return this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(TYPE, type)
                .setValue(ON_CEILING, onCeiling);
    }

    /**
     * Shared by both interaction entry points; only a held ConnectionToolItem does anything. The
     * client returns success without touching state, the server turns FACING clockwise (north,
     * east, south, west, north).
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.getItemInHand(hand);
        if (held.getItem() instanceof ConnectionToolItem) {
            if (!level.isClientSide) {
                Direction current = state.getValue(FACING);
                Direction next = current.getClockWise();
                // Flag 18 is UPDATE_CLIENTS (2) plus UPDATE_KNOWN_SHAPE (16): clients get the new
                // state, neighbours are not notified and their shapes are not recomputed. A later
                // neighbour change reruns detection and can replace this facing.
                level.setBlock(pos, state.setValue(FACING, next), 18);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Passes MAIN_HAND, so the tool check reads whatever the main hand holds.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        boolean onCeiling = state.getValue(ON_CEILING);
        DetectionResult detected = detectFromNeighbors(level, pos, onCeiling);

        if (detected != null) {
            return state
                    .setValue(FACING, detected.facing)
                    .setValue(TYPE, detected.type);
        }

        return state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        PipeTransitionType type = state.getValue(TYPE);
        boolean ceiling = state.getValue(ON_CEILING);

        // Corner kinds ignore ON_CEILING. The default arms only cover UP and DOWN, which a
        // horizontal FACING cannot hold.
        if (type == PipeTransitionType.CORNER_IN) {
            return switch (facing) {
                case NORTH -> CORNER_IN_NORTH;
                case EAST -> CORNER_IN_EAST;
                case SOUTH -> CORNER_IN_SOUTH;
                case WEST -> CORNER_IN_WEST;
                default -> CORNER_IN_NORTH;
            };
        } else if (type == PipeTransitionType.CORNER_OUT) {
            return switch (facing) {
                case NORTH -> CORNER_OUT_NORTH;
                case EAST -> CORNER_OUT_EAST;
                case SOUTH -> CORNER_OUT_SOUTH;
                case WEST -> CORNER_OUT_WEST;
                default -> CORNER_OUT_NORTH;
            };
        } else if (type == PipeTransitionType.OUTER) {
            if (ceiling) {
                return switch (facing) {
                    case NORTH -> OUTER_NORTH_C;
                    case EAST -> OUTER_EAST_C;
                    case SOUTH -> OUTER_SOUTH_C;
                    case WEST -> OUTER_WEST_C;
                    default -> OUTER_NORTH_C;
                };
            }
            return switch (facing) {
                case NORTH -> OUTER_NORTH;
                case EAST -> OUTER_EAST;
                case SOUTH -> OUTER_SOUTH;
                case WEST -> OUTER_WEST;
                default -> OUTER_NORTH;
            };
        } else if (type == PipeTransitionType.INNER) {
            if (ceiling) {
                return switch (facing) {
                    case NORTH -> INNER_NORTH_C;
                    case EAST -> INNER_EAST_C;
                    case SOUTH -> INNER_SOUTH_C;
                    case WEST -> INNER_WEST_C;
                    default -> INNER_NORTH_C;
                };
            }
            return switch (facing) {
                case NORTH -> INNER_NORTH;
                case EAST -> INNER_EAST;
                case SOUTH -> INNER_SOUTH;
                case WEST -> INNER_WEST;
                default -> INNER_NORTH;
            };
        } else {
            // None of the four current constants reaches this branch; a new constant would get
            // CORNER_IN_NORTH.
            return CORNER_IN_NORTH;
        }
    }

    @Override
    public BlockState getNextState(BlockState currentState) {
        // Same clockwise turn as the tool, but it only returns the new state; writing it to the
        // level is up to the caller.
        return currentState.setValue(FACING, currentState.getValue(FACING).getClockWise());
    }

    /**
     * Rules by priority: a wall pipe below or above together with a floor pipe beside, then two
     * horizontal wall pipes, then a vertical wall pipe alone, then one horizontal wall pipe. A
     * floor pipe beside with no wall pipe above or below returns null.
     */
    private DetectionResult detectFromNeighbors(BlockGetter level, BlockPos pos, boolean onCeiling) {
        boolean hasUp = isWallPipe(level, pos.above());
        boolean hasDown = isWallPipe(level, pos.below());

        // The first horizontal side holding a floor pipe wins; any further floor pipes are
        // ignored.
        Direction floorDir = null;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (isFloorPipe(level, pos.relative(dir))) {
                floorDir = dir;
                break;
            }
        }

        Direction wallDir1 = null;
        Direction wallDir2 = null;
        // Records at most two sides with wall pipes and stops at the second, so a third or fourth
        // is never seen.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (isWallPipe(level, pos.relative(dir))) {
                if (wallDir1 == null) {
                    wallDir1 = dir;
                } else {
                    wallDir2 = dir;
                    break;
                }
            }
        }

        // Facing points toward the floor pipe. With a wall pipe below, a floor block gives OUTER
        // and a hanging one gives INNER.
        if (hasDown && floorDir != null) {
            PipeTransitionType type = onCeiling ? PipeTransitionType.INNER : PipeTransitionType.OUTER;
            return new DetectionResult(floorDir, type);
        }

        // A wall pipe above swaps the kinds: INNER on the floor, OUTER when hanging.
        if (hasUp && floorDir != null) {
            PipeTransitionType type = onCeiling ? PipeTransitionType.OUTER : PipeTransitionType.INNER;
            return new DetectionResult(floorDir, type);
        }

        // Takes precedence over a lone vertical pipe, so a wall pipe below plus two beside yields
        // a corner.
        if (wallDir1 != null && wallDir2 != null) {
            return determineCornerType(level, pos, wallDir1, wallDir2);
        }

        // isWallPipe already confirmed a PipeBlock here, so the null guard's NORTH is a fallback
        // only.
        if (hasDown) {
            Direction wallFacing = getWallPipeFacing(level, pos.below());
            PipeTransitionType type = onCeiling ? PipeTransitionType.INNER : PipeTransitionType.OUTER;
            return new DetectionResult(wallFacing != null ? wallFacing : Direction.NORTH, type);
        }

        if (hasUp) {
            Direction wallFacing = getWallPipeFacing(level, pos.above());
            PipeTransitionType type = onCeiling ? PipeTransitionType.OUTER : PipeTransitionType.INNER;
            return new DetectionResult(wallFacing != null ? wallFacing : Direction.NORTH, type);
        }

        // A single horizontal wall pipe gives an outer corner facing that side.
        if (wallDir1 != null) {
            return new DetectionResult(wallDir1, PipeTransitionType.CORNER_OUT);
        }

        return null;
    }

    private DetectionResult determineCornerType(BlockGetter level, BlockPos pos, Direction dir1, Direction dir2) {
        // isPair accepts either order, so the sort does not change which branch of
        // computeCornerFacing matches.
        Direction[] sorted = sortDirectionPair(dir1, dir2);
        Direction dA = sorted[0];
        Direction dB = sorted[1];

        // A free diagonal between the two wall pipes means an inner corner
        BlockPos diagPos = pos.relative(dir1).relative(dir2);
        // Any non-air block counts, pipe or not. For an opposite pair such as NORTH and SOUTH the
        // two steps cancel and diagPos is pos itself.
        boolean hasDiagPipe = !level.getBlockState(diagPos).isAir();
        boolean isInner = !hasDiagPipe;

        // For example, wall pipes north and east with air at the north-east diagonal give
        // CORNER_IN facing NORTH; with a block there, CORNER_OUT facing SOUTH.
        Direction cornerFacing = computeCornerFacing(dA, dB, isInner);
        PipeTransitionType type = isInner ? PipeTransitionType.CORNER_IN : PipeTransitionType.CORNER_OUT;

        return new DetectionResult(cornerFacing, type);
    }

    private Direction[] sortDirectionPair(Direction a, Direction b) {
        int orderA = horizontalOrder(a);
        int orderB = horizontalOrder(b);
        if (orderA <= orderB) return new Direction[]{a, b};
        return new Direction[]{b, a};
    }

    /**
     * Ranks north 0 to west 3; the value 4 for UP and DOWN is never reached because callers pass
     * horizontal sides.
     */
    private int horizontalOrder(Direction d) {
        return switch (d) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 4;
        };
    }

    /**
     * For a given pair, the outer corner faces opposite to the inner one, e.g. north plus east
     * gives NORTH inner and SOUTH outer. Opposite pairs such as north plus south match no branch
     * and fall through to NORTH.
     */
    private Direction computeCornerFacing(Direction dA, Direction dB, boolean isInner) {
        if (isInner) {
            if (isPair(dA, dB, Direction.NORTH, Direction.EAST)) return Direction.NORTH;
            if (isPair(dA, dB, Direction.EAST, Direction.SOUTH)) return Direction.EAST;
            if (isPair(dA, dB, Direction.SOUTH, Direction.WEST)) return Direction.SOUTH;
            if (isPair(dA, dB, Direction.WEST, Direction.NORTH)) return Direction.WEST;
        } else {
            if (isPair(dA, dB, Direction.SOUTH, Direction.WEST)) return Direction.NORTH;
            if (isPair(dA, dB, Direction.WEST, Direction.NORTH)) return Direction.EAST;
            if (isPair(dA, dB, Direction.NORTH, Direction.EAST)) return Direction.SOUTH;
            if (isPair(dA, dB, Direction.EAST, Direction.SOUTH)) return Direction.WEST;
        }
        return Direction.NORTH;
    }

    /**
     * True when {a, b} and {c, d} are the same unordered pair.
     */
    private boolean isPair(Direction a, Direction b, Direction c, Direction d) {
        return (a == c && b == d) || (a == d && b == c);
    }

    /**
     * Only a PipeBlock whose PIPE_TYPE is a wall type counts; any other block, air included, is
     * false.
     */
    private boolean isWallPipe(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof PipeBlock) {
            return state.getValue(PipeBlock.PIPE_TYPE).isWallType();
        }
        return false;
    }

    private boolean isFloorPipe(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof PipeBlock) {
            return state.getValue(PipeBlock.PIPE_TYPE).isFloorType();
        }
        return false;
    }

    /**
     * Reads FACING from any PipeBlock whatever its pipe type, and returns null for every other
     * block.
     */
    private Direction getWallPipeFacing(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof PipeBlock) {
            return state.getValue(PipeBlock.FACING);
        }
        return null;
    }

    /**
     * Facing and kind chosen by detection; the scan returns null instead of an instance when
     * nothing applies.
     */
    private record DetectionResult(Direction facing, PipeTransitionType type) {}
}
