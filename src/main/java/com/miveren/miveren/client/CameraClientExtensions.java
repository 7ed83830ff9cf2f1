/*
 * Client rendering extension for camera items that takes effect only while an entity is using a
 * camera whose canAim is true. It picks a shoulder arm pose for cinema cameras and a viewfinder
 * pose for other cameras. It turns both arms toward the head's aim in third person and moves the
 * first-person item toward eye level. Every blend goes from the arm or item's current placement to
 * the aim target by a smoothstep of use time, reaching the full pose after four ticks.
 * applyDslrPose skips cinema cameras, while applyCameraPose handles both kinds with different
 * support-arm targets.
 */
package com.miveren.miveren.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.entity.CameraDecorationEntity;
import com.miveren.miveren.item.CameraDecorationItem;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * 相机手持 / 看镜模型 + 瞄准副手下压朝向
 */
public final class CameraClientExtensions implements IClientItemExtensions {
    /**
     * Ticks of use needed to go from the normal hold to the full aim pose.
     */
    private static final float RAISE_TICKS = 4.0F;

    /**
     * Null-safe; requiring remaining ticks above zero drops the pose on the tick the use runs out.
     */
    static boolean isUsingCamera(LivingEntity living) {
        return living != null
                && living.isUsingItem()
                && living.getUseItemRemainingTicks() > 0
                && living.getUseItem().getItem() instanceof CameraDecorationItem camera
                && camera.canAim();
    }

    /** 有瞄准行为的相机：用于手部 PoseStack 与手臂姿势 */
    private static boolean isActiveCameraStack(LivingEntity living, ItemStack stack) {
        // This compares item types, not stack identity, so any stack of the same camera item being
        // used passes; callers add the hand or arm check.
        return isUsingCamera(living)
                && !stack.isEmpty()
                && living.getUseItem().getItem() == stack.getItem();
    }

    private static HumanoidArm getUsingArm(LivingEntity living) {
        // Maps the used hand to a body side, so for a left-handed player the main hand is LEFT.
        return living.getUsedItemHand() == InteractionHand.MAIN_HAND
                ? living.getMainArm()
                : living.getMainArm().getOpposite();
    }

    private static boolean isCinemaCamera(ItemStack stack) {
        return stack.getItem() instanceof CameraDecorationItem camera
                && camera.getKind() == CameraDecorationEntity.Kind.CINEMA_CAMERA;
    }

    /** 使用时长在 RAISE_TICKS 内逐步架到 ADS，右键瞬间保持手持 */
    private static float raiseProgress(LivingEntity living, float partialTick) {
        // Example: 2 ticks of use gives 0.5, and smoothstep keeps 0.5; 1 tick gives 0.25, which
        // becomes 0.15625.
        float progress = Mth.clamp((living.getTicksUsingItem() + partialTick) / RAISE_TICKS, 0.0F, 1.0F);
        // SmoothStep：起架柔和、顶端缓入
        return progress * progress * (3.0F - 2.0F * progress);
    }

