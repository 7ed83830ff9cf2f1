/*
 * Places rail segments of one fixed RailType between rail support blocks, with an optional curve
 * control point and a chosen model. Using the item in the air toggles between two default models,
 * stored as RailStyle and RailModelId. The first click on a support stores the start. A
 * shift-click while a start is pending records a control point at any block. A click on another
 * support builds a RailSegment on the start block, and the end block records the start as
 * incoming. The selection keys stay in the tag between clicks until clearNbt removes them.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.RailSupportBlock;
import com.miveren.miveren.block.entity.RailSupportBlockEntity;
import com.miveren.miveren.coaster.RailSegment;
import com.miveren.miveren.coaster.RailType;
import com.miveren.miveren.compat.ItemData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RailItem extends Item {
    /**
     * Fixed per item instance; passed into every segment and shown in messages.
     */
    private final RailType railType;

    public RailItem(Properties properties, RailType railType) {
        super(properties);
        this.railType = railType;
    }
    
    public RailType getRailType() {
        return railType;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            try (ItemData.Edit itemData = ItemData.edit(stack)) {
                CompoundTag tag = itemData.tag();
                // A stack without RailModelId gets its current model from RailStyle: 1 means
                // railway, and any other value, including a missing key read as 0, means steel.
                String currentModel = tag.contains("RailModelId")
                    ? tag.getString("RailModelId")
                    : (tag.getInt("RailStyle") == 1 ? "miveren:railway_default" : "miveren:steel_default");
                // Railway switches to steel (style 0); any other id, including an unknown one,
                // switches to railway (style 1).
                int nextStyle = "miveren:railway_default".equals(currentModel) ? 0 : 1;
                String nextModel = nextStyle == 0 ? "miveren:steel_default" : "miveren:railway_default";
                tag.putInt("RailStyle", nextStyle);
                tag.putString("RailModelId", nextModel);
                Component styleName = Component.translatable(nextStyle == 0 ? "rail_model.miveren.steel_default" : "rail_model.miveren.railway_default");
                player.displayClientMessage(Component.translatable("msg.miveren.rail.style_changed", railType.getDisplayName(), styleName), true);
            }
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();
        
        // Without a player the item does nothing, on either side.
        if (player == null) return InteractionResult.PASS;
        
        if (!level.isClientSide()) {
            try (ItemData.Edit itemData = ItemData.edit(context.getItemInHand())) {
                CompoundTag tag = itemData.tag();
                boolean hasStart = tag.contains("StartX");
                boolean isShifting = player.isShiftKeyDown();

                // The control point may be any block, and repeated shift-clicks overwrite it;
                // without a pending start, a shift-click falls through to normal handling.
                if (isShifting && hasStart) {
                    tag.putInt("CtrlX", pos.getX());
                    tag.putInt("CtrlY", pos.getY());
                    tag.putInt("CtrlZ", pos.getZ());
                    player.displayClientMessage(Component.translatable("msg.miveren.rail.control_point_set", railType.getDisplayName(), pos.toShortString()), true);
                    return InteractionResult.SUCCESS;
                }

                BlockState state = level.getBlockState(pos);
                if (!(state.getBlock() instanceof RailSupportBlock)) {
                    // With no start on the server, a click on another block passes; with a pending
                    // start, the player gets a hint instead.
                    if (!hasStart) return InteractionResult.PASS; 
                    player.displayClientMessage(Component.translatable("msg.miveren.rail.rightclick_a_rail_support_block_to_set_the_end_shift_rightclick_to_set"), true);
                    return InteractionResult.SUCCESS;
                }
                
                // A new start drops any control point left from an earlier selection.
                if (!hasStart) {
                    tag.putInt("StartX", pos.getX());
                    tag.putInt("StartY", pos.getY());
                    tag.putInt("StartZ", pos.getZ());
                    tag.remove("CtrlX");
                    tag.remove("CtrlY");
                    tag.remove("CtrlZ");
                    player.displayClientMessage(Component.translatable("msg.miveren.rail.start_set", railType.getDisplayName(), pos.toShortString()), true);
                } else {
                    BlockPos startPos = new BlockPos(tag.getInt("StartX"), tag.getInt("StartY"), tag.getInt("StartZ"));
                    // Clicking the start again resets the whole selection.
                    if (startPos.equals(pos)) {
                        clearNbt(tag);
                        player.displayClientMessage(Component.translatable("msg.miveren.rail.reset", railType.getDisplayName()), true);
                        return InteractionResult.SUCCESS;
                    }
                    
                    BlockEntity startBE = level.getBlockEntity(startPos);
                    BlockEntity endBE = level.getBlockEntity(pos);
                    
                    // A missing start block clears the selection, but a missing end keeps it, so
                    // another end can be clicked.
                    if (!(startBE instanceof RailSupportBlockEntity startRailBE)) {
                        player.displayClientMessage(Component.translatable("msg.miveren.rail.the_starting_rail_support_block_was_not_found"), true);
                        clearNbt(tag);
                        return InteractionResult.SUCCESS;
                    }
                    if (!(endBE instanceof RailSupportBlockEntity)) {
                        player.displayClientMessage(Component.translatable("msg.miveren.rail.the_ending_rail_support_block_was_not_found"), true);
                        return InteractionResult.SUCCESS;
                    }
                    
                    // Only the start-to-end direction is checked for an existing segment.
                    if (startRailBE.getSegment(pos) != null) {
                        player.displayClientMessage(Component.translatable("msg.miveren.rail.there_is_already_a_rail_in_this_section"), true);
                        clearNbt(tag);
                        return InteractionResult.SUCCESS;
                    }
                    
                    // With no control point, the message reports a straight segment.
                    BlockPos controlPoint = null;
                    if (tag.contains("CtrlX")) {
                        controlPoint = new BlockPos(tag.getInt("CtrlX"), tag.getInt("CtrlY"), tag.getInt("CtrlZ"));
                    }
                    
                    RailSegment segment = new RailSegment(startPos, pos, controlPoint, railType);
                    // A missing RailStyle reads as 0.
                    int railStyle = tag.getInt("RailStyle");
                    segment.setRailStyle(railStyle);
                    if (tag.contains("RailModelId")) {
                        segment.setRailModelId(tag.getString("RailModelId"));
                    }
                    startRailBE.addSegment(segment);
                    // 建立双向引用，方便删除时同步清理
                    if (endBE instanceof RailSupportBlockEntity endRailBE) {
                        endRailBE.addIncoming(startPos);
                        endRailBE.invalidateNeighborCaches(level);
                    }
                    // Both ends are invalidated after the links change.
                    startRailBE.invalidateNeighborCaches(level);
                    
                    Component ctrlMsg = controlPoint != null ? Component.translatable("msg.miveren.rail.control_point_suffix", controlPoint.toShortString()) : Component.translatable("msg.miveren.rail.straight_suffix");
                    player.displayClientMessage(Component.translatable("msg.miveren.rail.rail_placed", railType.getDisplayName(), startPos.toShortString(), pos.toShortString(), ctrlMsg), true);

                    // clearNbt keeps RailStyle and RailModelId, so the chosen model carries over
                    // to the next rail.
                    clearNbt(tag);
                }
            }
        }
        
        return InteractionResult.SUCCESS;
    }
    
    /**
     * Removes only the start and control point keys, ending the selection.
     */
    private void clearNbt(CompoundTag tag) {
        tag.remove("StartX");
        tag.remove("StartY");
        tag.remove("StartZ");
        tag.remove("CtrlX");
        tag.remove("CtrlY");
        tag.remove("CtrlZ");
    }
}
