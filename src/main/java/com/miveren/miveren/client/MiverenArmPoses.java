/*
 * Registers three extra arm poses through NeoForge's enum extension, each pairing the
 * constructor's boolean with a transformer method. The two camera poses pass true and the smoking
 * pose passes false; NeoForge's arm-pose extension treats that boolean as the two-handed flag.
 */
package com.miveren.miveren.client;

import net.minecraft.client.model.HumanoidModel;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/**
 * Declares this mod's custom {@link HumanoidModel.ArmPose}s through NeoForge's
 * enum-extension API, each bound to an {@link IArmPoseTransformer}.
 */
public final class MiverenArmPoses {

    /**
     * Posed by CameraClientExtensions.applyCameraPose.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> CAMERA_SHOULDER =
            new EnumProxy<>(HumanoidModel.ArmPose.class, true,
                    (IArmPoseTransformer) CameraClientExtensions::applyCameraPose);

    public static final EnumProxy<HumanoidModel.ArmPose> CAMERA_VIEWFINDER =
            new EnumProxy<>(HumanoidModel.ArmPose.class, true,
                    (IArmPoseTransformer) CameraClientExtensions::applyDslrPose);

    /**
     * Posed by CigaretteClientExtensions.applySmokingPose.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> CIGARETTE_SMOKING =
            new EnumProxy<>(HumanoidModel.ArmPose.class, false,
                    (IArmPoseTransformer) CigaretteClientExtensions::applySmokingPose);

    /**
     * Holder of constants only, so it cannot be instantiated.
     */
    private MiverenArmPoses() {}
}
