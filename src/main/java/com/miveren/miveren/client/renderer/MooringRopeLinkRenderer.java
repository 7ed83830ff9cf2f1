/*
 * Draws a mooring rope entity as a textured tube that follows a sagging curve between its start
 * and end positions. render samples points with MooringRopeLinkEntity.pointOnCurve using the sag
 * from calculateSag, and builds a ring of RADIAL_SEGMENTS points around each sample in a frame
 * built from the curve tangent. It then joins neighbouring rings with quads and closes both ends
 * with triangle fans through drawCap. Positions are made relative to the entity position, and UVs
 * come from a sprite on the block atlas. vertex writes each full vertex with white colour, the
 * given light and a normal transformed by the pose's normal matrix.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.entity.MooringRopeLinkEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class MooringRopeLinkRenderer extends EntityRenderer<MooringRopeLinkEntity> {
    private static final ResourceLocation ROPE_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "block/harbor/mooring_atlas");
    /**
     * Each UV argument is divided by 16, so the largest argument is 8/16 = 0.5 and the rope uses
     * half of the sprite along each axis.
     */
    private static final float ATLAS_CELL_MAX = 8.0F;
    private static final int RADIAL_SEGMENTS = 8;
    /**
     * A radius of 0.0525 makes the tube 0.105 blocks across.
     */
    private static final double ROPE_RADIUS = 0.0525D;

    public MooringRopeLinkRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(MooringRopeLinkEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        Vec3 start = entity.getStartPosition();
        Vec3 end = entity.getEndPosition();
        double distance = start.distanceTo(end);
        // Coincident endpoints would give a zero tangent, so nothing is drawn.
        if (distance < 0.0001D) {
            return;
        }

        // Uses 1.5 samples per block, clamped to between 12 and 32. A distance of 4 gives ceil(6)
        // = 6, raised to 12; 20 gives 30; and 30 gives 45, capped at 32.
        int segments = Mth.clamp((int) Math.ceil(distance * 1.5D), 12, 32);
        double sag = MooringRopeLinkEntity.calculateSag(start, end);
        Vec3 origin = entity.position();
        TextureAtlasSprite sprite = Minecraft.getInstance()
                .getModelManager()
                .getAtlas(TextureAtlas.LOCATION_BLOCKS)
                .getSprite(ROPE_TEXTURE);

        VertexConsumer vertices = buffers.getBuffer(RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS));
        // There is one ring more than there are segments, because both ends need a ring.
        Vec3[][] ring = new Vec3[segments + 1][RADIAL_SEGMENTS];
        Vec3[][] normals = new Vec3[segments + 1][RADIAL_SEGMENTS];

        for (int i = 0; i <= segments; i++) {
            double progress = (double) i / (double) segments;
            Vec3 point = MooringRopeLinkEntity.pointOnCurve(start, end, sag, progress);
            // The neighbouring progress values are clamped to [0, 1], so the two end rings use a
            // one-sided difference for the tangent and the inner rings use a central one.
            double previous = Math.max(0.0D, progress - 1.0D / (double) segments);
            double next = Math.min(1.0D, progress + 1.0D / (double) segments);
            Vec3 tangent = MooringRopeLinkEntity.pointOnCurve(start, end, sag, next)
                    .subtract(MooringRopeLinkEntity.pointOnCurve(start, end, sag, previous))
                    .normalize();
            // The world up axis fails as a reference when the tangent is nearly vertical (|y| of
            // 0.95 or more), so the X axis is used there. Side and up then form a unit frame
            // across the tangent.
            Vec3 side = tangent
                    .cross(Math.abs(tangent.y) < 0.95D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D))
                    .normalize();
            Vec3 up = side.cross(tangent).normalize();
            Vec3 local = point.subtract(origin);

            for (int j = 0; j < RADIAL_SEGMENTS; j++) {
                // With 8 radial segments the ring points are 45 degrees apart. Each unit normal
                // lies in the side/up plane, and the point sits ROPE_RADIUS along it from the
                // curve.
                double angle = Math.PI * 2.0D * j / RADIAL_SEGMENTS;
                Vec3 normal = side.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
                normals[i][j] = normal;
                ring[i][j] = local.add(normal.scale(ROPE_RADIUS));
            }
        }

        var pose = poseStack.last().pose();
        var normalMatrix = poseStack.last().normal();
        for (int i = 0; i < segments; i++) {
            // U runs along the rope. With 12 segments, segment 3 covers sprite fractions 3 * 8 /
            // 12 / 16 = 0.125 to 0.1667.
            float u0 = sprite.getU(ATLAS_CELL_MAX * i / segments / 16.0F);
            float u1 = sprite.getU(ATLAS_CELL_MAX * (i + 1) / segments / 16.0F);

            for (int j = 0; j < RADIAL_SEGMENTS; j++) {
                // k wraps so the last strip joins ring point 7 back to point 0.
                int k = (j + 1) % RADIAL_SEGMENTS;
                // V runs around the circumference, so each strip gets an equal 1/8 of the cell's
                // height.
                float v0 = sprite.getV(ATLAS_CELL_MAX * j / RADIAL_SEGMENTS / 16.0F);
                float v1 = sprite.getV(ATLAS_CELL_MAX * (j + 1) / RADIAL_SEGMENTS / 16.0F);

                // The four corners go ring i point j, ring i+1 point j, ring i+1 point k, then
                // ring i point k, which traces the quad's outline.
                vertex(pose, normalMatrix, vertices, ring[i][j], u0, v0, normals[i][j], packedLight);
                vertex(pose, normalMatrix, vertices, ring[i + 1][j], u1, v0, normals[i + 1][j], packedLight);
                vertex(pose, normalMatrix, vertices, ring[i + 1][k], u1, v1, normals[i + 1][k], packedLight);
                vertex(pose, normalMatrix, vertices,ring[i][k], u0, v1, normals[i][k], packedLight);
            }
        }

        // Cap normals follow the straight end-to-end direction, not the curve tangent. The end cap
        // passes reverse = true so its winding is flipped relative to the start cap.
        drawCap(pose, normalMatrix, vertices, ring[0], start.subtract(end).normalize(), sprite, packedLight, false);
        drawCap(pose, normalMatrix, vertices, ring[segments], end.subtract(start).normalize(), sprite, packedLight, true);

        super.render(entity, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    private static void drawCap(Matrix4f pose, Matrix3f normal, VertexConsumer vertices, Vec3[] ring, Vec3 normalDirection, TextureAtlasSprite sprite, int packedLight, boolean reverse) {
        // The cap centre is the average of the ring points.
        Vec3 center = Vec3.ZERO;
        for (Vec3 point : ring) center = center.add(point);
        center = center.scale(1.0D / ring.length);

        // 0.25 is the middle of the half-sprite cell used here (0.5 * 8 / 16).
        float centerU = sprite.getU(0.25F);
        float centerV = sprite.getV(0.25F);
        for (int i = 0; i < ring.length; i++) {
            int next = (i + 1) % ring.length;
            Vec3 a = reverse ? ring[next] : ring[i];
            Vec3 b = reverse ? ring[i] : ring[next];
            // Rim UVs lie on a circle of radius 0.45 cells around the cell centre, at the same
            // angle as the ring point.
            float au = sprite.getU(ATLAS_CELL_MAX * (0.5F + 0.45F * (float) Math.cos(Math.PI * 2.0D * i / ring.length)) / 16.0F);
            float av = sprite.getV(ATLAS_CELL_MAX * (0.5F + 0.45F * (float) Math.sin(Math.PI * 2.0D * i / ring.length)) / 16.0F);
            float bu = sprite.getU(ATLAS_CELL_MAX * (0.5F + 0.45F * (float) Math.cos(Math.PI * 2.0D * next / ring.length)) / 16.0F);
            float bv = sprite.getV(ATLAS_CELL_MAX * (0.5F + 0.45F * (float) Math.sin(Math.PI * 2.0D * next / ring.length)) / 16.0F);
            vertex(pose, normal, vertices, center, centerU, centerV, normalDirection, packedLight);
            // When reverse is set, a and b are swapped together with their UVs, so each UV stays
            // with its own point.
            vertex(pose, normal, vertices, a, reverse ? bu : au, reverse ? bv : av, normalDirection, packedLight);
            vertex(pose, normal, vertices, b, reverse ? au : bu, reverse ? av : bv, normalDirection, packedLight);
        }
    }

    private static void vertex(Matrix4f pose, Matrix3f normalTransform, VertexConsumer vertices, Vec3 position, float u, float v, Vec3 normal, int packedLight) {
        // White colour leaves the texture untinted.
        vertices.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(
                        normalTransform.m00() * (float) normal.x + normalTransform.m10() * (float) normal.y + normalTransform.m20() * (float) normal.z,
                        normalTransform.m01() * (float) normal.x + normalTransform.m11() * (float) normal.y + normalTransform.m21() * (float) normal.z,
                        normalTransform.m02() * (float) normal.x + normalTransform.m12() * (float) normal.y + normalTransform.m22() * (float) normal.z
                );
    }

    @Override
    public ResourceLocation getTextureLocation(MooringRopeLinkEntity entity) {
        // This matches the block atlas buffer that render draws into.
        return InventoryMenu.BLOCK_ATLAS;
    }
}
