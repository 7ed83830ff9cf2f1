package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.PedestrianButtonController;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;
import com.miveren.miveren.block.entity.WireNodeBlockEntity;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.item.RoadGuideSignItem;
import com.miveren.miveren.item.RoadSignItem;
import com.miveren.miveren.item.SignalItem;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Traffic-signal pillar. The block entity holds the arms (laid with the extend preview as
 * invisible SignalPillarSideBlock cells) and the signal heads hung on the pillar itself, and runs
 * the pedestrian-button sequence. The renderer draws pillar, arms and heads.
 */
public class SignalPillarBlock extends BaseEntityBlock {
    /**
     * The same property object as the arm cells, so a step value copies between them unchanged.
     */
    public static final IntegerProperty ROTATION_16 = SignalPillarSideBlock.ROTATION_16;
    /**
     * True when no pillar segment is directly below.
     */
    public static final BooleanProperty BOTTOM = BooleanProperty.create("bottom");

    /**
     * A 5-pixel post, centred, full block height.
     */
    private static final VoxelShape SHAPE = Block.box(5.5D, 0.0D, 5.5D, 10.5D, 16.0D, 10.5D);

    public SignalPillarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ROTATION_16, 0).setValue(BOTTOM, true));
    }

    @Override
    protected MapCodec<? extends SignalPillarBlock> codec() {
        return simpleCodec(SignalPillarBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION_16, BOTTOM);
    }

    /**
     * A segment on a pillar copies its step; otherwise the player's yaw is folded into 0..360 and
     * split into 22.5-degree steps, 16 wrapping to 0.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState below = context.getLevel().getBlockState(context.getClickedPos().below());
        boolean onPillar = below.getBlock() instanceof SignalPillarBlock;
        int rotation;
        if (onPillar) {
            rotation = below.getValue(ROTATION_16);
        } else {
            float yaw = (context.getRotation() % 360 + 360) % 360;
            rotation = Math.round(yaw / 22.5f) % 16;
        }
        return defaultBlockState().setValue(ROTATION_16, rotation).setValue(BOTTOM, !onPillar);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the block below decides BOTTOM.
        return direction == Direction.DOWN ? state.setValue(BOTTOM, !(neighbor.getBlock() instanceof SignalPillarBlock)) : state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The block entity renderer draws the pillar, including its stretch into a road gap.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SignalPillarBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Server only: the wire-node replay of the pillar's RS links, then the button sequence.
        if (!level.isClientSide && type == ModBlockEntities.SIGNAL_PILLAR_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> {
                SignalPillarBlockEntity pillar = (SignalPillarBlockEntity) blockEntity;
                WireNodeBlockEntity.serverTick(tickLevel, tickPos, tickState, pillar);
                SignalPillarBlockEntity.serverTick(tickLevel, tickPos, tickState, pillar);
            };
        }
        return null;
    }

    /**
     * Branches in order: a signal item hangs its head on the pillar; sneaking with an empty hand
     * removes the last head; an empty hand presses a pedestrian button on the pillar. Everything
     * else passes, so items keep their own use. Text screens are not offered here, because the
     * text packets accept only arm cells.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack heldItem = player.getItemInHand(hand);
        if (!(level.getBlockEntity(pos) instanceof SignalPillarBlockEntity pillar)) return InteractionResult.PASS;

        if (heldItem.getItem() instanceof SignalItem signalItem) {
            if (!level.isClientSide) {
                // The head faces the player's yaw, quantized to 16 steps as on the arms.
                float yaw = (player.getYRot() % 360 + 360) % 360;
                int signalRotation = Math.round(yaw / 22.5f) % 16;
                String variant = "";
                if (signalItem instanceof RoadGuideSignItem roadGuide) {
                    variant = roadGuide.getFixedVariant();
                } else if (signalItem instanceof RoadSignItem) {
                    variant = RoadSignItem.getVariant(heldItem);
                }
                pillar.addSignal(signalItem.getSignalType(), signalRotation * 22.5f, signalItem.getSignalPattern(), variant);
                if (!player.isCreative()) heldItem.shrink(1);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        if (!heldItem.isEmpty()) return InteractionResult.PASS;

        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) pillar.removeLastSignal();
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        if (pillar.hasPedestrianButtonOnPillar()) {
            PedestrianButtonController controller = pillar.getButtonController();
            if (controller != null) {
                if (!level.isClientSide) {
                    boolean accepted = controller.onButtonPressed(level, pos, level.getGameTime());
                    if (accepted) {
                        player.displayClientMessage(Component.translatable("msg.miveren.signal_pillar.please_wait").withStyle(ChatFormatting.YELLOW), true);
                    } else {
                        player.displayClientMessage(Component.translatable("msg.miveren.signal_pillar.wait_moment").withStyle(ChatFormatting.GRAY), true);
                    }
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * Removing the pillar clears its button links and removes the arm cells it owns. The cells go
     * under a cascade transaction, so they do not try to edit this pillar's arm list on the way.
     */
    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof SignalPillarBlockEntity pillar) {
            PedestrianButtonController controller = pillar.getButtonController();
            if (controller != null) {
                controller.clearLinks(level);
            }
            try (SignalPillarSideBlock.CascadeTransaction ignored = SignalPillarSideBlock.beginCascadeTransaction()) {
                for (SignalPillarBlockEntity.ArmData arm : List.copyOf(pillar.getArms())) {
                    for (BlockPos cell : SignalPillarSideBlock.calculateExtensionPath(pos, arm.angleDegrees, arm.length)) {
                        if (level.getBlockEntity(cell) instanceof SignalPillarSideBlockEntity side
                                && pos.equals(side.getParentPos())
                                && (side.getArmId() == null || side.getArmId().equals(arm.id))) {
                            level.removeBlock(cell, false);
                        }
                    }
                }
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(ROTATION_16, rotation.rotate(state.getValue(ROTATION_16), 16));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.setValue(ROTATION_16, mirror.mirror(state.getValue(ROTATION_16), 16));
    }
}
