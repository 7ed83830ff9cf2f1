// Stand-in for the host type net.minecraft.client.model.Model: holds only the members the mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Something made of model parts that can write itself into a vertex consumer. */
public abstract class Model {
    /** Draws the model; colour is packed ARGB (-1 is opaque white). */
    public abstract void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
            int color);
}
