// Stand-in for the host type net.minecraft.client.particle.Particle: holds only the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/**
 * A particle: a position, a velocity, a colour and an age. Each tick it ages by one, gravity acts on
 * its velocity, it moves by it and friction slows it; it is removed once its age reaches its
 * lifetime.
 */
public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime;
    /** Each tick the velocity is multiplied by this; the host's default. */
    protected float friction = 0.98F;
    /** Pulls the particle down by 0.04 × gravity a tick; negative values lift it. */
    protected float gravity;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = 20;
    }

    protected float scale = 1.0F;

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04D * gravity;
        setPos(x + xd, y + yd, z + zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract ParticleRenderType getRenderType();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Multiplies the particle's velocity by {@code power}. */
    public Particle setPower(float power) {
        xd *= power;
        yd *= power;
        zd *= power;
        return this;
    }

    /** Grows or shrinks the particle; the stand-in draws nothing, so only the factor is kept. */
    public Particle scale(float scale) {
        this.scale *= scale;
        return this;
    }
}
