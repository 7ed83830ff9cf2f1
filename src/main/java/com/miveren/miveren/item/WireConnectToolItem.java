/*
 * A two-click server-side tool that links wire nodes. The first click on a wire node stores that
 * node's position on the held item under "start_pos". The next click on a wire node clears the
 * item data and, if that node is a different one and the stored node still exists, records a wire
 * in both nodes pointing at each other. The wire kind comes from the pair of block types under the
 * two nodes. A click on anything that is not a wire node returns PASS and leaves the stored start
 * alone.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.WireNodeBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.compat.LegacyBlockPos;
import com.miveren.miveren.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

public class WireConnectToolItem extends Item {
    public WireConnectToolItem(Properties p) { super(p); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // The client only reports success; the server reads and writes the item data and the node
        // lists.
        if (ctx.getLevel().isClientSide) return InteractionResult.SUCCESS;
        
        BlockPos pos = ctx.getClickedPos();
        if (ctx.getLevel().getBlockEntity(pos) instanceof WireNodeBlockEntity targetNode) {
            
            try (ItemData.Edit edit = ItemData.edit(ctx.getItemInHand())) {
                CompoundTag tag = edit.tag();
                
                // Second click: the stored start is read and then wiped whether or not a wire
                // results.
                if (tag.contains("start_pos")) {
                    BlockPos startPos = ItemData.readBlockPos(tag, "start_pos");
                    ItemData.set(ctx.getItemInHand(), null); // Clear everything
                    
                    // If the same node is clicked twice, or the start node is gone, the selection
                    // is simply dropped with no message.
                    if (!startPos.equals(pos) && ctx.getLevel().getBlockEntity(startPos) instanceof WireNodeBlockEntity startNode) {
                        Block b1 = ctx.getLevel().getBlockState(startPos).getBlock();
                        Block b2 = ctx.getLevel().getBlockState(pos).getBlock();
                        
                        // The kind depends on both block types, so a wire between unlike poles
                        // falls back to a single wire.
                        int type = determineWireType(b1, b2);
                        addWire(startNode, pos, type);
                        addWire(targetNode, startPos, type);
                        
                        ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.wire_connect.connected"));
                    }
                } else {
                    tag.put("start_pos", LegacyBlockPos.write(pos));
                    ctx.getPlayer().sendSystemMessage(Component.translatable("msg.miveren.wire_connect.start_selected"));
                }
                // SUCCESS is returned for both the selecting click and the connecting click,
                // including when no wire was added.
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * Returns 1 to 4, and the checks run in order. Both ends must match the same family:
     * POLE_DOUBLE with OLD_POLE_DOUBLE gives 2, but POLE_DOUBLE with POLE_SIDE gives 1. A catenary
     * pair and a POLE_SIDE pair both give 4, so they land in the same list.
     */
    private int determineWireType(Block b1, Block b2) {
        // High-voltage catenary
        if (b1 == ModBlocks.ELECTRIC_HIGHT_VOLT_CATENARY_3.get() && b2 == ModBlocks.ELECTRIC_HIGHT_VOLT_CATENARY_3.get()) return 4;
        
        // Any mix of the three triple-V blocks counts as a match, for example POLE_TRIPLE_V_SIDE
        // with OLD_POLE_TRIPLE_V gives 3.
        boolean tv1 = (b1 == ModBlocks.POLE_TRIPLE_V.get() || b1 == ModBlocks.POLE_TRIPLE_V_SIDE.get() || b1 == ModBlocks.OLD_POLE_TRIPLE_V.get());
        boolean tv2 = (b2 == ModBlocks.POLE_TRIPLE_V.get() || b2 == ModBlocks.POLE_TRIPLE_V_SIDE.get() || b2 == ModBlocks.OLD_POLE_TRIPLE_V.get());
        
        if (tv1 && tv2) return 3; // Triple-V
        if (b1 == ModBlocks.POLE_SIDE.get() && b2 == ModBlocks.POLE_SIDE.get()) return 4; // Triple-H
        
        boolean d1 = (b1 == ModBlocks.POLE_DOUBLE.get() || b1 == ModBlocks.OLD_POLE_DOUBLE.get());
        boolean d2 = (b2 == ModBlocks.POLE_DOUBLE.get() || b2 == ModBlocks.OLD_POLE_DOUBLE.get());
        
        if (d1 && d2) return 2; // Double
        
        return 1; // Single
    }

    /**
     * Adds the target to exactly one list chosen by type. A type outside 1 to 4 adds nothing, but
     * the node is still synced. The contains check keeps repeated connections between the same
     * pair from piling up duplicates.
     */
    private void addWire(WireNodeBlockEntity node, BlockPos target, int type) {
        if (type == 1 && !node.singleWires.contains(target)) node.singleWires.add(target);
        if (type == 2 && !node.doubleWires.contains(target)) node.doubleWires.add(target);
        if (type == 3 && !node.tripleVWires.contains(target)) node.tripleVWires.add(target);
        if (type == 4 && !node.tripleHWires.contains(target)) node.tripleHWires.add(target);
        node.sync();
    }
}
