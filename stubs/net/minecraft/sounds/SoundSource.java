// Stand-in for the host type net.minecraft.sounds.SoundSource: holds only the members the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
}
