/*
 * Removes a rail segment between two rail support blocks, using two clicks handled on the server.
 * The first click stores the clicked position as StartX/StartY/StartZ ints in the item tag.
 * Clicking the same block again cancels. A click on a different support tries to remove the
 * segment in either direction, drops the incoming reference on the other end and invalidates
 * neighbour caches on both.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.RailSupportBlockEntity;
import com.miveren.miveren.compat.ItemData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class RailDisconnectItem extends Item {
    public RailDisconnectItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The client only reports success; all changes happen on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        Player player = context.getPlayer();
        // Without a player there is no one to message, so the item does nothing.
        if (player == null) {
            return InteractionResult.PASS;
        }

        BlockPos pos = context.getClickedPos();
        BlockEntity be = level.getBlockEntity(pos);
        // A wrong block leaves any stored start in place.
        if (!(be instanceof RailSupportBlockEntity)) {
            player.displayClientMessage(Component.translatable("msg.miveren.rail_disconnect.rightclick_a_rail_support_block"), true);
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = context.getItemInHand();
        try (ItemData.Edit itemData = ItemData.edit(stack)) {
            CompoundTag tag = itemData.tag();
            // StartX alone marks a pending start.
            if (!tag.contains("StartX")) {
                tag.putInt("StartX", pos.getX());
                tag.putInt("StartY", pos.getY());
                tag.putInt("StartZ", pos.getZ());
                player.displayClientMessage(Component.translatable("msg.miveren.rail_disconnect.disconnect_start_rightclick_the_ending_rail_support_block", pos.toShortString()), true);
                return InteractionResult.SUCCESS;
            }

            BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
            if (startPos.equals(pos)) {
                tag.remove("StartX");
                tag.remove("StartY");
                tag.remove("StartZ");
                player.displayClientMessage(Component.translatable("msg.miveren.rail_disconnect.disconnect_canceled"), true);
                return InteractionResult.SUCCESS;
            }
            boolean removed = false;
            BlockEntity startBE = level.getBlockEntity(startPos);
            // Segments are stored on the block they start from, with an incoming reference on the
            // end block, so start to end is tried first.
            if (startBE instanceof RailSupportBlockEntity startRailBE && startRailBE.removeSegment(pos)) {
                removed = true;
                if (be instanceof RailSupportBlockEntity endRailBE) {
                    endRailBE.removeIncoming(startPos);
                    endRailBE.invalidateNeighborCaches(level);
                }
                startRailBE.invalidateNeighborCaches(level);
            }
            // Tried only if the first direction found nothing, which covers a segment built from
            // the clicked end toward the stored start.
            if (!removed && be instanceof RailSupportBlockEntity endRailBE && endRailBE.removeSegment(startPos)) {
                removed = true;
                if (startBE instanceof RailSupportBlockEntity startRailBE) {
                    startRailBE.removeIncoming(pos);
                    startRailBE.invalidateNeighborCaches(level);
                }
                endRailBE.invalidateNeighborCaches(level);
            }

            if (removed) {
                player.displayClientMessage(Component.translatable("msg.miveren.rail_disconnect.disconnect_rail_removed", startPos.toShortString(), pos.toShortString()), true);
            } else {
                player.displayClientMessage(Component.translatable("msg.miveren.rail_disconnect.there_is_no_rail_between_these_points"), true);
            }
            // The start is cleared whether or not anything was removed.
            tag.remove("StartX");
            tag.remove("StartY");
            tag.remove("StartZ");
        }

        return InteractionResult.SUCCESS;
    }
}
