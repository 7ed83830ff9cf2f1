// Stand-in for the host type net.minecraft.core.particles.ParticleType: holds only the members the mod calls.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {
    }
}
