package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.DartProjectileEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a flying dart as the dart item, pointed along its flight. The entity keeps its yaw and
 * pitch on the path (DartProjectileEntity#updateRotation: yaw from atan2(x, z), pitch positive
 * when climbing), so after the turn below local +Z is the direction of travel. The item is drawn
 * in the ground display context, as the host draws other thrown items.
 */
public class DartProjectileRenderer extends EntityRenderer<DartProjectileEntity> {

    public DartProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(DartProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // The dart's yaw is the projectile kind (+ turns +Z toward +X), not a facing yaw, so it is
        // applied as is rather than negated.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTicks, entity.yRotO, entity.getYRot())));
        poseStack.mulPose(Axis.XP.rotationDegrees(-Mth.lerp(partialTicks, entity.xRotO, entity.getXRot())));
        Minecraft.getInstance().getItemRenderer().renderStatic(new ItemStack(ModItems.DART.get()),
                ItemDisplayContext.GROUND, packedLight, OverlayTexture.NO_OVERLAY, poseStack, buffer,
                entity.level(), entity.getId());
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DartProjectileEntity entity) {
        return InventoryMenu.BLOCK_ATLAS;
    }
}
