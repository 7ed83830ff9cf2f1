// Stand-in for the host type net.minecraft.core.particles.SimpleParticleType: holds only the members the mod calls.
package net.minecraft.core.particles;

public class SimpleParticleType {
}
