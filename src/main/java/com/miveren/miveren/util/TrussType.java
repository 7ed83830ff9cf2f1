/*
 * Lists three truss materials, each with a lowercase serialized name.
 */
package com.miveren.miveren.util;

import net.minecraft.util.StringRepresentable;

public enum TrussType implements StringRepresentable {
    METAL("metal"),
    WOOD("wood"),
    CONCRETE_WALL("concrete_wall");

    private final String name;

    TrussType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
