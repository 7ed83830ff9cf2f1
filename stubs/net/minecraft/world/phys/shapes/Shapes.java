// Stand-in for the host type net.minecraft.world.phys.shapes.Shapes: holds only the members the mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D)));

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        if (x0 > x1 || y0 > y1 || z0 > z1) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return create(x0, y0, z0, x1, y1, z1);
    }

    public static VoxelShape create(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }

    public static VoxelShape create(AABB box) {
        return new VoxelShape(List.of(box));
    }

    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        return join(a, b, BooleanOp.OR);
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape out = first;
        for (VoxelShape s : others) out = or(out, s);
        return out;
    }

    /**
     * Returns the raw result, unlike Minecraft, where join also optimizes it into merged boxes.
     */
    public static VoxelShape join(VoxelShape a, VoxelShape b, BooleanOp op) {
        return joinUnoptimized(a, b, op);
    }

    /** Combines two shapes cell by cell on the grid of all their box edges. */
    public static VoxelShape joinUnoptimized(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op.apply(false, false)) throw new IllegalArgumentException("Shape join with an op true for (false, false) is unbounded");
        // OR only concatenates the two box lists, so overlapping boxes stay separate; Minecraft
        // merges them on its voxel grid.
        if (op == BooleanOp.OR) {
            if (a.isEmpty()) return b;
            if (b.isEmpty()) return a;
            List<AABB> out = new ArrayList<>(a.boxes());
            out.addAll(b.boxes());
            return new VoxelShape(out);
        }
        if (op == BooleanOp.AND) {
            List<AABB> out = new ArrayList<>();
            for (AABB p : a.boxes())
                for (AABB q : b.boxes())
                    if (p.intersects(q)) out.add(p.intersect(q));
            return new VoxelShape(out);
        }
        // Other ops test the centre of each cell of the grid of box edges, then emit one box per
        // run of set cells along z; the last k has no cell and closes any open run.
        TreeSet<Double> xs = new TreeSet<>(), ys = new TreeSet<>(), zs = new TreeSet<>();
        for (VoxelShape s : new VoxelShape[] { a, b }) {
            for (AABB box : s.boxes()) {
                xs.add(box.minX); xs.add(box.maxX);
                ys.add(box.minY); ys.add(box.maxY);
                zs.add(box.minZ); zs.add(box.maxZ);
            }
        }
        Double[] gx = xs.toArray(new Double[0]), gy = ys.toArray(new Double[0]), gz = zs.toArray(new Double[0]);
        List<AABB> out = new ArrayList<>();
        for (int i = 0; i + 1 < gx.length; i++) {
            for (int j = 0; j + 1 < gy.length; j++) {
                int runStart = -1;
                for (int k = 0; k + 1 <= gz.length; k++) {
                    boolean on = false;
                    if (k + 1 < gz.length) {
                        double cx = (gx[i] + gx[i + 1]) * 0.5D, cy = (gy[j] + gy[j + 1]) * 0.5D, cz = (gz[k] + gz[k + 1]) * 0.5D;
                        on = op.apply(covers(a, cx, cy, cz), covers(b, cx, cy, cz));
                    }
                    if (on && runStart < 0) runStart = k;
                    if (!on && runStart >= 0) {
                        out.add(new AABB(gx[i], gy[j], gz[runStart], gx[i + 1], gy[j + 1], gz[k]));
                        runStart = -1;
                    }
                }
            }
        }
        return new VoxelShape(out);
    }

    private static boolean covers(VoxelShape s, double x, double y, double z) {
        for (AABB box : s.boxes()) if (box.contains(x, y, z)) return true;
        return false;
    }

    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
