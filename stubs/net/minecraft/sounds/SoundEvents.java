// Stand-in for the host type net.minecraft.sounds.SoundEvents: holds only the members the mod calls.
package net.minecraft.sounds;

public class SoundEvents {
}
