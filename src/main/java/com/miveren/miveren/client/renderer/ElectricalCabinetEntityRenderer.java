package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.miveren.miveren.entity.ElectricalCabinetEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the wall-mounted electrical cabinet as the electrical_cabinet item model. Unlike the
 * switch box, the cabinet's box (0.5 wide, 0.625 tall, 0.25 deep) is centred on the entity
 * origin, so the model is laid with its back face on the wall side (block z 16) and shifted so that
 * a cabinet of that size standing on the bottom of its block has its centre on the origin.
 */
public class ElectricalCabinetEntityRenderer extends DecorationItemRenderer<ElectricalCabinetEntity> {
    /** Half the cabinet's height and depth, as in ElectricalCabinetEntity#makeBoundingBox. */
    private static final double HALF_HEIGHT = 0.625D / 2.0D;
    private static final double HALF_DEPTH = 0.25D / 2.0D;

    public ElectricalCabinetEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.ELECTRICAL_CABINET);
    }

    @Override
    protected void positionModel(ElectricalCabinetEntity entity, PoseStack poseStack) {
        // renderStatic centres the model cube on the pose: model y HALF_HEIGHT and model z
        // 1 - HALF_DEPTH (the middle of a cabinet backed onto z 16) land on the origin.
        poseStack.translate(0.0D, 0.5D - HALF_HEIGHT, -0.5D + HALF_DEPTH);
    }
}
