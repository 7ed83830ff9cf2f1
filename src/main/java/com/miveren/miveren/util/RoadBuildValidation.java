/*
 * Checks a proposed road build before any blocks change and returns a translatable error message,
 * or null when the build may go ahead. validatePaver and validate adapt a Level to
 * validateInBounds, which takes the build heights and a world-border test as plain values.
 * validateInBounds rejects in a fixed order: invalid settings, bad points, too wide a footprint,
 * too long a path, points outside height, coordinate or border limits, too much estimated work,
 * and for the branch tool too many curve projections. The first check that fails picks the
 * message.
 */
package com.miveren.miveren.util;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public final class RoadBuildValidation {
    /**
     * Upper limit, in blocks, for the width each tool derives; the test is a strict greater-than,
     * so a width of exactly 256 passes.
     */
    public static final int MAX_WIDTH = 256;
    public static final double MAX_PATH_LENGTH = 4096.0D;
    /**
     * Cap on the block-work estimate built in validateInBounds; it is also the argument of the
     * work message.
     */
    public static final long MAX_WORK = 2_000_000L;
    /**
     * Cap on the branch tool's curve estimate, which multiplies raster cells by samples along the
     * curve and so grows much faster than work.
     */
    public static final long MAX_CURVE_PROJECTIONS = 20_000_000L;

    private RoadBuildValidation() {
    }

    @Nullable
    public static Component validatePaver(Level level, BlockPos start, BlockPos end, @Nullable BlockPos control,
                                          CompoundTag settings) {
        // Paver builds have one segment, so the second end and second control are passed as null.
        return validate(RoadToolSettings.Tool.PAVER, level, start, end, control, null, null, settings);
    }

    @Nullable
    public static Component validate(RoadToolSettings.Tool tool, Level level, BlockPos start, BlockPos end,
                                     @Nullable BlockPos control, @Nullable BlockPos secondEnd, @Nullable BlockPos secondControl,
                                     CompoundTag settings) {
        // The world border is passed as a predicate and the heights as ints, so validateInBounds
        // can run without a Level.
        return validateInBounds(tool, level.getMinBuildHeight(), level.getMaxBuildHeight(),
                level.getWorldBorder()::isWithinBounds, start, end, control, secondEnd, secondControl, settings);
    }

    @Nullable
    public static Component validateInBounds(RoadToolSettings.Tool tool, int minimumBuildHeight, int maximumBuildHeight,
                                      Predicate<BlockPos> withinWorldBorder, BlockPos start, BlockPos end,
                                      @Nullable BlockPos control, @Nullable BlockPos secondEnd,
                                      @Nullable BlockPos secondControl, CompoundTag settings) {
        // Settings are checked first; every later getInt or getBoolean reads the copy returned by
        // RoadToolSettings.read.
        if (!RoadToolSettings.isValid(tool, settings)) return error("settings");
        CompoundTag persisted = RoadToolSettings.read(tool, settings);
        // Rejects a missing end, a segment whose ends share X and Z, and a second control with no
        // second end. Height is ignored, so start (0,64,0) and end (0,80,0) are still rejected.
        if (start == null || end == null || sameHorizontal(start, end)
                || secondEnd != null && sameHorizontal(end, secondEnd)
                || secondEnd == null && secondControl != null) {
            return error("points");
        }
        // A control keeps only its X and Z; Y becomes the floored midpoint of the segment ends,
        // e.g. ends at Y 64 and 71 give floorDiv(135, 2) = 67, so the control's own height never
        // reaches the length or bounds checks.
        control = effectiveControl(start, end, control);
        secondControl = secondEnd == null ? null : effectiveControl(end, secondEnd, secondControl);
        long width;
        int thickness;
        int extrusion;
        // Each tool derives three numbers that feed the later checks: width across the road,
        // thickness kept below each point and extrusion kept above it.
        if (tool == RoadToolSettings.Tool.PAVER) {
            // Because && binds tighter than ||, flat is side block OR elevated OR (tunnel block
            // AND wall plus arch above 0). The width is the length of the array buildRoadLayout
            // returns.
            boolean flat = persisted.getBoolean("SavedHasSideBlock") || persisted.getBoolean("SavedElevated")
                    || persisted.getBoolean("SavedHasTunnelBlock")
                    && persisted.getInt("SavedTunnelWall") + persisted.getInt("SavedTunnelArch") > 0;
            width = RoadBuildLogic.buildRoadLayout(
                    persisted.getInt("SavedLaneCount"), persisted.getInt("SavedLaneWidth"),
                    persisted.getInt("SavedShoulderWidth"), persisted.getInt("SavedSidewalkWidth"),
                    persisted.getInt("SavedLineColorMode"), persisted.getBoolean("SavedIsDivided"),
                    persisted.getBoolean("SavedHasMedian"), persisted.getInt("SavedMedianWidth"),
                    persisted.getInt("SavedLeftBorder"), persisted.getInt("SavedRightBorder"),
                    flat, persisted.getInt("SavedSidewalkType"),
                    persisted.getInt("SavedMedianStyle")).length;
            thickness = persisted.getInt("SavedThickness");
            // Wall plus arch plus 2, so a wall of 3 and an arch of 2 reserve 7 blocks above each
            // point.
            extrusion = persisted.getInt("SavedTunnelWall") + persisted.getInt("SavedTunnelArch") + 2;
        } else if (tool == RoadToolSettings.Tool.BRANCH) {
            // Summed as long so large saved ints cannot overflow; width 5 and shoulder 2 give 11.
            width = (long) persisted.getInt("SavedBranchWidth") + persisted.getInt("SavedBranchShoulderWidth") + 4L;
            thickness = persisted.getInt("SavedBranchThickness");
            extrusion = 2;
        } else {
            // Any other tool reads the SavedY settings: lanes times (lane width + 1) minus 1, so 3
            // lanes of width 4 give 3 * 5 - 1 = 14.
            long mainstream = (long) persisted.getInt("SavedYLaneCount")
                    * (persisted.getInt("SavedYLaneWidth") + 1) - 1L;
            long branches = (long) persisted.getInt("SavedYLeftBranchWidth")
                    + persisted.getInt("SavedYRightBranchWidth")
                    + persisted.getInt("SavedYLeftZebraWidth")
                    + persisted.getInt("SavedYRightZebraWidth");
            // Takes the wider of the two parts, then adds both shoulders and 8; mainstream 14,
            // branches 10 and shoulder 2 give 14 + 4 + 8 = 26.
            width = Math.max(mainstream, branches)
                    + 2L * persisted.getInt("SavedYShoulderWidth") + 8L;
            thickness = persisted.getInt("SavedYThickness");
            extrusion = 2;
        }
        if (width > MAX_WIDTH) {
            return Component.translatable("msg.miveren.road_tool.width", MAX_WIDTH);
        }
        // With a control the length is start-to-control plus control-to-end, otherwise the
        // straight distance; the segment lengths are summed, so the limit covers the whole path.
        double length = pathLength(start, end, control);
        if (secondEnd != null) length += pathLength(end, secondEnd, secondControl);
        // NaN would slip past the greater-than test alone, hence the separate finite check.
        if (!Double.isFinite(length) || length > MAX_PATH_LENGTH) {
            return Component.translatable("msg.miveren.road_tool.length", (int) MAX_PATH_LENGTH);
        }
        // Every point that is set, including the adjusted controls, is tested; null entries are
        // skipped.
        for (BlockPos point : new BlockPos[]{start, end, control, secondEnd, secondControl}) {
            if (point == null) continue;
            // Fails if thickness below drops under the minimum height, if extrusion above reaches
            // the maximum height (exclusive), if |X| or |Z| plus width passes 30,000,000 - 16, or
            // if either corner offset by width in X and Z lies outside the border.
            if (point.getY() - thickness < minimumBuildHeight
                    || point.getY() + extrusion >= maximumBuildHeight
                    || Math.abs((long) point.getX()) + width > 30_000_000L - 16L
                    || Math.abs((long) point.getZ()) + width > 30_000_000L - 16L
                    || !withinWorldBorder.test(point.offset((int) width, 0, (int) width))
                    || !withinWorldBorder.test(point.offset(-(int) width, 0, -(int) width))) {
                return error("bounds");
            }
        }
        // A rough volume: (length + width + 4) * (width + 4) * (thickness + extrusion + 4) * 4.
        // Length 100, width 10, thickness 2 and extrusion 2 give 114 * 14 * 8 * 4 = 51,072.
        double work = (length + width + 4.0D) * (width + 4.0D) * (thickness + extrusion + 4.0D) * 4.0D;
        if (tool == RoadToolSettings.Tool.PAVER) {
            // One width per twentieth of a block of length, with a floor of 40 samples; length 100
            // and width 10 give 2000 * 10 = 20,000, below the volume above.
            work = Math.max(work, Math.max(40.0D, Math.ceil(length * 20.0D)) * width);
        } else {
            // Other tools also count the padded bounding-box area, summed per segment.
            double rasterWork = rasterCells(start, end, control, width);
            if (secondEnd != null) rasterWork += rasterCells(end, secondEnd, secondControl, width);
            work = Math.max(work, rasterWork);
        }
        if (work > MAX_WORK) {
            return Component.translatable("msg.miveren.road_tool.work", MAX_WORK);
        }
        // Only the branch tool has the curve limit, and it is checked after the work limit.
        if (tool == RoadToolSettings.Tool.BRANCH) {
            double curveWork = curveProjections(start, end, control, width);
            if (secondEnd != null) curveWork += curveProjections(end, secondEnd, secondControl, width);
            if (curveWork > MAX_CURVE_PROJECTIONS) {
                return Component.translatable("msg.miveren.road_tool.curve_work", MAX_CURVE_PROJECTIONS);
            }
        }
        return null;
    }

    /**
     * A straight segment adds nothing. A curved one costs its raster cells times one projection
     * per quarter block of path, at least 2: a path of 50 over 1,600 cells gives 1,600 * 200 =
     * 320,000.
     */
    private static double curveProjections(BlockPos start, BlockPos end, @Nullable BlockPos control, long width) {
        if (control == null) return 0.0D;
        double projections = Math.max(2.0D, Math.ceil(pathLength(start, end, control) * 4.0D));
        return rasterCells(start, end, control, width) * projections;
    }

    private static double rasterCells(BlockPos start, BlockPos end, @Nullable BlockPos control, long width) {
        // Without a control the start stands in as the third point, so the box spans just the two
        // ends.
        BlockPos pivot = control == null ? start : control;
        long minX = Math.min(start.getX(), Math.min(end.getX(), pivot.getX()));
        long maxX = Math.max(start.getX(), Math.max(end.getX(), pivot.getX()));
        long minZ = Math.min(start.getZ(), Math.min(end.getZ(), pivot.getZ()));
        long maxZ = Math.max(start.getZ(), Math.max(end.getZ(), pivot.getZ()));
        // Each side of the box grows by width plus 2. Ends (0,0) and (10,0) with width 3 give (10
        // + 6 + 4) * (0 + 6 + 4) = 200 cells.
        return (maxX - minX + 2L * width + 4.0D) * (maxZ - minZ + 2L * width + 4.0D);
    }

    private static boolean sameHorizontal(BlockPos first, BlockPos second) {
        return first.getX() == second.getX() && first.getZ() == second.getZ();
    }

    @Nullable
    private static BlockPos effectiveControl(BlockPos start, BlockPos end, @Nullable BlockPos control) {
        return control == null ? null : new BlockPos(control.getX(),
                Math.floorDiv(start.getY() + end.getY(), 2), control.getZ());
    }

    private static double pathLength(BlockPos start, BlockPos end, @Nullable BlockPos control) {
        return control == null ? distance(start, end) : distance(start, control) + distance(control, end);
    }

    private static double distance(BlockPos first, BlockPos second) {
        // Straight-line distance over all three axes, taken from the squared distance.
        return Math.sqrt(first.distSqr(second));
    }

    /**
     * Key with no arguments, used for the settings, points and bounds failures.
     */
    private static Component error(String key) {
        return Component.translatable("msg.miveren.road_tool." + key);
    }
}
