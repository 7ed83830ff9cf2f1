// Stand-in for the host type net.minecraft.client.renderer.ItemInHandRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws held items; the mod passes it on to its layers, which draw items on an entity with it. */
public class ItemInHandRenderer {
    /** Draws the stack as held or worn by the entity, through the item renderer. */
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
            PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (stack.isEmpty()) {
            return;
        }
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, displayContext, packedLight,
                OverlayTexture.NO_OVERLAY, poseStack, bufferSource, entity.level(),
                entity.getId() + displayContext.ordinal());
    }
}
