// Stand-in for the host type net.minecraft.client.particle.SpriteSet: holds only the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** The frames of a particle's animation. */
public interface SpriteSet {
    /** The frame for the given point of a particle's life. */
    TextureAtlasSprite get(int age, int lifetime);
}
