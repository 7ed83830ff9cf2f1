/*
 * The four duct shapes DuctBlock picks from its neighbours. Each constant's lowercase name is the
 * value stored in the duct_type block state property.
 */
package com.miveren.miveren.block;

import net.minecraft.util.StringRepresentable;

/**
 * Enum representing the 4 duct block types.
 */
public enum DuctType implements StringRepresentable {
    VERTICAL("vertical"),
    SIDE("side"),
    SIDE_CORNER("side_corner"),
    VERTICAL_SIDE_CORNER("vertical_side_corner");

    private final String name;

    DuctType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
