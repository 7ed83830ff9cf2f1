/*
 * Defines a glass wall block that stands along one of the two horizontal diagonals and links to
 * copies of itself. detectDiagonal picks the diagonal from nearby walls, and updateAllConnections
 * then sets UP, DOWN, LEFT and RIGHT for walls on that same diagonal directly above, below or
 * along it. Placement, face-neighbor changes in updateShape, and the server-side onPlace and
 * onRemove hooks all rerun this pair. The hooks also rerun it on the four diagonal cells, which
 * get no face-neighbor update from the change.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 대각 연결 유리벽 블록.
 * 대각선 방향으로 연결되는 유리벽.
 *
 * <p>대각 패턴:</p>
 * <ul>
 *   <li>NW_SE: (-1,0,-1), (+1,0,+1) - 좌상-우하 대각선</li>
 *   <li>NE_SW: (+1,0,-1), (-1,0,+1) - 좌하-우상 대각선</li>
 * </ul>
 */
public class DiagonalGlassWallBlock extends Block {

    /**
     * 대각 연결 방향 열거형.
     */
    public enum DiagonalDir implements StringRepresentable {
        NW_SE("nw_se"),
        NE_SW("ne_sw");

        /**
         * Lowercase value that is written into the block state and returned as its serialized
         * name.
         */
        private final String name;

        DiagonalDir(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }

    // 속성 정의
    public static final EnumProperty<DiagonalDir> DIAGONAL_DIR =
            EnumProperty.create("diagonal", DiagonalDir.class);
    /**
     * UP and DOWN mean a wall on the same diagonal sits directly above or below. LEFT marks a
     * linked wall at the north end of this block's own diagonal and RIGHT one at the south end.
     */
    public static final BooleanProperty UP = BooleanProperty.create("up");
    public static final BooleanProperty DOWN = BooleanProperty.create("down");
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");

    // 충돌 형태 (대각선 방향에 따라)
    // NW-SE 방향: 북-서, 남-동을 차지
    private static final VoxelShape SHAPE_NW_SE = Shapes.or(
            Block.box(0, 0, 0, 10, 16, 10),   // 북-서 쪽 차단
            Block.box(6, 0, 6, 16, 16, 16)    // 남-동 쪽 차단
    );
    // NE-SW 방향: 북-동, 남-서를 차지
    private static final VoxelShape SHAPE_NE_SW = Shapes.or(
            Block.box(6, 0, 0, 16, 16, 10),   // 북-동 쪽 차단
            Block.box(0, 0, 6, 10, 16, 16)    // 남-서 쪽 차단
    );

    // 대각선 이웃 오프셋 (이웃 갱신용)
    private static final int[][] DIAGONAL_OFFSETS = {
            {-1, 0, -1},  // NW
            {1, 0, -1},   // NE
            {-1, 0, 1},   // SW
            {1, 0, 1}     // SE
    };

