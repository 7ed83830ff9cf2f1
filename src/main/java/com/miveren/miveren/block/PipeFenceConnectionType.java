/*
 * Per-side connection value of the pipe fence, serialized as the lowercase names used in its
 * block-state properties.
 */
package com.miveren.miveren.block;

import net.minecraft.util.StringRepresentable;

public enum PipeFenceConnectionType implements StringRepresentable {
    NONE("none"),
    FLAT("flat");

    private final String name;

    PipeFenceConnectionType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
