// Stand-in for the host type net.minecraft.client.sounds.SoundManager: holds only the members the mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** Plays no audio; it keeps the set of sound instances that were started, as a caller may ask about them. */
public class SoundManager {
    private final Set<SoundInstance> playing = Collections.newSetFromMap(new IdentityHashMap<>());

    public void play(SoundInstance sound) {
        playing.add(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }
}
