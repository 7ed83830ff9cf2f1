// Stand-in for the host type net.minecraft.client.renderer.texture.atlas.SpriteSourceType: holds only the members the mod calls.
package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.MapCodec;

/** A registered kind of sprite source, with the codec that reads it from atlas JSON. */
public record SpriteSourceType(MapCodec<? extends SpriteSource> codec) {
}
