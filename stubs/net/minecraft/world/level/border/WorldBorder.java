// Stand-in for the host type net.minecraft.world.level.border.WorldBorder: holds only the members the mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    /**
     * Centre and size are fixed here, while the host's border can be moved and resized.
     */
    private final double centerX = 0.0;
    private final double centerZ = 0.0;
    private final double size = 5.9999968E7;

    private double minX() {
        return centerX - size / 2.0;
    }

    private double maxX() {
        return centerX + size / 2.0;
    }

    private double minZ() {
        return centerZ - size / 2.0;
    }

    private double maxZ() {
        return centerZ + size / 2.0;
    }

    public boolean isWithinBounds(BlockPos pos) {
        return pos.getX() + 1 > minX() && pos.getX() < maxX() && pos.getZ() + 1 > minZ() && pos.getZ() < maxZ();
    }

    public boolean isWithinBounds(AABB box) {
        return box.maxX > minX() && box.minX < maxX() && box.maxZ > minZ() && box.minZ < maxZ();
    }
}
