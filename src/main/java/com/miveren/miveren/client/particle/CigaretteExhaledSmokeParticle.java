package com.miveren.miveren.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * One puff of exhaled cigarette smoke. CigaretteEvents.spawnExhaledSmoke sends it with a count of
 * 0, so the given velocity is the exhale itself: a slow push along the look direction with a
 * slight lift. The puff keeps that push, slows down, rises a little, grows and fades out.
 */
public class CigaretteExhaledSmokeParticle extends TextureSheetParticle {
    /** Peak opacity, at the mouth. */
    private static final float START_ALPHA = 0.55F;
    /** The puff ends this many times as wide as it started. */
    private static final float GROWTH = 2.5F;

    private final SpriteSet sprites;
    private final float startSize;

    protected CigaretteExhaledSmokeParticle(ClientLevel level, double x, double y, double z,
            double xd, double yd, double zd, SpriteSet sprites) {
        // The velocity constructor would add a random kick; the exhale's velocity is taken as is.
        super(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.sprites = sprites;
        // Damps the push within a second or two; the negative gravity lifts the puff by 0.002 a
        // tick, on top of the exhale's own 0.004.
        this.friction = 0.96F;
        this.gravity = -0.05F;
        this.lifetime = 40 + this.random.nextInt(20);
        // Pale grey, slightly varied per puff.
        float shade = 0.78F + this.random.nextFloat() * 0.12F;
        this.rCol = shade;
        this.gCol = shade;
        this.bCol = shade;
        this.alpha = START_ALPHA;
        this.quadSize *= 0.6F;
        this.startSize = this.quadSize;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.isAlive()) {
            return;
        }
        // Steps through the sprite set's frames over the puff's life, and fades it linearly.
        this.setSpriteFromAge(this.sprites);
        this.alpha = START_ALPHA * (1.0F - (float) this.age / this.lifetime);
    }

    @Override
    public float getQuadSize(float partialTick) {
        // Grows linearly from its start size to GROWTH times it over the lifetime.
        float life = Math.min(1.0F, (this.age + partialTick) / this.lifetime);
        return this.startSize * (1.0F + (GROWTH - 1.0F) * life);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    /** Registered in ClientModEvents with the sprite set loaded for the particle type. */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xd, double yd, double zd) {
            return new CigaretteExhaledSmokeParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
