/*
 * Client rendering extension for cigarettes that takes effect while CigaretteItem.isBeingSmoked
 * holds. It selects the smoking arm pose for the using hand and adds a first-person lift and tilt
 * on top of the normal hand transform. Both blend in linearly over six ticks of use.
 */
package com.miveren.miveren.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.item.CigaretteItem;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class CigaretteClientExtensions implements IClientItemExtensions {
    /**
     * No smoking check is made here, so it must only be called for the arm doing the smoking; it
     * lifts that arm to the clamped head pitch minus 1.82 and angles it 0.32 inward.
     */
    static void applySmokingPose(HumanoidModel<?> model, LivingEntity living, HumanoidArm arm) {
        ModelPart armPart = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        // This uses whole ticks with no partial tick, so the lift steps in sixths and is complete
        // at 6 ticks.
        float lift = Mth.clamp(living.getTicksUsingItem() / 6.0F, 0.0F, 1.0F);
        float targetXRot = Mth.clamp(model.head.xRot, -1.2F, 1.2F) - 1.82F;

        armPart.xRot = Mth.lerp(lift, armPart.xRot, targetXRot);
        armPart.yRot = Mth.lerp(lift, armPart.yRot, model.head.yRot - side * 0.32F);
        armPart.zRot = Mth.lerp(lift, armPart.zRot, 0.0F);
    }

    @Override
    public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack itemStack) {
        return CigaretteItem.isBeingSmoked(entity, itemStack)
                && entity.getUsedItemHand() == hand
                ? MiverenArmPoses.CIGARETTE_SMOKING.getValue()
                : null;
    }

    @Override
    public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemStack, float partialTick, float equipProcess, float swingProcess) {
        if (!CigaretteItem.isBeingSmoked(player, itemStack)) {
            return false;
        }

        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        float lift = Mth.clamp((player.getTicksUsingItem() + partialTick) / 6.0F, 0.0F, 1.0F);
        // At full lift the right hand moves 0.12 left, 0.18 down and 0.28 forward, then turns -24°
        // on X, 18° on Y and 7° on Z; side mirrors this for the left hand.
        poseStack.translate(-side * 0.12F * lift, -0.18F * lift, -0.28F * lift);
        poseStack.mulPose(Axis.XP.rotationDegrees(-24.0F * lift));
        poseStack.mulPose(Axis.YP.rotationDegrees(side * 18.0F * lift));
        poseStack.mulPose(Axis.ZP.rotationDegrees(side * 7.0F * lift));
        // Returning false keeps the normal hand transform running after these extra offsets.
        return false;
    }
}
