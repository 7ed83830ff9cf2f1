/*
 * Names a reference point inside a block, with each constant carrying the lowercase string used as
 * its serialized form.
 */
package com.miveren.miveren.util;

import net.minecraft.util.StringRepresentable;

/** ブロック内の基準位置 */
public enum TrussBasisPosition implements StringRepresentable {
    CENTER("center"),
    SE("se"),   // South-East
    SW("sw"),   // South-West
    NE("ne"),   // North-East
    NW("nw"),   // North-West
    BLOCK_CENTER("block_center");  // ブロック中央

    private final String name;

    TrussBasisPosition(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    /**
     * An unknown or null name falls back to CENTER.
     */
    public static TrussBasisPosition byName(String name) {
        for (TrussBasisPosition type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return CENTER;
    }
}
