/*
 * Captures the camera frustum and client level during the after-entities render stage, so
 * isVisible can test a world-space box against the view. Every stage event clears both fields
 * first, so they hold values only from an AFTER_ENTITIES event until the next stage event. They
 * are never set when a shader-pack renderer was detected at class load. isVisible returns true
 * whenever it cannot decide: no frustum, another level, or null or NaN bounds.
 */
package com.miveren.miveren.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT)
public final class PoleWireView {
    /**
     * Evaluated once at class load from two mod ids and one class lookup; it does not change
     * afterwards.
     */
    private static final boolean SHADER_RENDERER = ModList.get().isLoaded("oculus")
            || ModList.get().isLoaded("iris")
            || present("net.optifine.shaders.Shaders");

    private static Frustum frustum;
    private static Level level;

    private PoleWireView() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        frustum = null;
        level = null;
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES && !SHADER_RENDERER) {
            frustum = event.getFrustum();
            level = Minecraft.getInstance().level;
        }
    }

    public static boolean isVisible(Level candidateLevel, AABB worldBounds) {
        return frustum == null || level != candidateLevel || worldBounds == null || worldBounds.hasNaN()
                || frustum.isVisible(worldBounds);
    }

    private static boolean present(String name) {
        try {
            // Passing false means the class is only located, not initialized. A LinkageError means
            // it was found but could not link, so it still counts as present.
            Class.forName(name, false, PoleWireView.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        } catch (LinkageError ignored) {
            return true;
        }
    }
}
