/*
 * Lists the road-marking kinds. Each has a numeric id, a translation key, a texture file name, a
 * footprint in blocks and an orange flag, and fromId maps a stored id back to a constant.
 * RoadMarkingSettings normalizes its ids through fromId, so the ids here are the values that item
 * tags hold.
 */
package com.miveren.miveren.util;

import net.minecraft.network.chat.Component;

public enum RoadMarkingType {
    /**
     * Ids run 0 to 12 in declaration order, but fromId matches on the id field rather than on
     * ordinal, so each new constant needs its own unused id.
     */
    ARROW_LEFT(0, "road_marking.miveren.arrow_left", "arrow_left.png", 2f, 8f, false),
    ARROW_LEFT_STRAIGHT(1, "road_marking.miveren.arrow_left_straight", "arrow_left_straight.png", 2f, 8f, false),
    ARROW_STRAIGHT(2, "road_marking.miveren.arrow_straight", "arrow_straight.png", 2f, 8f, false),
    ARROW_RIGHT(3, "road_marking.miveren.arrow_right", "arrow_right.png", 2f, 8f, false),
    ARROW_LEFT_PREVIEW(4, "road_marking.miveren.arrow_left_preview", "arrow_left_preview.png", 2f, 8f, false),
    ARROW_LEFT_STRAIGHT_PREVIEW(5, "road_marking.miveren.arrow_left_straight_preview", "arrow_left_straight_preview.png", 2f, 8f, false),
    ARROW_STRAIGHT_PREVIEW(6, "road_marking.miveren.arrow_straight_preview", "arrow_straight_preview.png", 2f, 8f, false),
    ARROW_RIGHT_PREVIEW(7, "road_marking.miveren.arrow_right_preview", "arrow_right_preview.png", 2f, 8f, false),
    DIAMOND(8, "road_marking.miveren.diamond", "diamond_mark.png", 2f, 6f, false),
    NO_UTURN(9, "road_marking.miveren.no_uturn", "no_uturn.png", 2f, 8f, true),
    SPEED_30(10, "road_marking.miveren.speed_30", "speed_30.png", 2f, 6f, true),
    SPEED_40(11, "road_marking.miveren.speed_40", "speed_40.png", 2f, 6f, true),
    SPEED_50(12, "road_marking.miveren.speed_50", "speed_50.png", 2f, 6f, true);

    private final int id;
    /**
     * A translation key, not display text; getName wraps it in a translatable component.
     */
    private final String name;
    private final String textureFile;
    /**
     * Together with lengthBlocks this gives the marking's footprint in blocks: 2 by 8 for the
     * arrows and NO_UTURN, 2 by 6 for DIAMOND and the speed markings.
     */
    private final float widthBlocks;
    private final float lengthBlocks;
    private final boolean isOrange;

    RoadMarkingType(int id, String name, String textureFile, float widthBlocks, float lengthBlocks, boolean isOrange) {
        this.id = id;
        this.name = name;
        this.textureFile = textureFile;
        this.widthBlocks = widthBlocks;
        this.lengthBlocks = lengthBlocks;
        this.isOrange = isOrange;
    }

    public int getId() { return id; }
    public Component getName() { return Component.translatable(name); }
    public String getTextureFile() { return textureFile; }
    public float getWidthBlocks() { return widthBlocks; }
    public float getLengthBlocks() { return lengthBlocks; }
    public boolean isOrange() { return isOrange; }

    /**
     * Linear scan over values(). Any id without a match, negatives included, falls back to
     * ARROW_STRAIGHT rather than returning null.
     */
    public static RoadMarkingType fromId(int id) {
        for (RoadMarkingType type : values()) {
            if (type.id == id) return type;
        }
        return ARROW_STRAIGHT;
    }
}
