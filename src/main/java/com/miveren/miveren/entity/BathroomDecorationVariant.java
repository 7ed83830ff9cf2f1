/*
 * Lists each bathroom decoration with its model name and model-space box, given as min X, Y, Z
 * then max X, Y, Z. The constructor turns that box into local bounds around an anchor: centre of X
 * and Z and bottom of Y for floor items, and the back face and vertical centre for the one
 * wall-mounted variant. Lookups by ordinal and by model name fall back to DECK_BRUSH, and getItem
 * finds the registered item under the same model name.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;

public enum BathroomDecorationVariant {
    DECK_BRUSH("deck_brush", 0.28125, 0.0025, 0.40625, 1.028881618567, 1.383627995134, 0.59375),
    TOILET_BRUSH("toilet_brush", 0.44875, 0.0025, 0.441875, 0.734857875179, 0.670530681511, 0.558125),
    WOODEN_BATH_BUCKET("wooden_bath_bucket", 0.267190149634, 0.0, 0.267190149634, 0.732809850366, 0.264375, 0.732809850366),
    YUNORIN_BASIN("yunorin_basin", 0.260315479813, 0.0, 0.260315479813, 0.739684520187, 0.14, 0.739684520187),
    WASH_BASIN_BLUE("wash_basin_blue", 0.260315479813, 0.0, 0.260315479813, 0.739684520187, 0.14, 0.739684520187),
    WASH_BASIN_WHITE("wash_basin_white", 0.260315479813, 0.0, 0.260315479813, 0.739684520187, 0.14, 0.739684520187),
    WASH_BASIN_YELLOW("wash_basin_yellow", 0.260315479813, 0.0, 0.260315479813, 0.739684520187, 0.14, 0.739684520187),
    WASH_BASIN_PINK("wash_basin_pink", 0.260315479813, 0.0, 0.260315479813, 0.739684520187, 0.14, 0.739684520187),
    HAND_BUCKET_BLUE("hand_bucket_blue", 0.165940436698, 0.0, 0.328440436698, 0.885154523571, 0.400981862511, 0.671559563302),
    HAND_BUCKET_WHITE("hand_bucket_white", 0.165940436698, 0.0, 0.328440436698, 0.885154523571, 0.400981862511, 0.671559563302),
    HAND_BUCKET_YELLOW("hand_bucket_yellow", 0.165940436698, 0.0, 0.328440436698, 0.885154523571, 0.400981862511, 0.671559563302),
    HAND_BUCKET_PINK("hand_bucket_pink", 0.165940436698, 0.0, 0.328440436698, 0.885154523571, 0.400981862511, 0.671559563302),
    /**
     * The stool top at 0.346875 is reused as the entity's seat height.
     */
    BATH_STOOL_LIME("bath_stool_lime", 0.24375, 0.0, 0.275, 0.75625, 0.346875, 0.725),
    BATH_STOOL_PINK("bath_stool_pink", 0.24375, 0.0, 0.275, 0.75625, 0.346875, 0.725),
    BATH_STOOL_WHITE("bath_stool_white", 0.24375, 0.0, 0.275, 0.75625, 0.346875, 0.725),
    BATH_STOOL_GRAY("bath_stool_gray", 0.24375, 0.0, 0.275, 0.75625, 0.346875, 0.725),
    /**
     * The only wall-mounted variant; its box touches the back face at maxZ 1.0, which becomes its
     * Z anchor.
     */
    WATER_HEATER_REMOTE("water_heater_remote", 0.265625, 0.015625, 0.934375, 0.734375, 0.484375, 1.0),
    SHAMPOO_BOTTLE_WHITE("shampoo_bottle_white", 0.42625, 0.0025, 0.41375, 0.57375, 0.3075, 0.57375),
    SHAMPOO_BOTTLE_PINK("shampoo_bottle_pink", 0.41625, 0.0021875, 0.4075, 0.58375, 0.29625, 0.56),
    SHAMPOO_BOTTLE_AMBER("shampoo_bottle_amber", 0.435625, 0.0025, 0.405, 0.564375, 0.3325, 0.564375),
    LARGE_SPEAKER("large_speaker", 0.168125, 0.0025, 0.2275, 0.831875, 1.11375, 0.7575);

    private final String modelName;
    private final AABB modelBounds;
    private final AABB localBounds;

    BathroomDecorationVariant(String modelName, double minX, double minY, double minZ,
                              double maxX, double maxY, double maxZ) {
        this.modelName = modelName;
        this.modelBounds = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
        // modelName and modelBounds must be assigned first, since the origin getters read both.
        // Example for a bath stool: origin (0.5, 0, 0.5) gives local bounds (-0.25625, 0, -0.225)
        // to (0.25625, 0.346875, 0.225); for the remote, origin (0.5, 0.25, 1.0) gives (-0.234375,
        // -0.234375, -0.065625) to (0.234375, 0.234375, 0).
        this.localBounds = this.modelBounds.move(-this.getOriginX(), -this.getOriginY(), -this.getOriginZ());
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getModelPath() {
        return "bathroom_preview/" + this.modelName;
    }

    /**
     * Compared by model name string, so only WATER_HEATER_REMOTE returns true.
     */
    public boolean isWallMounted() {
        return "water_heater_remote".equals(this.modelName);
    }

    public double getOriginX() {
        return 0.5;
    }

    public double getOriginY() {
        // Floor items rest on their lowest point; the wall item is anchored at its vertical
        // centre.
        return this.isWallMounted() ? (this.modelBounds.minY + this.modelBounds.maxY) * 0.5 : this.modelBounds.minY;
    }

    public double getOriginZ() {
        return this.isWallMounted() ? this.modelBounds.maxZ : 0.5;
    }

    public AABB getLocalBounds() {
        return this.localBounds;
    }

    public boolean isWooden() {
        return this == DECK_BRUSH || this == WOODEN_BATH_BUCKET;
    }

    public boolean isStool() {
        return this == BATH_STOOL_LIME || this == BATH_STOOL_PINK
                || this == BATH_STOOL_WHITE || this == BATH_STOOL_GRAY;
    }

    public Item getItem() {
        // The item map is keyed by model name, so its keys must match modelName exactly.
        return ModItems.BATHROOM_DECORATION_ITEMS.get(this.modelName).get();
    }

    public static BathroomDecorationVariant byOrdinal(int ordinal) {
        BathroomDecorationVariant[] variants = values();
        // Out-of-range values, such as a negative synced int, map to DECK_BRUSH.
        return ordinal >= 0 && ordinal < variants.length ? variants[ordinal] : DECK_BRUSH;
    }

    public static BathroomDecorationVariant byModelName(String name) {
        // A linear scan; a null or unmatched name compares false for every constant and returns
        // DECK_BRUSH.
        for (BathroomDecorationVariant variant : values()) {
            if (variant.modelName.equals(name)) return variant;
        }
        return DECK_BRUSH;
    }
}
