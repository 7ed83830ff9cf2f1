/*
 * Turns three successive right-clicks into a crosswalk made of road-line segments. useOn stores
 * the first two clicked positions in the held stack's tag. On the third click it passes both, with
 * the third position, to placeCrosswalk and then clears the stored keys so the next click starts
 * over. appendHoverText reads the same keys to show which step comes next. placeCrosswalk spaces
 * stripes along A to B, each running perpendicular toward C; sampleLine turns a stripe into
 * points, calculateSegments cuts them into per-column entry and exit pairs, and findSurfaceY and
 * placeLineBlock fill each column once.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.RoadMarkingBlock;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.miverenBlocks;
import com.miveren.miveren.util.LineColumnWalk;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CrosswalkToolItem extends Item {

    public CrosswalkToolItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // With no player the stack is left untouched and the use passes.
        if (player == null) return InteractionResult.PASS;

        // Only the server changes the tag and the world; the client just returns the sided success
        // below.
        if (!level.isClientSide) {
            // Every tag read and write happens inside this try-with-resources block, before the
            // Edit is closed.
            try (ItemData.Edit data = ItemData.edit(context.getItemInHand())) {
                CompoundTag tag = data.tag();
                BlockPos clickedPos = context.getClickedPos();

                // HasPointA and HasPointB form a three-step cycle: the first click records A, the
                // second records B, and the third places the crosswalk and resets. A missing
                // boolean reads as false, so a fresh stack starts at A.
                if (!tag.getBoolean("HasPointA")) {
                    tag.putBoolean("HasPointA", true);
                    tag.putInt("PointAX", clickedPos.getX());
                    tag.putInt("PointAY", clickedPos.getY());
                    tag.putInt("PointAZ", clickedPos.getZ());
                    player.displayClientMessage(Component.translatable("msg.miveren.crosswalk.point_a",
                            clickedPos.toShortString()), true);
                } else if (!tag.getBoolean("HasPointB")) {
                    tag.putBoolean("HasPointB", true);
                    tag.putInt("PointBX", clickedPos.getX());
                    tag.putInt("PointBY", clickedPos.getY());
                    tag.putInt("PointBZ", clickedPos.getZ());
                    player.displayClientMessage(Component.translatable("msg.miveren.crosswalk.point_b",
                            clickedPos.toShortString()), true);
                } else {
                    BlockPos pointA = new BlockPos(tag.getInt("PointAX"), tag.getInt("PointAY"), tag.getInt("PointAZ"));
                    BlockPos pointB = new BlockPos(tag.getInt("PointBX"), tag.getInt("PointBY"), tag.getInt("PointBZ"));
                    // The clicked block C only sets the stripe length and the side the stripes
                    // extend to; B's Y is never used.
                    placeCrosswalk(level, pointA, pointB, clickedPos);
                    player.displayClientMessage(Component.translatable("msg.miveren.crosswalk.placed"), true);
                    // Clearing every key returns the stack to the first step even when
                    // placeCrosswalk placed nothing, as when A and B share a column.
                    tag.remove("HasPointA");
                    tag.remove("PointAX");
                    tag.remove("PointAY");
                    tag.remove("PointAZ");
                    tag.remove("HasPointB");
                    tag.remove("PointBX");
                    tag.remove("PointBY");
                    tag.remove("PointBZ");
                }
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Reads from a copy, so showing the tooltip never changes the stack; the three branches
        // mirror the three click steps in useOn.
        CompoundTag tag = ItemData.copy(stack);
        if (!tag.getBoolean("HasPointA")) {
            tooltip.add(Component.translatable("tooltip.miveren.crosswalk.set_a").withStyle(ChatFormatting.GRAY));
        } else if (!tag.getBoolean("HasPointB")) {
            BlockPos a = new BlockPos(tag.getInt("PointAX"), tag.getInt("PointAY"), tag.getInt("PointAZ"));
            tooltip.add(Component.translatable("tooltip.miveren.crosswalk.point_a", a.toShortString()).withStyle(ChatFormatting.GREEN));
            tooltip.add(Component.translatable("tooltip.miveren.crosswalk.set_b").withStyle(ChatFormatting.GRAY));
        } else {
            BlockPos a = new BlockPos(tag.getInt("PointAX"), tag.getInt("PointAY"), tag.getInt("PointAZ"));
            BlockPos b = new BlockPos(tag.getInt("PointBX"), tag.getInt("PointBY"), tag.getInt("PointBZ"));
            tooltip.add(Component.translatable("tooltip.miveren.crosswalk.point_a", a.toShortString()).withStyle(ChatFormatting.GREEN));
            tooltip.add(Component.translatable("tooltip.miveren.crosswalk.point_b", b.toShortString()).withStyle(ChatFormatting.GREEN));
            tooltip.add(Component.translatable("tooltip.miveren.crosswalk.set_c").withStyle(ChatFormatting.YELLOW));
        }
    }

    /**
     * Works in the XZ plane on block centres (+0.5). Stripes start every 1.35 blocks from A toward
     * B and run perpendicular to AB toward C, each as long as C's distance from line AB. Example:
     * A=(0,0), B=(4,0), C=(0,3) give centres (0.5,0.5), (4.5,0.5) and (0.5,3.5), so abLen is 4,
     * the direction is (1,0), the perpendicular is (0,1) and dot is 3. That gives floor(4/1.35)+1
     * = 3 stripes at offsets 0, 1.35 and 2.7, each 3 blocks long in +Z.
     */
    private void placeCrosswalk(Level level, BlockPos pointA, BlockPos pointB, BlockPos pointC) {
        double ax = pointA.getX() + 0.5;
        double az = pointA.getZ() + 0.5;
        double bx = pointB.getX() + 0.5;
        double bz = pointB.getZ() + 0.5;
        double cx = pointC.getX() + 0.5;
        double cz = pointC.getZ() + 0.5;

        double abDx = bx - ax;
        double abDz = bz - az;
        double abLen = Math.sqrt(abDx * abDx + abDz * abDz);
        // When A and B share a column there is no direction to normalise by, so nothing is placed.
        if (abLen < 0.01) return;

        double abDirX = abDx / abLen;
        double abDirZ = abDz / abLen;

        // Rotating the unit AB direction by 90 degrees gives a unit perpendicular; its sign is
        // fixed below.
        double perpX = -abDirZ;
        double perpZ = abDirX;

        double toCx = cx - ax;
        double toCz = cz - az;
        double dot = toCx * perpX + toCz * perpZ;
        // Flipping makes the perpendicular point toward C's side, so dot becomes C's unsigned
        // distance from line AB. If C lies on the line, the stripes have zero length.
        if (dot < 0) { perpX = -perpX; perpZ = -perpZ; dot = -dot; }
        double stripeLength = dot;

        double stripeInterval = 1.35;
        // Shared across all stripes: a column takes a segment only from the first stripe that
        // reaches it, so later overlapping stripes add nothing there.
        Set<Long> placedBlocks = new HashSet<>();

        int numStripes = (int) Math.floor(abLen / stripeInterval) + 1;
        for (int i = 0; i < numStripes; i++) {
            double offset = i * stripeInterval;
            // Stops any stripe whose offset would land past B.
            if (offset > abLen) break;

            double startX = ax + abDirX * offset;
            double startZ = az + abDirZ * offset;
            double endX = startX + perpX * stripeLength;
            double endZ = startZ + perpZ * stripeLength;

            List<Vec3> points = sampleLine(startX, startZ, endX, endZ);
            List<LineSegment> segments = calculateSegments(points);

            for (LineSegment seg : segments) {
                // Packs X into the high 32 bits and Z into the low 32; the mask stops a negative Z
                // from sign-extending over X.
                long key = ((long) seg.blockX << 32) | (seg.blockZ & 0xFFFFFFFFL);
                if (!placedBlocks.add(key)) continue;

                int surfaceY = findSurfaceY(level, seg.blockX, seg.blockZ, pointA.getY(), pointC.getY());
                // The line block goes one above the ground block that was found.
                BlockPos linePos = new BlockPos(seg.blockX, surfaceY + 1, seg.blockZ);
                placeLineBlock(level, linePos, seg.entryX, seg.entryZ, seg.exitX, seg.exitZ, 0, 3);
            }
        }
    }

    /**
     * Takes eight samples per block of length and at least two steps, so both endpoints are always
     * included. A 3-block stripe gives 24 steps and 25 points; a zero-length stripe gives 3
     * identical points. Y stays 0 because only X and Z are read.
     */
    private List<Vec3> sampleLine(double sx, double sz, double ex, double ez) {
        List<Vec3> points = new ArrayList<>();
        double dist = Math.sqrt((ex - sx) * (ex - sx) + (ez - sz) * (ez - sz));
        int steps = Math.max(2, (int)(dist * 8));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            points.add(new Vec3(sx + (ex - sx) * t, 0, sz + (ez - sz) * t));
        }
        return points;
    }

    /**
     * Cuts the sampled points into one segment per block column crossed, with entry and exit
     * stored in column-local coordinates from 0 to 1. Integer.MIN_VALUE marks that no column has
     * been entered yet, so the first point only sets the entry. When a point lands in a new
     * column, the crossing on the current column's edge closes that column's segment and becomes
     * the next column's entry.
     */
    private List<LineSegment> calculateSegments(List<Vec3> points) {
        List<LineSegment> segments = new ArrayList<>();
        if (points.size() < 2) return segments;

        int currentBlockX = Integer.MIN_VALUE, currentBlockZ = Integer.MIN_VALUE;
        float currentEntryX = 0, currentEntryZ = 0;

        for (int i = 0; i < points.size(); i++) {
            Vec3 point = points.get(i);
            int blockX = (int) Math.floor(point.x);
            int blockZ = (int) Math.floor(point.z);
            float localX = (float) (point.x - blockX);
            float localZ = (float) (point.z - blockZ);

            if (blockX != currentBlockX || blockZ != currentBlockZ) {
                if (currentBlockX != Integer.MIN_VALUE && i > 0) {
                    Vec3 prev = points.get(i - 1);
                    // A step that changes both X and Z can pass through a corner column in between,
                    // so columns are walked one boundary at a time until the point's column.
                    while (blockX != currentBlockX || blockZ != currentBlockZ) {
                        float[] crossing = findBoundaryCrossing(prev, point, currentBlockX, currentBlockZ);
                        float exitLocalX = crossing[0] - currentBlockX;
                        float exitLocalZ = crossing[1] - currentBlockZ;
                        segments.add(new LineSegment(currentBlockX, currentBlockZ, currentEntryX, currentEntryZ, exitLocalX, exitLocalZ));
                        int[] next = LineColumnWalk.nextColumn(prev, point, currentBlockX, currentBlockZ, blockX, blockZ);
                        currentBlockX = next[0];
                        currentBlockZ = next[1];
                        // The same crossing is now measured from the new column: a crossing at x
                        // 1.0 entering column x 1 gives entry x 0.0, while the exit recorded above
                        // was 1.0.
                        currentEntryX = crossing[0] - currentBlockX;
                        currentEntryZ = crossing[1] - currentBlockZ;
                    }
                } else {
                    currentEntryX = localX;
                    currentEntryZ = localZ;
                }
                // Resyncs to the point's column, which the walk above has already reached.
                currentBlockX = blockX;
                currentBlockZ = blockZ;
            }

            // The last point closes whichever segment is still open.
            if (i == points.size() - 1) {
                segments.add(new LineSegment(currentBlockX, currentBlockZ, currentEntryX, currentEntryZ, localX, localZ));
            }
        }

        return segments;
    }

    /**
     * Finds where the step from prev to curr leaves column (prevBlockX, prevBlockZ), taking the
     * earliest parameter t among the X and Z edges it crosses. Moving up, the edge is the column's
     * far side (block + 1); moving down, it is the near side (block). Example: prev x 0.9 and curr
     * x 1.1 from column 0 give edge 1.0, t = 0.1 / 0.2 = 0.5 and crossing x 1.0. If no edge
     * qualifies, t stays 1 and curr itself is returned.
     */
    private float[] findBoundaryCrossing(Vec3 prev, Vec3 curr, int prevBlockX, int prevBlockZ) {
        int currBlockX = (int) Math.floor(curr.x);
        int currBlockZ = (int) Math.floor(curr.z);
        double dx = curr.x - prev.x;
        double dz = curr.z - prev.z;

        double tBest = 1.0;

        // The 1e-10 check avoids dividing by a near-zero step.
        if (currBlockX != prevBlockX && Math.abs(dx) > 1e-10) {
            double boundaryX = currBlockX > prevBlockX ? prevBlockX + 1.0 : prevBlockX;
            double tX = (boundaryX - prev.x) / dx;
            if (tX >= 0 && tX <= 1.0 && tX < tBest) tBest = tX;
        }

        if (currBlockZ != prevBlockZ && Math.abs(dz) > 1e-10) {
            double boundaryZ = currBlockZ > prevBlockZ ? prevBlockZ + 1.0 : prevBlockZ;
            double tZ = (boundaryZ - prev.z) / dz;
            if (tZ >= 0 && tZ <= 1.0 && tZ < tBest) tBest = tZ;
        }

        double crossX = prev.x + dx * tBest;
        double crossZ = prev.z + dz * tBest;
        return new float[]{(float) crossX, (float) crossZ};
    }

    /**
     * Scans down from one above the higher reference Y (raised while that block is ground) to 10
     * below the lower one. Air, road lines and road markings are passed over.
     */
    private int findSurfaceY(Level level, int x, int z, int refY1, int refY2) {
        int refY = Math.max(refY1, refY2);
        int minY = Math.min(refY1, refY2) - 10;
        int startY = LineColumnWalk.scanStartAboveGround(level, x, z, refY + 1,
                top -> top.getBlock() instanceof RoadLineBlock || top.getBlock() instanceof RoadMarkingBlock);
        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && !(state.getBlock() instanceof RoadLineBlock) && !(state.getBlock() instanceof RoadMarkingBlock)) {
                return y;
            }
        }
        // If the scan finds only air and line blocks, the lower reference Y is used.
        return Math.min(refY1, refY2);
    }

    /**
     * Reuses an existing road line block so segments build up in its block entity; otherwise it
     * places the default state, waterlogged when the spot holds water. lineColor and lineType are
     * passed to addSegment unchanged.
     */
    private void placeLineBlock(Level level, BlockPos pos, float entryX, float entryZ, float exitX, float exitZ, int lineColor, int lineType) {
        BlockState existing = level.getBlockState(pos);
        if (!(existing.getBlock() instanceof RoadLineBlock)) {
            BlockState newState = miverenBlocks.ROAD_LINE_BLOCK.get().defaultBlockState();
            FluidState fluid = level.getFluidState(pos);
            // Only water sets WATERLOGGED; any other fluid keeps the default.
            if (fluid.getType() == Fluids.WATER) {
                newState = newState.setValue(RoadLineBlock.WATERLOGGED, true);
            }
            level.setBlock(pos, newState, Block.UPDATE_ALL);
        }

        BlockEntity be = level.getBlockEntity(pos);
        // If no matching block entity is at pos, the segment is dropped.
        if (be instanceof RoadLineBlockEntity lineBE) {
            lineBE.addSegment(entryX, entryZ, exitX, exitZ, lineColor, lineType);
        }
    }

    /**
     * One stripe's path through a single column: the integer column coordinates plus entry and
     * exit points local to that column.
     */
    private static class LineSegment {
        final int blockX, blockZ;
        final float entryX, entryZ, exitX, exitZ;

        LineSegment(int blockX, int blockZ, float entryX, float entryZ, float exitX, float exitZ) {
            this.blockX = blockX;
            this.blockZ = blockZ;
            this.entryX = entryX;
            this.entryZ = entryZ;
            this.exitX = exitX;
            this.exitZ = exitZ;
        }
    }
}
