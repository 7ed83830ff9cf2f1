/*
 * Adds a decoration entity's interpolated pitch, its roll and its uniform scale to the pose stack;
 * entities that are not EditableTransformEntity are left unchanged.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.EditableTransformEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public final class DecorationRenderTransforms {
    private DecorationRenderTransforms() {
    }

    public static void applyPitchAndScale(Entity entity, float partialTicks, PoseStack poseStack) {
        if (!(entity instanceof EditableTransformEntity editable)) {
            return;
        }

        // Blends last tick's pitch with the current one: 10 and 20 at partialTicks 0.5 give 15.
        // Because the rotations are pushed before the scale, vertices are scaled first, then
        // rolled, then pitched.
        float pitch = Mth.lerp(partialTicks, entity.xRotO, entity.getXRot());
        poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
        poseStack.mulPose(Axis.ZP.rotationDegrees(editable.getTransformRoll()));

        float scale = editable.getTransformScale();
        poseStack.scale(scale, scale, scale);
    }
}
