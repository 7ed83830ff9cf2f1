/*
 * Names eight road crack variants, each saved under its lowercase name. Four are single-block
 * small cracks and four are quarters of a two by two large crack, and each quarter stores its
 * column and row inside that square. Static lookups map an index, or a pair of offsets, back to
 * one constant.
 */
package com.miveren.miveren.block;

import net.minecraft.util.StringRepresentable;

public enum RoadCrackPattern implements StringRepresentable {
    /**
     * Small variants store -1 in both offsets, which is how isLarge tells them apart.
     */
    SMALL_1("small_1", -1, -1),
    SMALL_2("small_2", -1, -1),
    SMALL_3("small_3", -1, -1),
    SMALL_4("small_4", -1, -1),
    LARGE_NW("large_nw", 0, 0),
    LARGE_NE("large_ne", 1, 0),
    LARGE_SW("large_sw", 0, 1),
    LARGE_SE("large_se", 1, 1);

    private static final RoadCrackPattern[] SMALL_PATTERNS = new RoadCrackPattern[] {SMALL_1, SMALL_2, SMALL_3, SMALL_4};
    private static final RoadCrackPattern[][] LARGE_PATTERNS = new RoadCrackPattern[][] {
            {LARGE_NW, LARGE_NE},
            {LARGE_SW, LARGE_SE}
    };

    private final String serializedName;
    private final int anchorOffsetX;
    private final int anchorOffsetZ;

    RoadCrackPattern(String serializedName, int anchorOffsetX, int anchorOffsetZ) {
        this.serializedName = serializedName;
        this.anchorOffsetX = anchorOffsetX;
        this.anchorOffsetZ = anchorOffsetZ;
    }

    public boolean isLarge() {
        return this.anchorOffsetX >= 0;
    }

    public int anchorOffsetX() {
        return this.anchorOffsetX;
    }

    public int anchorOffsetZ() {
        return this.anchorOffsetZ;
    }

    public static RoadCrackPattern small(int index) {
        // floorMod wraps any int into range, so small(5) gives SMALL_2 and small(-1) gives
        // SMALL_4.
        return SMALL_PATTERNS[Math.floorMod(index, SMALL_PATTERNS.length)];
    }

    public static RoadCrackPattern large(int offsetX, int offsetZ) {
        if (offsetX < 0 || offsetX > 1 || offsetZ < 0 || offsetZ > 1) {
            throw new IllegalArgumentException("Large crack offsets must be within a 2x2 area");
        }
        // Rows are indexed by z, so large(1, 0) returns LARGE_NE, whose own offsets are again 1
        // and 0.
        return LARGE_PATTERNS[offsetZ][offsetX];
    }

    @Override
    public String getSerializedName() {
        return this.serializedName;
    }
}
