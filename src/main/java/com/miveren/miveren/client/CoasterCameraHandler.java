/*
 * Computes a smoothed first-person camera yaw, pitch and roll for a player riding a
 * CoasterCartEntity, from the cart's rail frame interpolated at the given partial tick. The rail
 * tangent gives yaw and pitch, and the rail normal measured against a horizontal right axis gives
 * roll. Each angle is then eased from the previously returned value toward its target. The static
 * prev fields and wasRiding carry state from one call to the next, so the smoothing speed depends
 * on how often the method is called. Leaving first person or the cart clears wasRiding, so the
 * next ride starts without easing.
 */
package com.miveren.miveren.client;

import com.miveren.miveren.coaster.RailPoint;
import com.miveren.miveren.entity.CoasterCartEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * 过山车骑乘时将第一人称视角锁定到小车轨道坐标。
 * 判定条件：玩家骑乘 CoasterCartEntity + 当前处于第一人称视角。
 */
public class CoasterCameraHandler {

    /** 插值系数，越大越跟手 */
    private static final float LERP_YAW_PITCH = 0.35f;
    /**
     * Smaller than the yaw and pitch factor, so roll (banking) catches up more slowly.
     */
    private static final float LERP_ROLL = 0.15f;

    private static float prevYaw = 0f;
    private static float prevPitch = 0f;
    private static float prevRoll = 0f;
    /**
     * When this is false, the next computed angles are copied into the prev fields, so the first
     * frame is not eased in from stale or zero values.
     */
    private static boolean wasRiding = false;

    /**
     * 返回 float[]{yaw, pitch, roll} 或 null。
     */
    public static float[] computeCameraAngles(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return null;

        // 仅第一人称生效
        if (!mc.options.getCameraType().isFirstPerson()) {
            if (wasRiding) {
                wasRiding = false;
            }
            return null;
        }

        Entity vehicle = mc.player.getVehicle();
        if (!(vehicle instanceof CoasterCartEntity cart)) {
            if (wasRiding) {
                wasRiding = false;
            }
            return null;
        }

        RailPoint interpolated = cart.getInterpolatedPoint(partialTick);
        if (interpolated == null) return null;

        Vec3 tangent = interpolated.tangent();
        Vec3 normal = interpolated.normal();
        Vec3 binormal = interpolated.binormal();

        // 负速度时反转方向
        if (cart.getCurrentSpeed() < 0) {
            tangent = tangent.scale(-1);
            binormal = binormal.scale(-1);
        }

        // 安全防御
        if (tangent.lengthSqr() < 0.001) {
            tangent = new Vec3(0, 0, 1);
        }
        if (normal.lengthSqr() < 0.001) {
            normal = new Vec3(0, 1, 0);
        }

        // yaw, pitch — 基于 tangent 方向
        float yaw = (float) Math.toDegrees(Math.atan2(-tangent.x, tangent.z));
        float pitch = (float) Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, -tangent.y))));

        // roll — 基于 normal 在 right 与预期 up 上的投影
        Vec3 worldUp = new Vec3(0, 1, 0);
        Vec3 right = tangent.cross(worldUp).normalize();
        if (right.lengthSqr() < 0.001) {
            // tangent 近乎垂直，使用默认水平参考轴
            right = new Vec3(1, 0, 0);
        }
        Vec3 expectedUp = right.cross(tangent).normalize();

        // A normal equal to expectedUp gives atan2(0,1) = 0, so there is no roll; a normal lying
        // fully along right gives 90 degrees.
        float roll = (float) Math.toDegrees(Math.atan2(normal.dot(right), normal.dot(expectedUp)));

        // ── 骑乘刚开始时同步，避免从初始值平滑插值到当前位置 ──
        if (!wasRiding) {
            prevYaw = yaw;
            prevPitch = pitch;
            prevRoll = roll;
            wasRiding = true;
        }

        // ── 平滑插值 ──
        // yaw 跨越 ±180 时需做角度解卷绕
        float yawDiff = yaw - prevYaw;
        while (yawDiff > 180) yawDiff -= 360;
        while (yawDiff < -180) yawDiff += 360;
        // Example: prev 170 and target -170 give a raw diff of -340, which unwraps to +20, so the
        // new yaw is 170 + 20 × 0.35 = 177. The camera turns through 180 instead of swinging back
        // the long way.
        float smoothYaw = prevYaw + yawDiff * LERP_YAW_PITCH;

        float smoothPitch = prevPitch + (pitch - prevPitch) * LERP_YAW_PITCH;
        float smoothRoll = prevRoll + (roll - prevRoll) * LERP_ROLL;

        prevYaw = smoothYaw;
        prevPitch = smoothPitch;
        prevRoll = smoothRoll;

        return new float[]{smoothYaw, smoothPitch, smoothRoll};
    }
}