    public DiagonalGlassWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(
                this.stateDefinition.any()
                        .setValue(DIAGONAL_DIR, DiagonalDir.NW_SE)
                        .setValue(UP, false)
                        .setValue(DOWN, false)
                        .setValue(LEFT, false)
                        .setValue(RIGHT, false)
        );
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DIAGONAL_DIR, UP, DOWN, LEFT, RIGHT);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Each shape is two overlapping 10x10 full-height columns meeting in the 4x4 centre. They
        // cover the two corners on the chosen diagonal and leave the other two 6x6 corners open.
        return state.getValue(DIAGONAL_DIR) == DiagonalDir.NW_SE ? SHAPE_NW_SE : SHAPE_NE_SW;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The direction must be set first, because updateAllConnections reads DIAGONAL_DIR from
        // the state to decide which cells to test.
        DiagonalDir dir = detectDiagonal(context.getLevel(), context.getClickedPos());
        BlockState state = this.defaultBlockState().setValue(DIAGONAL_DIR, dir);
        return updateAllConnections(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Runs on the server only; changed diagonal neighbors reach clients through the setBlock
        // flags.
        if (!level.isClientSide) {
            // 대각선 이웃들도 업데이트
            this.updateDiagonalNeighbors(level, pos);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Skipped when only this block's state changes, as when a neighbor pass rewrites its
        // properties, so diagonals refresh only when the wall itself is replaced or removed.
        if (!level.isClientSide && state.getBlock() != newState.getBlock()) {
            // 대각선 이웃들 업데이트
            this.updateDiagonalNeighbors(level, pos);
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    /**
     * 4개 대각선 이웃들의 연결 상태를 업데이트합니다.
     */
    private void updateDiagonalNeighbors(Level level, BlockPos pos) {
        // Each diagonal cell is recomputed from scratch, direction first and then links, because a
        // wall appearing or vanishing here can change which diagonal that cell detects.
        for (int[] offset : DIAGONAL_OFFSETS) {
            BlockPos diagPos = pos.offset(offset[0], offset[1], offset[2]);
            BlockState diagState = level.getBlockState(diagPos);

            if (diagState.getBlock() == this) {
                DiagonalDir newDir = detectDiagonal(level, diagPos);
                BlockState updated = diagState.setValue(DIAGONAL_DIR, newDir);
                updated = updateAllConnections(updated, level, diagPos);

                // Block states are shared instances per property combination, so a reference
                // comparison catches any change, and unchanged neighbors are not written.
                if (updated != diagState) {
                    // Flag 3 notifies neighbors and sends the change to clients.
                    level.setBlock(diagPos, updated, 3);
                }
            }
        }
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // A horizontal neighbor change can alter the detected diagonal. A change above or below
        // keeps the current diagonal and only refreshes the links.
        if (direction.getAxis().isHorizontal()) {
            DiagonalDir newDir = detectDiagonal(level, currentPos);
            state = state.setValue(DIAGONAL_DIR, newDir);
        }
        return updateAllConnections(state, level, currentPos);
    }

    /**
     * 대각선 방향을 감지합니다.
     */
    private DiagonalDir detectDiagonal(LevelAccessor level, BlockPos pos) {
        // NW-SE 대각선 방향 확인
        boolean hasNW = isSameBlock(level, pos.offset(-1, 0, -1));
        boolean hasSE = isSameBlock(level, pos.offset(1, 0, 1));

        // NE-SW 대각선 방향 확인
        boolean hasNE = isSameBlock(level, pos.offset(1, 0, -1));
        boolean hasSW = isSameBlock(level, pos.offset(-1, 0, 1));

        // 대각 이웃이 한쪽이라도 있으면 그 방향을 따름 (NW-SE 우선)
        if (hasNW || hasSE) return DiagonalDir.NW_SE;
        // Reached only when neither NW nor SE holds a wall; e.g. walls at both NE and SE give
        // NW_SE from the check above, which wins.
        if (hasNE || hasSW) return DiagonalDir.NE_SW;

        // 대각 이웃이 없으면 근접한 상하좌우 벽돌 기반
        boolean hasN = isSameBlock(level, pos.north());
        // Face neighbors are consulted only when no diagonal neighbor exists. For example, walls
        // north and east give NW_SE, walls north and west give NE_SW, and north plus south alone
        // match neither pair and fall through.
        boolean hasS = isSameBlock(level, pos.south());
        boolean hasE = isSameBlock(level, pos.east());
        boolean hasW = isSameBlock(level, pos.west());

        // N-E 또는 S-W 연결이면 NW-SE
        if ((hasN && hasE) || (hasS && hasW)) return DiagonalDir.NW_SE;
        // N-W 또는 S-E 연결이면 NE-SW
        if ((hasN && hasW) || (hasS && hasE)) return DiagonalDir.NE_SW;

        // 기본값: 위/아래의 대각선 블록 상태를 따름
        BlockState above = level.getBlockState(pos.above());
        // With no horizontal clue, the wall copies the diagonal of a wall directly above, or else
        // one directly below, so a vertical stack keeps one direction; above is checked first.
        if (above.getBlock() == this) {
            return above.getValue(DIAGONAL_DIR);
        }
        BlockState below = level.getBlockState(pos.below());
        if (below.getBlock() == this) {
            return below.getValue(DIAGONAL_DIR);
        }

        // 기본값
        return DiagonalDir.NW_SE;
    }

    /**
     * 모든 연결 상태를 업데이트합니다.
     */
    private BlockState updateAllConnections(BlockState state, LevelAccessor level, BlockPos pos) {
        // Links depend on this state's own direction, so callers must set DIAGONAL_DIR before
        // calling.
        DiagonalDir dir = state.getValue(DIAGONAL_DIR);

        // 위/아래 (같은 블록이고 같은 대각선이면 연결)
        boolean up = isVerticalConnectable(level, pos.above(), dir);
        boolean down = isVerticalConnectable(level, pos.below(), dir);

        // 대각선 좌우 (블록이 존재하는 대각 방향만 연결)
        boolean left, right;
        // Only the two cells on this block's own diagonal are tested, with the north end as LEFT
        // and the south end as RIGHT. A wall on the crossing diagonal is never a sideways link,
        // even when adjacent.
        if (dir == DiagonalDir.NW_SE) {
            left = isDiagonalConnectable(level, pos.offset(-1, 0, -1), dir);
            right = isDiagonalConnectable(level, pos.offset(1, 0, 1), dir);
        } else {
            left = isDiagonalConnectable(level, pos.offset(1, 0, -1), dir);
            right = isDiagonalConnectable(level, pos.offset(-1, 0, 1), dir);
        }

        // All four flags are written every time, so stale links are cleared as well as new ones
        // set.
        return state
                .setValue(UP, up)
                .setValue(DOWN, down)
                .setValue(LEFT, left)
                .setValue(RIGHT, right);
    }

    /**
     * 수직 방향 연결 가능 확인 (같은 블록 + 같은 대각선 방향).
     */
    private boolean isVerticalConnectable(LevelAccessor level, BlockPos pos, DiagonalDir myDir) {
        BlockState state = level.getBlockState(pos);
        // A wall above or below that runs along the other diagonal does not link.
        return state.getBlock() == this && state.getValue(DIAGONAL_DIR) == myDir;
    }

    /**
     * 대각 방향 연결 가능 확인 (같은 블록 + 같은 대각선 방향).
     */
    private boolean isDiagonalConnectable(LevelAccessor level, BlockPos pos, DiagonalDir myDir) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() == this && state.getValue(DIAGONAL_DIR) == myDir;
    }

    /**
     * 같은 블록인지 확인합니다.
     */
    private boolean isSameBlock(LevelAccessor level, BlockPos pos) {
        // Ignores the neighbor's properties; detectDiagonal counts any wall here whatever its
        // direction.
        return level.getBlockState(pos).getBlock() == this;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Skylight passes straight down through this block.
        return true;
    }

    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Full 1.0 shade brightness, so the block adds no ambient-occlusion darkening.
        return 1.0f;
    }

    @Override
    public boolean skipRendering(BlockState state, BlockState adjacentBlockState, Direction side) {
        // Faces toward another wall of this block are hidden on every side, whatever that wall's
        // diagonal.
        if (adjacentBlockState.getBlock() == this) {
            return true;
        }
        return super.skipRendering(state, adjacentBlockState, side);
    }
}
