/*
 * Gathers the distinct texture sprites used by a baked model's quads, either for the model itself
 * or, when given an item stack, for each of its render passes. An identity-based set holds the
 * sprites, so each sprite object appears once in the returned array, in no fixed order.
 */
package com.miveren.miveren.client.renderer;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class StaticModelSprites {
    private StaticModelSprites() {
    }

    public static TextureAtlasSprite[] collect(BakedModel model, ItemStack stack) {
        Set<TextureAtlasSprite> result = Collections.newSetFromMap(new IdentityHashMap<>());
        if (stack == null) {
            collect(model, result);
        } else {
            for (BakedModel pass : model.getRenderPasses(stack, true)) {
                collect(pass, result);
            }
        }
        return result.toArray(TextureAtlasSprite[]::new);
    }

    private static void collect(BakedModel model, Set<TextureAtlasSprite> result) {
        RandomSource random = RandomSource.create(42L);
        for (Direction direction : Direction.values()) {
            // Reseeding to 42 before every getQuads call makes each face, and the unculled
            // null-direction list, pick the same quads each time collect runs.
            random.setSeed(42L);
            model.getQuads(null, direction, random).forEach(quad -> result.add(quad.getSprite()));
        }
        random.setSeed(42L);
        model.getQuads(null, null, random).forEach(quad -> result.add(quad.getSprite()));
    }
}
