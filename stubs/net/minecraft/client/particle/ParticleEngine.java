// Stand-in for the host type net.minecraft.client.particle.ParticleEngine: holds only the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

import java.util.ArrayList;
import java.util.List;

/** Holds the live particles; each tick ticks them and drops the dead ones. */
public class ParticleEngine {
    private final List<Particle> particles = new ArrayList<>();

    public void add(Particle particle) {
        particles.add(particle);
    }

    /** Makes a particle type's provider from the sprite set loaded for that type. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
