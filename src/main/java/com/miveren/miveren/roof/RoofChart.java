/*
 * Describes a rectangular roof drawing area by a corner origin, width, depth, facing and mode, and
 * maps world x/z into local coordinates rotated by that facing. bounds picks the origin corner and
 * swaps the extents for east/west so that points inside the block range land in local [0, width] ×
 * [0, depth]. save and load round-trip the chart through a CompoundTag, and the constructor
 * normalises whatever values they supply.
 */
package com.miveren.miveren.roof;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec2;

/** 屋根の作図面。ワールド座標を向きに応じたローカル座標へ変換する。 */
public record RoofChart(BlockPos origin, int width, int depth, Direction facing, String mode) {
    /**
     * Normalises every input: width and depth are raised to at least 1, an up or down facing
     * becomes north, and an unrecognised mode becomes "straight".
     */
    public RoofChart {
        origin = origin.immutable();
        width = Math.max(1, width);
        depth = Math.max(1, depth);
        if (facing.getAxis().isVertical()) facing = Direction.NORTH;
        if (!Set.of("straight", "gable", "hip", "valley").contains(mode)) {
            mode = "straight";
        }
    }

    /**
     * Example, east facing, origin (3, 0) and world point (0.5, 4.5): dx = −2.5, dz = 4.5, giving
     * local (4.5, 2.5).
     */
    public Vec2 toLocal(double x, double z) {
        double dx = x - origin.getX(), dz = z - origin.getZ();
        return switch (facing) {
            case SOUTH -> new Vec2((float) -dx, (float) -dz);
            case WEST  -> new Vec2((float) -dz, (float) dx);
            case EAST  -> new Vec2((float) dz, (float) -dx);
            default    -> new Vec2((float) dx, (float) dz);
        };
    }

    public static RoofChart single(BlockPos pos, Direction facing) {
        return bounds(pos.getX(), pos.getZ(), pos.getX(), pos.getZ(), pos.getY(), facing, "straight");
    }

    /** 向きに応じた外側原点と、向きに合わせて入れ替えた幅・奥行きで作図面を作る。 */
    public static RoofChart bounds(int minX, int minZ, int maxX, int maxZ, int y,
                                   Direction facing, String mode) {
        // Chooses the outer block corner that toLocal treats as (0, 0); +1 reaches the far face of
        // the max block.
        BlockPos origin = switch (facing) {
            case NORTH -> new BlockPos(minX, y, minZ);
            case EAST -> new BlockPos(maxX + 1, y, minZ);
            case SOUTH -> new BlockPos(maxX + 1, y, maxZ + 1);
            case WEST -> new BlockPos(minX, y, maxZ + 1);
            default -> new BlockPos(minX, y, minZ);
        };
        // For east/west the local x axis runs along world z, so width takes the z extent and depth
        // the x extent.
        boolean swap = facing.getAxis() == Direction.Axis.X;
        int sourceWidth = swap ? maxZ - minZ + 1 : maxX - minX + 1;
        int sourceDepth = swap ? maxX - minX + 1 : maxZ - minZ + 1;
        return new RoofChart(origin, sourceWidth, sourceDepth, facing, mode);
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putLong("Origin", origin.asLong());
        t.putInt("Width", width);
        t.putInt("Depth", depth);
        t.putString("Facing", facing.getName());
        t.putString("Mode", mode);
        return t;
    }

    /**
     * A tag without Origin yields a one-block chart at the fallback position, and an unreadable
     * facing name falls back to fallbackFacing.
     */
    public static RoofChart load(CompoundTag t, BlockPos fallback, Direction fallbackFacing) {
        if (!t.contains("Origin")) return single(fallback, fallbackFacing);
        Direction facing = Direction.byName(t.getString("Facing"));
        return new RoofChart(BlockPos.of(t.getLong("Origin")), t.getInt("Width"),
                t.getInt("Depth"), facing == null ? fallbackFacing : facing, t.getString("Mode"));
    }
}
