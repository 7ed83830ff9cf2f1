// Stand-in for the host type net.minecraft.client.resources.model.ModelResourceLocation: holds only the members the mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A model id: a resource location with a variant, e.g. "ns:path#standalone". */
public record ModelResourceLocation(ResourceLocation id, String variant) {
    public static final String STANDALONE_VARIANT = "standalone";

    /** The id of a model loaded on its own (not through a blockstate or item). */
    public static ModelResourceLocation standalone(ResourceLocation id) {
        return new ModelResourceLocation(id, STANDALONE_VARIANT);
    }

    public String getVariant() {
        return variant;
    }

    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
