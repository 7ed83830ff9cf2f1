// Stand-in for the host type net.minecraft.client.particle.TextureSheetParticle: holds only the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A particle drawn as one camera-facing quad with a sprite from an atlas. */
public abstract class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite sprite;
    /** Half the quad's width in blocks; the host's default size. */
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** The quad's size at this point of the frame. */
    public float getQuadSize(float partialTick) {
        return quadSize;
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (!isAlive()) {
            return;
        }
        setSprite(sprites.get(age, lifetime));
    }
}
