// Stand-in for the host type net.minecraft.client.renderer.texture.AbstractTexture: holds only the members the mod calls.
package net.minecraft.client.renderer.texture;

/** A texture the texture manager can hold; the stand-in uploads nothing. */
public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
