/*
 * Lists the five track kinds, each with a stable id used in saved NBT and a translation key for
 * its display name. Its methods tell which kinds take a speed, a brake target or station settings,
 * and give the speed bounds for the speed-driven kinds.
 */
package com.miveren.miveren.coaster;

import net.minecraft.network.chat.Component;

/**
 * コースター線路の種類
 */
public enum RailType {
    NORMAL("normal", "rail_type.miveren.normal"),
    CHAIN_LIFT("chain_lift", "rail_type.miveren.chain_lift"),
    BRAKE("brake", "rail_type.miveren.brake"),
    LINEAR_LAUNCH("linear_launch", "rail_type.miveren.linear_launch"),
    STATION("station", "rail_type.miveren.station");

    private final String id;
    private final String displayName;

    /**
     * displayName holds a translation key, not text; getDisplayName wraps it in a translatable
     * Component.
     */
    RailType(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public Component getDisplayName() {
        return Component.translatable(displayName);
    }

    /**
     * IDからRailTypeを取得
     */
    public static RailType fromId(String id) {
        // A linear scan: id.equals on a null argument is false, so null and unknown ids both reach
        // the NORMAL fallback.
        for (RailType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return NORMAL; // デフォルト値
    }

    /**
     * 特殊レールで速度設定が必要か
     */
    public boolean hasSpeedSetting() {
        return this == CHAIN_LIFT || this == LINEAR_LAUNCH;
    }

    /**
     * ブレーキレールで目標速度設定が必要か
     */
    public boolean hasBrakeTargetSetting() {
        return this == BRAKE;
    }

    public boolean hasStationSettings() {
        return this == STATION;
    }

    /**
     * 特殊レールの最小速度
     */
    public float getMinSpeed() {
        // Only the two kinds that pass hasSpeedSetting get a nonzero range; the others return 0
        // for both bounds.
        return switch (this) {
            case CHAIN_LIFT -> 5.0f;
            case LINEAR_LAUNCH -> 30.0f;
            default -> 0.0f;
        };
    }

    /**
     * 特殊レールの最大速度
     */
    public float getMaxSpeed() {
        return switch (this) {
            case CHAIN_LIFT -> 20.0f;
            case LINEAR_LAUNCH -> 240.0f;
            default -> 0.0f;
        };
    }
}
