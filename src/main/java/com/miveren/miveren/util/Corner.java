/*
 * Names six anchor points on a block face. Each point has a serialized name, a translation key and
 * fractional (u, v) face coordinates. bySerializedName and next let callers store the choice and
 * cycle through it, and getPosition turns a corner into a world point on the chosen face plane of
 * a block.
 */
package com.miveren.miveren.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

public enum Corner implements StringRepresentable {
    CENTER("center", "corner.miveren.center", 0.5, 0.5),
    CENTER_BACK("center_back", "corner.miveren.center_back", 0.5, 0.5),
    BOTTOM_LEFT("bottom_left", "corner.miveren.bottom_left", 0, 0),
    BOTTOM_RIGHT("bottom_right", "corner.miveren.bottom_right", 1, 0),
    TOP_RIGHT("top_right", "corner.miveren.top_right", 1, 1),
    TOP_LEFT("top_left", "corner.miveren.top_left", 0, 1);

    private final String serializedName;
    private final String displayName;
    /**
     * u and v are fractions across the face, from 0 to 1. BOTTOM_LEFT is (0, 0) and TOP_RIGHT is
     * (1, 1).
     */
    private final double u;
    private final double v;

    Corner(String serializedName, String displayName, double u, double v) {
        this.serializedName = serializedName;
        this.displayName = displayName;
        this.u = u;
        this.v = v;
    }

    @Override
    public String getSerializedName() {
        return this.serializedName;
    }

    public Component getDisplayName() {
        return Component.translatable(this.displayName);
    }

    /**
     * Any unknown or null name falls back to CENTER and never throws.
     */
    public static Corner bySerializedName(String name) {
        for (Corner corner : values()) {
            if (corner.getSerializedName().equals(name)) {
                return corner;
            }
        }
        return CENTER;
    }

    /**
     * Steps through the corners in declaration order and wraps around, so TOP_LEFT goes back to
     * CENTER.
     */
    public Corner next() {
        return values()[(this.ordinal() + 1) % values().length];
    }

    /**
     * Only CENTER returns the block centre. The other corners sit on the plane on the far side
     * from face, so UP gives y = 0 and SOUTH gives z = 0. For example, BOTTOM_RIGHT (1, 0) on
     * NORTH gives the offset (0, 0, 1). CENTER_BACK has no special case, so on NORTH it lands at
     * (0.5, 0.5, 1.0).
     */
    public Vec3 getPosition(BlockPos pos, Direction face) {
        if (this == CENTER) {
            return Vec3.atCenterOf(pos);
        }

        double u = this.u;
        double v = this.v;
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;

        switch (face) {
            case DOWN -> {
                x = u;
                y = 1.0;
                z = 1.0 - v;
            }
            case UP -> {
                x = u;
                y = 0.0;
                z = v;
            }
            case NORTH -> {
                x = 1.0 - u;
                y = v;
                z = 1.0;
            }
            case SOUTH -> {
                x = u;
                y = v;
                z = 0.0;
            }
            case WEST -> {
                x = 1.0;
                y = v;
                z = u;
            }
            case EAST -> {
                x = 0.0;
                y = v;
                z = 1.0 - u;
            }
        }

        return Vec3.atLowerCornerOf(pos).add(x, y, z);
    }
}
