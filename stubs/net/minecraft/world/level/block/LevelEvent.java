// Stand-in for the host type net.minecraft.world.level.block.LevelEvent: holds only the members the mod calls.
package net.minecraft.world.level.block;

/** Ids of the world events a level sends to clients (particles and sounds). */
public class LevelEvent {
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
    public static final int PARTICLES_AND_SOUND_PLANT_GROWTH = 1505;

    private LevelEvent() {
    }
}
