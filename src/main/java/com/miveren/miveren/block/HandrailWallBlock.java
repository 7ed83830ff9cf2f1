/*
 * Handrail block whose state records whether it is a center post or a set of side rails, whether a
 * bottom-half stair sits directly below, and one connection type per horizontal side. Placement
 * chooses post or rail from where the click lands in the block's top-down square, and clicking an
 * existing rail with the same item adds another side. On placement and on updates from below or a
 * horizontal side, computeCenter or computeEdge turns FLAT and NONE sides into slope or transition
 * values by reading stairs under this block and its neighbors, described through StairInfo.
 * getShape unions boxes for every side that is not NONE.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 手すり壁ブロック。
 * 中央型と辺型の配置、階段上での斜面・移行接続に対応。
 */
public class HandrailWallBlock extends Block {

    /**
     * True means a post with arms toward connected sides; false means thin rails along the block's
     * outer sides. ON_STAIRS is set at placement and refreshed whenever the block below changes,
     * and is true only when a bottom-half stair is directly below.
     */
    public static final BooleanProperty CENTER = BooleanProperty.create("center");
    public static final BooleanProperty ON_STAIRS = BooleanProperty.create("on_stairs");
    /**
     * One value per horizontal side; for the outline, getShape only checks whether a side is NONE,
     * so slope and transition values draw the same box as FLAT.
     */
    public static final EnumProperty<HandrailConnectionType> NORTH = EnumProperty.create("north", HandrailConnectionType.class);
    public static final EnumProperty<HandrailConnectionType> SOUTH = EnumProperty.create("south", HandrailConnectionType.class);
    public static final EnumProperty<HandrailConnectionType> EAST = EnumProperty.create("east", HandrailConnectionType.class);
    public static final EnumProperty<HandrailConnectionType> WEST = EnumProperty.create("west", HandrailConnectionType.class);

    /**
     * Boxes are in sixteenths of a block: a 4x4 full-height post in the middle of the block.
     */
    private static final VoxelShape POST_SHAPE = Block.box(6, 0, 6, 10, 16, 10);
    /**
     * Each edge box is a full-height slab two pixels thick lying along one outer side, so two set
     * sides meet at a corner.
     */
    private static final VoxelShape EDGE_NORTH_SHAPE = Block.box(0, 0, 0, 16, 16, 2);
    private static final VoxelShape EDGE_SOUTH_SHAPE = Block.box(0, 0, 14, 16, 16, 16);
    private static final VoxelShape EDGE_EAST_SHAPE = Block.box(14, 0, 0, 16, 16, 16);
    private static final VoxelShape EDGE_WEST_SHAPE = Block.box(0, 0, 0, 2, 16, 16);
    /**
     * Each arm runs from the block center to one side and overlaps the post.
     */
    private static final VoxelShape ARM_NORTH_SHAPE = Block.box(6, 0, 0, 10, 16, 8);
    private static final VoxelShape ARM_SOUTH_SHAPE = Block.box(6, 0, 8, 10, 16, 16);
    private static final VoxelShape ARM_EAST_SHAPE = Block.box(8, 0, 6, 16, 16, 10);
    private static final VoxelShape ARM_WEST_SHAPE = Block.box(0, 0, 6, 8, 16, 10);

