// Stand-in for the host type net.minecraft.client.renderer.texture.TextureAtlas: holds only the members the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;

/** The sprites stitched into one atlas, by name; unknown names give the missing-texture sprite. */
public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();
    private final TextureAtlasSprite missingSprite;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        this.missingSprite = new TextureAtlasSprite(location,
                new SpriteContents(MissingTextureAtlasSprite.getLocation(), new FrameSize(16, 16), null, null), 16, 16, 0, 0);
    }

    public ResourceLocation location() {
        return location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        return texturesByName.getOrDefault(name, missingSprite);
    }
}
