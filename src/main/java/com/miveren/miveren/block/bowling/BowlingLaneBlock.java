/*
 * A lane three blocks wide: placing the center block (PART 0) fills PART 1 and PART 2 on either
 * side, and breaking any of the three removes the others. Only the center gets a
 * BowlingLaneBlockEntity and a ticker, server- or client-side, so side blocks find the center from
 * their PART and FACING. Right-clicking any part shows the center's game state in the action bar,
 * unless the player holds a bowling ball or a link tool.
 */
package com.miveren.miveren.block.bowling;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.item.BowlingLinkToolItem;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BowlingLaneBlock extends BaseEntityBlock {
    // 方向と部位のプロパティ定義
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * 0 is the center, 1 sits at facing.getClockWise() of it and 2 at
     * facing.getCounterClockWise().
     */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 2);

    /**
     * A full cube used as the outline for every part.
     */
    protected static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 16.0, 16.0);

    public BowlingLaneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is the opposite of the player's look so the lane faces the placer.
        Direction facing = context.getHorizontalDirection().getOpposite();
        Direction left = facing.getClockWise();
        Direction right = facing.getCounterClockWise();

        BlockPos pos = context.getClickedPos();

        BlockPos leftPos = pos.relative(left);
        BlockPos rightPos = pos.relative(right);
        Level level = context.getLevel();

        // Returning null cancels placement when either side spot is occupied, so setPlacedBy can
        // always fill both sides.
        if (!level.getBlockState(leftPos).canBeReplaced(context) || !level.getBlockState(rightPos).canBeReplaced(context)) {
            return null;
        }

        return this.defaultBlockState().setValue(FACING, facing).setValue(PART, 0);
    }

    //設置時に左右に配置
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Flag 3 both updates neighbours and syncs to clients. The side blocks reuse the placed
        // state, so they keep its FACING.
        if (!level.isClientSide) {
            Direction facing = state.getValue(FACING);//方向を取得
            Direction left = facing.getClockWise();//右,左を取得
            Direction right = facing.getCounterClockWise();

            BlockPos leftPos = pos.relative(left);//配置したブロック位置を基準にして、隣接するブロック位置を取得
            level.setBlock(leftPos, state.setValue(PART, 1), 3);//隣接するブロック位置にレーンブロックを設置

            BlockPos rightPos = pos.relative(right);
            level.setBlock(rightPos, state.setValue(PART, 2), 3);
        }
    }

    //ブロック破壊時に左右のブロックも破壊
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide) {
            // Inverse of placement: PART 1 lies clockwise of the center, so its center is one step
            // counterclockwise (the right variable); PART 2 is the reverse.
            int part = state.getValue(PART);
            Direction facing = state.getValue(FACING);
            Direction left = facing.getClockWise();
            Direction right = facing.getCounterClockWise();

            BlockPos centerPos;
            if (part == 0) {
                centerPos = pos;
            } else if (part == 1) {
                centerPos = pos.relative(right);
            } else {
                centerPos = pos.relative(left);
            }

            BlockPos leftPos = centerPos.relative(left);
            BlockPos rightPos = centerPos.relative(right);

            // The broken position is skipped because normal breaking removes it, and only blocks
            // still of this type are cleared so other blocks in those spots survive.
            for (BlockPos p : new BlockPos[]{centerPos, leftPos, rightPos}) {
                if (!p.equals(pos)) {
                    BlockState s = level.getBlockState(p);
                    if (s.getBlock() == this) {
                        level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
        }

        return super.playerWillDestroy(level, pos, state, player);
    }

    // 当たり判定ボックスの形状
    public VoxelShape getShape(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        return SHAPE;
    }

    // レンダリング形状
    @Override
    public RenderShape getRenderShape(BlockState state) {
    		// BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the
    		// block model to draw.
    		return RenderShape.MODEL;
    }

    // ブロックを右クリックした時の挙動
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // ボウリングボールを持っている場合は処理しない
        if (player.getItemInHand(hand).getItem() == ModItems.BOWLING_BALL.get()) {
            // PASS lets the held item's own use run instead of the lane message.
            return InteractionResult.PASS;
        }
        // リンクツールを持っている場合も処理しない
        if (player.getItemInHand(hand).getItem() instanceof BowlingLinkToolItem) {
            return InteractionResult.PASS;
        }

        // Only the server reads game state; sidedSuccess gives SUCCESS on the client and CONSUME
        // on the server.
        if (!level.isClientSide) {
            // 中心部のBlockEntityを取得
            var be = findCenterLane(level, pos, state);
            if (be != null) {
                BowlingGameLogic.GameState gs = be.getGameState();
                // The switch covers every GameState, so a new state needs its own case here.
                Component msg = switch (gs) {
                    case IDLE -> Component.translatable("msg.miveren.bowling_lane.idle");
                    case WAITING_FOR_THROW -> Component.translatable("msg.miveren.bowling_lane.waiting_for_throw");
                    case BALL_ROLLING -> Component.translatable("msg.miveren.bowling_lane.ball_rolling");
                    case PIN_SCATTERING -> Component.translatable("msg.miveren.bowling_lane.pin_scattering");
                    case PIN_SETTER_ACTIVE -> Component.translatable("msg.miveren.bowling_lane.pin_setter_active");
                    case GAME_OVER -> Component.translatable("msg.miveren.bowling_lane.game_over");
                };
                player.displayClientMessage(msg.copy().withStyle(ChatFormatting.YELLOW), true); // アクションバーに表示
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Item clicks go through the same handler as empty-hand clicks.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hitResult));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // An empty-hand click is treated as the main hand.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hitResult);
    }

    /**
     * このブロックが属するレーンの中央(Part 0)のBlockEntityを検索して返す
     */
    private BowlingLaneBlockEntity findCenterLane(Level level, BlockPos pos, BlockState state) {
        // Mirrors the offset logic in playerWillDestroy; returns null when no lane block entity
        // sits at the computed center.
        int part = state.getValue(PART);
        if (part == 0) {
            BlockEntity be = level.getBlockEntity(pos);
            return be instanceof BowlingLaneBlockEntity ? (BowlingLaneBlockEntity) be : null;
        } else {
            Direction facing = state.getValue(FACING);
            Direction left = facing.getClockWise();
            Direction right = facing.getCounterClockWise();
            BlockPos centerPos;
            if (part == 1) {
                centerPos = pos.relative(right);
            } else {
                centerPos = pos.relative(left);
            }
            BlockEntity be = level.getBlockEntity(centerPos);
            return be instanceof BowlingLaneBlockEntity ? (BowlingLaneBlockEntity) be : null;
        }
    }

    // BlockEntityの設定
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Side parts get no block entity; all game data lives at the center.
        return state.getValue(PART) == 0 ? new BowlingLaneBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // パート0（中央）のみがティックを持つ
        if (state.getValue(PART) != 0) return null;
        // createTickerHelper returns null when the type is not the lane's block entity type, so
        // each side gets its own tick method only for that type.
        if (!level.isClientSide) {
            return createTickerHelper(type, ModBlockEntities.BOWLING_LANE_BE.get(),
                    (lvl, pos, st, be) -> BowlingLaneBlockEntity.serverTick(lvl, pos, st, be));
        } else {
            return createTickerHelper(type, ModBlockEntities.BOWLING_LANE_BE.get(),
                    (lvl, pos, st, be) -> BowlingLaneBlockEntity.clientTick(lvl, pos, st, be));
        }
    }

    @Override
    protected MapCodec<? extends BowlingLaneBlock> codec() {
        // Rebuilds the block from its Properties, matching the constructor.
        return simpleCodec(BowlingLaneBlock::new);
    }
}
