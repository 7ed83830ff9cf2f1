package com.miveren.miveren;

import net.minecraft.util.StringRepresentable;

/**
 * Where a wood-deck fence section sits in a run of fences along its own line. SINGLE has no
 * neighbour on either side, LEFT and RIGHT are the two ends, MIDDLE has neighbours on both sides.
 * Serialized names are blockstate values ("type"), so renaming them changes stored states.
 */
public enum FenceConnectionType implements StringRepresentable {
    SINGLE("single"),
    LEFT("left"),
    MIDDLE("middle"),
    RIGHT("right");

    private final String name;

    FenceConnectionType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
