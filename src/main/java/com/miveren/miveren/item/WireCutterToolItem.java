/*
 * A two-click server-side tool that removes a connection between two wire nodes. The first click
 * on a node stores its position under "cut_start" and the level's dimension id under
 * "cut_start_dim". The second click on a node clears the item data and, when the dimension
 * matches, the nodes differ and the start node still exists, asks each node to drop its connection
 * to the other. Non-node clicks return PASS.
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

public class WireCutterToolItem extends Item {
    public WireCutterToolItem(Properties p) { super(p); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        if (ctx.getLevel().isClientSide) return InteractionResult.SUCCESS;
        
        BlockPos pos = ctx.getClickedPos();
        if (ctx.getLevel().getBlockEntity(pos) instanceof WireNodeBlockEntity targetNode) {
            
            try (ItemData.Edit edit = ItemData.edit(ctx.getItemInHand())) {
                CompoundTag tag = edit.tag();
                
                if (tag.contains("cut_start")) {
                    BlockPos startPos = ItemData.readBlockPos(tag, "cut_start");
                    // getString yields an empty string when the key is absent, which the dimension
                    // check below treats as a match.
                    String startDimension = tag.getString("cut_start_dim");
                    ItemData.set(ctx.getItemInHand(), null); // Clear everything
                    // A start stored without a dimension, as before it was kept, is accepted in
                    // any dimension.
                    boolean sameDimension = startDimension.isEmpty() || startDimension.equals(ctx.getLevel().dimension().location().toString());
                    
                    // Without the dimension test, a start picked in one dimension could cut a wire
                    // at the same coordinates in another.
                    if (sameDimension && !startPos.equals(pos) && ctx.getLevel().getBlockEntity(startPos) instanceof WireNodeBlockEntity startNode) {
                        // Both sides are cleared, because a connection is stored in each node.
                        startNode.removeConnectionTo(pos);
                        targetNode.removeConnectionTo(startPos);
                        
                        ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.wire_cutter.cut"));
                    }
                } else {
                    tag.put("cut_start", LegacyBlockPos.write(pos));
                    // The dimension id is stored as a string from the level's resource location,
                    // so it can be compared with the current level's id on the second click.
                    tag.putString("cut_start_dim", ctx.getLevel().dimension().location().toString());
                    ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.wire_cutter.start_selected"));
                }
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }
}
