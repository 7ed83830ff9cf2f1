// Stand-in for the host type net.minecraft.client.model.geom.PartPose: holds only the members the mod calls.
package net.minecraft.client.model.geom;

/** Where a model part's pivot sits relative to its parent, and its rotation (radians). */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
    public static final PartPose ZERO = offset(0.0F, 0.0F, 0.0F);

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z, 0.0F, 0.0F, 0.0F);
    }
}
