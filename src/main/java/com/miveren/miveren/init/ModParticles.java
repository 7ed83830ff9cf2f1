/*
 * Declares one particle type, the exhaled cigarette smoke, in a register that the mod must attach
 * to its event bus before the holder resolves.
 */
package com.miveren.miveren.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(
            BuiltInRegistries.PARTICLE_TYPE,
            "miveren");

    /**
     * The true argument is the override-limiter flag of SimpleParticleType.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CIGARETTE_EXHALED_SMOKE = PARTICLES.register(
            "cigarette_exhaled_smoke",
            () -> new SimpleParticleType(true));

    private ModParticles() {
    }
}
