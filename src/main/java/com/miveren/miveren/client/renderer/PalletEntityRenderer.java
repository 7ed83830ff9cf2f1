/*
 * Renders a pallet entity by drawing its held item through the item renderer. When the entity is
 * vertical, a matching vertical variant item is used in its place. Inside a push/pop the pose is
 * rotated by the entity's yaw, pitch and scale are applied from DecorationRenderTransforms, and an
 * offset that depends on orientation follows. Only after the pop does the base-class rendering
 * run, so it is not affected by these transforms.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.PalletEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class PalletEntityRenderer extends EntityRenderer<PalletEntity> {

    public PalletEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(PalletEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        ItemStack stack = entity.getItem();
        // With an empty stack nothing is drawn, and the base-class render is skipped as well.
        if (stack.isEmpty()) {
            return;
        }

        Item baseItem = stack.getItem();
        Item renderItem = baseItem;

        // Only the seven listed pallet items have vertical variants; any other item keeps its own
        // model when vertical.
        if (entity.isVertical()) {
            if (baseItem == ModItems.PLASTIC_PALLET.get()) {
                renderItem = ModItems.PLASTIC_PALLET_VERTICAL.get();
            } else if (baseItem == ModItems.BLACK_PLASTIC_PALLET.get()) {
                renderItem = ModItems.BLACK_PLASTIC_PALLET_VERTICAL.get();
            } else if (baseItem == ModItems.BLUE_PLASTIC_PALLET.get()) {
                renderItem = ModItems.BLUE_PLASTIC_PALLET_VERTICAL.get();
            } else if (baseItem == ModItems.GREEN_PLASTIC_PALLET.get()) {
                renderItem = ModItems.GREEN_PLASTIC_PALLET_VERTICAL.get();
            } else if (baseItem == ModItems.GRAY_PLASTIC_PALLET.get()) {
                renderItem = ModItems.GRAY_PLASTIC_PALLET_VERTICAL.get();
            } else if (baseItem == ModItems.WOOD_PALLET.get()) {
                renderItem = ModItems.WOOD_PALLET_VERTICAL.get();
            } else if (baseItem == ModItems.OLD_WOOD_PALLET.get()) {
                renderItem = ModItems.OLD_WOOD_PALLET_VERTICAL.get();
            }
        }

        poseStack.pushPose();

        poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
        DecorationRenderTransforms.applyPitchAndScale(entity, partialTicks, poseStack);

        // Both orientations lift the model by half a block. The horizontal one also shifts it
        // 0.4375 (7/16) of a block along -Z.
        if (entity.isVertical()) {
            poseStack.translate(0.0, 0.5, 0.0);
        } else {
            // Orizzontale: centratura frontale
            poseStack.translate(0.0, 0.5, -0.4375);
        }

        // A fresh ItemStack of renderItem is drawn, so only the item type decides the look, not
        // the count or data of the entity's stack. The entity id is passed as the render seed.
        Minecraft.getInstance().getItemRenderer().renderStatic(
            new ItemStack(renderItem),
            ItemDisplayContext.NONE,
            packedLight,
            OverlayTexture.NO_OVERLAY,
            poseStack,
            buffer,
            entity.level(),
            entity.getId()
        );

        poseStack.popPose();

        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(PalletEntity entity) {
        // The block atlas is returned, while the item renderer chooses the textures it actually
        // draws with.
        return InventoryMenu.BLOCK_ATLAS;
    }
}
