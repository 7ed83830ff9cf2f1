/*
 * Registers the decoration entity's renderer during client setup, deferred with enqueueWork so it
 * runs on the main thread and not in the parallel setup phase.
 */
package com.miveren.miveren.shitamachi;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only setup. */
@OnlyIn(Dist.CLIENT)
public final class ShitamachiClient {
    private ShitamachiClient() {
    }

    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> EntityRenderers.register(
                ShitamachiRegistry.DECORATION_ENTITY.get(), ShitamachiDecorationRenderer::new));
    }
}
