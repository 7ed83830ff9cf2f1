/*
 * Restricts creative-only road tools. Right-clicks on a block or into the air with an item that
 * RoadToolAccess.isCreativeOnly flags are canceled with FAIL unless requireCreative accepts the
 * player. The tooltips of such items get an extra gray translated line.
 */
package com.miveren.miveren.event;

import com.miveren.miveren.util.RoadToolAccess;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.GAME)
public final class RoadToolAccessEvents {
    private RoadToolAccessEvents() {
    }

    /**
     * Runs at HIGHEST priority so the cancellation is in place before lower-priority listeners see
     * the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (RoadToolAccess.isCreativeOnly(event.getItemStack())
                && !RoadToolAccess.requireCreative(event.getEntity())) {
            // The cancellation result FAIL is what the interaction reports once the event is
            // canceled.
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (RoadToolAccess.isCreativeOnly(event.getItemStack())
                && !RoadToolAccess.requireCreative(event.getEntity())) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (RoadToolAccess.isCreativeOnly(event.getItemStack())) {
            // The line is appended at the end of the tooltip and shown regardless of the player's
            // game mode.
            event.getToolTip().add(Component.translatable("msg.miveren.road_tool.creative_only")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
