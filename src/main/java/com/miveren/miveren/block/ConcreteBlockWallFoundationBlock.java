/*
 * Models a foundation block with the same thin straight and L-shaped corner shapes as
 * ConcreteBlockWallBlock, but without any vertical PART. On placement it takes a corner facing
 * from same-block neighbours, or else the player's direction, and fixes VARIANT from the position
 * along the wall. Afterwards updateShape re-detects corners whenever a horizontal neighbour
 * changes and may rotate FACING, but never changes VARIANT. Only other foundation blocks count as
 * neighbours.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 混凝土砌块墙基座。
 *
 * - 直墙：corner=false，shape 沿 facing X/Z 分组；variant 按 X/Z 坐标确定
 * - 转角：corner=true，L 形 shape；朝向规则同 {@link ConcreteBlockWallBlock}
 */
public class ConcreteBlockWallFoundationBlock extends Block {

    /**
     * A straight wall runs across FACING, so EAST/WEST give the Z-spanning slab. For a corner,
     * FACING is one arm and its clockwise side is the other arm.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty CORNER =
            net.minecraft.world.level.block.state.properties.BooleanProperty.create("corner");
    /**
     * Always derived from the block's own position at placement, never random, so the same X or Z
     * always gives the same value.
     */
    public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 1, 4);

    // 直墙：厚度 6px，与三段变体身板对齐
    private static final VoxelShape SHAPE_NS = Block.box(0, 0, 5, 16, 16, 11);
    private static final VoxelShape SHAPE_EW = Block.box(5, 0, 0, 11, 16, 16);

    // L 型拐角：与 {@link ConcreteBlockWallBlock} 的整高拐角相同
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

    /**
     * getStateForPlacement overwrites all three defaults.
     */
    public ConcreteBlockWallFoundationBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(
                this.stateDefinition.any()
                        .setValue(FACING, Direction.NORTH)
                        .setValue(CORNER, false)
                        .setValue(VARIANT, 1)
        );
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CORNER, VARIANT);
    }

    @Override
    public VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level,
                               BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        if (state.getValue(CORNER)) {
            // The default branch only exists because Direction also has UP and DOWN; FACING holds
            // only horizontal values.
            return switch (state.getValue(FACING)) {
                case NORTH -> CORNER_NORTH;
                case EAST -> CORNER_EAST;
                case SOUTH -> CORNER_SOUTH;
                case WEST -> CORNER_WEST;
                default -> CORNER_SOUTH;
            };
        }
        Direction facing = state.getValue(FACING);
        if (facing == Direction.EAST || facing == Direction.WEST) return SHAPE_EW;
        return SHAPE_NS;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection();
        BlockPos pos = context.getClickedPos();
        LevelAccessor level = context.getLevel();

        // Checks only the four horizontal neighbours. A corner facing replaces the player's
        // direction.
        Direction cornerFacing = detectCorner(level, pos);
        boolean isCorner = cornerFacing != null;
        Direction resolvedFacing = isCorner ? cornerFacing : facing;

        // 按 X/Z 坐标选 variant（固定，不随机）
        int axis = (resolvedFacing == Direction.EAST || resolvedFacing == Direction.WEST) ? pos.getZ() : pos.getX();
        // The axis comes from resolvedFacing, so a corner facing SOUTH uses X. Example: facing
        // EAST at Z = -3 gives floorMod(-3, 4) = 1, so the variant is 2.
        int variant = Math.floorMod(axis, 4) + 1;

        return this.defaultBlockState()
                .setValue(FACING, resolvedFacing)
                .setValue(CORNER, isCorner)
                .setValue(VARIANT, variant);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // 水平邻居变化时重新检测转角状态
        if (direction.getAxis().isHorizontal()) {
            // A corner facing F has the arms F and F's clockwise side. When it loses the clockwise
            // arm, FACING turns clockwise so the straight shape runs along the arm left; otherwise
            // FACING is left unchanged and the straight shape keeps its current axis.
            Direction cornerFacing = detectCorner(level, pos);
            boolean isCorner = cornerFacing != null;
            if (isCorner) {
                state = state.setValue(FACING, cornerFacing);
            } else if (state.getValue(CORNER) && !isSame(level, pos.relative(state.getValue(FACING).getClockWise()))) {
                state = state.setValue(FACING, state.getValue(FACING).getClockWise());
            }
            // Written after the branch above, because that branch reads the old CORNER value.
            state = state.setValue(CORNER, isCorner);
        }
        return state;
    }

    /** 检测转角：恰有两个相邻的正交邻居为同方块 → 返回对应的转角朝向，否则 null */
    private Direction detectCorner(LevelAccessor level, BlockPos pos) {
        // Same rule as the wall block: exactly two perpendicular neighbours are required, and
        // opposite pairs return null.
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

    private boolean isSame(LevelAccessor level, BlockPos pos) {
        // Identity comparison, so neighbouring ConcreteBlockWallBlock instances are not counted.
        return level.getBlockState(pos).getBlock() == this;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // Skylight passes down through the thin foundation.
        return true;
    }

    @Override
    public float getShadeBrightness(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // Full shade brightness keeps ambient occlusion from darkening faces next to it.
        return 1.0f;
    }
}
