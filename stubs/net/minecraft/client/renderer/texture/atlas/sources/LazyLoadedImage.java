// Stand-in for the host type net.minecraft.client.renderer.texture.atlas.sources.LazyLoadedImage: holds only the members the mod calls.
package net.minecraft.client.renderer.texture.atlas.sources;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * An image shared by a known number of users: read from its resource on first use and closed
 * when the last user releases it.
 */
public class LazyLoadedImage {
    private final ResourceLocation id;
    private final Resource resource;
    private int referenceCount;
    private NativeImage image;

    public LazyLoadedImage(ResourceLocation id, Resource resource, int referenceCount) {
        this.id = id;
        this.resource = resource;
        this.referenceCount = referenceCount;
    }

    public synchronized NativeImage get() throws IOException {
        if (image == null) {
            try (InputStream stream = resource.open()) {
                image = NativeImage.read(stream);
            } catch (IOException exception) {
                throw new IOException("Failed to load image " + id, exception);
            }
        }
        return image;
    }

    public synchronized void release() {
        referenceCount--;
        if (referenceCount <= 0 && image != null) {
            image.close();
            image = null;
        }
    }
}
