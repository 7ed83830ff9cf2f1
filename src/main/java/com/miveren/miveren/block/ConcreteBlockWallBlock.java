/*
 * Models a thin concrete wall block whose state follows its neighbours: CORNER and FACING come
 * from the four horizontal neighbours, PART from the same blocks stacked above and below, and
 * VARIANT picks one of four looks. getStateForPlacement computes FACING, CORNER and VARIANT, then
 * PART. updateShape keeps PART and the corner data current as neighbours change, and
 * onPlace/onRemove also refresh PART of the blocks directly above and below. getShape turns
 * FACING, CORNER and PART into a 6px straight slab or an L-shaped corner, at half height when PART
 * is TOP.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ConcreteBlockWallBlock extends Block {

    /**
     * Horizontal only. A straight wall runs across FACING: NORTH/SOUTH give the slab spanning X,
     * EAST/WEST the slab spanning Z. For a corner, FACING names one arm, and its clockwise side is
     * the other arm.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty CORNER = BooleanProperty.create("corner");
    /**
     * The 1..4 range matches both ways a value is chosen: the random pick in computeVariant and
     * floorMod(..., 4) + 1 in computeBottomVariant.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 1, 4);

    /** 三段纵向形态：BASE 单段 / 有上无下=最底 / 有下无上且下方两格同线=最顶 */
    public enum WallPart implements net.minecraft.util.StringRepresentable {
        BASE("base"), TOP("top"), BOTTOM("bottom");
        private final String name;
        WallPart(String name) { this.name = name; }
        @Override
        public String getSerializedName() { return name; }
    }

    /**
     * In this class only TOP changes the shape; BOTTOM only switches VARIANT to the coordinate
     * rule.
     */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<WallPart> PART =
            net.minecraft.world.level.block.state.properties.EnumProperty.create("part", WallPart.class);

    // 平行直墙：厚度 6px
    private static final VoxelShape SHAPE_NS = Block.box(0, 0, 5, 16, 16, 11);
    private static final VoxelShape SHAPE_EW = Block.box(5, 0, 0, 11, 16, 16);

    // 三段变体：高度 8（下半）
    private static final VoxelShape SHAPE_NS_TOP = Block.box(0, 0, 5, 16, 8, 11);
    private static final VoxelShape SHAPE_EW_TOP = Block.box(5, 0, 0, 11, 8, 16);

    // L 型拐角：每个朝向由两个 6px 厚的盒子拼成
    private static final VoxelShape CORNER_SOUTH = Shapes.or(
            Block.box(0, 0, 5, 11, 16, 11),
            Block.box(5, 0, 11, 11, 16, 16)
    );
    private static final VoxelShape CORNER_WEST = Shapes.or(
            Block.box(5, 0, 0, 11, 16, 11),
            Block.box(0, 0, 5, 5, 16, 11)
    );
    private static final VoxelShape CORNER_NORTH = Shapes.or(
            Block.box(5, 0, 5, 16, 16, 11),
            Block.box(5, 0, 0, 11, 16, 5)
    );
    private static final VoxelShape CORNER_EAST = Shapes.or(
            Block.box(5, 0, 5, 11, 16, 16),
            Block.box(11, 0, 5, 16, 16, 11)
    );

    private static final VoxelShape CORNER_SOUTH_TOP = Shapes.or(
            Block.box(0, 0, 5, 11, 8, 11),
            Block.box(5, 0, 11, 11, 8, 16)
    );
    private static final VoxelShape CORNER_WEST_TOP = Shapes.or(
            Block.box(5, 0, 0, 11, 8, 11),
            Block.box(0, 0, 5, 5, 8, 11)
    );
    private static final VoxelShape CORNER_NORTH_TOP = Shapes.or(
            Block.box(5, 0, 5, 16, 8, 11),
            Block.box(5, 0, 0, 11, 8, 5)
    );
    private static final VoxelShape CORNER_EAST_TOP = Shapes.or(
            Block.box(5, 0, 5, 11, 8, 16),
            Block.box(11, 0, 5, 16, 8, 11)
    );

    /**
     * getStateForPlacement overwrites all four values, so these defaults only matter for states
     * built without it.
     */
    public ConcreteBlockWallBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(
                this.stateDefinition.any()
                        .setValue(FACING, Direction.NORTH)
                        .setValue(PART, WallPart.BASE)
                        .setValue(CORNER, false)
                        .setValue(VARIANT, 1)
        );
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART, CORNER, VARIANT);
    }

    @Override
    public VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level,
                               BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        // Only TOP uses the 8px-high shapes; BOTTOM and BASE keep the full 16px height.
        boolean isTop = state.getValue(PART) == WallPart.TOP;
        // Each corner shape joins the two edges that detectCorner requires for that facing: SOUTH
        // joins west and south, WEST joins north and west, NORTH joins north and east, EAST joins
        // south and east.
        if (state.getValue(CORNER)) {
            if (isTop) {
                // Direction also has UP and DOWN, so the switch expression needs a default, even
                // though FACING holds only horizontal values.
                return switch (state.getValue(FACING)) {
                    case NORTH -> CORNER_NORTH_TOP;
                    case EAST -> CORNER_EAST_TOP;
                    case SOUTH -> CORNER_SOUTH_TOP;
                    case WEST -> CORNER_WEST_TOP;
                    default -> CORNER_SOUTH_TOP;
                };
            }
            return switch (state.getValue(FACING)) {
                case NORTH -> CORNER_NORTH;
                case EAST -> CORNER_EAST;
                case SOUTH -> CORNER_SOUTH;
                case WEST -> CORNER_WEST;
                default -> CORNER_SOUTH;
            };
        }
        Direction facing = state.getValue(FACING);
        // EAST/WEST selects the slab spanning the full Z depth, so the wall runs north-south,
        // across the facing.
        boolean ew = facing == Direction.EAST || facing == Direction.WEST;
        if (isTop) {
            return ew ? SHAPE_EW_TOP : SHAPE_NS_TOP;
        }
        return ew ? SHAPE_EW : SHAPE_NS;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection();
        BlockPos pos = context.getClickedPos();
        LevelAccessor level = context.getLevel();

        // A two-neighbour corner overrides the player's direction. Otherwise the wall faces where
        // the player looks, which lays the slab across their line of sight.
        Direction cornerFacing = detectCorner(level, pos);
        boolean isCorner = cornerFacing != null;
        Direction resolvedFacing = isCorner ? cornerFacing : facing;

        // Uses resolvedFacing, so a corner's coordinate variant follows the corner's own facing
        // axis.
        int variant = computeVariant(level, pos, resolvedFacing);

        BlockState state = this.defaultBlockState()
                .setValue(FACING, resolvedFacing)
                .setValue(CORNER, isCorner)
                .setValue(VARIANT, variant);
        // 最终 PART：有上无下=BOTTOM、有下无上且下方两格同线=TOP、否则 BASE
        return updatePart(state, level, pos);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only vertical neighbours can change PART. VARIANT is recomputed from coordinates only
        // when a block moves into BOTTOM, so a block leaving BOTTOM keeps its coordinate variant
        // and is not re-randomised.
        if (direction == Direction.UP || direction == Direction.DOWN) {
            WallPart oldPart = state.getValue(PART);
            state = updatePart(state, level, pos);
            WallPart newPart = state.getValue(PART);
            // 新成为底段时，variant 改为按坐标确定
            if (oldPart != newPart && newPart == WallPart.BOTTOM) {
                state = state.setValue(VARIANT, computeBottomVariant(pos, state.getValue(FACING)));
            }
        }
        // 水平邻居变化时重新检测转角状态（放置/拆除相邻混凝土墙时需要刷新）
        if (direction.getAxis().isHorizontal()) {
            // Rechecked on every horizontal update. A corner that loses its clockwise arm turns
            // FACING clockwise, so the straight shape runs along the arm left; otherwise, when no
            // corner is found, FACING stays unchanged and the straight shape keeps its current axis.
            Direction cornerFacing = detectCorner(level, pos);
            boolean isCorner = cornerFacing != null;
            if (isCorner) {
                state = state.setValue(FACING, cornerFacing);
            } else if (state.getValue(CORNER) && !isSame(level, pos.relative(state.getValue(FACING).getClockWise()))) {
                state = state.setValue(FACING, state.getValue(FACING).getClockWise());
            }
            // Set last because the else-if above must read the CORNER value from before this
            // update.
            state = state.setValue(CORNER, isCorner);
        }
        return state;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Skipped on the client. On the server, setBlock with flag 3 notifies neighbours and sends
        // the change to clients.
        if (!level.isClientSide) {
            // Only PART is refreshed here. These neighbours keep their VARIANT, unlike the
            // transition into BOTTOM handled in updateShape.
            updateVerticalNeighbor(level, pos.above());
            updateVerticalNeighbor(level, pos.below());
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The block-identity check skips this when only this block's own state changes, such as
        // its own PART or FACING refresh.
        if (!level.isClientSide && state.getBlock() != newState.getBlock()) {
            updateVerticalNeighbor(level, pos.above());
            updateVerticalNeighbor(level, pos.below());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /**
     * Acts only on the same block. setValue hands back the existing state when nothing changes, so
     * the identity test avoids writing an unchanged state.
     */
    private void updateVerticalNeighbor(Level level, BlockPos neighborPos) {
        BlockState neighborState = level.getBlockState(neighborPos);
        if (neighborState.getBlock() == this) {
            BlockState updated = updatePart(neighborState, level, neighborPos);
            if (updated != neighborState) level.setBlock(neighborPos, updated, 3);
        }
    }

    /** 按上下同线情况刷新 PART，不变则返回原 state */
    private BlockState updatePart(BlockState state, LevelAccessor level, BlockPos pos) {
        // Matches block identity only, not FACING or CORNER. In a 3-high column the lowest block
        // is BOTTOM, the middle one BASE and the highest TOP. In a 2-high column the upper block
        // stays BASE, because TOP needs a second same block below it. A lone block, or one with
        // neighbours both above and below, is BASE.
        boolean hasAbove = isSame(level, pos.above());
        boolean hasBelow = isSame(level, pos.below());
        WallPart part = WallPart.BASE;
        if (hasAbove && !hasBelow) {
            part = WallPart.BOTTOM;
        } else if (!hasAbove && hasBelow) {
            if (isSame(level, pos.below().below())) {
                part = WallPart.TOP;
            }
        }
        return state.setValue(PART, part);
    }

    /** 检测转角：恰有两个相邻的正交邻居为同方块 → 返回对应的转角朝向，否则 null */
    private Direction detectCorner(LevelAccessor level, BlockPos pos) {
        // A corner needs exactly two perpendicular neighbours. Opposite pairs such as north and
        // south, or one, three or four neighbours, return null. The returned facing is the arm
        // whose clockwise side is the other arm.
        boolean n = isSame(level, pos.north());
        boolean s = isSame(level, pos.south());
        boolean e = isSame(level, pos.east());
        boolean w = isSame(level, pos.west());

        if (w && s && !n && !e) return Direction.SOUTH;
        if (n && w && !s && !e) return Direction.WEST;
        if (n && e && !s && !w) return Direction.NORTH;
        if (s && e && !n && !w) return Direction.EAST;
        return null;
    }

    /** 随机变体；有上无下的底段则按坐标确定 */
    private int computeVariant(LevelAccessor level, BlockPos pos, Direction facing) {
        // Uses the same above-without-below test as updatePart's BOTTOM case, so a block about to
        // become BOTTOM gets its coordinate variant at placement. Every other block gets a random
        // 1..4 that can differ between identical neighbours.
        boolean hasAbove = isSame(level, pos.above());
        boolean hasBelow = isSame(level, pos.below());
        if (hasAbove && !hasBelow) {
            // 将成为底段 → 按坐标取
            return computeBottomVariant(pos, facing);
        }
        return level.getRandom().nextIntBetweenInclusive(1, 4);
    }

    /** 按沿墙方向的 X/Z 坐标选 variant（1..4） */
    private int computeBottomVariant(BlockPos pos, Direction facing) {
        // Takes the coordinate along the wall's length: Z for EAST/WEST, X otherwise. floorMod
        // keeps negative values in range, e.g. x = -1 gives 3 + 1 = 4 and x = 6 gives 2 + 1 = 3,
        // so consecutive bottom blocks cycle through 1..4.
        int axis = (facing == Direction.EAST || facing == Direction.WEST) ? pos.getZ() : pos.getX();
        return Math.floorMod(axis, 4) + 1;
    }

    private boolean isSame(LevelAccessor level, BlockPos pos) {
        // Compares the Block instance, so other block classes, including the foundation block,
        // never count as neighbours.
        return level.getBlockState(pos).getBlock() == this;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // Lets skylight pass straight down through the thin wall rather than being blocked by it.
        return true;
    }

    @Override
    public float getShadeBrightness(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // Full shade brightness means ambient occlusion does not darken faces next to this block.
        return 1.0f;
    }
}
