/*
 * Draws a sign pole block entity as a hand-built textured box, either upright or, when the block
 * is a SignPoleWallBlock, as a smaller box turned toward its facing. Each frame, render picks the
 * bounds for the mode, rotates the pose in wall mode, derives a scroll offset from the system
 * clock, and emits the four sides, top and bottom through drawFaceUV and drawStaticFace, which
 * both feed vertex. Each side is split into two quads at a height that moves with the offset, so
 * the texture appears to scroll and wrap. Every vertex is white and full-bright, and packedLight
 * is not used.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.SignPoleWallBlock;
import com.miveren.miveren.block.entity.SignPoleBlockEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class SignPoleRenderer implements BlockEntityRenderer<SignPoleBlockEntity> {

    @Override
    public AABB getRenderBoundingBox(SignPoleBlockEntity entity) {
        return entity.getRenderBoundingBox();
    }

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("miveren", "textures/block/sign_pole.png");
    /**
     * entityCutoutNoCull skips back-face culling, so the quads show whatever their winding.
     */
    private static final RenderType RENDER_TYPE = RenderType.entityCutoutNoCull(TEXTURE);

    // Standing Pole Coordinates ──────────────────────────────────────────────────
    private static final float G_X_MIN = 6f / 16f;
    /**
     * Bounds are in sixteenths of a block: the standing pole is 4/16 wide, centred on the block,
     * and runs from 2/16 to 24/16, so it reaches half a block above its own block.
     */
    private static final float G_X_MAX = 10f / 16f;
    private static final float G_Y_MIN = 2f / 16f;
    private static final float G_Y_MAX = 24f / 16f;
    private static final float G_Z_MIN = 6f / 16f;
    private static final float G_Z_MAX = 10f / 16f;

    // Wall-Mode Coordinates (SignPoleWallBlock) ──────────────────────────────────
    private static final float W_X_MIN = 6.5f / 16f;
    /**
     * The wall box is 3/16 wide and sits toward +Z, from 11.25/16 to 14.25/16; the FACING rotation
     * in render turns it to the other sides.
     */
    private static final float W_X_MAX = 9.5f / 16f;
    private static final float W_Y_MIN = 4f / 16f;
    private static final float W_Y_MAX = 17f / 16f;
    private static final float W_Z_MIN = 11.25f / 16f;
    private static final float W_Z_MAX = 14.25f / 16f;

    /**
     * render multiplies this by 20 to get 0.4 UV per second, so the offset goes round once every
     * 2.5 seconds.
     */
    private static final float SCROLL_SPEED = 0.02f; // UV units per tick

    /**
     * Packs the highest block and sky light values, so the pole ignores the light level around it.
     */
    private static final int FULLBRIGHT = LightTexture.pack(15, 15);
    
    public SignPoleRenderer(BlockEntityRendererProvider.Context context) {}

    public int getViewDistance() {
        // Increase view distance so poles don't pop in/out as the player moves.
        return 256; 
    }

    @Override
    public void render(SignPoleBlockEntity entity, float partialTick,
                       PoseStack pose, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {
        Level level = entity.getLevel();
        // Nothing is drawn before the block entity has a level.
        if (level == null) return;


        // 1. State and mode
        BlockState state = entity.getBlockState();
        boolean isWall = state.getBlock() instanceof SignPoleWallBlock;

        // Scroll offset from wall-clock time
        double time = System.nanoTime() / 1e9;
        // Example: at 11.0 seconds, 11.0 * 0.02 * 20 = 4.4, and % 1.0 gives 0.4.
        float vOffset = (float) ((time * SCROLL_SPEED * 20.0) % 1.0);
        // System.nanoTime may be negative, and % keeps the sign, so this brings the offset back
        // into [0, 1).
        if (vOffset < 0) vOffset += 1f;

        VertexConsumer consumer = bufferSource.getBuffer(RENDER_TYPE);
        
        pose.pushPose();
        
        // 2. Apply Rotation (Wall Mode Only)
        if (isWall) {
            Direction dir = state.getValue(SignPoleWallBlock.FACING);
            // NORTH keeps the unrotated box; other facings turn it in 90° steps.
            float yRotation = switch (dir) {
                case NORTH -> 0.0f;
                case EAST  -> 270.0f;
                case SOUTH -> 180.0f;
                case WEST  -> 90.0f;
                default -> 0.0f;
            };
            // Translating to the block centre first makes the turn happen about the vertical axis
            // through the middle of the block, with Y unchanged.
            pose.translate(0.5, 0, 0.5);
            pose.mulPose(Axis.YP.rotationDegrees(yRotation));
            pose.translate(-0.5, 0, -0.5);
        }

        // 3. Matrix for drawing
        Matrix4f matrix = pose.last().pose();
        // The normal matrix is passed to vertex so face normals turn along with the wall rotation.
        Matrix3f normal = pose.last().normal();

        float xMin, xMax, yMin, yMax, zMin, zMax;

        if (isWall) {
            xMin = W_X_MIN; xMax = W_X_MAX; yMin = W_Y_MIN; yMax = W_Y_MAX; zMin = W_Z_MIN; zMax = W_Z_MAX;
        } else {
            xMin = G_X_MIN; xMax = G_X_MAX; yMin = G_Y_MIN; yMax = G_Y_MAX; zMin = G_Z_MIN; zMax = G_Z_MAX;
        }

        int light = FULLBRIGHT;

        // 4. Draw each face

        // Sides (Scrolling N, E, S, W)
        float yTop = yMin + vOffset * (yMax - yMin);

        // North (-Z)
        drawFaceUV(consumer, matrix, normal, light, xMin, yTop, zMin, xMax, yTop, zMin, xMax, yMax, zMin, xMin, yMax, zMin, 0.5f, 1f, 0f, 1f, 0f, vOffset, 0.5f, vOffset, 0, 0, -1);
        // The side is split at yTop. Example with vOffset 0.25 on the standing pole: yTop = 2/16 +
        // 0.25 * 22/16 = 7.5/16; the upper quad maps V from 1 down to 0.25 and this lower quad
        // maps 0.25 down to 0. At an offset near zero the lower quad would have no height, so it
        // is skipped.
        if (vOffset > 0.001f) {
            drawFaceUV(consumer, matrix, normal, light, xMin, yMin, zMin, xMax, yMin, zMin, xMax, yTop, zMin, xMin, yTop, zMin, 0.5f, vOffset, 0f, vOffset, 0f, 0f, 0.5f, 0f, 0, 0, -1);
        }

        // East (+X)
        drawFaceUV(consumer, matrix, normal, light, xMax, yTop, zMin, xMax, yTop, zMax, xMax, yMax, zMax, xMax, yMax, zMin, 0.25f, 0f, 0.75f, 0f, 0.75f, 1f - vOffset, 0.25f, 1f - vOffset, 1, 0, 0);
        // East and South run V the other way, upward from 0 at yTop, so they use 1 - vOffset.
        if (vOffset > 0.001f) {
            drawFaceUV(consumer, matrix, normal, light, xMax, yMin, zMin, xMax, yMin, zMax, xMax, yTop, zMax, xMax, yTop, zMin, 0.25f, 1f - vOffset, 0.75f, 1f - vOffset, 0.75f, 1f, 0.25f, 1f, 1, 0, 0);
        }

        // South (+Z)
        drawFaceUV(consumer, matrix, normal, light, xMax, yTop, zMax, xMin, yTop, zMax, xMin, yMax, zMax, xMax, yMax, zMax, 0f, 0f, 0.5f, 0f, 0.5f, 1f - vOffset, 0f, 1f - vOffset, 0, 0, 1);
        if (vOffset > 0.001f) {
            drawFaceUV(consumer, matrix, normal, light, xMax, yMin, zMax, xMin, yMin, zMax, xMin, yTop, zMax, xMax, yTop, zMax, 0f, 1f - vOffset, 0.5f, 1f - vOffset, 0.5f, 1f, 0f, 1f, 0, 0, 1);
        }

        // West (-X)
        drawFaceUV(consumer, matrix, normal, light, xMin, yTop, zMax, xMin, yTop, zMin, xMin, yMax, zMin, xMin, yMax, zMax, 1f, 1f, 0.5f, 1f, 0.5f, vOffset, 1f, vOffset, -1, 0, 0);
        if (vOffset > 0.001f) {
            drawFaceUV(consumer, matrix, normal, light, xMin, yMin, zMax, xMin, yMin, zMin, xMin, yTop, zMin, xMin, yTop, zMax, 1f, vOffset, 0.5f, vOffset, 0.5f, 0f, 1f, 0f, -1, 0, 0);
        }

        // Top (Static - No Scrolling)
        drawStaticFace(consumer, matrix, normal, light, xMin, yMax, zMax, xMax, yMax, zMax, xMax, yMax, zMin, xMin, yMax, zMin, 
            0.125f, 0.125f, 0.25f, 0.21875f, 0, 1, 0);
        // Bottom (Static - No Scrolling)
        drawStaticFace(consumer, matrix, normal, light, xMin, yMin, zMin, xMax, yMin, zMin, xMax, yMin, zMax, xMin, yMin, zMax, 
            0.125f, 0.125f, 0.25f, 0.21875f, 0, -1, 0);

        // Pops the pose pushed before the wall rotation, so no transform leaks into later block
        // entities.
        pose.popPose();
    }

    /**
     * Emits one quad with its own UV for each corner, in the given corner order; the scrolling
     * sides need this because their V range changes every frame.
     */
    private void drawFaceUV(VertexConsumer vc, Matrix4f mat, Matrix3f norm, int light, 
                          float x0, float y0, float z0, float x1, float y1, float z1, 
                          float x2, float y2, float z2, float x3, float y3, float z3,
                          float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3,
                          float nx, float ny, float nz) {
        vertex(vc, mat, norm, light, x0, y0, z0, u0, v0, nx, ny, nz);
        vertex(vc, mat, norm, light, x1, y1, z1, u1, v1, nx, ny, nz);
        vertex(vc, mat, norm, light, x2, y2, z2, u2, v2, nx, ny, nz);
        vertex(vc, mat, norm, light, x3, y3, z3, u3, v3, nx, ny, nz);
    }

    /**
     * Spreads the rectangle (u1, v1)-(u2, v2) over the four corners, with the first two corners at
     * vMax; the top and bottom both use the region 0.125–0.25 by 0.125–0.21875.
     */
    private void drawStaticFace(VertexConsumer vc, Matrix4f mat, Matrix3f norm, int light, 
                              float x0, float y0, float z0, float x1, float y1, float z1, 
                              float x2, float y2, float z2, float x3, float y3, float z3,
                              float u1, float v1, float u2, float v2,
                              float nx, float ny, float nz) {
        // u,v mapping for a simple rectangular face
        float uMin = u1;
        float uMax = u2;
        float vMin = v1;
        float vMax = v2;
        
        vertex(vc, mat, norm, light, x0, y0, z0, uMin, vMax, nx, ny, nz); // bottom-left
        vertex(vc, mat, norm, light, x1, y1, z1, uMax, vMax, nx, ny, nz); // bottom-right
        vertex(vc, mat, norm, light, x2, y2, z2, uMax, vMin, nx, ny, nz); // top-right
        vertex(vc, mat, norm, light, x3, y3, z3, uMin, vMin, nx, ny, nz); // top-left
    }

    /**
     * Writes opaque white, no overlay and the given light. The normal is the normal matrix times
     * (nx, ny, nz), with each output component a row of the matrix dotted with the input.
     */
    private void vertex(VertexConsumer vc, Matrix4f mat, Matrix3f norm, int light, 
                      float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        vc.addVertex(mat, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(
                        norm.m00() * nx + norm.m10() * ny + norm.m20() * nz,
                        norm.m01() * nx + norm.m11() * ny + norm.m21() * nz,
                        norm.m02() * nx + norm.m12() * ny + norm.m22() * nz
                );
    }
}
