/*
 * Implements a thin gutter strip that hugs one vertical face of its cell and joins neighbouring
 * gutters. FACING is chosen at placement, and both getStateForPlacement and updateShape pass the
 * state through updateConnections. That method probes the cells above, below, left and right,
 * asking isConnectable whether each holds a gutter with the same FACING. The resulting UP, DOWN,
 * LEFT and RIGHT flags are written into the state, together with BLOCK_UP and BLOCK_DOWN for
 * vertical neighbours that are occupied but not joined. getShape later reads FACING and the four
 * join flags to assemble the outline from pieces with a 2x2 cross-section.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 自動接続型雨樋ブロック
 * 
 * - FACING: 設置時の向き（base）
 * - UP/DOWN/LEFT/RIGHT: 縦横接続状態
 * - BLOCK_UP/BLOCK_DOWN: 縦方向に雨樋以外のブロックがある状態
 */
public class AutoRainGutterBlock extends Block {
    
    /**
     * This is the inherited horizontal property, so FACING holds only the four compass directions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * UP through RIGHT are true only when that neighbour is a gutter with equal FACING; left and
     * right are relative to FACING, not fixed compass sides.
     */
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");
    /**
     * BLOCK_UP and BLOCK_DOWN are true when the vertical neighbour is not empty and does not join,
     * so each is never true together with UP or DOWN on the same side.
     */
    public static final BooleanProperty BLOCK_UP = BooleanProperty.create("block_up");
    public static final BooleanProperty BLOCK_DOWN = BooleanProperty.create("block_down");
    
    // 各方向の部材（断面 2x2）の境界ボックス
    private static final VoxelShape CORE_NORTH = Block.box(7, 7, 14, 9, 9, 16);
    /**
     * For FACING NORTH every piece lies in z 14 to 16 against the south face; the core spans x and
     * y 7 to 9, and each arm stretches from it to the cell edge.
     */
    private static final VoxelShape UP_NORTH = Block.box(7, 9, 14, 9, 16, 16);
    private static final VoxelShape DOWN_NORTH = Block.box(7, 0, 14, 9, 7, 16);
    /**
     * LEFT_NORTH reaches west (x 0 to 7), matching getCounterClockWise of NORTH, while RIGHT_NORTH
     * reaches east.
     */
    private static final VoxelShape LEFT_NORTH = Block.box(0, 7, 14, 7, 9, 16);
    private static final VoxelShape RIGHT_NORTH = Block.box(9, 7, 14, 16, 9, 16);

    /**
     * SOUTH pieces mirror NORTH onto the north face, z 0 to 2; left becomes east (x 9 to 16)
     * because SOUTH turned counter-clockwise is EAST.
     */
    private static final VoxelShape CORE_SOUTH = Block.box(7, 7,  0, 9, 9,  2);
    private static final VoxelShape UP_SOUTH = Block.box(7, 9,  0, 9, 16, 2);
    private static final VoxelShape DOWN_SOUTH = Block.box(7, 0,  0, 9, 7,  2);
    private static final VoxelShape LEFT_SOUTH = Block.box(9, 7,  0, 16, 9, 2);
    private static final VoxelShape RIGHT_SOUTH = Block.box(0, 7,  0, 7, 9, 2);

    /**
     * WEST pieces sit against the east face, x 14 to 16; left points south (z 9 to 16) because
     * WEST turned counter-clockwise is SOUTH.
     */
    private static final VoxelShape CORE_WEST  = Block.box(14, 7, 7, 16, 9, 9);
    private static final VoxelShape UP_WEST    = Block.box(14, 9, 7, 16, 16, 9);
    private static final VoxelShape DOWN_WEST  = Block.box(14, 0, 7, 16, 7, 9);
    private static final VoxelShape LEFT_WEST  = Block.box(14, 7, 9, 16, 9, 16);
    private static final VoxelShape RIGHT_WEST = Block.box(14, 7, 0, 16, 9, 7);

    /**
     * EAST pieces sit against the west face, x 0 to 2; left points north (z 0 to 7), the
     * counter-clockwise turn of EAST.
     */
    private static final VoxelShape CORE_EAST  = Block.box( 0, 7, 7, 2, 9, 9);
    private static final VoxelShape UP_EAST    = Block.box( 0, 9, 7, 2, 16, 9);
    private static final VoxelShape DOWN_EAST  = Block.box( 0, 0, 7, 2, 7, 9);
    private static final VoxelShape LEFT_EAST  = Block.box( 0, 7, 0, 2, 9, 7);
    private static final VoxelShape RIGHT_EAST = Block.box( 0, 7, 9, 2, 9, 16);
    
