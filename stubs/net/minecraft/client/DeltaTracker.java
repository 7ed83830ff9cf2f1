// Stand-in for the host type net.minecraft.client.DeltaTracker: holds only the members the mod calls.
// (Skeleton added by the NeoForge helper for RenderLevelStageEvent.getPartialTick().)
package net.minecraft.client;

/** How far the current frame is between two game ticks. */
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
