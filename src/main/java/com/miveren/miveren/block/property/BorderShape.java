package com.miveren.miveren.block.property;

import net.minecraft.util.StringRepresentable;

/**
 * Curb shape of a border block: the stair corner shapes, plus STRAIGHT_POST, a straight piece that
 * carries a post.
 */
public enum BorderShape implements StringRepresentable {
    /**
     * Serialized names appear in saved block states and the blockstate files, so renaming one
     * changes stored data.
     */
    STRAIGHT("straight"),
    STRAIGHT_POST("straight_post"),
    INNER_LEFT("inner_left"),
    INNER_RIGHT("inner_right"),
    OUTER_LEFT("outer_left"),
    OUTER_RIGHT("outer_right");

    private final String name;

    BorderShape(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
