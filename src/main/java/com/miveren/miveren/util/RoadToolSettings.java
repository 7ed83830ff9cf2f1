/*
 * Validates and normalizes per-tool road settings kept in NBT compound tags, checking them against
 * a fixed schema built once when the class loads. Each tool maps "Saved"-prefixed keys to a Rule
 * that gives an inclusive int range, a default, and whether the value is stored as a boolean byte.
 * read builds a complete tag holding every schema key, and defaults is read with no source. save
 * merges an update into a target only when isValid finds every key known and in range, so one bad
 * key rejects the whole update.
 */
package com.miveren.miveren.util;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class RoadToolSettings {
    public enum Tool { PAVER, BRANCH, Y_BRANCH }

    public record Rule(int min, int max, int defaultValue, boolean flag) {
        /**
         * The stored tag type must match exactly (byte for flags, int for numbers) and the value
         * must lie in [min, max]; for example, SavedLaneCount stored as the int 40 fails because
         * max is 32.
         */
        boolean accepts(CompoundTag tag, String key) {
            return tag.contains(key, flag ? Tag.TAG_BYTE : Tag.TAG_INT)
                    && tag.getInt(key) >= min && tag.getInt(key) <= max;
        }

        void put(CompoundTag tag, String key, int value) {
            if (flag) {
                // Any nonzero value becomes true, so flags collapse to 0 or 1.
                tag.putBoolean(key, value != 0);
                return;
            }
            tag.putInt(key, value);
        }
    }

    /**
     * Each tool gets a LinkedHashMap, so read writes keys in the order they are declared below.
     */
    private static final Map<Tool, Map<String, Rule>> SCHEMAS = createSchemas();

    private RoadToolSettings() {
    }

    private static Map<Tool, Map<String, Rule>> createSchemas() {
        Map<Tool, Map<String, Rule>> all = new EnumMap<>(Tool.class);

        Map<String, Rule> p = new LinkedHashMap<>();
        number(p, "LaneCount", 1, 32, 2);
        number(p, "LaneWidth", 1, 64, 5);
        number(p, "ShoulderWidth", 0, 64, 1);
        number(p, "SidewalkWidth", 0, 64, 0);
        number(p, "SidewalkType", 0, 5, 1);
        number(p, "LineColorMode", 0, 2, 0);
        number(p, "DashLen", 1, 4096, 5);
        number(p, "DashSpace", 0, 4096, 3);
        number(p, "LeftBorder", 0, 4, 0);
        number(p, "RightBorder", 0, 4, 0);
        number(p, "Thickness", 0, 256, 0);
        number(p, "TunnelWall", 0, 256, 0);
        number(p, "TunnelArch", 0, 256, 0);
        number(p, "MedianWidth", 1, 64, 3);
        number(p, "RoadStyle", 0, 5, 0);
        number(p, "MedianStyle", 0, 6, 0);
        flags(p, "Dashed", "Elevated", "ShieldTunnel", "IsDivided", "HasMedian", "UseLineTool",
                "HasSideBlock", "HasTunnelBlock");
        all.put(Tool.PAVER, p);

        Map<String, Rule> b = new LinkedHashMap<>();
        number(b, "BranchWidth", 1, 128, 5);
        number(b, "BranchShoulderWidth", 0, 64, 1);
        number(b, "BranchDashLen", 1, 4096, 5);
        number(b, "BranchDashSpace", 0, 4096, 3);
        number(b, "BranchThickness", 0, 256, 0);
        number(b, "BranchRoadStyle", 0, 5, 0);
        flags(b, "BranchElevated", "BranchFlipDirection", "BranchUseLineTool", "BranchHasSideBlock");
        all.put(Tool.BRANCH, b);

        Map<String, Rule> y = new LinkedHashMap<>();
        number(y, "YLaneCount", 1, 32, 2);
        number(y, "YLaneWidth", 1, 64, 3);
        number(y, "YShoulderWidth", 0, 64, 1);
        number(y, "YLeftBranchWidth", 1, 128, 3);
        number(y, "YRightBranchWidth", 1, 128, 3);
        number(y, "YLeftZebraWidth", 0, 128, 3);
        number(y, "YRightZebraWidth", 0, 128, 3);
        number(y, "YThickness", 0, 256, 0);
        number(y, "YSplitMode", 0, 2, 0);
        number(y, "YRoadStyle", 0, 5, 0);
        flags(y, "YElevated", "YUseLineTool", "YHasSideBlock");
        all.put(Tool.Y_BRANCH, y);

        return all;
    }

    private static void number(Map<String, Rule> schema, String name, int min, int max, int value) {
        // The prefix makes the stored key, for example "SavedLaneCount" for "LaneCount".
        schema.put("Saved" + name, new Rule(min, max, value, false));
    }

    private static void flags(Map<String, Rule> schema, String... names) {
        for (String name : names) {
            // Every flag is the range 0 to 1 and defaults to false.
            schema.put("Saved" + name, new Rule(0, 1, 0, true));
        }
    }

    public static Rule rule(Tool tool, String key) {
        // Returns null for a key outside the tool's schema, which isValid treats as invalid.
        return SCHEMAS.get(tool).get(key);
    }

    public static CompoundTag read(Tool tool, CompoundTag source) {
        CompoundTag result = new CompoundTag();
        for (Map.Entry<String, Rule> entry : SCHEMAS.get(tool).entrySet()) {
            String key = entry.getKey();
            Rule rule = entry.getValue();
            // An out-of-range or wrongly typed value is replaced by the default, not clamped: a
            // SavedDashLen of 0 becomes 5.
            int value = source != null && rule.accepts(source, key)
                    ? source.getInt(key) : rule.defaultValue();
            rule.put(result, key, value);
        }
        // Map the older SavedIsOrange flag onto line color mode 1
        if (tool == Tool.PAVER && source != null
                && !source.contains("SavedLineColorMode") && source.getBoolean("SavedIsOrange")) {
            // This overwrites the default 0 the loop wrote, and only when the newer key is absent
            // from the source.
            result.putInt("SavedLineColorMode", 1);
        }
        return result;
    }

    public static CompoundTag defaults(Tool tool) {
        return read(tool, null);
    }

    public static boolean isValid(Tool tool, CompoundTag source) {
        if (source == null) return false;
        // Every key present must belong to this tool's schema; an empty tag passes.
        for (String key : source.getAllKeys()) {
            Rule rule = rule(tool, key);
            if (rule == null || !rule.accepts(source, key)) return false;
        }
        return true;
    }

    public static void save(Tool tool, CompoundTag target, CompoundTag update) {
        if (!isValid(tool, update)) return;
        for (String key : update.getAllKeys()) {
            // Each value is copied, so later changes to the update do not reach the target.
            target.put(key, update.get(key).copy());
        }
    }
}
