/*
 * Defines a light fixture block that can hang from a ceiling, stand on a floor or mount on a wall,
 * and returns an outline shape that matches its attached face and horizontal facing. All twelve
 * shapes are computed once in the constructor. They are either given as floor, ceiling and wall
 * shapes, or derived from one ceiling shape by mirroring its boxes for the floor and swapping axes
 * for the wall. Each base shape is taken as the north form and turned by quarter turns for east,
 * south and west, so getShape only picks a precomputed field. Placement is left to the parent
 * class, and survival is always allowed.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 光源器具ブロック（ライト・ランプ）
 * FaceAttachedHorizontalDirectionalBlock を継承し、
 * 床面/天井面/壁面にアタッチ可能。
 * コンストラクタで設置パターンに応じた3種のVoxelShapeを生成。
 */
public class LightFixtureBlock extends FaceAttachedHorizontalDirectionalBlock {

    // 床面設置用VoxelShape（[N, S, E, W]方向の4バリエーション）
    private final VoxelShape shapeFloorN, shapeFloorS, shapeFloorE, shapeFloorW;
    // 天井設置用VoxelShape（[N, S, E, W]方向の4バリエーション）
    private final VoxelShape shapeCeilingN, shapeCeilingS, shapeCeilingE, shapeCeilingW;
    // 壁面設置用VoxelShape（[N, S, E, W]方向の4バリエーション）
    private final VoxelShape shapeWallN, shapeWallS, shapeWallE, shapeWallW;

    /**
     * 天井形状のみを指定するコンストラクタ（床面・壁面は自動生成）
     * @param properties ブロックのプロパティ
     * @param ceilingShape 天井に設置した時の形状
     */
    public LightFixtureBlock(Properties properties, VoxelShape ceilingShape) {
        
        // Both derived shapes are built from the same ceiling input before delegating, so a
        // fixture made this way has matching floor, ceiling and wall outlines.
        this(properties, ceilingToFloor(ceilingShape), ceilingShape, ceilingToWall(ceilingShape));
        // Runs after the four-argument constructor has registered a WALL default and replaces it,
        // so a fixture built from a ceiling shape defaults to CEILING while FACING stays NORTH
        // from the earlier call.
        registerDefaultState(defaultBlockState().setValue(FACE, AttachFace.CEILING));
    }

    /**
     * 3方向の形状を明示的に指定するコンストラクタ
     * @param properties ブロックのプロパティ
     * @param floorShape 床面設置時の形状
     * @param ceilingShape 天井設置時の形状
     * @param wallShape 壁面設置時の形状
     */
    public LightFixtureBlock(Properties properties, VoxelShape floorShape, VoxelShape ceilingShape, VoxelShape wallShape) {
        super(properties);
        // 床面設置の4方向シェイプ生成
        this.shapeFloorN = floorShape;
        // The base shape serves as the north form, and one, two and three quarter turns give east,
        // south and west; VoxelShapeRotation sets the turn direction.
        this.shapeFloorE = rotateShape90(floorShape);
        this.shapeFloorS = rotateShape180(floorShape);
        this.shapeFloorW = rotateShape270(floorShape);
        // 天井設置の4方向シェイプ生成
        this.shapeCeilingN = ceilingShape;
        this.shapeCeilingE = rotateShape90(ceilingShape);
        this.shapeCeilingS = rotateShape180(ceilingShape);
        this.shapeCeilingW = rotateShape270(ceilingShape);
        // 壁面設置の4方向シェイプ生成
        this.shapeWallN = wallShape;
        this.shapeWallE = rotateShape90(wallShape);
        this.shapeWallS = rotateShape180(wallShape);
        this.shapeWallW = rotateShape270(wallShape);
        // Fixtures built with explicit shapes default to wall-mounted and facing north; the
        // single-shape constructor then overrides FACE.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(FACE, AttachFace.WALL));
    }

    /**
     * ブロック状態定義にFACING/FACEを追加
     * @param builder 状態ビルダー
     */
    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        // Both properties must be registered, because getShape reads FACE and FACING and getValue
        // throws for a property the state lacks.
        builder.add(FACING, FACE);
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

