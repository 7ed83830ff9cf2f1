// Stand-in for the host type net.neoforged.neoforge.client.RenderTypeHelper: holds only the members the mod calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemStack;

/** Maps chunk layers to the render types used outside chunk meshes. */
public final class RenderTypeHelper {
    private RenderTypeHelper() {}

    /** The stand-in draws nothing, so a moving block keeps its chunk layer's render type. */
    public static RenderType getMovingBlockRenderType(RenderType chunkRenderType) {
        return chunkRenderType;
    }

    /** The item render type a block model falls back to; the stand-in uses the cutout-mipped block layer. */
    public static RenderType getFallbackItemRenderType(ItemStack stack, BakedModel model, boolean cull) {
        return RenderType.cutoutMipped();
    }
}
