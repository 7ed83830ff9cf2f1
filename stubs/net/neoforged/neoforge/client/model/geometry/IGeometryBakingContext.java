// Stand-in for the host type net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext: holds only the members the mod calls.
package net.neoforged.neoforge.client.model.geometry;

import com.mojang.math.Transformation;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.Material;

/** What the model JSON around a custom geometry says: textures, lighting and transforms. */
public interface IGeometryBakingContext {
    Material getMaterial(String name);

    boolean useBlockLight();

    ItemTransforms getTransforms();

    Transformation getRootTransform();
}
