/*
 * Draws a see-through preview of a crossing alarm or barrier where the player would place the held
 * item, after translucent blocks render. It builds a real BlockPlaceContext from the crosshair
 * hit, so the preview uses the same state and position as an actual placement. It then draws the
 * ghost model at the configured rotation and flushes the ghost batch. Last come direction arrows
 * in raw lines, blue when placement would succeed and red when it would not.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.block.RailroadCrossingAlarmBlock;
import com.miveren.miveren.block.RailroadCrossingBarrierBlock;
import com.miveren.miveren.item.RailroadCrossingBlockItem;
import com.miveren.miveren.util.CrossingPlacementSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public final class RailroadCrossingPlacementPreviewRenderer {
    private static final float GHOST_ALPHA = 0.52f;

    private RailroadCrossingPlacementPreviewRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Every other stage is ignored, so the preview is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        // The preview needs the crosshair to be resting on a block; aiming at air or an entity
        // shows nothing.
        if (player == null || !(minecraft.hitResult instanceof BlockHitResult hitResult)
                || hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }
        var held = findCrossingItem(player);
        if (held == null) {
            return;
        }
        BlockPlaceContext context = new BlockPlaceContext(player, held.hand(), held.stack(), hitResult);
        Block block = held.item().getBlock();
        BlockPos placePos = context.getClickedPos();
        BlockState placementState = block.getStateForPlacement(context);
        if (placementState == null) {
            return;
        }
        // Placement counts as valid only when the clicked spot can be replaced and the new state
        // can survive there; an invalid spot still shows the ghost, only with red markers.
        boolean valid = minecraft.level.getBlockState(placePos).canBeReplaced(context)
                && placementState.canSurvive(minecraft.level, placePos);
        // The rotation comes from the settings stored on the held stack, resolved against the
        // player.
        float rotationDeg = CrossingPlacementSettings.read(held.stack()).resolveRotationDeg(player);
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();

        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // The level-stage pose is camera-relative, so the block position minus the camera position
        // places the ghost at the target block.
        pose.translate(placePos.getX() - camera.x, placePos.getY() - camera.y, placePos.getZ() - camera.z);

        RailroadCrossingRenderHelper.applyYaw(pose, rotationDeg);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        boolean barrier = block instanceof RailroadCrossingBarrierBlock;
        if (block instanceof RailroadCrossingAlarmBlock) {
            RailroadCrossingRenderHelper.renderGhostModel(
                    RailroadCrossingRenderHelper.ALARM,
                    pose,
                    buffers,
                    placementState,
                    15728880,
                    OverlayTexture.NO_OVERLAY,
                    GHOST_ALPHA
            );
        } else if (barrier) {
            RailroadCrossingRenderHelper.renderGhostModel(
                    RailroadCrossingRenderHelper.BARRIER_MACHINE,
                    pose,
                    buffers,
                    placementState,
                    15728880,
                    OverlayTexture.NO_OVERLAY,
                    GHOST_ALPHA
            );
            // In the preview the arm is always shown with length 1 at progress 0.
            RailroadCrossingRenderHelper.renderBarrierArm(
                    pose,
                    buffers,
                    placementState,
                    15728880,
                    OverlayTexture.NO_OVERLAY,
                    1,
                    0.0f,
                    true,
                    GHOST_ALPHA
            );
        } else {
            // A crossing item whose block is neither alarm nor barrier draws nothing; the pose is
            // popped here so the stack stays balanced.
            pose.popPose();
            return;
        }
        // The ghost geometry is flushed before the marker lines are drawn directly, so both are
        // submitted while the pose is still pushed.
        buffers.endBatch(RailroadCrossingRenderHelper.GHOST);
        drawDirectionMarkers(pose, valid, barrier);
        pose.popPose();
    }

    /**
     * The main hand is checked first, so when both hands hold crossing items the main-hand item is
     * previewed.
     */
    private static HeldCrossing findCrossingItem(Player player) {
        ItemStack main = player.getMainHandItem();
        if (main.getItem() instanceof RailroadCrossingBlockItem item) {
            return new HeldCrossing(main, InteractionHand.MAIN_HAND, item);
        }
        ItemStack off = player.getOffhandItem();
        if (off.getItem() instanceof RailroadCrossingBlockItem item) {
            return new HeldCrossing(off, InteractionHand.OFF_HAND, item);
        }
        return null;
    }

    /**
     * Draws the markers in the rotated block frame of the preview pose. A blue arrow, red when
     * invalid, runs from z 0.55 forward to z -0.72 with its head at the far end. Barriers also get
     * an orange arrow toward -x near the block's +z edge, the side the arm extends to. Blending
     * and depth test are on and depth writes and culling off, so the lines are hidden behind
     * terrain but leave no depth of their own. That render state is set back afterwards.
     */
    private static void drawDirectionMarkers(PoseStack pose, boolean valid, boolean barrier) {
        float red = valid ? 0.12f : 1.0f;
        float green = valid ? 0.82f : 0.12f;
        float blue = valid ? 1.0f : 0.10f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.lineWidth(4.0f);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        Matrix4f matrix = pose.last().pose();
        // DEBUG_LINES pairs vertices into separate lines, which is why line() always adds exactly
        // two.
        BufferBuilder builder = Tesselator.getInstance().begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);
        line(builder, matrix, 0.50f, 0.055f, 0.55f, 0.50f, 0.055f, -0.72f, red, green, blue, 0.98f);
        line(builder, matrix, 0.50f, 0.055f, -0.72f, 0.24f, 0.055f, -0.37f, red, green, blue, 0.98f);
        line(builder, matrix, 0.50f, 0.055f, -0.72f, 0.76f, 0.055f, -0.37f, red, green, blue, 0.98f);
        if (barrier) {
            // Arrow showing the direction the barrier arm extends
            float y = 0.075f;
            float z = 0.71875f;
            line(builder, matrix, 0.50f, y, z, -0.78f, y, z, 1.0f, 0.58f, 0.08f, 0.98f);
            line(builder, matrix, -0.78f, y, z, -0.40f, y, z - 0.25f, 1.0f, 0.58f, 0.08f, 0.98f);
            line(builder, matrix, -0.78f, y, z, -0.40f, y, z + 0.25f, 1.0f, 0.58f, 0.08f, 0.98f);
        }
        ClientMeshDraw.draw(builder);
        RenderSystem.lineWidth(1.0f);
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static void line(BufferBuilder builder, Matrix4f matrix, float x1, float y1, float z1,
                             float x2, float y2, float z2, float r, float g, float b, float a) {
        builder.addVertex(matrix, x1, y1, z1).setColor(r, g, b, a);
        builder.addVertex(matrix, x2, y2, z2).setColor(r, g, b, a);
    }

    /**
     * Bundles the stack, the hand it is held in and its item, so onRenderLevel can build the
     * placement context and reach the block from one lookup.
     */
    private record HeldCrossing(ItemStack stack, InteractionHand hand, RailroadCrossingBlockItem item) {
    }
}
