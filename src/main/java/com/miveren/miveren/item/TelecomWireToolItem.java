/*
 * Links two wire nodes with two clicks. The first click on a WireNodeBlockEntity stores its
 * position as start_pos in the item data. The second clears that data and, if the start is a
 * different node, adds each position to the other's telecomWires and syncs both nodes. All of this
 * runs only on the server; the client just returns success.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.WireNodeBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.compat.LegacyBlockPos;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public class TelecomWireToolItem extends Item {
    public TelecomWireToolItem(Properties p) { super(p); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        if (ctx.getLevel().isClientSide) return InteractionResult.SUCCESS;
        BlockPos pos = ctx.getClickedPos();
        // A click on anything that is not a wire node passes and keeps any stored start.
        if (!(ctx.getLevel().getBlockEntity(pos) instanceof WireNodeBlockEntity targetNode)) {
            return InteractionResult.PASS;
        }
        try (ItemData.Edit edit = ItemData.edit(ctx.getItemInHand())) {
            CompoundTag tag = edit.tag();
            if (tag.contains("start_pos")) {
                BlockPos start = ItemData.readBlockPos(tag, "start_pos");
                // The selection is cleared before the checks, so clicking the same node again, or
                // a start that is no longer a node, ends the selection without linking.
                ItemData.set(ctx.getItemInHand(), null);
                
                if (!start.equals(pos) && ctx.getLevel().getBlockEntity(start) instanceof WireNodeBlockEntity startNode) {
                    // The contains checks keep the links free of repeats, and each link is stored
                    // on both nodes.
                    if (!startNode.telecomWires.contains(pos)) {
                        startNode.telecomWires.add(pos);
                    }
                    if (!targetNode.telecomWires.contains(start)) {
                        targetNode.telecomWires.add(start);
                    }
                    // Both nodes sync because both lists may have changed.
                    startNode.sync();
                    targetNode.sync();

                    ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.telecom_wire.connected"));
                }
            } else {
                // The first click stores the start and returns success without changing any node.
                tag.put("start_pos", LegacyBlockPos.write(pos));
                ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.telecom_wire.start_selected"));
            }
        }
        return InteractionResult.SUCCESS;
    }
}
