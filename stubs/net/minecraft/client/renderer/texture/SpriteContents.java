// Stand-in for the host type net.minecraft.client.renderer.texture.SpriteContents: holds only the members the mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceMetadata;

/** The pixels of one sprite with its name and frame size; owns the image. */
public class SpriteContents implements AutoCloseable {
    private final ResourceLocation name;
    private final int width;
    private final int height;
    private final NativeImage originalImage;
    private final ResourceMetadata metadata;

    public SpriteContents(ResourceLocation name, FrameSize frameSize, NativeImage image, ResourceMetadata metadata) {
        this.name = name;
        this.width = frameSize.width();
        this.height = frameSize.height();
        this.originalImage = image;
        this.metadata = metadata;
    }

    public ResourceLocation name() {
        return name;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    @Override
    public void close() {
        if (originalImage != null) {
            originalImage.close();
        }
    }
}
