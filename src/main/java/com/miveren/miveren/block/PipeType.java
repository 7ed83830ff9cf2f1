/*
 * Lists the wall and floor pipe layouts, each serialized as a lowercase block-state name, and
 * classifies them as wall or floor by their position in the list.
 */
package com.miveren.miveren.block;

import net.minecraft.util.StringRepresentable;

public enum PipeType implements StringRepresentable {
    WALL_CORE("wall_core"),
    WALL_SIDE("wall_side"),
    WALL_L_DL("wall_l_dl"),
    WALL_L_DR("wall_l_dr"),
    WALL_L_UL("wall_l_ul"),
    WALL_L_UR("wall_l_ur"),
    WALL_T_L("wall_t_l"),
    WALL_T_R("wall_t_r"),
    WALL_T_UP("wall_t_up"),
    WALL_T_DOWN("wall_t_down"),
    WALL_CROSS("wall_cross"),

    FLOOR_NS("floor_ns"),
    FLOOR_EW("floor_ew"),
    FLOOR_L("floor_l"),
    FLOOR_T("floor_t"),
    FLOOR_CROSS("floor_cross");

    private final String name;

    PipeType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    /**
     * Relies on declaration order: every wall constant comes before every floor one, WALL_CROSS at
     * ordinal 10 and FLOOR_NS at 11, so a constant inserted in the wrong place changes its group.
     */
    public boolean isWallType() {
        return this.ordinal() <= WALL_CROSS.ordinal();
    }

    public boolean isFloorType() {
        return this.ordinal() >= FLOOR_NS.ordinal();
    }
}
