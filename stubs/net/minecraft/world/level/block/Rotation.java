// Stand-in for the host type net.minecraft.world.level.block.Rotation: holds only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A turn about the vertical axis, in quarter turns clockwise seen from above. */
public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    /** Turns a horizontal direction; up and down stay. */
    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) return direction;
        return switch (this) {
            case NONE -> direction;
            case CLOCKWISE_90 -> direction.getClockWise();
            case CLOCKWISE_180 -> direction.getOpposite();
            case COUNTERCLOCKWISE_90 -> direction.getCounterClockWise();
        };
    }

    /** Turns an index out of positionCount evenly spaced clockwise positions (e.g. 16 sign rotations). */
    public int rotate(int rotation, int positionCount) {
        int turn = switch (this) {
            case NONE -> 0;
            case CLOCKWISE_90 -> positionCount / 4;
            case CLOCKWISE_180 -> positionCount / 2;
            case COUNTERCLOCKWISE_90 -> positionCount * 3 / 4;
        };
        return Math.floorMod(rotation + turn, positionCount);
    }
}
