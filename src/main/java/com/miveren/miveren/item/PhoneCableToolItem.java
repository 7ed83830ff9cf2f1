/*
 * Links two wire nodes with a phone cable in two clicks. The first click on a node stores its
 * position in the tool's data. The second click clears that data and, if the stored node is
 * another wire node, adds each node's position to the other's cable list and syncs both.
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

public class PhoneCableToolItem extends Item {
    public PhoneCableToolItem(Properties p) { super(p); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // The client only reports success; the tag and nodes change on the server.
        if (ctx.getLevel().isClientSide) return InteractionResult.SUCCESS;
        BlockPos pos = ctx.getClickedPos();
        if (!(ctx.getLevel().getBlockEntity(pos) instanceof WireNodeBlockEntity targetNode))
            return InteractionResult.PASS;

        try (ItemData.Edit itemData = ItemData.edit(ctx.getItemInHand())) {
            CompoundTag tag = itemData.tag();
            // A stored start means this click is the end point.
            if (tag.contains("start_pos")) {
                BlockPos startPos = ItemData.readBlockPos(tag, "start_pos");
                // The stored start is cleared as soon as it is read, so a failed link still needs
                // a new first click.
                ItemData.set(ctx.getItemInHand(), null);

                // Clicking the start node again, or a start that is no longer a wire node, ends
                // the pair without linking.
                if (!startPos.equals(pos) && ctx.getLevel().getBlockEntity(startPos) instanceof WireNodeBlockEntity startNode) {
                    // The contains checks keep a repeated link from adding duplicate entries on
                    // either side.
                    if (!startNode.phoneCableWires.contains(pos)) startNode.phoneCableWires.add(pos);
                    if (!targetNode.phoneCableWires.contains(startPos)) targetNode.phoneCableWires.add(startPos);

                    startNode.sync();
                    targetNode.sync();

                    ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.phone_cable_tool.telephone_cable_connected"));
                }
            } else {
                tag.put("start_pos", LegacyBlockPos.write(pos));
                ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.phone_cable_tool.start_selected_rightclick_the_end_point"));
            }
            return InteractionResult.SUCCESS;
        }
    }
}
