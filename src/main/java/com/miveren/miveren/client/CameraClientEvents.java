/*
 * Cancels first-person rendering of whichever hand is not holding the camera while the local
 * player is aiming a camera.
 */
package com.miveren.miveren.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class CameraClientEvents {
    private CameraClientEvents() {
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // isUsingCamera is false for a null player, so player is only dereferenced after that
        // check passes.
        if (CameraClientExtensions.isUsingCamera(player) && event.getHand() != player.getUsedItemHand()) {
            event.setCanceled(true);
        }
    }
}
