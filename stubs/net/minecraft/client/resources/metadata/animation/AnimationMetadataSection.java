// Stand-in for the host type net.minecraft.client.resources.metadata.animation.AnimationMetadataSection: holds only the members the mod calls.
package net.minecraft.client.resources.metadata.animation;

import com.google.gson.JsonObject;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

/** The "animation" section of a texture's .mcmeta; here only its frame width and height (-1 when not given). */
public class AnimationMetadataSection {
    public static final MetadataSectionSerializer<AnimationMetadataSection> SERIALIZER =
            new MetadataSectionSerializer<>() {
                @Override
                public String getMetadataSectionName() {
                    return "animation";
                }

                @Override
                public AnimationMetadataSection fromJson(JsonObject json) {
                    int width = json.has("width") ? json.get("width").getAsInt() : -1;
                    int height = json.has("height") ? json.get("height").getAsInt() : -1;
                    if (width == 0 || width < -1 || height == 0 || height < -1) {
                        throw new IllegalArgumentException("Invalid animation frame size " + width + "x" + height);
                    }
                    return new AnimationMetadataSection(width, height);
                }
            };
    public static final AnimationMetadataSection EMPTY = new AnimationMetadataSection(-1, -1);

    private final int frameWidth;
    private final int frameHeight;

    public AnimationMetadataSection(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * The frame size for an image of the given size: the declared width and height where given;
     * with neither given, frames are squares as wide as the image's shorter side.
     */
    public FrameSize calculateFrameSize(int imageWidth, int imageHeight) {
        if (frameWidth == -1 && frameHeight == -1) {
            int side = Math.min(imageWidth, imageHeight);
            return new FrameSize(side, side);
        }
        return new FrameSize(frameWidth == -1 ? imageWidth : frameWidth, frameHeight == -1 ? imageHeight : frameHeight);
    }
}
