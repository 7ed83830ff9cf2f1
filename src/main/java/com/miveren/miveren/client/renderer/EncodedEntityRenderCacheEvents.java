/*
 * Empties EncodedEntityRenderCache on client logout, on unload of a client level and on each
 * client resource reload, so no recorded vertex data or entity slots outlive these events.
 */
package com.miveren.miveren.client.renderer;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT)
public final class EncodedEntityRenderCacheEvents {
    private EncodedEntityRenderCacheEvents() {}

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        EncodedEntityRenderCache.clear();
    }

    @SubscribeEvent
    public static void unloadLevel(LevelEvent.Unload event) {
        // Unload also fires for server levels; only client ones clear the cache.
        if (event.getLevel().isClientSide()) {
            EncodedEntityRenderCache.clear();
        }
    }

    /**
     * Listener registration arrives on the mod event bus, not the game bus used above.
     */
    @EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ReloadRegistration {
        private ReloadRegistration() {}

        @SubscribeEvent
        public static void register(RegisterClientReloadListenersEvent event) {
            // Clears the cache on every resource reload, whatever changed.
            event.registerReloadListener((ResourceManagerReloadListener)
                    manager -> EncodedEntityRenderCache.clear());
        }
    }
}
