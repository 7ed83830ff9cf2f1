/*
 * Turns one outline drawn for NORTH into a map for the four horizontal facings, keeping the given
 * shape itself as the NORTH entry.
 */
package com.miveren.miveren.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

final class OfficeShapeHelper {
    private OfficeShapeHelper() {
    }

    static Map<Direction, VoxelShape> rotations(VoxelShape north) {
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        // Only the bounding box is rotated, after converting it to pixels. For example, x 0-5, z
        // 8-16 becomes x 0-8, z 0-5 for EAST; x 11-16, z 0-8 for SOUTH; and x 8-16, z 11-16 for
        // WEST.
        AABB bounds = north.bounds();
        double minX = bounds.minX * 16.0D;
        double minY = bounds.minY * 16.0D;
        double minZ = bounds.minZ * 16.0D;
        double maxX = bounds.maxX * 16.0D;
        double maxY = bounds.maxY * 16.0D;
        double maxZ = bounds.maxZ * 16.0D;
        shapes.put(Direction.NORTH, north);
        shapes.put(Direction.EAST, Block.box(16.0D - maxZ, minY, minX, 16.0D - minZ, maxY, maxX));
        shapes.put(Direction.SOUTH, Block.box(16.0D - maxX, minY, 16.0D - maxZ, 16.0D - minX, maxY, 16.0D - minZ));
        shapes.put(Direction.WEST, Block.box(minZ, minY, 16.0D - maxX, maxZ, maxY, 16.0D - minX));
        return shapes;
    }
}
