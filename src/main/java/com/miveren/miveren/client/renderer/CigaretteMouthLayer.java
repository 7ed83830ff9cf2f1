package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.item.CigaretteItem;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the cigarette a player has at the mouth (CigaretteItem.findMouthStack: one being smoked,
 * or one fixed at the mouth) on the player's head. It is drawn the way the host's head layer draws
 * an item worn on the head, in the head display context. For that stack the item property
 * miveren:smoking is 1, so the at-mouth model, whose head transform places it at the mouth, is
 * the one drawn. First person is handled by CigaretteClientExtensions instead.
 */
public final class CigaretteMouthLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ItemInHandRenderer itemInHandRenderer;

    public CigaretteMouthLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
            ItemInHandRenderer itemInHandRenderer) {
        super(parent);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
            AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack stack = CigaretteItem.findMouthStack(player);
        // Invisible players, and players with nothing at the mouth, draw nothing.
        if (stack.isEmpty() || player.isInvisible()) {
            return;
        }
        poseStack.pushPose();
        // Follows the head's pose, so the cigarette turns and nods with it.
        this.getParentModel().head.translateAndRotate(poseStack);
        // The host's head-item placement: up a quarter block into the head, turned to face forward,
        // and flipped from model space (y down) into item space.
        poseStack.translate(0.0F, -0.25F, 0.0F);
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        poseStack.scale(0.625F, -0.625F, -0.625F);
        this.itemInHandRenderer.renderItem(player, stack, ItemDisplayContext.HEAD, false, poseStack, buffers,
                packedLight);
        poseStack.popPose();
    }
}