    public AutoRainGutterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every flag starts false, so a freshly built state reads as an isolated gutter until
        // updateConnections runs.
        this.registerDefaultState(this.stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(UP, false)
            .setValue(DOWN, false)
            .setValue(LEFT, false)
            .setValue(RIGHT, false)
            .setValue(BLOCK_UP, false)
            .setValue(BLOCK_DOWN, false));
    }
    
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, UP, DOWN, LEFT, RIGHT, BLOCK_UP, BLOCK_DOWN);
    }
    
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // プレイヤーの向きに合わせて出っ張りの方向を決める（反転させる）
        Direction facing = context.getHorizontalDirection().getOpposite();
        // The strip lands on the face the player was looking toward; looking north gives FACING
        // SOUTH and pieces at z 0 to 2.
        BlockState state = this.defaultBlockState().setValue(FACING, facing);
        // Connections are computed right away, so the placed state already matches its
        // surroundings.
        return updateConnections(state, context.getLevel(), context.getClickedPos());
    }
    
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Any neighbour change, from any direction, recomputes all six flags from the world while
        // FACING is carried over unchanged.
        return updateConnections(state, level, pos);
    }
    
    /**
     * 4方向の接続状態を更新
     */
    private BlockState updateConnections(BlockState state, LevelAccessor level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        // For FACING NORTH, left is WEST and right is EAST; the arm shapes follow the same
        // convention.
        Direction left = facing.getCounterClockWise(); // 左手方向
        Direction right = facing.getClockWise(); // 右手方向
        
        // 各方向（上下左右）の同種ブロック接続チェック
        // 上接続: 同じ向きの雨樋があれば接続
        boolean up = isConnectable(level, pos.above(), facing);
        // 下接続: 同じ向きの雨樋があれば接続
        boolean down = isConnectable(level, pos.below(), facing);
        // 左接続
        boolean isLeft = isConnectable(level, pos.relative(left), facing);
        // 右接続
        boolean isRight = isConnectable(level, pos.relative(right), facing);
        
        // ブロックの有無（エアでない＝何か置かれている）かつ、上記の「接続（樋）」判定がfalseの場合は完全ブロック扱い
        boolean blockUp = !level.isEmptyBlock(pos.above()) && !up;
        // Example: for a north-facing gutter with stone above and a north-facing gutter below, up
        // is false, blockUp true, down true and blockDown false; a gutter with another facing also
        // counts as a block here.
        boolean blockDown = !level.isEmptyBlock(pos.below()) && !down;
        
        return state
            .setValue(UP, up)
            .setValue(DOWN, down)
            .setValue(LEFT, isLeft)
            .setValue(RIGHT, isRight)
            .setValue(BLOCK_UP, blockUp)
            .setValue(BLOCK_DOWN, blockDown);
    }
    
    /**
     * 指定位置に同じ向きの雨樋があるか
     */
    private boolean isConnectable(LevelAccessor level, BlockPos pos, Direction myFacing) {
        BlockState state = level.getBlockState(pos);
        // A gutter turned any other way returns false, so perpendicular gutters never join.
        if (state.getBlock() instanceof AutoRainGutterBlock) {
             return state.getValue(FACING) == myFacing;
        }
        return false;
    }
    
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        boolean up = state.getValue(UP);
        boolean down = state.getValue(DOWN);
        boolean left = state.getValue(LEFT);
        boolean right = state.getValue(RIGHT);
        
        VoxelShape core = CORE_NORTH;
        VoxelShape shapeUp = UP_NORTH;
        VoxelShape shapeDown = DOWN_NORTH;
        VoxelShape shapeLeft = LEFT_NORTH;
        VoxelShape shapeRight = RIGHT_NORTH;
        
        // 向きに応じて形状を選択 (デフォルトは北向き)
        switch (facing) {
            case SOUTH:
                 core = CORE_SOUTH;
                 shapeUp = UP_SOUTH;
                 shapeDown = DOWN_SOUTH;
                 shapeLeft = LEFT_SOUTH;
                 shapeRight = RIGHT_SOUTH;
                 break;
            case WEST:
                 core = CORE_WEST;
                 shapeUp = UP_WEST;
                 shapeDown = DOWN_WEST;
                 shapeLeft = LEFT_WEST;
                 shapeRight = RIGHT_WEST;
                 break;
            case EAST:
                 core = CORE_EAST;
                 shapeUp = UP_EAST;
                 shapeDown = DOWN_EAST;
                 shapeLeft = LEFT_EAST;
                 shapeRight = RIGHT_EAST;
                 break;
            case NORTH:
            default:
                 core = CORE_NORTH;
                 shapeUp = UP_NORTH;
                 shapeDown = DOWN_NORTH;
                 shapeLeft = LEFT_NORTH;
                 shapeRight = RIGHT_NORTH;
                 break;
        }
        
        // The core is always included, and arms are merged onto it with Shapes.or.
        VoxelShape shape = core;
        
        // どの方向にも接続されていない場合は、上下に部材を伸ばす（縦長の雨樋になる）
        if (!up && !down && !left && !right) {
            // With no joins at all, both vertical arms are added, giving a 2x2 pipe running the
            // full height, e.g. y 0 to 16 at z 14 to 16 for NORTH.
            shape = Shapes.or(shape, shapeUp, shapeDown);
        }
        else {
            // 4方向への接続形状を追加
            if (up) shape = Shapes.or(shape, shapeUp);
            if (down) shape = Shapes.or(shape, shapeDown);
            // Example: with only LEFT set and FACING NORTH, the core plus x 0 to 7 forms a bar
            // from x 0 to 9 at y 7 to 9.
            if (left) shape = Shapes.or(shape, shapeLeft);
            if (right) shape = Shapes.or(shape, shapeRight);
        }

        return shape;
    }
}
