// Stand-in for the host type net.minecraft.world.phys.shapes.VoxelShape: holds only the members the mod calls.
// Here a shape is simply a list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    /**
     * Boxes with zero or negative extent on any axis are dropped, so such a box yields an empty
     * shape, though not the Shapes.empty() instance.
     */
    VoxelShape(List<AABB> boxes) {
        List<AABB> kept = new ArrayList<>();
        for (AABB b : boxes) {
            if (b.maxX > b.minX && b.maxY > b.minY && b.maxZ > b.minZ) kept.add(b);
        }
        this.boxes = Collections.unmodifiableList(kept);
    }

    List<AABB> boxes() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /**
     * Gives the boxes as stored and unmerged, where Minecraft returns the merged boxes of its
     * voxel grid.
     */
    public List<AABB> toAabbs() {
        return new ArrayList<>(boxes);
    }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB out = boxes.get(0);
        for (AABB b : boxes) out = out.minmax(b);
        return out;
    }

    public double min(Direction.Axis axis) {
        double v = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) v = Math.min(v, b.min(axis));
        return v;
    }

    public double max(Direction.Axis axis) {
        double v = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) v = Math.max(v, b.max(axis));
        return v;
    }

    public VoxelShape move(double dx, double dy, double dz) {
        if (boxes.isEmpty()) return this;
        List<AABB> out = new ArrayList<>(boxes.size());
        for (AABB b : boxes) out.add(b.move(dx, dy, dz));
        return new VoxelShape(out);
    }

    /**
     * Returns this shape unchanged, where Minecraft builds a merged copy, so boxes from repeated
     * or() calls pile up here.
     */
    public VoxelShape optimize() {
        return this;
    }

    public void forAllBoxes(Shapes.DoubleLineConsumer consumer) {
        for (AABB b : boxes) consumer.consume(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ);
    }

    /** Ray test against the boxes placed at pos; null when the segment misses. */
    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < 1.0E-7D) return null;
        Vec3 local = from.subtract(pos.getX(), pos.getY(), pos.getZ());
        for (AABB b : boxes) {
            if (local.x >= b.minX && local.x <= b.maxX && local.y >= b.minY && local.y <= b.maxY
                    && local.z >= b.minZ && local.z <= b.maxZ) {
                return new BlockHitResult(from, Direction.getNearest(-delta.x, -delta.y, -delta.z), pos, true);
            }
        }
        double best = Double.MAX_VALUE;
        Direction face = null;
        for (AABB b : boxes) {
            AABB world = b.move(pos);
            java.util.Optional<Vec3> hit = world.clip(from, to);
            if (hit.isPresent()) {
                double d = hit.get().distanceToSqr(from);
                if (d < best) {
                    best = d;
                    face = faceOf(world, hit.get(), delta);
                }
            }
        }
        if (face == null) return null;
        double t = Math.sqrt(best / delta.lengthSqr());
        return new BlockHitResult(from.add(delta.scale(t)), face, pos, false);
    }

    private static Direction faceOf(AABB b, Vec3 p, Vec3 d) {
        double eps = 1.0E-7D;
        if (d.x > 0 && Math.abs(p.x - b.minX) < eps) return Direction.WEST;
        if (d.x < 0 && Math.abs(p.x - b.maxX) < eps) return Direction.EAST;
        if (d.y > 0 && Math.abs(p.y - b.minY) < eps) return Direction.DOWN;
        if (d.y < 0 && Math.abs(p.y - b.maxY) < eps) return Direction.UP;
        if (d.z > 0 && Math.abs(p.z - b.minZ) < eps) return Direction.NORTH;
        if (d.z < 0 && Math.abs(p.z - b.maxZ) < eps) return Direction.SOUTH;
        return Direction.getNearest(-d.x, -d.y, -d.z);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
