/*
 * Draws a bar entity as a rod between two attachment points raised 0.75 above its start and end
 * positions. render looks up the block-atlas sprite and the standalone shaft model. It reuses the
 * entity's CachedMesh unless the origin, attachments, sprite or model changed, and otherwise
 * rebuilds it with buildMesh. The mesh holds two flat collar rings and two short socket cylinders
 * as prebaked entity-local vertices, plus where to place the shaft model between the socket tips.
 * At draw time emit transforms those vertices through the current pose, and renderShaft stretches
 * the baked model along the bar.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.entity.TrafficConeBarEntity;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class TrafficConeBarEntityRenderer extends EntityRenderer<TrafficConeBarEntity> {
    /**
     * Loaded as a standalone model; if the model manager hands back its missing model instead, no
     * shaft is drawn.
     */
    private static final ResourceLocation BAR_MODEL = ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/color_cone_bar");
    private static final ResourceLocation BAR_TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "block/construction/road_construction_02");
    /**
     * Added to both getStartPosition and getEndPosition, so collars, sockets and shaft all sit
     * 0.75 above the entity's two end points.
     */
    private static final double ATTACHMENT_HEIGHT = 0.75D;
    /**
     * The shaft model is shifted by minus these values, so the model point at y 0.75, z 0.5 lands
     * on the bar axis before it is stretched along x.
     */
    private static final double MODEL_CENTER_Y = 0.75D;
    private static final double MODEL_CENTER_Z = 0.5D;
    /**
     * Each collar is a flat ring with radius 0.0725 to 0.11 and thickness 2 × 0.01875 = 0.0375,
     * centred on an attachment point.
     */
    private static final double COLLAR_INNER_RADIUS = 0.0725D;
    private static final double COLLAR_OUTER_RADIUS = 0.11D;
    private static final double COLLAR_HALF_HEIGHT = 0.01875D;
    private static final double SOCKET_RADIUS = 0.028125D;
    /**
     * Sockets run from 0.090625 to 0.140625 along the bar from each attachment, so each is 0.05
     * long, and the shaft spans the gap between their far ends.
     */
    private static final double SOCKET_START = 0.090625D;
    private static final double SOCKET_END = 0.140625D;
    /**
     * Together these fix the vertex count at 2 × 16 × 16 + 2 × 12 × 12 = 800 vertices, or 6400
     * floats, the size of VertexList's array; raising either count without enlarging that array
     * makes VertexList.add throw ArrayIndexOutOfBoundsException.
     */
    private static final int COLLAR_SEGMENTS = 16;
    private static final int SOCKET_SEGMENTS = 12;

    /**
     * One mesh per entity; weak keys let an entry go once nothing else holds the entity.
     */
    private final Map<TrafficConeBarEntity, CachedMesh> meshes = new WeakHashMap<>();

    public TrafficConeBarEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public ResourceLocation getTextureLocation(TrafficConeBarEntity entity) {
        // Matches the render type used in render, which binds the block atlas that BAR_TEXTURE is
        // read from.
        return InventoryMenu.BLOCK_ATLAS;
    }

    @Override
    public void render(
        TrafficConeBarEntity entity,
        float entityYaw,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight
    ) {
        // The pose stack arrives already at the entity, so the mesh is built relative to this
        // origin.
        Vec3 origin = entity.position();
        Vec3 startAttachment = entity.getStartPosition().add(0.0D, ATTACHMENT_HEIGHT, 0.0D);
        Vec3 endAttachment = entity.getEndPosition().add(0.0D, ATTACHMENT_HEIGHT, 0.0D);
        TextureAtlasSprite sprite = Minecraft.getInstance().getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS)
            .getSprite(BAR_TEXTURE);
        BakedModel shaftModel = Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.standalone(BAR_MODEL));
        // An identity check against the missing model turns an unloaded shaft into null, which
        // later disables the shaft and selects the EncodedEntityRenderCache path.
        if (shaftModel == Minecraft.getInstance().getModelManager().getMissingModel()) {
            shaftModel = null;
        }
        CachedMesh mesh = this.meshes.get(entity);
        // Sprite and model are compared by identity, so a resource reload that replaces them
        // forces a rebuild even when the bar has not moved.
        if (mesh == null || !mesh.matches(origin, startAttachment, endAttachment, sprite, shaftModel)) {
            mesh = buildMesh(origin, startAttachment, endAttachment, sprite, shaftModel);
            this.meshes.put(entity, mesh);
        }

        // When the attachments coincide, the mesh is invisible but still cached, so later frames
        // do not rebuild it. Returning here also skips super.render.
        if (!mesh.visible) {
            return;
        }
        RenderType renderType = RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS);
        // Effectively final copy for the lambda, which cannot capture mesh because mesh is
        // reassigned above.
        CachedMesh stableMesh = mesh;
        Consumer<MultiBufferSource> draw = source -> {
            VertexConsumer consumer = source.getBuffer(renderType);
            stableMesh.emit(poseStack.last(), consumer, packedLight);
            EncodedEntityRenderCache.finishQuadForBulk(consumer);
            // shaftLength is zero when the socket tips coincide; then only the collars and sockets
            // are drawn.
            if (stableMesh.shaftLength > 0.0F) {
                renderShaft(poseStack, consumer, stableMesh, packedLight, renderType);
            }
        };
        // A missing shaft model, or one whose exact class is SimpleBakedModel (not a subclass),
        // goes through EncodedEntityRenderCache.render with the sprite list from buildMesh. Any
        // other model is drawn straight into buffer.
        if (shaftModel == null || shaftModel.getClass() == SimpleBakedModel.class) {
            EncodedEntityRenderCache.render(entity, stableMesh, poseStack, packedLight, buffer, mesh.sprites, draw);
        } else {
            draw.accept(buffer);
        }
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static CachedMesh buildMesh(
        Vec3 origin,
        Vec3 startAttachment,
        Vec3 endAttachment,
        TextureAtlasSprite sprite,
        BakedModel shaftModel
    ) {
        // Sprites are collected only for an exact SimpleBakedModel, the same test as in render;
        // otherwise the array starts empty.
        TextureAtlasSprite[] shaftSprites = shaftModel != null && shaftModel.getClass() == SimpleBakedModel.class
            ? StaticModelSprites.collect(shaftModel, null)
            : new TextureAtlasSprite[0];
        // The bar texture is appended last, so with no shaft sprites the array is just that one
        // sprite.
        TextureAtlasSprite[] sprites = Arrays.copyOf(shaftSprites, shaftSprites.length + 1);
        sprites[shaftSprites.length] = sprite;
        Vec3 offset = endAttachment.subtract(startAttachment);
        double length = offset.length();
        // Under 0.0001 blocks apart there is no usable direction, so the mesh is invisible and has
        // no vertices.
        if (length < 0.0001D) {
            return new CachedMesh(origin, startAttachment, endAttachment, sprite, shaftModel, sprites, false,
                new float[0], Vec3.ZERO, 0.0F, 0.0F, 0.0F);
        }

        Vec3 direction = offset.scale(1.0D / length);
        Vec3 localStart = startAttachment.subtract(origin);
        Vec3 localEnd = endAttachment.subtract(origin);
        VertexList vertices = new VertexList();

        // Collars are always horizontal rings, whatever the bar's direction.
        buildCollar(vertices, localStart, sprite);
        buildCollar(vertices, localEnd, sprite);

        Vec3 startInner = localStart.add(direction.scale(SOCKET_START));
        Vec3 startOuter = localStart.add(direction.scale(SOCKET_END));
        // The end socket is mirrored, stepping back toward the start, so both sockets point into
        // the span.
        Vec3 endInner = localEnd.subtract(direction.scale(SOCKET_START));
        Vec3 endOuter = localEnd.subtract(direction.scale(SOCKET_END));

        buildCylinder(vertices, startInner, startOuter, SOCKET_RADIUS, SOCKET_SEGMENTS, sprite);
        buildCylinder(vertices, endInner, endOuter, SOCKET_RADIUS, SOCKET_SEGMENTS, sprite);

        // Example: attachments 2 blocks apart give a shaft of 2 − 2 × 0.140625 = 1.71875. Below
        // 0.28125 apart the offset points backwards, and at exactly 0.28125 it is zero.
        Vec3 shaftOffset = endOuter.subtract(startOuter);
        float shaftLength = 0.0F;
        float shaftYaw = 0.0F;
        float shaftPitch = 0.0F;
        // With a zero offset, length, yaw and pitch stay 0, so render never calls renderShaft.
        if (shaftOffset.lengthSqr() > 0.000001D) {
            double horizontal = Math.sqrt(shaftOffset.x * shaftOffset.x + shaftOffset.z * shaftOffset.z);
            shaftLength = (float) shaftOffset.length();
            // Yaw turns the model's +x toward the horizontal direction; for an offset of (0, 0, 2)
            // it is −90°, and rotating +x by −90° about Y gives +z. Pitch then tilts it up by
            // atan2(y, horizontal).
            shaftYaw = -(float) Math.toDegrees(Math.atan2(shaftOffset.z, shaftOffset.x));
            shaftPitch = (float) Math.toDegrees(Math.atan2(shaftOffset.y, horizontal));
        }
        return new CachedMesh(origin, startAttachment, endAttachment, sprite, shaftModel, sprites, true,
            vertices.finish(), startOuter, shaftLength, shaftYaw, shaftPitch);
    }

    private static void renderShaft(PoseStack poseStack, VertexConsumer consumer, CachedMesh mesh, int packedLight, RenderType renderType) {
        Minecraft minecraft = Minecraft.getInstance();
        if (mesh.shaftModel == null) {
            return;
        }
        poseStack.pushPose();
        // Applied to a model vertex in reverse order, these steps shift it by (0, −0.75, −0.5),
        // stretch x by shaftLength, pitch about Z, yaw about Y and move it to the start socket
        // tip. One model unit along x then covers the whole shaft.
        poseStack.translate(mesh.shaftStart.x, mesh.shaftStart.y, mesh.shaftStart.z);
        poseStack.mulPose(Axis.YP.rotationDegrees(mesh.shaftYaw));
        poseStack.mulPose(Axis.ZP.rotationDegrees(mesh.shaftPitch));
        poseStack.scale(mesh.shaftLength, 1.0F, 1.0F);
        poseStack.translate(0.0D, -MODEL_CENTER_Y, -MODEL_CENTER_Z);
        // Uses the same render type and consumer as the prebaked mesh, so both end up in one
        // buffer.
        minecraft.getBlockRenderer().getModelRenderer().renderModel(
            poseStack.last(),
            consumer,
            Blocks.AIR.defaultBlockState(),
            mesh.shaftModel,
            1.0F,
            1.0F,
            1.0F,
            packedLight,
            OverlayTexture.NO_OVERLAY,
            ModelData.EMPTY,
            renderType
        );
        // Restores the pose so later drawing on this stack is not affected by the shaft transform.
        poseStack.popPose();
    }

    private static void buildCollar(VertexList vertices, Vec3 center, TextureAtlasSprite sprite) {
        // Top and bottom faces lie 0.01875 above and below the attachment height.
        float top = (float) (center.y + COLLAR_HALF_HEIGHT);
        float bottom = (float) (center.y - COLLAR_HALF_HEIGHT);
        for (int i = 0; i < COLLAR_SEGMENTS; i++) {
            double a0 = Math.PI * 2.0D * i / COLLAR_SEGMENTS;
            double a1 = Math.PI * 2.0D * (i + 1) / COLLAR_SEGMENTS;
            float c0 = (float) Math.cos(a0);
            float s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1);
            float s1 = (float) Math.sin(a1);
            float outerX0 = (float) center.x + c0 * (float) COLLAR_OUTER_RADIUS;
            float outerZ0 = (float) center.z + s0 * (float) COLLAR_OUTER_RADIUS;
            float outerX1 = (float) center.x + c1 * (float) COLLAR_OUTER_RADIUS;
            float outerZ1 = (float) center.z + s1 * (float) COLLAR_OUTER_RADIUS;
            float innerX0 = (float) center.x + c0 * (float) COLLAR_INNER_RADIUS;
            float innerZ0 = (float) center.z + s0 * (float) COLLAR_INNER_RADIUS;
            float innerX1 = (float) center.x + c1 * (float) COLLAR_INNER_RADIUS;
            float innerZ1 = (float) center.z + s1 * (float) COLLAR_INNER_RADIUS;
            // One full turn covers getU(0) to getU(2/16), which is 1/128 per segment; v spans
            // getV(0) to getV(2/16).
            float u0 = sprite.getU(2.0F * i / 16.0F / 16.0F);
            float u1 = sprite.getU(2.0F * (i + 1) / 16.0F / 16.0F);
            float vTop = sprite.getV(0.0F);
            float vBottom = sprite.getV(2.0F / 16.0F);

            // Each segment adds four quads: top facing +y, bottom facing −y with reversed winding,
            // outer wall with outward radial normals and inner wall with inward ones.
            vertex(vertices, outerX0, top, outerZ0, u0, vTop, 0.0F, 1.0F, 0.0F);
            vertex(vertices, outerX1, top, outerZ1, u1, vTop, 0.0F, 1.0F, 0.0F);
            vertex(vertices, innerX1, top, innerZ1, u1, vBottom, 0.0F, 1.0F, 0.0F);
            vertex(vertices, innerX0, top, innerZ0, u0, vBottom, 0.0F, 1.0F, 0.0F);

            vertex(vertices, outerX1, bottom, outerZ1, u1, vTop, 0.0F, -1.0F, 0.0F);
            vertex(vertices, outerX0, bottom, outerZ0, u0, vTop, 0.0F, -1.0F, 0.0F);
            vertex(vertices, innerX0, bottom, innerZ0, u0, vBottom, 0.0F, -1.0F, 0.0F);
            vertex(vertices, innerX1, bottom, innerZ1, u1, vBottom, 0.0F, -1.0F, 0.0F);

            vertex(vertices, outerX0, bottom, outerZ0, u0, vBottom, c0, 0.0F, s0);
            vertex(vertices, outerX1, bottom, outerZ1, u1, vBottom, c1, 0.0F, s1);
            vertex(vertices, outerX1, top, outerZ1, u1, vTop, c1, 0.0F, s1);
            vertex(vertices, outerX0, top, outerZ0, u0, vTop, c0, 0.0F, s0);

            vertex(vertices, innerX1, bottom, innerZ1, u1, vBottom, -c1, 0.0F, -s1);
            vertex(vertices, innerX0, bottom, innerZ0, u0, vBottom, -c0, 0.0F, -s0);
            vertex(vertices, innerX0, top, innerZ0, u0, vTop, -c0, 0.0F, -s0);
            vertex(vertices, innerX1, top, innerZ1, u1, vTop, -c1, 0.0F, -s1);
        }
    }

    private static void buildCylinder(
        VertexList vertices,
        Vec3 start,
        Vec3 end,
        double radius,
        int segments,
        TextureAtlasSprite sprite
    ) {
        Vec3 axis = end.subtract(start);
        double length = axis.length();
        // Sockets never hit this, since direction is a unit vector and each socket is 0.05 long; a
        // shorter cylinder adds no vertices.
        if (length < 0.00001D) {
            return;
        }
        axis = axis.scale(1.0D / length);
        // Up is the cross-product reference unless the axis is within |y| ≥ 0.95 of vertical,
        // where the product would be near zero; then +x is used. tangent and bitangent form an
        // orthonormal frame around the axis.
        Vec3 reference = Math.abs(axis.y) < 0.95D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 tangent = axis.cross(reference).normalize();
        Vec3 bitangent = tangent.cross(axis).normalize();

        for (int i = 0; i < segments; i++) {
            double a0 = Math.PI * 2.0D * i / segments;
            double a1 = Math.PI * 2.0D * (i + 1) / segments;
            Vec3 n0 = tangent.scale(Math.cos(a0)).add(bitangent.scale(Math.sin(a0)));
            Vec3 n1 = tangent.scale(Math.cos(a1)).add(bitangent.scale(Math.sin(a1)));
            Vec3 startA = start.add(n0.scale(radius));
            Vec3 startB = start.add(n1.scale(radius));
            Vec3 endA = end.add(n0.scale(radius));
            Vec3 endB = end.add(n1.scale(radius));
            // Same u and v ranges as the collar, split over the given segment count.
            float u0 = sprite.getU(2.0F * i / segments / 16.0F);
            float u1 = sprite.getU(2.0F * (i + 1) / segments / 16.0F);
            float vTop = sprite.getV(0.0F);
            float vBottom = sprite.getV(2.0F / 16.0F);

            // Side wall quad between the two rims, with radial normals for smooth shading.
            vertex(vertices, startA, u0, vTop, n0);
            vertex(vertices, startB, u1, vTop, n1);
            vertex(vertices, endB, u1, vBottom, n1);
            vertex(vertices, endA, u0, vBottom, n0);

            Vec3 backNormal = axis.scale(-1.0D);
            // Each cap wedge is a triangle written as a quad by repeating the centre vertex, with
            // normals along −axis at the start and +axis at the end.
            vertex(vertices, start, u0, vTop, backNormal);
            vertex(vertices, startB, u1, vBottom, backNormal);
            vertex(vertices, startA, u0, vBottom, backNormal);
            vertex(vertices, start, u0, vTop, backNormal);

            vertex(vertices, end, u0, vTop, axis);
            vertex(vertices, endA, u0, vBottom, axis);
            vertex(vertices, endB, u1, vBottom, axis);
            vertex(vertices, end, u0, vTop, axis);
        }
    }

    private static void vertex(VertexList vertices, Vec3 point, float u, float v, Vec3 normal) {
        vertex(vertices, (float) point.x, (float) point.y, (float) point.z, u, v,
            (float) normal.x, (float) normal.y, (float) normal.z);
    }

    private static void vertex(VertexList vertices, float x, float y, float z, float u, float v,
                               float normalX, float normalY, float normalZ) {
        // Keeps the order x, y, z, u, v, normal that emit reads back by offset.
        vertices.add(x, y, z, u, v, normalX, normalY, normalZ);
    }

    /**
     * Holds the inputs a mesh was built from alongside its vertices. shaftStart is the start
     * socket tip in local space, and the three shaft floats place the shaft model.
     */
    private record CachedMesh(
        Vec3 origin,
        Vec3 start,
        Vec3 end,
        TextureAtlasSprite sprite,
        BakedModel shaftModel,
        TextureAtlasSprite[] sprites,
        boolean visible,
        float[] vertices,
        Vec3 shaftStart,
        float shaftLength,
        float shaftYaw,
        float shaftPitch
    ) {
        boolean matches(Vec3 currentOrigin, Vec3 currentStart, Vec3 currentEnd, TextureAtlasSprite currentSprite, BakedModel currentShaftModel) {
            // Positions are compared exactly with equals, so any movement, however small, rebuilds
            // the mesh.
            return this.sprite == currentSprite
                && this.shaftModel == currentShaftModel
                && this.origin.equals(currentOrigin)
                && this.start.equals(currentStart)
                && this.end.equals(currentEnd);
        }

        void emit(PoseStack.Pose pose, VertexConsumer consumer, int packedLight) {
            Matrix4f position = pose.pose();
            Matrix3f normal = pose.normal();
            Vector3f positionScratch = new Vector3f();
            Vector3f normalScratch = new Vector3f();
            // Eight floats per vertex: offsets 0 to 2 are position, 3 to 4 are uv, and 5 to 7 are
            // the normal.
            for (int base = 0; base < vertices.length; base += 8) {
                position.transformPosition(
                    vertices[base],
                    vertices[base + 1],
                    vertices[base + 2],
                    positionScratch
                );
                float normalX = vertices[base + 5];
                float normalY = vertices[base + 6];
                float normalZ = vertices[base + 7];
                // Multiplies the normal by the pose's normal matrix, written out with JOML's
                // column-major mRC accessors.
                normalScratch.set(
                    normal.m00() * normalX + normal.m10() * normalY + normal.m20() * normalZ,
                    normal.m01() * normalX + normal.m11() * normalY + normal.m21() * normalZ,
                    normal.m02() * normalX + normal.m12() * normalY + normal.m22() * normalZ
                );
                // Colour −1 is opaque white in packed ARGB, so texels are untinted; no overlay is
                // applied.
                consumer.addVertex(
                    positionScratch.x(),
                    positionScratch.y(),
                    positionScratch.z(),
                    -1,
                    vertices[base + 3],
                    vertices[base + 4],
                    OverlayTexture.NO_OVERLAY,
                    packedLight,
                    normalScratch.x(),
                    normalScratch.y(),
                    normalScratch.z()
                );
            }
        }
    }

    // Eight floats per vertex: position, uv, normal; sized for two collars and two sockets.
    private static final class VertexList {
        private final float[] vertices = new float[6400];
        private int cursor;

        void add(float x, float y, float z, float u, float v, float normalX, float normalY, float normalZ) {
            this.vertices[this.cursor++] = x;
            this.vertices[this.cursor++] = y;
            this.vertices[this.cursor++] = z;
            this.vertices[this.cursor++] = u;
            this.vertices[this.cursor++] = v;
            this.vertices[this.cursor++] = normalX;
            this.vertices[this.cursor++] = normalY;
            this.vertices[this.cursor++] = normalZ;
        }

        float[] finish() {
            // A visible mesh fills all 6400 floats, so the array is returned as is; only a shorter
            // list is trimmed by copying.
            return this.cursor == this.vertices.length
                ? this.vertices
                : Arrays.copyOf(this.vertices, this.cursor);
        }
    }
}
