/*
 * Lists the kinds of signal that can be mounted on a pillar, each with a serialized name used for
 * lookup and a model path. The boolean groupings decide which kinds count as traffic lights, which
 * act as street lights (driving tip placement and lighting), and which take text. Road guide signs
 * are told apart by their variant string.
 */
package com.miveren.miveren.block;

public enum SignalType {
    DEFAULT("default", "signal_default"),
    PEDESTRIAN("pedestrian", "signal_pedestrian"),
    SIGNAL_CONTROL("signal_control", "signal_control"),
    SIGNAL_BOX("signal_box", "signal_box"),
    LOCAL_DISPLAY_BOARD2("local_display_board2", "road_sign/local_display_board2"),
    LOCAL_DISPLAY_BOARD("local_display_board", "road_sign/local_display_board"),
    ROAD_SIGN("road_sign", "road_sign/road_sign_no_parking"),
    PEDESTRIAN_BUTTON("pedestrian_button", "signal/signal_pedestrian_button"),
    ARROW1("arrow1", "signal_arrow1"),
    ARROW3("arrow3", "signal_arrow3"),
    SIGNAL_CAMERA("signal_camera", "signal_camera"),
    N_SYSTEM("n_system", "signal_n_system"),
    ORVIS("orvis", "orvis"),
    STREET_LIGHT("street_light", "signal_street_lights"),
    // 棕色信号灯系列
    BROWN_DEFAULT("brown_default", "brown_signal_default"),
    BROWN_PEDESTRIAN("brown_pedestrian", "brown_signal_pedestrian"),
    BROWN_ARROW1("brown_arrow1", "brown_signal_arrow1"),
    BROWN_ARROW3("brown_arrow3", "brown_signal_arrow3"),
    BROWN_STREET_LIGHT("brown_street_light", "brown_signal_street_lights");

    private final String serializedName;
    private final String modelName;

    /** 路标信号物品的变体列表 */
    public static final String[] ROAD_GUIDE_VARIANTS = {
        "road_signs_3way", "road_signs_left", "road_signs_right", "road_signs_km", "road_signs"
    };

    SignalType(String serializedName, String modelName) {
        this.serializedName = serializedName;
        this.modelName = modelName;
    }

    public String getSerializedName() {
        return serializedName;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Includes the brown versions; street lights, buttons, cameras and boards are excluded.
     */
    public boolean isSignalLight() {
        return this == DEFAULT || this == PEDESTRIAN || this == ARROW1 || this == ARROW3
            || this == BROWN_DEFAULT || this == BROWN_PEDESTRIAN || this == BROWN_ARROW1 || this == BROWN_ARROW3;
    }

    /**
     * The side block uses this to allow tip placement and to manage the light block below.
     */
    public boolean isStreetLight() {
        return this == STREET_LIGHT || this == BROWN_STREET_LIGHT;
    }

    /**
     * These three open a text screen on an empty-hand click of the side block.
     */
    public boolean hasTextInput() {
        return this == LOCAL_DISPLAY_BOARD || this == LOCAL_DISPLAY_BOARD2 || this == ROAD_SIGN;
    }

    /**
     * Exact, case-sensitive match; a null variant returns false because equals(null) is false.
     */
    public static boolean isRoadGuideSign(String variant) {
        for (String v : ROAD_GUIDE_VARIANTS) {
            if (v.equals(variant)) return true;
        }
        return false;
    }

    /**
     * An unknown or null name falls back to DEFAULT instead of failing.
     */
    public static SignalType fromString(String name) {
        for (SignalType type : values()) {
            if (type.serializedName.equals(name)) {
                return type;
            }
        }
        return DEFAULT;
    }
}
