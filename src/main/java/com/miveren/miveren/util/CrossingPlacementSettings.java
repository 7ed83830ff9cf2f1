/*
 * An immutable pair of settings, follow-the-player and a fixed rotation in degrees, stored on an
 * item stack under the RailroadCrossingPlacement compound tag. The compact constructor normalizes
 * the rotation, so every instance, including those made by read and the with-methods, holds a
 * value from 0 up to but not including 360. write merges into the stack's existing compound.
 * resolveRotationDeg picks the player's yaw or the stored angle when a placement happens.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.compat.ItemData;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record CrossingPlacementSettings(boolean followPlayer, float rotationDeg) {
    public static final String ROOT_TAG = "RailroadCrossingPlacement";
    public static final String KEY_FOLLOW_PLAYER = "FollowPlayer";
    public static final String KEY_ROTATION_DEG = "RotationDeg";
    public static final CrossingPlacementSettings DEFAULT = new CrossingPlacementSettings(true, 0.0F);

    /**
     * Normalizes before the field is assigned, so a record built from any float holds a rotation
     * from 0 up to but not including 360.
     */
    public CrossingPlacementSettings {
        rotationDeg = normalizeRotation(rotationDeg);
    }

    public static CrossingPlacementSettings read(ItemStack stack) {
        return read(ItemData.element(stack, ROOT_TAG));
    }

    public static CrossingPlacementSettings read(@Nullable CompoundTag tag) {
        if (tag == null) {
            return DEFAULT;
        }

        // A missing key falls back to DEFAULT on its own, so a tag holding only RotationDeg still
        // follows the player.
        boolean followPlayer = tag.contains(KEY_FOLLOW_PLAYER)
                ? tag.getBoolean(KEY_FOLLOW_PLAYER)
                : DEFAULT.followPlayer;
        float rotationDeg = tag.contains(KEY_ROTATION_DEG)
                ? tag.getFloat(KEY_ROTATION_DEG)
                : DEFAULT.rotationDeg;
        return new CrossingPlacementSettings(followPlayer, rotationDeg);
    }

    public void write(ItemStack stack) {
        ItemData.update(stack, tag -> {
            // Starts from the compound already under ROOT_TAG, so other keys stored there are
            // kept, then writes the compound back.
            CompoundTag settings = tag.getCompound(ROOT_TAG);
            settings.putBoolean(KEY_FOLLOW_PLAYER, this.followPlayer);
            settings.putFloat(KEY_ROTATION_DEG, this.rotationDeg);
            tag.put(ROOT_TAG, settings);
        });
    }

    public float resolveRotationDeg(Player player) {
        // With followPlayer set, the player's yaw is normalized at call time, and the stored
        // rotation is ignored.
        return this.followPlayer ? normalizeRotation(player.getYRot()) : this.rotationDeg;
    }

    public CrossingPlacementSettings withFollowPlayer(boolean followPlayer) {
        return new CrossingPlacementSettings(followPlayer, this.rotationDeg);
    }

    public CrossingPlacementSettings withRotationDeg(float rotationDeg) {
        return new CrossingPlacementSettings(this.followPlayer, rotationDeg);
    }

    /**
     * NaN and infinity become 0. Otherwise the value wraps into the 0 to 360 range, so -90 becomes
     * 270 and 725 becomes 5.
     */
    public static float normalizeRotation(float rotationDeg) {
        if (!Float.isFinite(rotationDeg)) {
            return 0.0F;
        }

        rotationDeg %= 360.0F;
        if (rotationDeg < 0.0F) {
            rotationDeg += 360.0F;
        }
        return rotationDeg;
    }
}
