// Stand-in for the host type net.minecraft.client.model.geom.ModelLayerLocation: holds only the members the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names one layer of an entity model, e.g. "ns:clothing_slim#main". */
public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