    public HandrailWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is a rail with no sides, which getShape still outlines as the post.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(CENTER, false)
                .setValue(ON_STAIRS, false)
                .setValue(NORTH, HandrailConnectionType.NONE)
                .setValue(SOUTH,HandrailConnectionType.NONE)
                .setValue(EAST,HandrailConnectionType.NONE)
                .setValue(WEST,HandrailConnectionType.NONE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CENTER, ON_STAIRS, NORTH, SOUTH, EAST, WEST);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Unions start from the empty shape so that every side box can be added the same way.
        VoxelShape shape = Shapes.empty();
        if (state.getValue(CENTER)) {
            shape = Shapes.or(shape, POST_SHAPE);
            if (state.getValue(NORTH) != HandrailConnectionType.NONE) shape = Shapes.or(shape, ARM_NORTH_SHAPE);
            if (state.getValue(SOUTH) != HandrailConnectionType.NONE) shape = Shapes.or(shape, ARM_SOUTH_SHAPE);
            if (state.getValue(EAST) != HandrailConnectionType.NONE) shape = Shapes.or(shape, ARM_EAST_SHAPE);
            if (state.getValue(WEST) != HandrailConnectionType.NONE) shape = Shapes.or(shape, ARM_WEST_SHAPE);
        } else {
            if (state.getValue(NORTH) != HandrailConnectionType.NONE) shape = Shapes.or(shape, EDGE_NORTH_SHAPE);
            if (state.getValue(SOUTH) != HandrailConnectionType.NONE) shape = Shapes.or(shape, EDGE_SOUTH_SHAPE);
            if (state.getValue(EAST) != HandrailConnectionType.NONE) shape = Shapes.or(shape, EDGE_EAST_SHAPE);
            if (state.getValue(WEST) != HandrailConnectionType.NONE) shape = Shapes.or(shape, EDGE_WEST_SHAPE);
        }
        // The reference check holds only when nothing was added, because shape is then still the
        // object Shapes.empty() returned; this happens only for a rail with all four sides NONE,
        // since a post always adds POST_SHAPE.
        return shape == Shapes.empty() ? POST_SHAPE : shape;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        BlockGetter level = context.getLevel();
        BlockState existingState = level.getBlockState(pos);

        // The clicked position already holds this block only after canBeReplaced returned true, so
        // the click merges a new side into that rail.
        if (existingState.is(this)) {
            return addToExisting(existingState, context);
        }

        // Click position local to the block, from 0 to 1 on each axis; height is ignored. For
        // example a click at world x 10.3 on a block at x 10 gives hitX 0.3.
        double hitX = context.getClickLocation().x - pos.getX();
        double hitZ = context.getClickLocation().z - pos.getZ();
        boolean onStairs = isStairBelow(level, pos);