    /**
     * アタッチ面と方向に応じたシェイプを返す
     * @param state ブロック状態からFACE/FACINGを取得
     * @param level ワールド（未使用）
     * @param pos ブロック座標（未使用）
     * @param context コリジョンコンテキスト（未使用）
     * @return 該当するVoxelShape
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        AttachFace face = state.getValue(FACE);
        Direction facing = state.getValue(FACING);
        // Looks up by FACE first, then by FACING. For example, FACE=FLOOR with FACING=EAST returns
        // the floor shape turned one quarter. The inner default arms cover NORTH, since FACING
        // only holds horizontal directions.
        return switch (face) {
            case FLOOR -> switch (facing) {
                case SOUTH -> shapeFloorS;
                case EAST -> shapeFloorE;
                case WEST -> shapeFloorW;
                default -> shapeFloorN;
            };
            case CEILING -> switch (facing) {
                case SOUTH -> shapeCeilingS;
                case EAST -> shapeCeilingE;
                case WEST -> shapeCeilingW;
                default -> shapeCeilingN;
            };
            case WALL -> switch (facing) {
                case SOUTH -> shapeWallS;
                case EAST -> shapeWallE;
                case WEST -> shapeWallW;
                default -> shapeWallN;
            };
        };
    }

    /**
     * 設置時の状態を決定（FACEは親クラスのgetStateForPlacementが自動設定）
     * @param context 設置コンテキスト
     * @return 設置時のBlockState
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        
        // FACE and FACING are chosen entirely by the parent from the clicked face and the look
        // direction; because canSurvive always passes, the parent's survival check accepts the
        // first candidate.
        return super.getStateForPlacement(context);
    }

    /**
     * 設置維持判定（常にtrue）
     * @param state ブロック状態
     * @param level ワールド
     * @param pos ブロック座標
     * @return 常にtrue
     */
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        
        // Returning true means the fixture never depends on the block it is attached to, so it is
        // not removed when that support disappears.
        return true;
    }

    /**
     * 天井形状を床面設置用に変換（Y・Z反転）
     * @param ceiling 天井設置の形状
     * @return 床面設置用の形状
     */
    private static VoxelShape ceilingToFloor(VoxelShape ceiling) {
        // A one-element array holds the running union because the lambda cannot reassign a local.
        // Starting from empty means an empty input yields an empty shape.
        VoxelShape[] result = {Shapes.empty()};
        ceiling.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            
            // Mirrors Y and Z, a half turn about the X axis. A box at y 0.75..1.0, z 0.2..0.4
            // becomes y 0..0.25, z 0.6..0.8, so the part touching the ceiling ends up touching the
            // floor.
            result[0] = Shapes.or(result[0], Shapes.box(x1, 1.0 - y2, 1.0 - z2, x2, 1.0 - y1, 1.0 - z1));
        });
        // optimize merges the unioned boxes into a simpler shape before it is stored and reused
        // for every lookup.
        return result[0].optimize();
    }

    /**
     * 天井形状を壁面設置用に変換（Y軸とZ軸を入れ替え）
     * @param ceiling 天井設置の形状
     * @return 壁面設置用の形状
     */
    private static VoxelShape ceilingToWall(VoxelShape ceiling) {
        VoxelShape[] result = {Shapes.empty()};
        ceiling.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            
            // New Y is 1 minus old Z, and new Z is old Y. A box at y 0.75..1.0, z 0.4..0.6 becomes
            // y 0.4..0.6, z 0.75..1.0, so the ceiling contact moves to the z = 1 side.
            result[0] = Shapes.or(result[0], Shapes.box(x1, 1.0 - z2, y1, x2, 1.0 - z1, y2));
        });
        return result[0].optimize();
    }

    /** 形状を90度回転 */
    private static VoxelShape rotateShape90(VoxelShape shape) {
        
        return VoxelShapeRotation.rotateQuarterTurns(shape, 1);
    }

    /** 形状を180度回転 */
    private static VoxelShape rotateShape180(VoxelShape shape) {
        
        return VoxelShapeRotation.rotateQuarterTurns(shape, 2);
    }

    /** 形状を270度回転 */
    private static VoxelShape rotateShape270(VoxelShape shape) {
        
        return VoxelShapeRotation.rotateQuarterTurns(shape, 3);
    }

    /** コーデックを返す */
    @Override
    protected MapCodec<? extends LightFixtureBlock> codec() {
        
        // No constructor takes only Properties, so simpleCodec cannot be used; the codec is
        // obtained from RegisteredBlockCodec by class instead.
        return RegisteredBlockCodec.of(LightFixtureBlock.class);
    }
}