    @Override
    public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack itemStack) {
        // Null leaves the arm pose to the default handling.
        if (!isActiveCameraStack(entity, itemStack) || entity.getUsedItemHand() != hand) {
            return null;
        }
        return isCinemaCamera(itemStack)
                ? MiverenArmPoses.CAMERA_SHOULDER.getValue()
                : MiverenArmPoses.CAMERA_VIEWFINDER.getValue();
    }

    static void applyDslrPose(HumanoidModel<?> model, LivingEntity living, HumanoidArm arm) {
        if (!isUsingCamera(living) || getUsingArm(living) != arm || isCinemaCamera(living.getUseItem())) {
            return;
        }

        boolean rightArm = arm == HumanoidArm.RIGHT;
        ModelPart holdingArm = rightArm ? model.rightArm : model.leftArm;
        ModelPart supportingArm = rightArm ? model.leftArm : model.rightArm;
        float side = rightArm ? 1.0F : -1.0F;
        // Partial tick is 0 here, so the third-person blend advances once per tick, unlike the
        // first-person transform.
        float raise = raiseProgress(living, 0.0F);

        // Head pitch is clamped to about ±1.57 radians before it offsets the arm targets.
        float aimPitch = Mth.clamp(model.head.xRot, -1.5707964F, 1.5707964F);
        // Crouching pitches both arm targets a further 0.4 radians.
        float crouchComp = model.crouching ? 0.4F : 0.0F;

        // Example: head level, right arm, standing gives a holding target of -1.85 and a support
        // target of -1.75.
        float holdingTargetX = aimPitch - (rightArm ? 1.85F : 1.95F) - crouchComp;
        float holdingTargetY = model.head.yRot - (rightArm ? 0.4F : 0.25F);
        holdingArm.xRot = Mth.lerp(raise, holdingArm.xRot, holdingTargetX);
        holdingArm.yRot = Mth.lerp(raise, holdingArm.yRot, holdingTargetY);
        holdingArm.zRot = Mth.lerp(raise, holdingArm.zRot, 0.0F);

        float supportTargetX = aimPitch - 1.75F - crouchComp;
        float supportTargetY = model.head.yRot + side * 0.45F;
        float supportTargetZ = side * 0.08F;
        supportingArm.xRot = Mth.lerp(raise, supportingArm.xRot, supportTargetX);
        supportingArm.yRot = Mth.lerp(raise, supportingArm.yRot, supportTargetY);
        supportingArm.zRot = Mth.lerp(raise, supportingArm.zRot, supportTargetZ);
    }

    static void applyCameraPose(HumanoidModel<?> model, LivingEntity living, HumanoidArm arm) {
        if (!isUsingCamera(living) || getUsingArm(living) != arm) {
            return;
        }

        boolean rightArm = arm == HumanoidArm.RIGHT;
        ModelPart holdingArm = rightArm ? model.rightArm : model.leftArm;
        ModelPart supportingArm = rightArm ? model.leftArm : model.rightArm;
        float side = rightArm ? 1.0F : -1.0F;
        float raise = raiseProgress(living, 0.0F);
        boolean cinema = isCinemaCamera(living.getUseItem());

        float aimPitch = Mth.clamp(model.head.xRot, -1.5707964F, 1.5707964F);

        // 连续瞄准：主手手柄朝向头视线，俯仰与 head.xRot 等量偏移，水平跟 head.yRot。
        holdingArm.xRot = Mth.lerp(raise, holdingArm.xRot, aimPitch - 1.5707964F);
        // The holding arm follows head yaw exactly, while its pitch is offset by the clamped head
        // pitch.
        holdingArm.yRot = Mth.lerp(raise, holdingArm.yRot, model.head.yRot);
        holdingArm.zRot = Mth.lerp(raise, holdingArm.zRot, 0.0F);

        // Cinema cameras bring the support arm in closer (yaw offset 0.50 against 0.65) and pitch
        // it a little less (1.38 against 1.5).
        float supportBaseY = cinema ? 0.50F : 0.65F;
        float supportTargetZ = side * 0.05F;
        supportingArm.xRot = Mth.lerp(raise, supportingArm.xRot, aimPitch - (cinema ? 1.38F : 1.5F));
        supportingArm.yRot = Mth.lerp(raise, supportingArm.yRot, model.head.yRot + side * supportBaseY);
        supportingArm.zRot = Mth.lerp(raise, supportingArm.zRot, supportTargetZ);
    }

    @Override
    public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemStack, float partialTick, float equipProcess, float swingProcess) {
        // Returning false here leaves this hand to the normal first-person transform.
        if (!isActiveCameraStack(player, itemStack) || getUsingArm(player) != arm) {
            return false;
        }

        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        float raise = raiseProgress(player, partialTick);
        boolean cinema = isCinemaCamera(itemStack);

        // 目标位姿：相机体大致居中略偏副手，取景窗靠近眼位。
        float aimX = cinema
                ? side * 0.62F
                : side * 0.08F + 0.03125F;
        float aimY = cinema
                ? -0.17F
                : (arm == HumanoidArm.RIGHT ? -0.316875F : -0.348125F);
        float aimZ = cinema ? -1.14F : -0.46F;

        // At raise 0 the item sits at (side*0.56, -0.52 minus the equip dip, -0.72), and at raise
        // 1 it sits at the aim position. equipProcess only feeds the start value, so its dip fades
        // as the camera comes up.
        float translateX = Mth.lerp(raise, side * 0.56F, aimX);
        float translateY = Mth.lerp(raise, -0.52F - equipProcess * 0.6F, aimY);
        float translateZ = Mth.lerp(raise, -0.72F, aimZ);
        // Only cinema cameras shrink, to 0.72 at full raise.
        float scale = Mth.lerp(raise, 1.0F, cinema ? 0.72F : 1.0F);

        poseStack.translate(translateX, translateY, translateZ);
        poseStack.scale(scale, scale, scale);
        // Returning true tells the item-extension hook that this transform replaces the normal
        // hand transform.
        return true;
    }
}