        // The middle half on both axes makes a post, whose arms come entirely from computeCenter.
        if (isCenter(hitX, hitZ)) {
            BlockState state = this.defaultBlockState()
                    .setValue(CENTER, true)
                    .setValue(ON_STAIRS, onStairs);
            return computeCenter(state, level, pos);
        } else {
            // Only the nearest side starts as FLAT; computeEdge may then turn it into a slope or
            // transition.
            Direction edge = getClosestEdge(hitX, hitZ);
            BlockState state = this.defaultBlockState()
                    .setValue(CENTER, false)
                    .setValue(ON_STAIRS, onStairs)
                    .setValue(directionToProperty(edge), HandrailConnectionType.FLAT);
            return computeEdge(state, level, pos);
        }
    }

    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Only the same item may merge into an existing block; any other item is refused here.
        if (!context.getItemInHand().is(this.asItem())) return false;

        double hitX = context.getClickLocation().x - context.getClickedPos().getX();
        double hitZ = context.getClickLocation().z - context.getClickedPos().getZ();

        // Posts are never merged into, and a click in the middle area is not a side click, so both
        // refuse.
        if (state.getValue(CENTER)) return false;
        if (isCenter(hitX, hitZ)) return false;
        Direction edge = getClosestEdge(hitX, hitZ);
        // For example, a rail with NORTH set, clicked at hitX 0.9 and hitZ 0.5: the nearest side
        // is EAST (distance 0.1), which is NONE, so the click merges.
        return state.getValue(directionToProperty(edge)) == HandrailConnectionType.NONE;
    }

    private BlockState addToExisting(BlockState existingState, BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        BlockGetter level = context.getLevel();
        double hitX = context.getClickLocation().x - pos.getX();
        double hitZ = context.getClickLocation().z - pos.getZ();
        Direction edge = getClosestEdge(hitX, hitZ);
        // Other sides keep their values; computeEdge then re-evaluates every FLAT side, the new
        // one included.
        BlockState state = existingState.setValue(directionToProperty(edge), HandrailConnectionType.FLAT);
        return computeEdge(state, level, pos);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        // The block below decides both ON_STAIRS and the stair direction, so slopes and
        // transitions are cleared back to FLAT and recomputed from scratch.
        if (direction == Direction.DOWN) {
            boolean onStairs = isStairBelow(level, currentPos);
            state = state.setValue(ON_STAIRS, onStairs);
            // The reset is needed because computeCenter keeps existing slope and transition values
            // and computeEdge only processes FLAT sides, so stale values would otherwise survive a
            // stair being removed.
            state = resetSlopeOnly(state);
            if (state.getValue(CENTER)) return computeCenter(state, level, currentPos);
            else return computeEdge(state, level, currentPos);
        }

        // A horizontal neighbor change can alter transitions and arms, so the same reset and
        // recomputation run.
        if (direction.getAxis().isHorizontal()) {
            state = resetSlopeOnly(state);
            if (state.getValue(CENTER)) {
                // 隣接構造が切り替わったときはflatをnoneにリセットして再計算
                state = resetFlatToNone(state);
                // Sides reset to NONE get FLAT back from computeCenter only if a qualifying
                // neighbor is still there, so arms toward removed posts disappear.
                return computeCenter(state, level, currentPos);
            } else {
                return computeEdge(state, level, currentPos);
            }
        }

        // Updates from above leave the state as it is.
        return state;
    }

    /** 斜面・移行状態のみFLATにリセット（周り変更時用） */
    private BlockState resetSlopeOnly(BlockState state) {
        // NONE and FLAT are left alone, so the set of sides that have a rail is kept and only
        // their shape kind is cleared.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            EnumProperty<HandrailConnectionType> prop = directionToProperty(dir);
            HandrailConnectionType c = state.getValue(prop);
            if (c == HandrailConnectionType.SLOPE_DOWN || c == HandrailConnectionType.SLOPE_UP
                    || c == HandrailConnectionType.TRANSITION_DOWN || c == HandrailConnectionType.TRANSITION_UP) {
                state = state.setValue(prop, HandrailConnectionType.FLAT);
            }
        }
        return state;
    }

    /** 全flatをnoneにリセット（隣接構造変更時用） */
    private BlockState resetFlatToNone(BlockState state) {
        // Only the post path calls this, since post arms are derived entirely from neighbors while
        // rail sides are chosen by the player.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            EnumProperty<HandrailConnectionType> prop = directionToProperty(dir);
            if (state.getValue(prop) == HandrailConnectionType.FLAT) {
                state = state.setValue(prop, HandrailConnectionType.NONE);
            }
        }
        return state;
    }

    // ===== 中央型接続計算 =====
    protected BlockState computeCenter(BlockState state, BlockGetter level, BlockPos pos) {
        // The stair is looked up only when ON_STAIRS is set; if the flag is set but no bottom
        // stair is found, stairInfo is null and the flat-ground branch runs instead.
        boolean onStairs = state.getValue(ON_STAIRS);
        StairInfo stairInfo = onStairs ? getStairInfo(level, pos) : null;

        for (Direction dir : Direction.Plane.HORIZONTAL) {
            EnumProperty<HandrailConnectionType> prop = directionToProperty(dir);
            HandrailConnectionType current = state.getValue(prop);

            // On a stair, existing slope and transition values are kept, and only FLAT and NONE
            // sides are evaluated.
            if (onStairs && stairInfo != null) {
                // 階段上: 既存のFLAT/NONEのみ評価、SLOPE/TRANSITIONはそのまま維持
                if (current != HandrailConnectionType.FLAT && current != HandrailConnectionType.NONE) {
                    continue; // SLOPE/TRANSITIONはpreserve
                }

                // The up and down sides are always set, even from NONE, so a post on a stair
                // always gets arms along the slope.
                if (dir == stairInfo.downDir) {
                    // 降り口: 平地の中央型が隣 → 移行、それ以外 → 斜面へ下る
                    BlockState neighbor = level.getBlockState(pos.relative(dir));
                    // Only a post that is not on stairs gives a transition; air or any other block
                    // gives a plain slope.
                    if (neighbor.is(this) && neighbor.getValue(CENTER) && !neighbor.getValue(ON_STAIRS)) {
                        state = state.setValue(prop, HandrailConnectionType.TRANSITION_DOWN);
                    }
                    else {
                        state = state.setValue(prop, HandrailConnectionType.SLOPE_DOWN);
                    }
                } else if (dir == stairInfo.upDir) {
                    // 登り口: 平地の中央型が隣 → 移行、それ以外 → 斜面へ上る
                    BlockState neighbor = level.getBlockState(pos.relative(dir));
                    if (neighbor.is(this) && neighbor.getValue(CENTER) && !neighbor.getValue(ON_STAIRS)) {
                        state = state.setValue(prop, HandrailConnectionType.TRANSITION_UP);
                    }
                    else state = state.setValue(prop, HandrailConnectionType.SLOPE_UP);
                } else if (current == HandrailConnectionType.NONE) {
                    // 側面のみ: 隣接中央型があればFLATに自動昇格
                    BlockState neighbor = level.getBlockState(pos.relative(dir));
                    if (neighbor.is(this) && neighbor.getValue(CENTER)) {
                        state = state.setValue(prop, HandrailConnectionType.FLAT);
                    }
                }
            } else {
                // 平地: NONE/FLATの方向を隣接状況から再評価
                if (current == HandrailConnectionType.NONE) {
                    // Flat ground, NONE side: a neighboring post gives FLAT or, when dir equals
                    // the up direction of the stair beneath that post, TRANSITION_DOWN.
                    BlockState neighbor = level.getBlockState(pos.relative(dir));
                    if (neighbor.is(this) && neighbor.getValue(CENTER)) {
                        // 隣が中央型
                        if (neighbor.getValue(ON_STAIRS)) {
                            StairInfo neighborStair = getStairInfo(level, pos.relative(dir));
                            if (neighborStair != null && dir == neighborStair.upDir) {
                                // 隣の階段の登り方向がこちら → TRANSITION_DOWN
                                state = state.setValue(prop, HandrailConnectionType.TRANSITION_DOWN);
                            } else {
                                // 隣が階段だが登り口ではない → FLATで接続
                                state = state.setValue(prop, HandrailConnectionType.FLAT);
                            }
                        } else {
                            // 隣が平地中央型 → 通常FLAT接続
                            state = state.setValue(prop, HandrailConnectionType.FLAT);
                        }
                    } else if (!neighbor.is(this)) {
                        // 他ブロック隣接時の特殊処理: 階段ブロックチェック
                        BlockPos neighborPos = pos.relative(dir);
                        // Against a block other than this one, a NONE side never becomes FLAT; it
                        // only becomes TRANSITION_DOWN, and only when that block, or failing that
                        // the block under it, is a bottom stair whose up direction equals dir.
                        BlockState neighborState = level.getBlockState(neighborPos);
                        StairInfo neighboringStair = getStairInfoFromSupport(neighborState);
                        if (neighboringStair != null) {
                            // 隣の階段の登り方向がこちら → TRANSITION_DOWN
                            if (dir == neighboringStair.upDir) {
                                state = state.setValue(prop, HandrailConnectionType.TRANSITION_DOWN);
                            }
                        } else {
                            // 隣のブロックの下の階段をチェック
                            BlockState belowNeighbor = level.getBlockState(neighborPos.below());
                            StairInfo lowerNeighboringStair = getStairInfoFromSupport(belowNeighbor);
                            if (lowerNeighboringStair != null && dir == lowerNeighboringStair.upDir) {
                                // 隣の下の階段の登り方向がこちら → TRANSITION_DOWN
                                state = state.setValue(prop, HandrailConnectionType.TRANSITION_DOWN);
                            }
                        }
                    }
                    // NONE/FLAT以外は平地では変更しない
                } else if (current == HandrailConnectionType.FLAT) {
                    // 既存FLAT: 隣接状況の変化を反映
                    BlockState neighbor = level.getBlockState(pos.relative(dir));
                    // Flat ground, FLAT side next to a post: it changes only to TRANSITION_DOWN,
                    // when that post sits on a stair whose up direction equals dir; a neighbor
                    // that is a rail leaves it unchanged.
                    if (neighbor.is(this) && neighbor.getValue(CENTER)) {
                        // 隣が中央型
                        if (neighbor.getValue(ON_STAIRS)) {
                            StairInfo neighborStair = getStairInfo(level, pos.relative(dir));
                            // 隣が登り口 → こっちを TRANSITION_DOWN に変更
                            if (neighborStair != null && dir == neighborStair.upDir) {
                                state = state.setValue(prop, HandrailConnectionType.TRANSITION_DOWN);
                            }
                            // 隣が降り口や他 → FLATのまま
                        }
                        // else: 隣が平地 → FLATのまま
                    } else if (!neighbor.is(this)) {
                        // 他ブロック（階段含む）隣接
                        BlockPos neighborPos = pos.relative(dir);
                        BlockState neighborState = level.getBlockState(neighborPos);
                        // The neighbor itself being a bottom stair is checked before the block
                        // under it, matching the NONE case above.
                        StairInfo neighboringStair = getStairInfoFromSupport(neighborState);

                        if (neighboringStair != null) {
                            // 平地の直接隣が階段ブロック → 登り口なら TRANSITION_DOWN、それ以外は FLATのまま
                            if (dir == neighboringStair.upDir) {
                                state = state.setValue(prop, HandrailConnectionType.TRANSITION_DOWN);
                            }
                        } else {
                            // 隣のブロックの下の階段をチェック
                            BlockState belowNeighbor = level.getBlockState(neighborPos.below());
                            StairInfo lowerNeighboringStair = getStairInfoFromSupport(belowNeighbor);

                            // The side drops to NONE only when neither the neighbor nor the block
                            // under it is a bottom stair; a stair facing another way keeps FLAT.
                            if (lowerNeighboringStair != null) {
                                // 隣の下の階段の登り方向がこちら → TRANSITION_DOWN
                                if (dir == lowerNeighboringStair.upDir) {
                                    state = state.setValue(prop, HandrailConnectionType.TRANSITION_DOWN);
                                }
                            } else {
                                // 隣に階段がない → 非接続 → NONEに戻す
                                state = state.setValue(prop, HandrailConnectionType.NONE);
                            }
                        }
                    }
                }
            }
        }

        return state;
    }

    // ===== 辺接続計算 =====
    protected BlockState computeEdge(BlockState state, BlockGetter level, BlockPos pos) {
        // Rails only ever change FLAT sides, so NONE sides stay empty and the player's choice of
        // sides is kept.
        boolean onStairs = state.getValue(ON_STAIRS);

        if (onStairs) {
            StairInfo stairInfo = getStairInfo(level, pos);
            // ON_STAIRS set but no bottom stair below leaves the state unchanged.
            if (stairInfo == null) return state;

            for (Direction dir : Direction.Plane.HORIZONTAL) {
                EnumProperty<HandrailConnectionType> prop = directionToProperty(dir);
                if (state.getValue(prop) != HandrailConnectionType.FLAT) continue;

                if (dir == stairInfo.downDir) {
                    // 降り口: 隣が平地の辺型なら移行、それ以外は斜面
                    BlockState neighbor = level.getBlockState(pos.relative(dir));
                    // Unlike computeCenter, transitions here need a neighboring rail that is not
                    // on stairs, not a post.
                    if (neighbor.is(this) && !neighbor.getValue(CENTER) && !neighbor.getValue(ON_STAIRS)) {
                        state = state.setValue(prop, HandrailConnectionType.TRANSITION_DOWN);
                    } else {
                        state = state.setValue(prop, HandrailConnectionType.SLOPE_DOWN);
                    }
                } else if (dir == stairInfo.upDir) {
                    // 登り口: 隣が平地の辺型なら移行、それ以外 → 斜面へ上る
                    BlockState neighbor = level.getBlockState(pos.relative(dir));
                    if (neighbor.is(this) && !neighbor.getValue(CENTER) && !neighbor.getValue(ON_STAIRS)) {
                        state = state.setValue(prop, HandrailConnectionType.TRANSITION_UP);
                    } else {
                        state = state.setValue(prop, HandrailConnectionType.SLOPE_UP);
                    }
                } else {
                    // 側面辺: 登り側・降り側の隣が平地の辺型かで判定
                    BlockState upNeighbor = level.getBlockState(pos.relative(stairInfo.upDir));
                    BlockState downNeighbor = level.getBlockState(pos.relative(stairInfo.downDir));

                    boolean upIsFlat = upNeighbor.is(this) && !upNeighbor.getValue(CENTER) && !upNeighbor.getValue(ON_STAIRS);
                    boolean downIsFlat = downNeighbor.is(this) && !downNeighbor.getValue(CENTER) && !downNeighbor.getValue(ON_STAIRS);

                    if (!upIsFlat && !downIsFlat) {
                        // どちらも平地の辺型でない → 辺の向きで斜面の上下を決める
                        if (dir == stairInfo.upDir.getClockWise()) {
                            state = state.setValue(prop, HandrailConnectionType.SLOPE_DOWN);
                        } else {
                            state = state.setValue(prop, HandrailConnectionType.SLOPE_UP);
                        }
                    } else {
                        // どちらかが辺なら移行+辺
                        if (dir == stairInfo.upDir.getClockWise()) {
                            state = state.setValue(prop, HandrailConnectionType.TRANSITION_DOWN);
                        } else {
                            state = state.setValue(prop, HandrailConnectionType.TRANSITION_UP);
                        }
                    }
                }
            }
        } else {
            // 平地: 辺の両側の隣接階段から移行状態を判定
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                EnumProperty<HandrailConnectionType> prop = directionToProperty(dir);
                if (state.getValue(prop) != HandrailConnectionType.FLAT) continue;

                Direction cw = dir.getClockWise();
                Direction ccw = dir.getCounterClockWise();

                // cw方面チェック
                HandrailConnectionType result = checkEdgeTransition(level, pos, cw, dir);
                // cwで移行がなければccw方面チェック
                if (result == null) {
                    // Counterclockwise is tried only when clockwise gave nothing, so when both
                    // ends qualify the clockwise neighbor wins.
                    result = checkEdgeTransition(level, pos, ccw, dir);
                }

                // Null from both checks leaves the side FLAT; flat-ground rail sides are never set
                // back to NONE here.
                if (result != null) {
                    state = state.setValue(prop, result);
                }
            }
        }

        return state;
    }

    /**
     * Three checks run in order: a neighboring rail on stairs, the neighbor itself being a bottom
     * stair, then a bottom stair under the neighbor. Each returns a transition when checkDir
     * equals that stair's up direction, returns null at once when it equals the down direction,
     * and otherwise falls through to the next check.
     */
    private HandrailConnectionType checkEdgeTransition(BlockGetter level, BlockPos pos,
                                                       Direction checkDir, Direction edgeDir) {
        BlockPos neighborPos = pos.relative(checkDir);
        BlockState neighbor = level.getBlockState(neighborPos);

        // 階段上の辺型の隣接を優先チェック
        if (neighbor.getBlock() == this && !neighbor.getValue(CENTER) && neighbor.getValue(ON_STAIRS)) {
            StairInfo neighborStair = getStairInfo(level, neighborPos);
            if (neighborStair != null && checkDir == neighborStair.upDir) {
                // 辺の向きが登り方向の時計回りなら下り、それ以外は上り
                boolean isClockwise = (edgeDir == neighborStair.upDir.getClockWise());
                return isClockwise ? HandrailConnectionType.TRANSITION_DOWN : HandrailConnectionType.TRANSITION_UP;
            } else if (neighborStair != null && checkDir == neighborStair.downDir) {
                // 降り口への平地接続は不可
                return null;
            }
        }

        // 地面の階段も辺型との接続対象として追加
        StairInfo neighboringStair = getStairInfoFromSupport(neighbor);
        if (neighboringStair != null) {
            if (checkDir == neighboringStair.upDir) {
                boolean isClockwise = (edgeDir == neighboringStair.upDir.getClockWise());
                return isClockwise ? HandrailConnectionType.TRANSITION_DOWN : HandrailConnectionType.TRANSITION_UP;
            } else if (checkDir == neighboringStair.downDir) {
                return null;
            }
        }

        // 隣のブロックの下が階段の場合もチェック
        BlockState below = level.getBlockState(neighborPos.below());
        StairInfo lowerNeighboringStair = getStairInfoFromSupport(below);
        if (lowerNeighboringStair != null) {
            if (checkDir == lowerNeighboringStair.upDir) {
                boolean isClockwise = (edgeDir == lowerNeighboringStair.upDir.getClockWise());
                return isClockwise ? HandrailConnectionType.TRANSITION_DOWN : HandrailConnectionType.TRANSITION_UP;
            } else if (checkDir == lowerNeighboringStair.downDir) {
                return null;
            }
        }

        // Reached when no check matched, for example when the stair runs across checkDir.
        return null;
    }

    // ===== Helper =====
    protected static class StairInfo {
        /**
         * upDir is the stair's FACING and downDir its opposite, so every StairInfo holds two
         * opposite horizontal directions.
         */
        final Direction upDir;
        final Direction downDir;
        StairInfo(Direction upDir) {
            this.upDir = upDir;
            this.downDir = upDir.getOpposite();
        }
    }

    /**
     * Reads only the block directly below pos.
     */
    protected StairInfo getStairInfo(BlockGetter level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return getStairInfoFromSupport(below);
    }

    /** 地面ブロックの状態から階段情報を取得（下半分の階段のみ） */
    protected StairInfo getStairInfoFromSupport(BlockState support) {
        // Upside-down stairs do not count, and the stair's SHAPE, straight or corner, is ignored.
        if (support.getBlock() instanceof StairBlock
                && support.getValue(StairBlock.HALF) == Half.BOTTOM) {
            return new StairInfo(support.getValue(StairBlock.FACING));
        }
        return null;
    }

    private boolean isStairBelow(BlockGetter level, BlockPos pos) {
        return getStairInfo(level, pos) != null;
    }

    private boolean isCenter(double hitX, double hitZ) {
        // The bounds are exclusive, so a click at exactly 0.25 counts as a side click.
        return hitX > 0.25 && hitX < 0.75 && hitZ > 0.25 && hitZ < 0.75;
    }

    private Direction getClosestEdge(double hitX, double hitZ) {
        // Distances from the click to each side; ties resolve in the order north, south, east,
        // west, so a click at hitX 0.1, hitZ 0.1 picks NORTH.
        double dN = hitZ, dS = 1 - hitZ, dW = hitX, dE = 1 - hitX;
        double min = Math.min(Math.min(dN, dS), Math.min(dW, dE));
        if (min == dN) return Direction.NORTH;
        if (min == dS) return Direction.SOUTH;
        if (min == dE) return Direction.EAST;
        return Direction.WEST;
    }

    public static EnumProperty<HandrailConnectionType> directionToProperty(Direction dir) {
        return switch (dir) {
            case NORTH -> NORTH;
            case SOUTH -> SOUTH;
            case EAST -> EAST;
            case WEST -> WEST;
            // Every caller in this class passes a horizontal direction, so this fallback is not
            // reached from here.
            default -> NORTH;
        };
    }

    /**
     * The block is drawn from its block model.
     */
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
