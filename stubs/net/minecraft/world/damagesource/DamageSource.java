// Stand-in for the host type net.minecraft.world.damagesource.DamageSource: holds only the members the mod calls.
package net.minecraft.world.damagesource;

public class DamageSource {
}
