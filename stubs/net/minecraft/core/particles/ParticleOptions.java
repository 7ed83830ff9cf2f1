// Stand-in for the host type net.minecraft.core.particles.ParticleOptions: holds only the members the mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
