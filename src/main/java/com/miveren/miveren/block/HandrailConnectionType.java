/*
 * Lists six handrail connection kinds, each paired with the lowercase name getSerializedName
 * returns for use as a block-state property value.
 */
package com.miveren.miveren.block;

import net.minecraft.util.StringRepresentable;

public enum HandrailConnectionType implements StringRepresentable {
    NONE("none"),
    FLAT("flat"),
    SLOPE_DOWN("slope_down"),
    SLOPE_UP("slope_up"),
    TRANSITION_DOWN("transition_down"),
    TRANSITION_UP("transition_up");

    private final String name;

    HandrailConnectionType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
