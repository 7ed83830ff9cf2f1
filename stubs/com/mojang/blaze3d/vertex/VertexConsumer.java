// Stand-in for the host type com.mojang.blaze3d.vertex.VertexConsumer: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Receives vertices one element at a time: addVertex starts a vertex, the setters fill it in. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay,
            int packedLight, float normalX, float normalY, float normalZ) {
        addVertex(x, y, z);
        setColor(color);
        setUv(u, v);
        setOverlay(packedOverlay);
        setLight(packedLight);
        setNormal(normalX, normalY, normalZ);
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** Takes a packed ARGB colour. */
    default VertexConsumer setColor(int argb) {
        return setColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
    }

    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 0xFFFF, (packedLight >> 16) & 0xFFFF);
    }

    default VertexConsumer setOverlay(int packedOverlay) {
        return setUv1(packedOverlay & 0xFFFF, (packedOverlay >> 16) & 0xFFFF);
    }

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f position = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(position.x(), position.y(), position.z());
    }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        return addVertex(pose.pose(), x, y, z);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f normal = pose.transformNormal(new Vector3f(x, y, z), new Vector3f());
        return setNormal(normal.x(), normal.y(), normal.z());
    }

    /**
     * Puts the quad's four vertices through the pose with the given colour and alpha (multiplied
     * by the quad's own vertex colour), light and overlay; the normal is the quad's face.
     */
    default void putBulkData(PoseStack.Pose pose, net.minecraft.client.renderer.block.model.BakedQuad quad,
            float red, float green, float blue, float alpha, int packedLight, int packedOverlay) {
        net.minecraft.core.Direction face = quad.getDirection();
        int[] data = quad.getVertices();
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * 8;
            // In this stub each vertex colour is multiplied by the ABGR colour stored in the quad,
            // with red in the low byte and alpha in the top byte. For example, 0xFF0000FF keeps
            // red and alpha and zeroes green and blue. The host's method of this signature ignores
            // the stored colour and uses only the given one.
            int abgr = data[offset + 3];
            addVertex(pose, Float.intBitsToFloat(data[offset]), Float.intBitsToFloat(data[offset + 1]),
                            Float.intBitsToFloat(data[offset + 2]))
                    .setColor(red * (abgr & 0xFF) / 255.0F, green * (abgr >> 8 & 0xFF) / 255.0F,
                            blue * (abgr >> 16 & 0xFF) / 255.0F, alpha * (abgr >>> 24) / 255.0F)
                    .setUv(Float.intBitsToFloat(data[offset + 4]), Float.intBitsToFloat(data[offset + 5]))
                    .setOverlay(packedOverlay)
                    .setLight(packedLight)
                    .setNormal(pose, face.getStepX(), face.getStepY(), face.getStepZ());
        }
    }
}
