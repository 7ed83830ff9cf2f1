/*
 * Lists the four forms a pipe transition can take, each serialized as the lowercase "type"
 * block-state value; the two predicates split them into floor transitions and corners.
 */
package com.miveren.miveren.block;

import net.minecraft.util.StringRepresentable;

public enum PipeTransitionType implements StringRepresentable {
    OUTER("outer"),
    INNER("inner"),
    CORNER_IN("corner_in"),
    CORNER_OUT("corner_out");

    private final String name;

    PipeTransitionType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    public boolean isFloorTransition() {
        return this == OUTER || this == INNER;
    }

    public boolean isCorner() {
        return this == CORNER_IN || this == CORNER_OUT;
    }
}
