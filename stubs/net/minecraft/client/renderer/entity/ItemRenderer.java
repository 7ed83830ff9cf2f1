// Stand-in for the host type net.minecraft.client.renderer.entity.ItemRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Draws an item stack with its inventory model ("ns:item#inventory"): the model's display
 * transform, then its quads centred on the origin, for each render pass and render type.
 */
public class ItemRenderer {
    private final ModelManager modelManager;
    private final ModelBlockRenderer quadRenderer = new ModelBlockRenderer(new BlockColors());

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource bufferSource, @Nullable Level level, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        // Level and seed are ignored and item model overrides are never resolved, unlike the
        // game's ItemRenderer, which picks the override model from them.
        BakedModel model = modelManager.getModel(
                new ModelResourceLocation(BuiltInRegistries.ITEM.getKey(stack.getItem()), "inventory"));
        poseStack.pushPose();
        model = model.applyTransform(displayContext, poseStack, false);
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        for (BakedModel pass : model.getRenderPasses(stack, true)) {
            for (RenderType renderType : pass.getRenderTypes(stack, true)) {
                // Colour is fixed at white, whereas the game applies item colour tints and
                // enchantment glint.
                quadRenderer.renderModel(poseStack.last(), bufferSource.getBuffer(renderType), null, pass, 1.0F, 1.0F,
                        1.0F, packedLight, packedOverlay, ModelData.EMPTY, renderType);
            }
        }
        poseStack.popPose();
    }
}
