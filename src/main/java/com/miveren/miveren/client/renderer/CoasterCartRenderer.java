/*
 * Renders a coaster cart turned to its rail frame, using one of three meshes. render moves the
 * pose from the entity's interpolated position to the interpolated rail point when one exists. It
 * then builds a rotation from that point's tangent, normal and binormal. For the steel_coaster
 * model id it draws an OBJ mesh, and for any other id a Blockbench model. If the chosen loader
 * returns null, a procedural iron box built by renderBox, quad and vertex is drawn instead.
 * getTextureLocation follows the same model id test.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.coaster.RailPoint;
import com.miveren.miveren.entity.CoasterCartEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class CoasterCartRenderer extends EntityRenderer<CoasterCartEntity> {
    private static final ResourceLocation IRON_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/iron_block.png");
    private static final ResourceLocation STEEL_COASTER_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("miveren", "textures/entity/coaster_colormap.png");
    private static final ResourceLocation DEFAULT_CART_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("miveren", "textures/block/coaster_d.png");

    /** Default cart model de Blockbench. */
    private static final String BLOCKBENCH_MODEL_PATH = "assets/miveren/models/entity/coaster_cart_default.json";

    /** Model OBJ do primeiro car. */
    private static final String OBJ_FRONT = "assets/miveren/models/obj/coaster-train-front.obj";
    /** Model OBJ dos cars seguintes. */
    private static final String OBJ_SAFETY = "assets/miveren/models/obj/coaster-train-safety.obj";

    /**
     * The fallback box in blocks is 0.7 wide, 0.9 long and 0.3 tall, with its floor 0.15 below the
     * cart origin.
     */
    private static final float HALF_W = 0.35F;
    private static final float HALF_L = 0.45F;
    private static final float HEIGHT = 0.30F;
    private static final float FLOOR_Y = -0.15F;

    public CoasterCartRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.4F;
    }

    @Override
    public ResourceLocation getTextureLocation(CoasterCartEntity entity) {
        String modelId = getVehicleModelId(entity);
        // Only steel_coaster maps to the colour-map texture; any other id, null included, reports
        // the iron texture, since equals is called on the literal.
        if ("steel_coaster".equals(modelId)) {
            return STEEL_COASTER_TEXTURE;
        }
        return IRON_TEXTURE;
    }

    @Override
    public void render(CoasterCartEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();

        // Translate only by the difference between the rail point and the
        // entity's interpolated position, and orient along the rail.
        RailPoint interpolated = entity.getInterpolatedPoint(partialTick);
        Vec3 tangent, normal, binormal;
        if (interpolated != null) {
            tangent = interpolated.tangent();
            normal = interpolated.normal();
            binormal = interpolated.binormal();
            // The pose already stands at the entity's interpolated position, so only the gap to
            // the rail point is applied; adding the full rail position would count the entity
            // position twice.
            Vec3 vanillaPosition = entity.getPosition(partialTick);
            Vec3 positionOffset = interpolated.position().subtract(vanillaPosition);
            poseStack.translate(positionOffset.x, positionOffset.y, positionOffset.z);
        } else {
            // No rail point — fall back to the entity's own orientation.
            tangent = entity.getRenderTangent();
            normal = entity.getRenderNormal();
            binormal = entity.getRenderBinormal();
        }
        // Vectors with squared length under 0.001, a length under about 0.032, are replaced by
        // unit axes so the rotation matrix cannot collapse.
        if (tangent.lengthSqr() < 0.001) tangent = new Vec3(0, 0, 1);
        if (normal.lengthSqr() < 0.001) normal = new Vec3(0, 1, 0);
        if (binormal.lengthSqr() < 0.001) binormal = new Vec3(1, 0, 0);

        // Flip forward/binormal axes while moving backwards.
        if (entity.getCurrentSpeed() < 0) {
            tangent = tangent.scale(-1);
            binormal = binormal.scale(-1);
        }

        // JOML's 16-float constructor is column-major, so binormal, normal and negated tangent
        // become local X, Y and Z; local -Z therefore points along the tangent.
        Matrix4f rotationMatrix = new Matrix4f(
                (float) binormal.x, (float) binormal.y, (float) binormal.z, 0,
                (float) normal.x,   (float) normal.y,   (float) normal.z,   0,
                (float) -tangent.x, (float) -tangent.y, (float) -tangent.z, 0,
                0, 0, 0, 1
        );
        // Right-multiplying applies the rail rotation in the cart's local space, after the
        // transforms already on the stack.
        poseStack.last().pose().mul(rotationMatrix);

        // The same basis goes into the normal matrix so lighting normals turn with the geometry;
        // for an orthonormal basis the rotation equals its own inverse-transpose.
        Matrix3f normalMatrix = new Matrix3f(
                (float) binormal.x, (float) binormal.y, (float) binormal.z,
                (float) normal.x,   (float) normal.y,   (float) normal.z,
                (float) -tangent.x, (float) -tangent.y, (float) -tangent.z
        );
        poseStack.last().normal().mul(normalMatrix);

        // Render baseado no vehicleModelId
        String modelId = getVehicleModelId(entity);
        // A model id other than steel_coaster, including null, takes the default cart path.
        if ("steel_coaster".equals(modelId)) {
            renderObjModel(entity, poseStack, bufferSource, packedLight);
        } else {
            renderDefaultCart(poseStack, bufferSource, packedLight);
        }

        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private String getVehicleModelId(CoasterCartEntity entity) {
        return entity.getVehicleModelId();
    }

    private void renderObjModel(CoasterCartEntity entity, PoseStack poseStack,
                                 MultiBufferSource bufferSource, int packedLight) {
        // The lead cart uses the front mesh and every other cart uses the safety mesh.
        String objPath = entity.isLeadCart() ? OBJ_FRONT : OBJ_SAFETY;
        SimpleObjModel model = SimpleObjModel.load(objPath);
        // A null model falls back to the box, which is drawn with the iron texture, not the colour
        // map.
        if (model == null) {
            renderProceduralBox(poseStack, bufferSource, packedLight);
            return;
        }
        // No-cull cutout draws the imported faces from both sides whatever their winding.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(STEEL_COASTER_TEXTURE));
        int overlay = OverlayTexture.NO_OVERLAY;
        model.render(poseStack, consumer, packedLight, overlay);
    }

    /** Renderiza default cart com o model de Blockbench, ou fallback procedural. */
    private void renderDefaultCart(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        BlockbenchModel model = BlockbenchModel.load(BLOCKBENCH_MODEL_PATH);
        if (model == null) {
            renderProceduralBox(poseStack, bufferSource, packedLight);
            return;
        }
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(DEFAULT_CART_TEXTURE));
        int overlay = OverlayTexture.NO_OVERLAY;
        model.render(poseStack, consumer, packedLight, overlay);
    }

    private void renderProceduralBox(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // entitySolid with the full iron block texture; each face maps the whole 0..1 UV range
        // onto it.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entitySolid(IRON_TEXTURE));
        int overlay = OverlayTexture.NO_OVERLAY;
        renderBox(poseStack, consumer, packedLight, overlay);
    }

    private void renderBox(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        Matrix4f mat = poseStack.last().pose();
        Matrix3f norm = poseStack.last().normal();
        // Bottom at -0.15 and top at 0.15, so the box is centred vertically on the cart origin.
        float y0 = FLOOR_Y, y1 = FLOOR_Y + HEIGHT;

        // Six faces in the order bottom, top, -Z, +Z, -X, +X, each given its outward unit normal;
        // the corner order of each face sets its winding under the culling solid render type.
        quad(mat, norm, consumer, light, overlay,
                -HALF_W, y0, -HALF_L, HALF_W, y0, -HALF_L, HALF_W, y0, HALF_L, -HALF_W, y0, HALF_L,
                0, -1, 0);
        quad(mat, norm, consumer, light, overlay,
                -HALF_W, y1, HALF_L, HALF_W, y1, HALF_L, HALF_W, y1, -HALF_L, -HALF_W, y1, -HALF_L,
                0, 1, 0);
        quad(mat, norm, consumer, light, overlay,
                -HALF_W, y0, -HALF_L, -HALF_W, y1, -HALF_L, HALF_W, y1, -HALF_L, HALF_W, y0, -HALF_L,
                0, 0, -1);
        quad(mat, norm, consumer, light, overlay,
                HALF_W, y0, HALF_L, HALF_W, y1, HALF_L, -HALF_W, y1, HALF_L, -HALF_W, y0, HALF_L,
                0, 0, 1);
        quad(mat, norm, consumer, light, overlay,
                -HALF_W, y0, HALF_L, -HALF_W, y1, HALF_L, -HALF_W, y1, -HALF_L, -HALF_W, y0, -HALF_L,
                -1, 0, 0);
        quad(mat, norm, consumer, light, overlay,
                HALF_W, y0, -HALF_L, HALF_W, y1, -HALF_L, HALF_W, y1, HALF_L, HALF_W, y0, HALF_L,
                1, 0, 0);
    }

    private void quad(Matrix4f mat, Matrix3f norm, VertexConsumer consumer,
                       int light, int overlay,
                       float x0, float y0, float z0,
                       float x1, float y1, float z1,
                       float x2, float y2, float z2,
                       float x3, float y3, float z3,
                       float nx, float ny, float nz) {
        // Corners receive UVs (0,0), (1,0), (1,1), (0,1) in order, stretching the texture across
        // the face.
        vertex(mat, norm, consumer, x0, y0, z0, 0, 0, nx, ny, nz, light, overlay);
        vertex(mat, norm, consumer, x1, y1, z1, 1, 0, nx, ny, nz, light, overlay);
        vertex(mat, norm, consumer, x2, y2, z2, 1, 1, nx, ny, nz, light, overlay);
        vertex(mat, norm, consumer, x3, y3, z3, 0, 1, nx, ny, nz, light, overlay);
    }

    private void vertex(Matrix4f mat, Matrix3f norm, VertexConsumer consumer,
                         float x, float y, float z, float u, float v,
                         float nx, float ny, float nz, int light, int overlay) {
        // Position is transformed by the pose matrix in addVertex. The tint is a fixed grey of 200
        // on each colour channel. The normal is multiplied by the normal matrix by hand using
        // JOML's column-major fields, for example x' = m00·nx + m10·ny + m20·nz.
        consumer.addVertex(mat, x, y, z)
                .setColor(200, 200, 200, 255)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(norm.m00() * nx + norm.m10() * ny + norm.m20() * nz,
                           norm.m01() * nx + norm.m11() * ny + norm.m21() * nz,
                           norm.m02() * nx + norm.m12() * ny + norm.m22() * nz);
    }
}
