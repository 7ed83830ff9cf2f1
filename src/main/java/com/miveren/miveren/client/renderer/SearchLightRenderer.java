package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.SearchLightBlock;
import com.miveren.miveren.block.entity.SearchLightBlockEntity;
import com.miveren.miveren.block.entity.SearchLightKeyframe;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/**
 * Custom renderer for the Search Light block.
 *
 * Renders:
 *   1. The actual block model (rotated to match yaw/pitch)
 *   2. A light cone extending from the block center
 *
 * Visibility conditions for the light cone:
 *   - renderLit == true
 *   - renderBlinking → blinkOn this frame
 *   - preview mode / anim playing → use preview/keyframe direction + color
 */
public class SearchLightRenderer implements BlockEntityRenderer<SearchLightBlockEntity> {

    // Number of segments around the cone base (lower = better performance)
    private static final int CONE_SEGMENTS = 24;

    /**
     * The cone reaches `distance` blocks past the block, so this box has to enclose it or the cone
     * disappears when the block itself is culled.
     */
    @Override
    public AABB getRenderBoundingBox(SearchLightBlockEntity entity) {
        return entity.getRenderBoundingBox();
    }

    public SearchLightRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(SearchLightBlockEntity entity, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {

        BlockState state = entity.getBlockState();

        // If the state at this position is not a search light, nothing is drawn, so no other
        // block's model is rotated here.
        if (!(state.getBlock() instanceof SearchLightBlock)) return;

        boolean isLit = entity.isRenderLit();

        // ── Determine direction and rotation ──────────────────────────────
        SearchLightKeyframe activeState = null;
        SearchLightKeyframe previewState = entity.getPreviewState();

        if (previewState != null) {
            // Preview mode takes precedence over a running animation
            activeState = previewState;
        } else if (entity.isAnimPlaying()) {
            // With no level the animation is sampled at game time 0.
            long gt = (entity.getLevel() != null) ? entity.getLevel().getGameTime() : 0L;
            activeState = entity.getCurrentAnimState(gt, partialTick);
        }

        float modelYaw;
        float modelPitch;

        if (activeState != null) {
            // For rendering: compute visual yaw/pitch from direction
            float dx = activeState.dirX;
            float dy = activeState.dirY;
            float dz = activeState.dirZ;
            float hLen = (float) Math.sqrt(dx * dx + dz * dz);
            // A unit direction becomes yaw/pitch: (0,0,-1) gives yaw 0, (1,0,0) gives yaw 90, and
            // (0,1,0) gives pitch 90.
            modelYaw = (float) Math.toDegrees(Math.atan2(dx, -dz));
            modelPitch = (float) Math.toDegrees(Math.atan2(dy, hLen));
        } else {
            modelYaw = entity.getYaw();
            modelPitch = entity.getPitch();
        }

       // ── Render block model ────────────────────────────────────────────
        poseStack.pushPose();
        // Push/pop keeps the model's pivot rotation out of the cone, which is built from the raw
        // direction vector in unrotated block space and would be turned twice otherwise.
        renderBlockModel(entity, poseStack, bufferSource, packedLight, packedOverlay, state, modelYaw, modelPitch);
        poseStack.popPose();

        // Light cone — early-exit conditions FIRST (before expensive pushPose)
        if (!isLit) return;

        // Determine if currently blinking in the off phase → skip
        if (entity.isRenderBlinking()) {
            // Blinking follows whole game ticks, not partialTick, so on/off switches on tick
            // boundaries.
            long gameTime = (entity.getLevel() != null) ? entity.getLevel().getGameTime() : 0L;
            if (!entity.isBlinkOn(gameTime)) return;
        }

        poseStack.pushPose();
        // The same activeState as the model is passed, so during preview or playback the cone
        // points where the model faces.
        renderLightCone(entity, partialTick, poseStack, bufferSource,
                state, activeState);
        poseStack.popPose();
    }

    // ── Block model rendering ──────────────────────────────────────────────

    private void renderBlockModel(SearchLightBlockEntity entity,
                                  PoseStack poseStack, MultiBufferSource bufferSource,
                                  int packedLight, int packedOverlay,
                                  BlockState state, float yaw, float pitch) {
        // Center pivot
        poseStack.translate(0.5, 0.5, 0.5);

        // Apply yaw rotation (inverted and turned by 180°)
        poseStack.mulPose(Axis.YP.rotationDegrees(-yaw + 180.0f));

        // Pitch tilts the directional element
        poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));

        // Back to origin
        poseStack.translate(-0.5, -0.5, -0.5);

        RenderType renderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
        VertexConsumer vc = bufferSource.getBuffer(renderType);

