// Stand-in for the host type net.minecraft.client.resources.sounds.AbstractTickableSoundInstance: holds only the members the mod calls.
package net.minecraft.client.resources.sounds;

public class AbstractTickableSoundInstance {
}
