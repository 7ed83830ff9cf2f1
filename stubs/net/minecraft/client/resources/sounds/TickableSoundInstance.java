// Stand-in for the host type net.minecraft.client.resources.sounds.TickableSoundInstance: holds only the members the mod calls.
package net.minecraft.client.resources.sounds;

/** A sound updated every client tick until it stops itself. */
public interface TickableSoundInstance extends SoundInstance {
    void tick();
}
