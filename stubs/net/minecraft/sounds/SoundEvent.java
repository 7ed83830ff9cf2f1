// Stand-in for the host type net.minecraft.sounds.SoundEvent: holds only the members the mod calls.
package net.minecraft.sounds;

public class SoundEvent {
}
