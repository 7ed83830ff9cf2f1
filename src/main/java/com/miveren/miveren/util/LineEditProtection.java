/*
 * EDITORS records, per player UUID, the dimension in which editing mode was switched on.
 * setEditing writes or clears that entry, and isEditing requires the player to be alive, to hold
 * an editing tool in either hand, and to be in the recorded dimension. The two HIGHEST-priority
 * handlers cancel events based on isEditing. Ticks, logout, dimension change and server stop all
 * drop entries, so editing mode never outlives the conditions that allowed it to start.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.item.RoadLineToolItem;
import com.miveren.miveren.item.RoadPaverItem;
import com.miveren.miveren.item.TextureWallToolItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Tracks players who are editing a line while holding an editing tool (road paver, road line tool,
 * wall tool) and cancels their left-clicks on blocks and block breaks while they do.
 */
@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.GAME)
public final class LineEditProtection {
    private static final Map<UUID, ResourceKey<Level>> EDITORS = new HashMap<>();

    private LineEditProtection() {
    }

    public static boolean holdsEditingTool(Player player) {
        return isEditingTool(player.getMainHandItem()) || isEditingTool(player.getOffhandItem());
    }

    private static boolean isEditingTool(ItemStack stack) {
        return stack.getItem() instanceof RoadPaverItem
            || stack.getItem() instanceof RoadLineToolItem
            || stack.getItem() instanceof TextureWallToolItem;
    }

    /**
     * A request to activate is treated as a removal unless the player is alive and holding a tool,
     * so a player can never be registered without a tool.
     */
    public static void setEditing(ServerPlayer player, boolean active) {
        if (active && player.isAlive() && holdsEditingTool(player)) {
            EDITORS.put(player.getUUID(), player.level().dimension());
        } else {
            EDITORS.remove(player.getUUID());
        }
    }

    /**
     * A player with no entry gets null from the map, and equals(null) is false, so that player is
     * never editing.
     */
    public static boolean isEditing(Player player) {
        return player.isAlive() && holdsEditingTool(player)
            && player.level().dimension().equals(EDITORS.get(player.getUUID()));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Left-clicks are cancelled only on the server side, while break events are cancelled
        // without a side check.
        if (!event.getLevel().isClientSide && isEditing(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (isEditing(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The entry is dropped on the first server tick after the player stops holding a tool,
        // dies or leaves the recorded dimension. Picking the tool up again does not restore
        // editing mode; setEditing must be called again.
        if (!event.getEntity().level().isClientSide && !isEditing(event.getEntity())) {
            EDITORS.remove(event.getEntity().getUUID());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        EDITORS.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Drops the entry at the moment of the change, without waiting for the next tick.
        EDITORS.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        EDITORS.clear();
    }
}
