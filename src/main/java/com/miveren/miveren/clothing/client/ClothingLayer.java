/*
 * Draws the clothing item in a player's chest slot as a second player model that follows the body.
 * Each frame, render checks the chest slot and copies the parent model's pose onto the clothing
 * model. It hides every part except the outer jacket, sleeve and pants parts, then draws those
 * with the item's texture for the slim or classic variant. The pose copy has to run before drawing
 * because the parent pose changes every frame.
 */
package com.miveren.miveren.clothing.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.clothing.item.ClothingItem;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public final class ClothingLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Model baked from the inflated mesh; this layer owns it and poses it again on every frame.
     */
    private final PlayerModel<AbstractClientPlayer> clothingModel;
    /**
     * Fixed for each renderer, and passed to the item to choose the arm-width texture.
     */
    private final boolean slim;

    public ClothingLayer(
            RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
            PlayerModel<AbstractClientPlayer> clothingModel,
            boolean slim) {
        super(parent);
        this.clothingModel = clothingModel;
        this.slim = slim;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
            AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        var chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // An empty chest slot, a non-clothing item or an invisible player draws nothing.
        if (!(chest.getItem() instanceof ClothingItem clothing) || player.isInvisible()) {
            return;
        }

        copyParentPose(getParentModel(), clothingModel);
        // This render type disables back-face culling and adds a depth offset, so the garment
        // stays in front of the skin it covers.
        var consumer = buffers.getBuffer(
                RenderType.entityCutoutNoCullZOffset(clothing.playerTexture(slim)));
        // Overlay coordinates come from the player so the hurt tint also colours the clothing; -1
        // is opaque white, meaning no extra tint.
        clothingModel.renderToBuffer(poseStack, consumer, packedLight,
                LivingEntityRenderer.getOverlayCoords(player, 0.0F), -1);
    }

    static <T extends LivingEntity> void copyParentPose(PlayerModel<T> parent, PlayerModel<T> clothing) {
        // Copies the model-wide state first; the per-part poses are then set part by part below.
        parent.copyPropertiesTo(clothing);
        // Hiding everything first means only the five overlay parts set below can show; the head,
        // hat and base limbs stay hidden.
        clothing.setAllVisible(false);
        // Each overlay part takes the pose of the limb it covers, e.g. the jacket follows the
        // body's rotation.
        copyRenderedPart(parent.body, clothing.jacket);
        copyRenderedPart(parent.leftArm, clothing.leftSleeve);
        copyRenderedPart(parent.rightArm, clothing.rightSleeve);
        copyRenderedPart(parent.leftLeg, clothing.leftPants);
        copyRenderedPart(parent.rightLeg, clothing.rightPants);
    }

    private static void copyRenderedPart(ModelPart source, ModelPart target) {
        target.copyFrom(source);
        // copyFrom copies only rotation and offset, so visibility and skipDraw are copied too;
        // this way a limb the parent hides also hides its clothing.
        target.visible = source.visible;
        target.skipDraw = source.skipDraw;
    }
}
