/*
 * Lists the kinds of truss line, each with the name stored in saved data; byName falls back to
 * BEAM for any unrecognised name, matching the constructor's default for null.
 */
package com.miveren.miveren.util;

import net.minecraft.util.StringRepresentable;

public enum OmniTrussType implements StringRepresentable {
    BEAM("beam"),
    WOOD_DECK_FENCE("wood_deck_fence"),
    MODEL("model");

    private final String name;

    OmniTrussType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static OmniTrussType byName(String name) {
        for (OmniTrussType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return BEAM;
    }
}
