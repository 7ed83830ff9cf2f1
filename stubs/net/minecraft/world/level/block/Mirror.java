// Stand-in for the host type net.minecraft.world.level.block.Mirror: holds only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A mirror: LEFT_RIGHT flips north and south, FRONT_BACK flips east and west. */
public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    /** The rotation a horizontal facing needs to look mirrored (half a turn when the facing is flipped). */
    public Rotation getRotation(Direction direction) {
        Direction.Axis axis = direction.getAxis();
        boolean flipped = (this == FRONT_BACK && axis == Direction.Axis.X) || (this == LEFT_RIGHT && axis == Direction.Axis.Z);
        return flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }

    public Direction mirror(Direction direction) {
        if (this == FRONT_BACK && direction.getAxis() == Direction.Axis.X) return direction.getOpposite();
        if (this == LEFT_RIGHT && direction.getAxis() == Direction.Axis.Z) return direction.getOpposite();
        return direction;
    }

    /**
     * Mirrors an index out of rotationCount evenly spaced clockwise positions, index 0 pointing south
     * (e.g. 16 sign rotations): FRONT_BACK swaps east and west, LEFT_RIGHT swaps north and south.
     */
    public int mirror(int rotation, int rotationCount) {
        return switch (this) {
            case NONE -> rotation;
            case FRONT_BACK -> Math.floorMod(rotationCount - rotation, rotationCount);
            case LEFT_RIGHT -> Math.floorMod(rotationCount / 2 - rotation, rotationCount);
        };
    }
}
