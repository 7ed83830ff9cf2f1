package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.RailroadCrossingAlarmBlockEntity;
import com.miveren.miveren.block.entity.RailroadCrossingBarrierBlockEntity;
import com.miveren.miveren.client.gui.RailroadCrossingPlacementScreen;
import com.miveren.miveren.compat.ClientOnly;
import com.miveren.miveren.util.CrossingPlacementSettings;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Places a railroad crossing alarm or barrier turned by the CrossingPlacementSettings stored on
 * the stack: the player's yaw when following the player, else the fixed angle. Using the item in
 * the air opens RailroadCrossingPlacementScreen, which writes those settings back to the stack.
 * RailroadCrossingPlacementPreviewRenderer shows the same rotation before the click.
 */
public class RailroadCrossingBlockItem extends BlockItem {

    public RailroadCrossingBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the client opens the screen; the screen sends the settings to the server itself.
        if (level.isClientSide) {
            ClientOnly.run(() -> () -> RailroadCrossingPlacementScreen.open(stack, hand));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        // Read before placing, because placing the last item empties the stack.
        CrossingPlacementSettings settings = CrossingPlacementSettings.read(context.getItemInHand());
        Player player = context.getPlayer();
        InteractionResult result = super.place(context);
        Level level = context.getLevel();
        // Applied after the block's own setPlacedBy, so the chosen rotation is the one that stays.
        if (result.consumesAction() && !level.isClientSide) {
            float rotationDeg = player == null ? settings.rotationDeg() : settings.resolveRotationDeg(player);
            BlockEntity blockEntity = level.getBlockEntity(context.getClickedPos());
            if (blockEntity instanceof RailroadCrossingAlarmBlockEntity alarm) {
                alarm.setRotationDeg(rotationDeg);
            } else if (blockEntity instanceof RailroadCrossingBarrierBlockEntity barrier) {
                barrier.setRotationDeg(rotationDeg);
            }
        }
        return result;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CrossingPlacementSettings settings = CrossingPlacementSettings.read(stack);
        tooltip.add((settings.followPlayer()
                ? Component.translatable("tooltip.miveren.railroad_crossing_placement.follow_player")
                : Component.translatable("tooltip.miveren.railroad_crossing_placement.fixed",
                        String.format("%.1f", settings.rotationDeg())))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.railroad_crossing_placement.open")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
