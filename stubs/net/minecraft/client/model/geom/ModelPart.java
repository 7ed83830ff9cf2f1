// Stand-in for the host type net.minecraft.client.model.geom.ModelPart: holds only the members the mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import org.joml.Quaternionf;

/**
 * One part of an entity model: boxes, a pose (offset in model pixels, rotation in radians) and
 * named children. Rendering writes each box's six faces through the pose.
 */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void loadPose(PartPose pose) {
        this.x = pose.x();
        this.y = pose.y();
        this.z = pose.z();
        this.xRot = pose.xRot();
        this.yRot = pose.yRot();
        this.zRot = pose.zRot();
    }

    /** Copies the other part's offset and rotation (not its visibility). */
    public void copyFrom(ModelPart other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        this.xRot = other.xRot;
        this.yRot = other.yRot;
        this.zRot = other.zRot;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new java.util.NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /**
     * The host part also applies a per-axis scale here when one is set; this stub has no scale
     * fields, so it only translates (pixels divided by 16 give blocks) and rotates.
     */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    /** Draws this part and its children unless hidden; colour is packed ARGB. */
    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, int color) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) {
            for (Cube cube : cubes) {
                cube.emit(poseStack.last(), consumer, packedLight, packedOverlay, color);
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    /** A box with the usual box texture layout: top and bottom above, the four sides in a row below. */
    public static final class Cube {
        private final float[][] faces;

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth, float growX,
                float growY, float growZ, boolean mirror, float textureWidth, float textureHeight) {
            float x0 = x - growX;
            float y0 = y - growY;
            float z0 = z - growZ;
            float x1 = x + width + growX;
            float y1 = y + height + growY;
            float z1 = z + depth + growZ;
            // Mirroring here only swaps the x bounds; the host's cube also reverses each face's
            // corner order and flips the x of its normal, which this stub never does.
            if (mirror) {
                float swap = x0;
                x0 = x1;
                x1 = swap;
            }
            float w = (float) Math.floor(width);
            float h = (float) Math.floor(height);
            float d = (float) Math.floor(depth);
            float u = texU;
            float v = texV;
            float tw = textureWidth;
            float th = textureHeight;
            faces = new float[][] {
                // normal, then four corners, then the uv rectangle (u0, v0, u1, v1)
                face(0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, u + d, v, u + d + w, v + d, tw, th),
                face(0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, u + d + w, v, u + d + w + w, v + d, tw, th),
                face(0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, u + d, v + d, u + d + w, v + d + h, tw, th),
                face(0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, u + d + w + d, v + d, u + d + w + d + w, v + d + h, tw, th),
                face(-1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, u + d + w, v + d, u + d + w + d, v + d + h, tw, th),
                face(1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, u, v + d, u + d, v + d + h, tw, th)
            };
        }

        private static float[] face(float nx, float ny, float nz, float ax, float ay, float az, float bx, float by, float bz,
                float cx, float cy, float cz, float dx, float dy, float dz, float u0, float v0, float u1, float v1,
                float textureWidth, float textureHeight) {
            return new float[] {nx, ny, nz, ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz,
                    u0 / textureWidth, v0 / textureHeight, u1 / textureWidth, v1 / textureHeight};
        }

        void emit(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int color) {
            for (float[] face : faces) {
                float[][] uv = {{face[15], face[16]}, {face[17], face[16]}, {face[17], face[18]}, {face[15], face[18]}};
                for (int corner = 0; corner < 4; corner++) {
                    int at = 3 + corner * 3;
                    consumer.addVertex(pose, face[at] / 16.0F, face[at + 1] / 16.0F, face[at + 2] / 16.0F)
                            .setColor(color)
                            .setUv(uv[corner][0], uv[corner][1])
                            .setOverlay(overlay)
                            .setLight(light)
                            .setNormal(pose, face[0], face[1], face[2]);
                }
            }
        }
    }
}
