/*
 * Lists the cross-section shapes a truss line can use, each with the lower-case name that save
 * writes and load reads back. byName maps any unknown or missing name to RECTANGLE, the same
 * default the line data constructor applies to null.
 */
package com.miveren.miveren.util;

import net.minecraft.util.StringRepresentable;

public enum OmniTrussProfile implements StringRepresentable {
    H_BEAM("h_beam"),
    RECTANGLE("rectangle"),
    OCTAGON("octagon");

    private final String name;

    OmniTrussProfile(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static OmniTrussProfile byName(String name) {
        for (OmniTrussProfile profile : values()) {
            if (profile.name.equals(name)) {
                return profile;
            }
        }
        return RECTANGLE;
    }
}