        Minecraft.getInstance().getBlockRenderer()
                .getModelRenderer()
                .renderModel(poseStack.last(), vc, state,
                        Minecraft.getInstance().getBlockRenderer().getBlockModel(state),
                        1.0f, 1.0f, 1.0f,
                        packedLight, packedOverlay, ModelData.EMPTY, renderType);
    }

    // ── Light cone rendering ───────────────────────────────────────────────

    private void renderLightCone(SearchLightBlockEntity entity, float partialTick,
                                 PoseStack poseStack,
                                 MultiBufferSource bufferSource,
                                 BlockState state,
                                 SearchLightKeyframe activeState) {

        // Effective parameters
        float distance = entity.getRenderDistance();
        int color;
        float intensity;
        float coneAngle;
        float dirX, dirY, dirZ;

        if (activeState != null) {
            // Preview or animation playback: read directly from keyframe
            color      = activeState.color;
            intensity  = activeState.intensity;
            coneAngle  = activeState.angle;
            dirX = activeState.dirX; dirY = activeState.dirY; dirZ = activeState.dirZ;
        } else {
            color     = entity.getColor();
            intensity = entity.getIntensity();
            coneAngle = entity.getAngle();
            float[] dir = entity.getDirectionFromYawPitch();
            dirX = dir[0]; dirY = dir[1]; dirZ = dir[2];
        }

        // Extract RGB (0–255)
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8)  & 0xFF;
        int b =  color        & 0xFF;

        // Apex alpha scales with intensity (150 at intensity 1)
        int apexAlpha = (int)(intensity * 150);
        // The base alpha is 0, so each triangle fades from apexAlpha at the source to transparent
        // at the far rim, e.g. intensity 0.5 gives apex alpha 75.
        int baseAlpha = 0;

        // Position of cone origin (center of block)
        float cx = 0.5f;
        float cy = 0.5f;
        float cz = 0.5f;

        // Normalize direction
        float len = (float) Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
        // A near-zero direction falls back to pointing straight down instead of dividing by zero.
        if (len < 0.001f) { dirX = 0f; dirY = -1f; dirZ = 0f; len = 1f; }
        dirX /= len; dirY /= len; dirZ /= len;

        // Center of the cone base
        float tipX = cx + dirX * distance;
        float tipY = cy + dirY * distance;
        float tipZ = cz + dirZ * distance;

        // Base radius of cone (where it gets wide)
        float baseRadius = (float) (Math.tan(Math.toRadians(coneAngle * 0.5f)) * distance);

        // Build orthonormal basis perpendicular to direction
        float[] right = new float[3];
        float[] up = new float[3];
        computeOrthoBasis(dirX, dirY, dirZ, right, up);

        // Get custom RenderType for light cone (one draw call for all segments)
        VertexConsumer vc = bufferSource.getBuffer(com.miveren.miveren.client.renderer.ModRenderTypes.LIGHT_CONE);

        // Render triangular fan segments (apex at light source → base polygon)
        Matrix4f matrix = poseStack.last().pose();

        // 24 segments of 15° each give 72 vertices per light, written as independent triangles, so
        // LIGHT_CONE must take vertices in groups of three. The base is left open with no cap.
        for (int i = 0; i < CONE_SEGMENTS; i++) {
            float a1 = (float)(2 * Math.PI * i / CONE_SEGMENTS);
            float a2 = (float)(2 * Math.PI * (i + 1) / CONE_SEGMENTS);

            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            float c2 = (float) Math.cos(a2), s2 = (float) Math.sin(a2);

            // Base circle points
            float bx1 = tipX + baseRadius * (right[0] * c1 + up[0] * s1);
            float by1 = tipY + baseRadius * (right[1] * c1 + up[1] * s1);
            float bz1 = tipZ + baseRadius * (right[2] * c1 + up[2] * s1);

            float bx2 = tipX + baseRadius * (right[0] * c2 + up[0] * s2);
            float by2 = tipY + baseRadius * (right[1] * c2 + up[1] * s2);
            float bz2 = tipZ + baseRadius * (right[2] * c2 + up[2] * s2);

            // One triangle per segment: apex, base1, base2
            vc.addVertex(matrix, cx, cy, cz)
                    .setColor(r, g, b, apexAlpha);
            vc.addVertex(matrix, bx1, by1, bz1)
                    .setColor(r, g, b, baseAlpha);
            vc.addVertex(matrix, bx2, by2, bz2)
                    .setColor(r, g, b, baseAlpha);
        }
    }

    /**
     * Computes two orthonormal vectors perpendicular to (dx, dy, dz).
     */
    private void computeOrthoBasis(float dx, float dy, float dz,
                                   float[] outRight, float[] outUp) {
        // Pick a reference vector not parallel to direction
        float[] ref;
        // With a unit direction and |dy| ≤ 0.9, the direction is at least about 26° from Y, so
        // cross(dir, Y) has length ≥ 0.43. Above 0.9, |dx| ≤ 0.44, so cross(dir, X) has length ≥
        // 0.9. Either way rl never nears zero.
        if (Math.abs(dy) > 0.9f) {
            ref = new float[]{1f, 0f, 0f};
        } else {
            ref = new float[]{0f, 1f, 0f};
        }

        // right = cross(direction, ref)
        outRight[0] = dy * ref[2] - dz * ref[1];
        outRight[1] = dz * ref[0] - dx * ref[2];
        outRight[2] = dx * ref[1] - dy * ref[0];
        float rl = (float) Math.sqrt(outRight[0] * outRight[0] + outRight[1] * outRight[1] + outRight[2] * outRight[2]);
        outRight[0] /= rl; outRight[1] /= rl; outRight[2] /= rl;

        // up = cross(right, direction)
        outUp[0] = outRight[1] * dz - outRight[2] * dy;
        outUp[1] = outRight[2] * dx - outRight[0] * dz;
        outUp[2] = outRight[0] * dy - outRight[1] * dx;
        float ul = (float) Math.sqrt(outUp[0] * outUp[0] + outUp[1] * outUp[1] + outUp[2] * outUp[2]);
        outUp[0] /= ul; outUp[1] /= ul; outUp[2] /= ul;
    }

    @Override
    public boolean shouldRenderOffScreen(SearchLightBlockEntity be) {
        // Returning true keeps the cone drawn when the block's own position is out of view.
        return true;
    }

    public int getViewDistance() {
        // Raised well above the usual 64 so the light can be seen at long ranges.
        return 256; 
    }
}
