/*
 * A single animation keyframe holding a tick, a unit direction vector, an RGB colour, an intensity
 * and a cone angle. The constructor normalises and clamps every value, so copies, NBT reads and
 * lerp results all stay within the same ranges. lerp blends two keyframes by converting directions
 * to yaw and pitch, so the beam turns along the shorter yaw arc.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.nbt.CompoundTag;

public class SearchLightKeyframe {

    public int tick;

    /**
     * setDirection keeps this vector at unit length, with straight down as the fallback.
     */
    public float dirX, dirY, dirZ;

    public int color;

    public float intensity;

    public float angle;

    public SearchLightKeyframe(int tick, float dirX, float dirY, float dirZ,
            int color, float intensity, float angle) {
        // Negative ticks become 0; there is no upper bound here.
        this.tick = Math.max(0, tick);
        setDirection(dirX, dirY, dirZ);
        this.color = color & 0xFFFFFF;
        this.intensity = clampFinite(intensity, 0f, 1f, 1f);
        this.angle = clampFinite(angle, 5f, 90f, 30f);
    }

    public static SearchLightKeyframe createDefault(int tick) {
        return new SearchLightKeyframe(tick, 0, -1, 0, 0xFFFFFF, 1.0f, 30f);
    }

    public SearchLightKeyframe copy() {
        return new SearchLightKeyframe(tick, dirX, dirY, dirZ, color, intensity, angle);
    }

    public SearchLightKeyframe copyAt(int newTick) {
        return new SearchLightKeyframe(newTick, dirX, dirY, dirZ, color, intensity, angle);
    }

    /**
     * Uses the same convention as getYaw and getPitch, e.g. yaw 0 and pitch 0 give (0, 0, -1).
     */
    public void setDirectionFromYawPitch(float yaw, float pitch) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(Math.max(-90f, Math.min(90f, pitch)));
        setDirection(
                (float) (Math.sin(yawRad) * Math.cos(pitchRad)),
                (float) Math.sin(pitchRad),
                (float) (-Math.cos(yawRad) * Math.cos(pitchRad)));
    }

    public float getYaw() {
        // Inverse of setDirectionFromYawPitch: direction (1, 0, 0) gives atan2(1, 0), which is 90
        // degrees.
        return (float) Math.toDegrees(Math.atan2(dirX, -dirZ));
    }

    public float getPitch() {
        float horizontal = (float) Math.sqrt(dirX * dirX + dirZ * dirZ);
        return (float) Math.toDegrees(Math.atan2(dirY, horizontal));
    }

    // Normalizes the direction; falls back to straight down for invalid or near-zero vectors
    private void setDirection(float x, float y, float z) {
        if (!Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(z)) {
            x = 0f;
            y = -1f;
            z = 0f;
        }
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        // Dividing by a near-zero length would blow the components up, so anything shorter than
        // 0.001 points straight down instead.
        if (len < 0.001f) {
            dirX = 0;
            dirY = -1;
            dirZ = 0;
        } else {
            dirX = x / len;
            dirY = y / len;
            dirZ = z / len;
        }
    }

    private static float clampFinite(float value, float min, float max, float fallback) {
        if (!Float.isFinite(value)) {
            return fallback;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Missing keys take the createDefault values; a missing tick reads as 0.
     */
    public static SearchLightKeyframe fromNBT(CompoundTag tag) {
        return new SearchLightKeyframe(
                tag.getInt("tick"),
                tag.contains("dirX") ? tag.getFloat("dirX") : 0f,
                tag.contains("dirY") ? tag.getFloat("dirY") : -1f,
                tag.contains("dirZ") ? tag.getFloat("dirZ") : 0f,
                tag.contains("color") ? tag.getInt("color") : 0xFFFFFF,
                tag.contains("intensity") ? tag.getFloat("intensity") : 1.0f,
                tag.contains("angle") ? tag.getFloat("angle") : 30f);
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("tick", tick);
        tag.putFloat("dirX", dirX);
        tag.putFloat("dirY", dirY);
        tag.putFloat("dirZ", dirZ);
        tag.putInt("color", color);
        tag.putFloat("intensity", intensity);
        tag.putFloat("angle", angle);
        return tag;
    }

    public static SearchLightKeyframe lerp(SearchLightKeyframe a, SearchLightKeyframe b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        float invT = 1f - t;

        // Interpolate direction via yaw/pitch, taking the shortest way around for yaw
        float yawA = a.getYaw();
        // Example: yawA 170 and yawB -170 differ by -340, which wraps to 20, so the beam turns
        // through 180 instead of sweeping back through 0.
        float yawDelta = wrapDegrees(b.getYaw() - yawA);
        float yaw = yawA + yawDelta * t;
        float pitch = a.getPitch() * invT + b.getPitch() * t;

        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        float lDirX = (float) (Math.sin(yawRad) * Math.cos(pitchRad));
        float lDirY = (float) Math.sin(pitchRad);
        float lDirZ = (float) (-Math.cos(yawRad) * Math.cos(pitchRad));

        int rA = (a.color >> 16) & 0xFF, gA = (a.color >> 8) & 0xFF, bA = a.color & 0xFF;
        int rB = (b.color >> 16) & 0xFF, gB = (b.color >> 8) & 0xFF, bB = b.color & 0xFF;
        // Each channel is truncated toward zero, so 127.9 becomes 127.
        int lR = (int) (rA * invT + rB * t);
        int lG = (int) (gA * invT + gB * t);
        int lB = (int) (bA * invT + bB * t);
        int lColor = (lR << 16) | (lG << 8) | lB;

        float lIntensity = a.intensity * invT + b.intensity * t;
        float lAngle = a.angle * invT + b.angle * t;

        // The blended result always has tick 0, and the constructor re-normalises its direction
        // and clamps its values.
        return new SearchLightKeyframe(0, lDirX, lDirY, lDirZ, lColor, lIntensity, lAngle);
    }

    /**
     * Wraps into [-180, 180), e.g. 200 becomes -160.
     */
    private static float wrapDegrees(float value) {
        value %= 360f;
        if (value >= 180f) {
            value -= 360f;
        }
        if (value < -180f) {
            value += 360f;
        }
        return value;
    }
}
