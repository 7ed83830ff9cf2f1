// Stand-in for the host type net.minecraft.core.particles.ParticleType: holds only the members the mod calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
