/*
 * Lists the seven beam shapes stored in the block's shape property; each constant's lowercase name
 * is the value written to and read from block-state data.
 */
package com.miveren.miveren;

import net.minecraft.util.StringRepresentable;

public enum BeamShape implements StringRepresentable {
    HORIZONTAL("horizontal"),
    VERTICAL("vertical"),
    CROSS("cross"),
    T_UP("t_up"),
    T_DOWN("t_down"),
    T_LEFT("t_left"),
    T_RIGHT("t_right");

    private final String name;

    BeamShape(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
