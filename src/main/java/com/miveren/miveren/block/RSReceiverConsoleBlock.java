/*
 * Routes every player use of the console into useLegacy and hands each server tick to
 * RSReceiverConsoleBlockEntity, while the block itself keeps no state. The item path and the
 * empty-hand path both call useLegacy. It lets link and disconnect tools fall through, opens the
 * screen only on the client, and returns a sided success on both sides. The ticker exists only on
 * the server, so the console's pulses are produced there alone.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.RSReceiverConsoleBlockEntity;
import com.miveren.miveren.client.gui.RSReceiverConsoleScreen;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.item.RSDisconnectToolItem;
import com.miveren.miveren.item.RSLinkToolItem;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * RS receiver console: an 8-channel pulse sequencer. Using it opens RSReceiverConsoleScreen; the
 * server ticker sends the configured pulses along the RS wires linked from it.
 */
public class RSReceiverConsoleBlock extends BaseEntityBlock {

    public RSReceiverConsoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends RSReceiverConsoleBlock> codec() {
        return simpleCodec(RSReceiverConsoleBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // RSWireRenderer draws only the wires, so the console itself comes from its block model.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RSReceiverConsoleBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is handed out only on the server and only for the console's own block entity
        // type, which makes the cast in the lambda hold; the client gets null and runs no tick.
        if (!level.isClientSide && type == ModBlockEntities.RS_RECEIVER_CONSOLE_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> RSReceiverConsoleBlockEntity.serverTick(
                    tickLevel, tickPos, tickState, (RSReceiverConsoleBlockEntity) blockEntity);
        }
        return null;
    }

    /**
     * Shared by both use paths. The hand argument is not read here: both held stacks are checked
     * whichever hand triggered the use.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        Item mainItem = player.getMainHandItem().getItem();
        Item offItem = player.getOffhandItem().getItem();
        // Link and disconnect tools in either hand get PASS so they can wire the console.
        if (mainItem instanceof RSLinkToolItem || mainItem instanceof RSDisconnectToolItem
                || offItem instanceof RSLinkToolItem || offItem instanceof RSDisconnectToolItem) {
            return InteractionResult.PASS;
        }
        // The instanceof check also covers a missing block entity; the use still counts as
        // handled, but no screen opens.
        if (level.isClientSide && level.getBlockEntity(pos) instanceof RSReceiverConsoleBlockEntity console) {
            // Only the client opens the screen; the settings come back in
            // ServerboundRSConsolePacket.
            RSReceiverConsoleScreen.open(console);
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so both sides treat
        // the click as used even where nothing changes server-side.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the two tool types make useLegacy PASS, so holding any other item still opens the
        // screen through this path.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // MAIN_HAND is passed only to fill the signature; useLegacy still looks at both hands, so
        // a tool in the off hand gives PASS here too.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }
}
