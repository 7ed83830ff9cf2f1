/*
 * Holds the per-item settings of a road-marking tool as an immutable record stored in an item's
 * data tag: the marking type, whether the rotation follows the player, a fixed rotation and two
 * offsets. Every way of making one goes through the compact constructor, including reads and the
 * with-methods, so stored or supplied values always come out normalized. Reading falls back to
 * DEFAULT one key at a time, and writing puts all five keys back under the same names.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.compat.ItemData;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record RoadMarkingSettings(
    int typeId,
    boolean followPlayer,
    float rotationDeg,
    float sideOffset,
    float forwardOffset
) {
    /**
     * Tag keys shared by read and write; renaming one leaves values already stored on items under
     * the old name unread.
     */
    public static final String KEY_TYPE_ID = "MarkingTypeId";
    public static final String KEY_FOLLOW_PLAYER = "MarkingFollowPlayer";
    public static final String KEY_ROTATION_DEG = "MarkingRotationDeg";
    public static final String KEY_SIDE_OFFSET = "MarkingSideOffset";
    public static final String KEY_FORWARD_OFFSET = "MarkingForwardOffset";

    /**
     * Largest magnitude either offset may take, so clampOffset keeps offsets within -2 to 2.
     */
    public static final float MAX_OFFSET = 2f;
    /**
     * Used when an item has no tag at all, and for each key a tag lacks.
     */
    public static final RoadMarkingSettings DEFAULT = new RoadMarkingSettings(0, true, 0f, 0f, 0f);

    /**
     * Normalizes every field except followPlayer. An unknown type id becomes ARROW_STRAIGHT's id,
     * so 99 turns into 2; the rotation is wrapped into [0, 360) and both offsets are clamped.
     */
    public RoadMarkingSettings {
        typeId = RoadMarkingType.fromId(typeId).getId();
        rotationDeg = normalizeRotation(rotationDeg);
        sideOffset = clampOffset(sideOffset);
        forwardOffset = clampOffset(forwardOffset);
    }

    public static RoadMarkingSettings read(ItemStack stack) {
        return read(ItemData.get(stack));
    }

    /**
     * Alias of read(ItemStack).
     */
    public static RoadMarkingSettings fromStack(ItemStack stack) {
        return read(stack);
    }

    /**
     * Values read here still pass through the constructor, so a stored rotation of -90 loads as
     * 270 and an offset of 7 loads as 2, rather than failing.
     */
    public static RoadMarkingSettings read(@Nullable CompoundTag tag) {
        if (tag == null) return DEFAULT;

        int typeId = tag.contains(KEY_TYPE_ID) ? tag.getInt(KEY_TYPE_ID) : DEFAULT.typeId();
        // The literal true matches DEFAULT.followPlayer(); the two must change together.
        boolean followPlayer = tag.contains(KEY_FOLLOW_PLAYER) ? tag.getBoolean(KEY_FOLLOW_PLAYER) : true;
        float rotationDeg = tag.contains(KEY_ROTATION_DEG) ? tag.getFloat(KEY_ROTATION_DEG) : DEFAULT.rotationDeg();
        float sideOffset = tag.contains(KEY_SIDE_OFFSET) ? tag.getFloat(KEY_SIDE_OFFSET) : DEFAULT.sideOffset();
        float forwardOffset = tag.contains(KEY_FORWARD_OFFSET) ? tag.getFloat(KEY_FORWARD_OFFSET) : DEFAULT.forwardOffset();

        return new RoadMarkingSettings(typeId, followPlayer, rotationDeg, sideOffset, forwardOffset);
    }

    /**
     * Hands the tag-writing overload below to ItemData.update as the callback that fills the
     * stack's tag.
     */
    public void write(ItemStack stack) {
        ItemData.update(stack, this::write);
    }

    /**
     * Alias of write(ItemStack).
     */
    public void writeToStack(ItemStack stack) {
        write(stack);
    }

    public void write(CompoundTag tag) {
        tag.putInt(KEY_TYPE_ID, typeId);
        tag.putBoolean(KEY_FOLLOW_PLAYER, followPlayer);
        tag.putFloat(KEY_ROTATION_DEG, rotationDeg);
        tag.putFloat(KEY_SIDE_OFFSET, sideOffset);
        tag.putFloat(KEY_FORWARD_OFFSET, forwardOffset);
    }

    /**
     * When following the player, the stored rotationDeg is ignored. The player's yaw is negated
     * and then wrapped, so a yaw of 90 gives -90 and then 270.
     */
    public float resolveRotationDeg(Player player) {
        return followPlayer ? normalizeRotation(-player.getYRot()) : rotationDeg;
    }

    /**
     * Each with-method builds a new record through the constructor, so its argument is normalized
     * too; for example withOffsets(5, -3) stores 2 and -2.
     */
    public RoadMarkingSettings withTypeId(int newTypeId) {
        return new RoadMarkingSettings(newTypeId, followPlayer, rotationDeg, sideOffset, forwardOffset);
    }

    public RoadMarkingSettings withFollowPlayer(boolean newFollowPlayer) {
        return new RoadMarkingSettings(typeId, newFollowPlayer, rotationDeg, sideOffset, forwardOffset);
    }

    public RoadMarkingSettings withRotationDeg(float newRotationDeg) {
        return new RoadMarkingSettings(typeId, followPlayer, newRotationDeg, sideOffset, forwardOffset);
    }

    public RoadMarkingSettings withOffsets(float newSideOffset, float newForwardOffset) {
        return new RoadMarkingSettings(typeId, followPlayer, rotationDeg, newSideOffset, newForwardOffset);
    }

    public static float normalizeRotation(float degrees) {
        // NaN and both infinities map to 0 rather than to a wrapped value.
        if (!Float.isFinite(degrees)) return 0f;

        // Java's % keeps the sign of the dividend, so -450 % 360 is -90. Adding 360 lifts that to
        // 270, which keeps every finite result in [0, 360).
        float normalized = degrees % 360f;
        return normalized < 0f ? normalized + 360f : normalized;
    }

    public static float clampOffset(float offset) {
        // Non-finite offsets become 0, not the nearest bound, so positive infinity yields 0 rather
        // than 2.
        if (!Float.isFinite(offset)) return 0f;

        return Math.max(-MAX_OFFSET, Math.min(MAX_OFFSET, offset));
    }
}
