/*
 * A tool for building wooden trusses between truss anchors. Using it in the air cycles one of two
 * corner overrides kept on the item: the start corner normally, the end corner while sneaking.
 * Clicking an anchor either stores it as the first point or, if a first point is pending, works
 * out both 3D endpoints from the chosen corners and each anchor's FACING. It then adds the same
 * ordered connection to both anchors. The tooltip reads the same item keys to show both overrides
 * and whether a first point is pending.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.TrussAnchorBlock;
import com.miveren.miveren.block.entity.TrussAnchorBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.compat.LegacyBlockPos;
import com.miveren.miveren.util.Corner;
import com.miveren.miveren.util.TrussType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class WoodenTrussToolItem extends Item {

    /**
     * Key of the pending first anchor position; present only between the first and second anchor
     * click.
     */
    public static final String NBT_FIRST_POS = "first_pos";
    /**
     * Serialized corner names for the overrides. A missing or empty value means CENTER, that is,
     * no override.
     */
    public static final String NBT_START_CORNER = "start_corner";
    public static final String NBT_END_CORNER = "end_corner";

    public WoodenTrussToolItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        // Nothing is changed on the client or without a player.
        if (level.isClientSide || ctx.getPlayer() == null) return InteractionResult.SUCCESS;

        BlockPos clickedPos = ctx.getClickedPos();
        if (level.getBlockEntity(clickedPos) instanceof TrussAnchorBlockEntity targetAnchor) {
            handleConnect(level, ctx.getPlayer(), ctx.getItemInHand(), targetAnchor);
        }
        
        // Unlike the wire tools, this returns SUCCESS even when the clicked block is not an
        // anchor.
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // Sneaking decides which override is cycled. Each call advances it one step and shows
            // the new corner in the action bar.
            if (player.isShiftKeyDown()) {
                // Cycle End Corner
                cycleEndCorner(player, stack);
            } else {
                // Cycle Start Corner
                cycleStartCorner(player, stack);
            }
        }
        return InteractionResultHolder.success(stack);
    }

    private void handleConnect(Level level, Player player, ItemStack stack, TrussAnchorBlockEntity targetAnchor) {
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();

            if (tag.contains(NBT_FIRST_POS)) {
                BlockPos firstPos = ItemData.readBlockPos(tag, NBT_FIRST_POS);
                // The pending start is removed before it is checked, so a missing start anchor
                // resets the selection and the next click becomes a new first point.
                tag.remove(NBT_FIRST_POS);
                
                if (!(level.getBlockEntity(firstPos) instanceof TrussAnchorBlockEntity firstAnchor)) {
                    player.displayClientMessage(Component.translatable("msg.miveren.wooden_truss.start_not_found").withStyle(ChatFormatting.RED), true);
                    return;
                }

                // Get corners - prioritize Tool settings, then BlockEntity settings
                String startCornerNameFromTool = tag.getString(NBT_START_CORNER);
                // CENTER doubles as "no override", so setting CENTER on the tool cannot force the
                // center when the anchor has its own corner set.
                Corner startCornerFromTool = startCornerNameFromTool.isEmpty() ? Corner.CENTER : Corner.bySerializedName(startCornerNameFromTool);
                
                String endCornerNameFromTool = tag.getString(NBT_END_CORNER);
                Corner endCornerFromTool = endCornerNameFromTool.isEmpty() ? Corner.CENTER : Corner.bySerializedName(endCornerNameFromTool);
                
                Corner startCornerFromBlock = firstAnchor.getCorner();
                Corner endCornerFromBlock = targetAnchor.getCorner();

                // If the tool has an override, use it. Otherwise use the block's setting.
                Corner finalStartCorner = (startCornerFromTool != Corner.CENTER) ? startCornerFromTool : startCornerFromBlock;
                Corner finalEndCorner = (endCornerFromTool != Corner.CENTER) ? endCornerFromTool : endCornerFromBlock;

                // Resolve final positions using the determined corners
                BlockState firstState = level.getBlockState(firstPos);
                // The first anchor's facing is read from the level, while the target's comes from
                // its own block entity. Each corner is then turned into a world position relative
                // to its block and facing.
                Direction firstFacing = firstState.getValue(TrussAnchorBlock.FACING);
                Vec3 firstVec = finalStartCorner.getPosition(firstPos, firstFacing);

                BlockState targetState = targetAnchor.getBlockState();
                Direction targetFacing = targetState.getValue(TrussAnchorBlock.FACING);
                Vec3 targetVec = finalEndCorner.getPosition(targetAnchor.getBlockPos(), targetFacing);

                // Order the endpoints consistently by block position
                Vec3 finalStartVec, finalEndVec;
                BlockPos targetPos = targetAnchor.getBlockPos();

                // Ordering by BlockPos makes the stored start and end the same whichever anchor
                // was clicked first. For anchors A and B with A ordering before B, clicking B then
                // A still stores A's point as the start.
                if (firstPos.compareTo(targetPos) > 0) {
                    finalStartVec = targetVec;
                    finalEndVec = firstVec;
                } else {
                    finalStartVec = firstVec;
                    finalEndVec = targetVec;
                }

                // Add connections to both anchors
                firstAnchor.addTrussConnection(finalStartVec, finalEndVec, 8, TrussType.WOOD);
                targetAnchor.addTrussConnection(finalStartVec, finalEndVec, 8, TrussType.WOOD);
                
                player.displayClientMessage(Component.translatable("msg.miveren.wooden_truss.connected"), true);
                
            } else {
                // Set the first point
                tag.put(NBT_FIRST_POS, LegacyBlockPos.write(targetAnchor.getBlockPos()));
                player.displayClientMessage(Component.translatable("msg.miveren.wooden_truss.start_set"), true);
            }
        }
    }

    private void cycleStartCorner(Player player, ItemStack stack) {
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            String currentName = tag.getString(NBT_START_CORNER);
            // An empty name maps to CENTER, matching how handleConnect reads the key.
            Corner current = currentName.isEmpty() ? Corner.CENTER : Corner.bySerializedName(currentName);
            // The modulo wraps the last Corner constant back to the first, so repeated use loops
            // through every corner.
            Corner next = Corner.values()[(current.ordinal() + 1) % Corner.values().length];
            tag.putString(NBT_START_CORNER, next.getSerializedName());
            player.displayClientMessage(Component.translatable("msg.miveren.wooden_truss.start_corner", next.getDisplayName()), true);
        }
    }

    private void cycleEndCorner(Player player, ItemStack stack) {
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            String currentName = tag.getString(NBT_END_CORNER);
            Corner current = currentName.isEmpty() ? Corner.CENTER : Corner.bySerializedName(currentName);
            Corner next = Corner.values()[(current.ordinal() + 1) % Corner.values().length];
            tag.putString(NBT_END_CORNER, next.getSerializedName());
            player.displayClientMessage(Component.translatable("msg.miveren.wooden_truss.end_corner", next.getDisplayName()), true);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip works on a copy of the item data and never edits the stack.
        CompoundTag tag = ItemData.copy(stack);
        
        // Start Corner Override
        String startCornerSerializedName = tag.getString(NBT_START_CORNER);
        // An unset override is shown under the name "center", mirroring the CENTER default used
        // elsewhere.
        if (startCornerSerializedName.isEmpty()) startCornerSerializedName = "center";
        Corner startCorner = Corner.bySerializedName(startCornerSerializedName);
        tooltip.add(Component.translatable("tooltip.miveren.wooden_truss.start_override", startCorner.getDisplayName()).withStyle(ChatFormatting.GREEN));

        // End Corner Override
        String endCornerSerializedName = tag.getString(NBT_END_CORNER);
        if (endCornerSerializedName.isEmpty()) endCornerSerializedName = "center";
        Corner endCorner = Corner.bySerializedName(endCornerSerializedName);
        tooltip.add(Component.translatable("tooltip.miveren.wooden_truss.end_override", endCorner.getDisplayName()).withStyle(ChatFormatting.GOLD));

        // Progress
        if (ItemData.copy(stack).contains(NBT_FIRST_POS)) {
            tooltip.add(Component.translatable("tooltip.miveren.wooden_truss.start_ready").withStyle(ChatFormatting.YELLOW));
        }
    }
}
