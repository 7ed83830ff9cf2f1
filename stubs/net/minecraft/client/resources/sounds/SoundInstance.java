// Stand-in for the host type net.minecraft.client.resources.sounds.SoundInstance: holds only the members the mod calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
