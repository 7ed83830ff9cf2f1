// Stand-in for the host type net.minecraft.client.renderer.texture.atlas.SpriteSource: holds only the members the mod calls.
package net.minecraft.client.renderer.texture.atlas;

import java.util.function.Function;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Adds sprites to an atlas while it is being stitched. */
public interface SpriteSource {
    /** Maps a sprite id such as ns:block/x to its file ns:textures/block/x.png and back. */
    FileToIdConverter TEXTURE_ID_CONVERTER = new FileToIdConverter("textures", ".png");

    void run(ResourceManager resourceManager, Output output);

    SpriteSourceType type();

    /** Receives the sprites a source offers. */
    interface Output {
        void add(ResourceLocation id, SpriteSupplier supplier);
    }

    /** Makes a sprite's contents on demand; discard is called instead when it will not be used. */
    interface SpriteSupplier extends Function<SpriteResourceLoader, SpriteContents> {
        default void discard() {
        }
    }
}
