// Stand-in for the host type net.minecraft.client.resources.sounds.SoundInstance: holds only the members the mod calls.
package net.minecraft.client.resources.sounds;

/** A sound to play: what, where, how loud, and how it fades with distance. */
public interface SoundInstance {
    /** Whether the sound may start while its volume is zero. */
    default boolean canStartSilent() {
        return false;
    }

    enum Attenuation {
        LINEAR
    }
}
