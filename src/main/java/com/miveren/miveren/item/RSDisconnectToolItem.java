/*
 * Removes a redstone connection between two blocks picked by two clicks with this tool. The first
 * click on a redstone node or a block that accepts redstone wire stores its position and dimension
 * in the tool's data. The second click clears the stored pair and, in the same dimension, asks
 * each side to drop its link to the other. For a redstone node this goes through removeConnection,
 * and for a wire node on a receiving block through removeRSConnection. The player is told whether
 * anything was cut.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.IRedstoneSignalReceiver;
import com.miveren.miveren.block.entity.RSNodeBlockEntity;
import com.miveren.miveren.block.entity.WireNodeBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.compat.LegacyBlockPos;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RSDisconnectToolItem extends Item {
    public RSDisconnectToolItem(Properties p) { super(p); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // The client only reports success; all changes happen on the server.
        if (ctx.getLevel().isClientSide) return InteractionResult.SUCCESS;
        BlockPos pos = ctx.getClickedPos();
        Level level = ctx.getLevel();
        BlockEntity be = level.getBlockEntity(pos);
        BlockState state = level.getBlockState(pos);
        boolean isRSNode = be instanceof RSNodeBlockEntity;
        boolean isReceiver = state.getBlock() instanceof IRedstoneSignalReceiver receiver && receiver.canReceiveRSWire();
        // Only redstone nodes and blocks that accept redstone wire can be picked.
        if (!isRSNode && !isReceiver) return InteractionResult.PASS;

        try (ItemData.Edit itemData = ItemData.edit(ctx.getItemInHand())) {
            CompoundTag tag = itemData.tag();
            if (tag.contains("cut_start")) {
                BlockPos startPos = ItemData.readBlockPos(tag, "cut_start");
                String startDimension = tag.getString("cut_start_dim");
                // The pending start is removed before any check, so every second click ends the
                // pair, whether or not it cuts anything.
                tag.remove("cut_start");
                tag.remove("cut_start_dim");
                // Clicking the same block twice just cancels the selection.
                if (startPos.equals(pos)) return InteractionResult.SUCCESS;
                // A start stored without a dimension, as before it was kept, is accepted in any
                // dimension.
                if (!startDimension.isEmpty() && !startDimension.equals(level.dimension().location().toString())) return InteractionResult.SUCCESS;

                // Each side is tried on its own and the results are ORed, so the cut counts if
                // either side held the link, even when only one did.
                boolean disconnected = false;
                BlockEntity startBe = level.getBlockEntity(startPos);
                BlockState startState = level.getBlockState(startPos);
                if (startBe instanceof RSNodeBlockEntity startNode) disconnected |= startNode.removeConnection(pos);
                // A wire node's redstone link is removed only when its own block accepts redstone
                // wire; see removeRSConnections.
                if (startBe instanceof WireNodeBlockEntity startWireNode) disconnected |= removeRSConnections(startWireNode, startState, pos);
                if (be instanceof RSNodeBlockEntity targetNode) disconnected |= targetNode.removeConnection(startPos);
                if (be instanceof WireNodeBlockEntity targetWireNode) disconnected |= removeRSConnections(targetWireNode, state, startPos);

                if (disconnected && ctx.getPlayer() != null) {
                    ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.rs_disconnect.cut"));
                } else if (!disconnected && ctx.getPlayer() != null) {
                    ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.rs_disconnect.not_found"));
                }
            } else {
                // The dimension is stored with the start so that a second click in another
                // dimension is ignored.
                tag.put("cut_start", LegacyBlockPos.write(pos));
                tag.putString("cut_start_dim", level.dimension().location().toString());
                if (ctx.getPlayer() != null) {
                    ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.rs_disconnect.start_selected"));
                }
            }
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * Returns false without touching the node when its block does not accept redstone wire.
     */
    private static boolean removeRSConnections(WireNodeBlockEntity node, BlockState state, BlockPos target) {
        if (state.getBlock() instanceof IRedstoneSignalReceiver receiver && receiver.canReceiveRSWire()) {
            return node.removeRSConnection(target);
        }
        return false;
    }
}
