package com.miveren.miveren.client.renderer;

import com.miveren.miveren.entity.TrafficConeEntity;
import com.miveren.miveren.init.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/**
 * Draws the cone as the traffic_cone item model, standing on the entity origin, with the cone's
 * yaw, pitch, roll and scale. Bars between cones are TrafficConeBarEntityRenderer's.
 */
public class TrafficConeEntityRenderer extends DecorationItemRenderer<TrafficConeEntity> {

    public TrafficConeEntityRenderer(EntityRendererProvider.Context context) {
        super(context, ModItems.TRAFFIC_CONE);
    }
}
