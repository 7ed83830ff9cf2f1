/*
 * Server-side tool that links and unlinks concrete anchor block entities, keeping its state in the
 * stack's item data. An integer mode chooses the action: 0 means connect, and any other value
 * means disconnect. Sneak-using the item flips the mode through use() and clears any pending start
 * point. In connect mode the first anchor click stores that anchor's position on the stack, and
 * the second click adds the link on both anchors and clears it. In disconnect mode one click
 * removes every link of the clicked anchor from both sides. The tooltip reads the same two keys.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.ConcreteAnchorBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.compat.LegacyBlockPos;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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

import org.jetbrains.annotations.Nullable;

/**
 * 锚点连接工具
 * [Shift+右クリック] -> 连接/断开模式切换
 * [右クリック锚点]   -> 按当前模式执行连接/断开
 */
public class ConcreteConnectionToolItem extends Item {

    /**
     * Only the value 0 counts as connect mode, so every other stored value is treated as
     * disconnect.
     */
    private static final String NBT_MODE = "tool_mode_concrete";
    /**
     * This key exists only between the first and second click of a connection, and toggleMode also
     * clears it.
     */
    private static final String NBT_FIRST_POS = "first_pos_concrete";

    public ConcreteConnectionToolItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();

        // Sneaking passes the click on to use(), which switches the mode.
        if (player != null && player.isShiftKeyDown()) return InteractionResult.PASS;

        // The client takes no action and all changes happen on the server. A null player also gets
        // no action.
        if (level.isClientSide || player == null) return InteractionResult.SUCCESS;

        BlockPos clickedPos = ctx.getClickedPos();

        // A click on anything other than an anchor still returns SUCCESS but changes nothing, and
        // any pending start point stays stored.
        if (level.getBlockEntity(clickedPos) instanceof ConcreteAnchorBlockEntity anchor) {
            // The mode is read from a copy of the data, while handleConnect writes to the stack
            // through an Edit.
            boolean isConnectMode = ItemData.copy(ctx.getItemInHand()).getInt(NBT_MODE) == 0;

            if (isConnectMode) {
                handleConnect(level, player, ctx.getItemInHand(), anchor);
            } else {
                handleDisconnect(player, anchor);
            }
        }

        return InteractionResult.SUCCESS;
    }

    /** Shiftクリックでモード切り替え */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player.isShiftKeyDown()) {
            toggleMode(player, stack);
        }
        return InteractionResultHolder.success(stack);
    }

    // --- ロジックメソッド ---

    private void handleConnect(Level level, Player player, ItemStack stack,
                               ConcreteAnchorBlockEntity targetAnchor) {
        try (ItemData.Edit itemData = ItemData.edit(stack)) {
            CompoundTag tag = itemData.tag();
            if (tag.contains(NBT_FIRST_POS)) {
                BlockPos firstPos = ItemData.readBlockPos(tag, NBT_FIRST_POS);
                // The start key is removed before the start anchor is checked. If the start anchor
                // has gone, the failed click still resets the tool, and the next click begins a
                // new connection.
                tag.remove(NBT_FIRST_POS);
                if (level.getBlockEntity(firstPos) instanceof ConcreteAnchorBlockEntity firstAnchor) {
                    firstAnchor.addConnection(targetAnchor.getBlockPos());
                    // The link is stored on both anchors so that handleDisconnect can find it from
                    // either end.
                    targetAnchor.addConnection(firstPos);
                    player.displayClientMessage(Component.translatable("msg.miveren.concrete_connection_tool.concrete_walls_connected"), true);
                } else {
                    player.displayClientMessage(Component.translatable("msg.miveren.concrete_connection_tool.the_starting_anchor_was_not_found").withStyle(ChatFormatting.RED), true);
                }
            } else {
                // This is the first click: the target becomes the start, and the next anchor
                // clicked in connect mode becomes the other end.
                tag.put(NBT_FIRST_POS, LegacyBlockPos.write(targetAnchor.getBlockPos()));
                player.displayClientMessage(Component.translatable("msg.miveren.concrete_connection_tool.start_set_click_the_end_point"), true);
            }
        }
    }

    private void handleDisconnect(Player player, ConcreteAnchorBlockEntity targetAnchor) {
        Level level = targetAnchor.getLevel();
        // With no level, nothing is removed and no message is shown.
        if (level == null) return;

        // Iterating over a copy keeps the loop independent of any change that removeConnection
        // makes to this anchor's own list.
        for (BlockPos otherPos : List.copyOf(targetAnchor.getConnections())) {
            if (level.getBlockEntity(otherPos) instanceof ConcreteAnchorBlockEntity otherAnchor) {
                // Only the reverse link is removed from each partner. Positions that no longer
                // hold an anchor are skipped.
                otherAnchor.removeConnection(targetAnchor.getBlockPos());
            }
        }
        // The anchor's own list is cleared directly, so setChanged is called afterwards to mark
        // the block entity as modified.
        targetAnchor.getConnections().clear();
        targetAnchor.setChanged();
        player.displayClientMessage(Component.translatable("msg.miveren.concrete_connection_tool.all_connections_to_this_anchor_removed"), true);
    }

    private void toggleMode(Player player, ItemStack stack) {
        // The mode alternates between 0 and 1. For example, 0 becomes 1 and 1 becomes 0, and an
        // out-of-range stored value such as 3 becomes 0.
        int nextMode = (ItemData.copy(stack).getInt(NBT_MODE) + 1) % 2;
        ItemData.update(stack, itemTag -> itemTag.putInt(NBT_MODE, nextMode));
        // Clearing the start means a half-made connection never carries over into the other mode.
        ItemData.update(stack, itemTag -> itemTag.remove(NBT_FIRST_POS)); // 重置连接起点记录

        Component modeText = nextMode == 0
                ? Component.translatable("msg.miveren.concrete_connection_tool.connect_mode").withStyle(ChatFormatting.GREEN)
                : Component.translatable("msg.miveren.concrete_connection_tool.disconnect_mode").withStyle(ChatFormatting.RED);
        player.displayClientMessage(modeText, true);
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        boolean isConnectMode = ItemData.copy(stack).getInt(NBT_MODE) == 0;
        tooltip.add(Component.translatable("msg.miveren.concrete_connection_tool.mode").append(isConnectMode ? Component.translatable("msg.miveren.concrete_connection_tool.connect").withStyle(ChatFormatting.GREEN) : Component.translatable("msg.miveren.concrete_connection_tool.disconnect").withStyle(ChatFormatting.RED)));

        // This shows whether the stack is waiting for the second anchor of a connection.
        if (ItemData.copy(stack).contains(NBT_FIRST_POS)) {
            tooltip.add(Component.translatable("msg.miveren.concrete_connection_tool.start_point_set").withStyle(ChatFormatting.YELLOW));
        }
    }
}
