/*
 * Client game-bus handlers that route camera angles, rider rendering, input, ticks, HUD and world
 * rendering to the coaster and signal-pillar tools. While an entity rides a CoasterCartEntity, its
 * model is moved onto the interpolated track point and rolled to the track normal, and the camera
 * angles come from CoasterCameraHandler when it returns any. Scroll, click and key input goes
 * first to SignalPillarRotationEditor when it is active, then to the signal-pillar length preview,
 * and a sneaking use can start either tool. Input a tool handles is cancelled so vanilla does not
 * also act on it. After translucent blocks, the previews and truss highlights are drawn each
 * frame.
 */
package com.miveren.miveren.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.miveren.miveren.client.renderer.SignalPillarPreviewRenderer;
import com.miveren.miveren.client.renderer.SignalPillarRotationPreviewRenderer;
import com.miveren.miveren.client.renderer.TrussBasisRenderer;
import com.miveren.miveren.client.renderer.TrussCurvePointRenderer;
import com.miveren.miveren.coaster.RailPoint;
import com.miveren.miveren.entity.CoasterCartEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ClientForgeEvents {
    // ===== 过山车相机：完全接管车厢乘客 =====

    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        float partialTick = (float) event.getPartialTick();
        // A null result leaves the vanilla angles; otherwise the array is read as yaw, pitch,
        // roll.
        float[] angles = CoasterCameraHandler.computeCameraAngles(partialTick);
        if (angles != null) {
            event.setYaw(angles[0]);
            event.setPitch(angles[1]);
            event.setRoll(angles[2]);
        }
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        Entity vehicle = event.getEntity().getVehicle();
        if (vehicle instanceof CoasterCartEntity cart) {
            // The interpolated rail point is preferred; without one, the cart's stored render
            // tangent and normal are used and the position correction below is skipped.
            RailPoint point = cart.getInterpolatedPoint(event.getPartialTick());
            Vec3 tangent;
            Vec3 normal;
            if (point != null) {
                tangent = point.tangent();
                normal = point.normal();
            } else {
                tangent = cart.getRenderTangent();
                normal = cart.getRenderNormal();
            }
            // Near-zero vectors cannot define a frame, so the rider is drawn with no adjustment at
            // all.
            if (tangent.lengthSqr() < 0.001 || normal.lengthSqr() < 0.001) return;

            PoseStack poseStack = event.getPoseStack();

            // 乘客渲染位置沿法线方向偏离轨道点 getRiderOffset 个方块
            if (point != null) {
                Vec3 n = normal.normalize();
                double offset = cart.getRiderOffset(event.getEntity());
                Vec3 playerRenderPos = point.position().add(n.scale(offset));
                Vec3 actualPlayerPos = event.getEntity().getPosition(event.getPartialTick());
                // The pose stack is already relative to the entity's interpolated position, so
                // translating by this difference draws the rider at the track point plus offset
                // along the normal. Example: on flat track with offset 0.6, the rider is drawn 0.6
                // above the point.
                Vec3 diff = playerRenderPos.subtract(actualPlayerPos);
                poseStack.translate(diff.x, diff.y, diff.z);
            }

            // 倒车时反转切线
            if (cart.getCurrentSpeed() < 0.0f) tangent = tangent.scale(-1);

            Vec3 up = new Vec3(0, 1, 0);
            // Right is perpendicular to the track and world up; a vertical tangent gives a zero
            // vector, so X is used instead.
            Vec3 right = tangent.cross(up).normalize();
            if (right.lengthSqr() < 0.001) right = new Vec3(1, 0, 0);
            // recUp is the unrolled up direction perpendicular to the tangent, which is the
            // reference that roll is measured from.
            Vec3 recUp = right.cross(tangent).normalize();

            // Example: a normal equal to recUp gives 0°, and one equal to right gives 90°, applied
            // as -90° about Z.
            float roll = (float) Math.toDegrees(Math.atan2(normal.dot(right), normal.dot(recUp)));
            // Rolls of 0.1° or less are skipped.
            if (Math.abs(roll) > 0.1f) {
                poseStack.mulPose(Axis.ZP.rotationDegrees(-roll));
            }
        }
    }

    public ClientForgeEvents() {}

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // The rotation editor takes every scroll event, including zero-delta ones, ahead of the
        // preview.
        if (SignalPillarRotationEditor.isActive()) {
            SignalPillarRotationEditor.adjustAngle(event.getScrollDeltaY());
            event.setCanceled(true);
            return;
        }
        if (SignalPillarPreviewRenderer.isPreviewActive() && event.getScrollDeltaY() != 0) {
            // Only the sign of the scroll is used, so each event changes the length by one step
            // whatever its magnitude.
            int delta = event.getScrollDeltaY() > 0 ? 1 : -1;
            SignalPillarPreviewRenderer.adjustLength(delta);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClick(InputEvent.InteractionKeyMappingTriggered event) {
        if (SignalPillarRotationEditor.isActive()) {
            // Within the rotation editor, use confirms and attack is only swallowed; neither
            // swings the hand.
            if (event.isUseItem()) {
                SignalPillarRotationEditor.confirm();
            }
            if (event.isUseItem() || event.isAttack()) {
                event.setCanceled(true);
                event.setSwingHand(false);
            }
            return;
        }
        // Clicks are left untouched for the truss and line editors to handle themselves.
        if (OmniTrussWorldEditor.isActive() || EditableLineWorldEditor.isActive()) {
            return;
        }

        if (!event.isUseItem()) {
            return;
        }

        if (SignalPillarPreviewRenderer.isPreviewActive()) {
            SignalPillarPreviewRenderer.confirmPreview();
            event.setCanceled(true);
            event.setSwingHand(false);
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // On a sneaking use the rotation editor is tried first, and the length preview only starts
        // if the rotation editor does not.
        if (mc.player != null && mc.player.isShiftKeyDown()) {
            if (SignalPillarRotationEditor.tryStart(mc.player)) {
                event.setCanceled(true);
                event.setSwingHand(false);
            } else if (SignalPillarPreviewRenderer.tryStartPreview(mc.player)) {
                event.setCanceled(true);
                event.setSwingHand(false);
            }
        }
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        if (!SignalPillarRotationEditor.isActive()) {
            return;
        }
        // Only initial presses count, so key repeat and release events never confirm or cancel
        // twice.
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        if (event.getKey() == GLFW.GLFW_KEY_ESCAPE) {
            SignalPillarRotationEditor.cancel();
        } else if (event.getKey() == GLFW.GLFW_KEY_ENTER || event.getKey() == GLFW.GLFW_KEY_KP_ENTER) {
            SignalPillarRotationEditor.confirm();
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Post phase: the editor ticks once per client tick, after the game tick.
        SignalPillarRotationEditor.clientTick();
    }

    @SubscribeEvent
    public static void onRenderHud(RenderGuiEvent.Post event) {
        SignalPillarRotationEditor.renderHud(
                event.getGuiGraphics(),
                Minecraft.getInstance().getWindow().getGuiScaledHeight()
        );
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // This event fires once per render stage, so filtering to one stage keeps everything drawn
        // exactly once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        SignalPillarPreviewRenderer.renderPreview(
                event.getPoseStack(),
                event.getPartialTick().getGameTimeDeltaPartialTick(true));
        SignalPillarRotationPreviewRenderer.render(
                event.getPoseStack(),
                event.getPartialTick().getGameTimeDeltaPartialTick(true));
        // Called from rendering, so the preview polls input once per frame rather than once per
        // tick.
        SignalPillarPreviewRenderer.tickInput();
        // 骨架基线与曲线点高亮
        TrussBasisRenderer.renderAllHighlights(
                event.getPoseStack(),
                event.getPartialTick().getGameTimeDeltaPartialTick(true));
        TrussCurvePointRenderer.renderAllHighlights(
                event.getPoseStack(),
                event.getPartialTick().getGameTimeDeltaPartialTick(true));
    }
}
