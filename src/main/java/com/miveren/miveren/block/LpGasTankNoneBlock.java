/*
 * Defines an LP gas tank block that faces the player when placed and shows either one tank or two
 * side by side, toggled through getNextState. Its outline and collision come from eight fixed
 * shapes keyed by FACING and the DOUBLE flag. Each shape covers half the block's depth and rises
 * 28 pixels, taller than a full block. The constants are named for the half of the block they
 * fill, which is opposite to FACING. Only FACING and DOUBLE make up the state, and the codec
 * rebuilds the block from its Properties alone.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.ICycleable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * LPガスタンクブロック
 * 1本/2本モード切替可能。
 * HorizontalDirectionalBlock + ICycleable 継承。
 */
public class LpGasTankNoneBlock extends HorizontalDirectionalBlock implements ICycleable {

    // 2本モードプロパティ（true=2本, false=1本）
    public static final BooleanProperty DOUBLE = BooleanProperty.create("double");

    // 1本モード時の各方向コリジョン/アウトライン形状
    private static final VoxelShape SINGLE_SHAPE_SOUTH = Block.box(4, 0, 8, 12, 28, 16);
    // 2本モード時の各方向コリジョン/アウトライン形状（左右2本分）
    private static final VoxelShape DOUBLE_SHAPE_SOUTH = Shapes.or(Block.box(1, 0, 8, 7, 28, 16), Block.box(9, 0, 8, 15, 28, 16));
    /**
     * Block.box takes sixteenths. Single tanks are 8 wide (4..12), while doubles are two 6-wide
     * boxes (1..7 and 9..15) with a 2-pixel gap. The y range 0..28 reaches 12 pixels into the
     * space above.
     */
    private static final VoxelShape SINGLE_SHAPE_NORTH = Block.box(4, 0, 0, 12, 28, 8);
    private static final VoxelShape DOUBLE_SHAPE_NORTH = Shapes.or(Block.box(1, 0, 0, 7, 28, 8), Block.box(9, 0, 0, 15, 28, 8));
    private static final VoxelShape SINGLE_SHAPE_EAST = Block.box(8, 0, 4, 16, 28, 12);
    private static final VoxelShape DOUBLE_SHAPE_EAST = Shapes.or(Block.box(8, 0, 1, 16, 28, 7), Block.box(8, 0, 9, 16, 28, 15));
    private static final VoxelShape SINGLE_SHAPE_WEST = Block.box(0, 0, 4, 8, 28, 12);
    private static final VoxelShape DOUBLE_SHAPE_WEST = Shapes.or(Block.box(0, 0, 1, 8, 28, 7), Block.box(0, 0, 9, 8, 28, 15));

    /**
     * コンストラクタ
     */
    public LpGasTankNoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks start facing north with one tank.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(DOUBLE, false));
    }

    /**
     * 各タンクの当たり判定形状を返す
     * @param state ブロックの状態
     * @param level ブロックゲッター
     * @param pos ブロックの位置
     * @param context コリジョンコンテキスト
     * @return 該当するVoxelShape
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean isDouble = state.getValue(DOUBLE);
        Direction facing = state.getValue(FACING);
        // FACING picks the opposite half: NORTH returns the z 8..16 shapes, SOUTH the z 0..8 ones,
        // WEST the x 8..16 ones and EAST the x 0..8 ones. FACING is horizontal only, so the
        // default arm, which matches NORTH, is a fallback.
        return switch (facing) {
            case NORTH -> isDouble ? DOUBLE_SHAPE_SOUTH : SINGLE_SHAPE_SOUTH;
            case SOUTH -> isDouble ? DOUBLE_SHAPE_NORTH : SINGLE_SHAPE_NORTH;
            case WEST -> isDouble ? DOUBLE_SHAPE_EAST : SINGLE_SHAPE_EAST;
            case EAST -> isDouble ? DOUBLE_SHAPE_WEST : SINGLE_SHAPE_WEST;
            default -> isDouble ? DOUBLE_SHAPE_SOUTH : SINGLE_SHAPE_SOUTH;
        };
    }

    /**
     * 当たり判定形状を返す（getShapeに委譲）
     * @param state ブロックの状態
     * @param level ブロックゲッター
     * @param pos ブロックの位置
     * @param context コリジョンコンテキスト
     * @return 当たり判定のVoxelShape
     */
    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses the outline, so the hitbox matches the tank as drawn, including the
        // part above the block.
        return getShape(state, level, pos, context);
    }

    /**
     * 設置時の状態を決定（逆方向を向く）
     * @param context 設置コンテキスト
     * @return 設置時のBlockState
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A player looking north gives FACING SOUTH, so the block faces back toward the player
        // and, through getShape, fills the north half at z 0..8. DOUBLE keeps its default of
        // false.
        Direction opposite = context.getHorizontalDirection().getOpposite();
        return defaultBlockState().setValue(FACING, opposite);
    }

    /**
     * ICycleable実装：DOUBLEの切替（1本↔2本）
     * @param currentState 現在のブロック状態
     * @return DOUBLEがトグルされた状態
     */
    @Override
    public BlockState getNextState(BlockState currentState) {
        // cycle on a boolean flips it, so repeated calls alternate between one and two tanks and
        // leave FACING unchanged.
        return currentState.cycle(DOUBLE);
    }

    /**
     * ブロック状態定義にFACING/DOUBLEを追加
     * @param builder 状態ビルダー
     */
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        // Both properties must be registered, because getShape and getNextState read them.
        builder.add(FACING, DOUBLE);
    }

    /**
     * モデルレンダリング形状を返す
     * @param state ブロック状態
     * @return MODELレンダリング
     */
    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** コーデックを返す */
    @Override
    protected MapCodec<? extends LpGasTankNoneBlock> codec() {
        // Only Properties are encoded; FACING and DOUBLE live in the block state, not in the
        // codec.
        return simpleCodec(LpGasTankNoneBlock::new);
    }
}
