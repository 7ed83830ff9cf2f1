/*
 * Computes shapes and groupings for precision roof blocks in a Minecraft level. Placement helpers
 * pick the half, the shifted flag and a first shape string from the click, automaticShape derives
 * stair-like corner shapes from the front and back neighbours, and exposedEdges marks the sides
 * that no matching surface continues. refresh floods through connected surface block entities,
 * writes each one's shape and edge mask, and hands them all one shared RoofChart. A per-level
 * stamp in REFRESHED limits that work to once per component per server tick, and scheduleNeighbors
 * clears the stamp before queueing neighbour refreshes.
 */
package com.miveren.miveren.roof;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public final class RoofPlacement {
    /**
     * Cap on how many positions the flood in refresh may collect; a larger component is charted
     * only from the first 4096 cells reached in breadth-first order.
     */
    public static final int MAX_COMPONENT = 4096;
    private record Stamp(long tick, Set<BlockPos> positions) {}
    /**
     * One stamp per level records which cells were refreshed during a single game tick; weak keys
     * keep a discarded Level from being held by this map.
     */
    private static final Map<Level, Stamp> REFRESHED = new WeakHashMap<>();

    private RoofPlacement() {}

    private static BlockState loadedState(BlockGetter level, BlockPos pos) {
        // Unloaded cells read as air, so neighbour checks at a chunk border neither load the chunk
        // nor match a roof; a plain BlockGetter is always read directly.
        return level instanceof Level actual && !actual.hasChunkAt(pos) ? Blocks.AIR.defaultBlockState() : level.getBlockState(pos);
    }

    /** Top half when the click lands in the upper half of the clicked block. */
    public static Half placementHalf(BlockPlaceContext context) {
        // A click at exactly 0.5 of the block height gives BOTTOM.
        return context.getClickLocation().y - context.getClickedPos().getY() > 0.5 ? Half.TOP : Half.BOTTOM;
    }

    /**
     * True only for a bottom-half roof that rests on a half-height block below: a bottom slab, or
     * any block with a boolean property named "top" that is false.
     */
    public static boolean shifted(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.getValue(PrecisionRoofBlock.HALF) != Half.BOTTOM) return false;
        BlockState below = level.getBlockState(pos.below());
        if (below.hasProperty(BlockStateProperties.SLAB_TYPE)) return below.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.BOTTOM;
        for (Property<?> property : below.getProperties()) if (property.getName().equals("top") && property.getValueClass() == Boolean.class) return !(Boolean) below.getValue(property);
        return false;
    }

    /**
     * Fascia and gable pieces choose left or right from the player's view; every other kind takes
     * the neighbour-driven automaticShape.
     */
    public static String placementShape(BlockPlaceContext context, BlockState state, RoofCatalog.Entry entry) {
        if (entry.kind() != RoofCatalog.Kind.FASCIA && entry.kind() != RoofCatalog.Kind.GABLE) {
            return automaticShape(state, context.getLevel(), context.getClickedPos());
        }
        Direction facing = state.getValue(PrecisionRoofBlock.FACING);
        Direction preferred = context.getHorizontalDirection().getOpposite();
        Vec3 hit = context.getClickLocation().subtract(Vec3.atLowerCornerOf(context.getClickedPos()));
        Vec2 local = RoofShape.local(hit.x, hit.z, facing);
        // When the player looks along the block's facing axis, the result is reversed unless the
        // facing points back toward the player; on the cross axis it depends on which half of the
        // block the click hit in facing-local coordinates. Example: facing NORTH, player looking
        // SOUTH gives preferred NORTH, so no reversal and "fascia_left".
        boolean reverse = preferred.getAxis() == facing.getAxis() ? preferred != facing : local.y < .5;
        if (entry.kind() == RoofCatalog.Kind.FASCIA) return reverse ? "fascia_right" : "fascia_left";
        return reverse ? "slope_right" : "slope_left";
    }

    /** Both are roof surfaces of the same pitch. */
    private static boolean sameFamily(BlockState left, BlockState right) {
        return left.getBlock() instanceof PrecisionRoofBlock l && right.getBlock() instanceof PrecisionRoofBlock r
            && (RoofShape.isSurface(l.getEntry()) && RoofShape.isSurface(r.getEntry()) && l.getEntry().pitch() == r.getEntry().pitch());
    }

    /**
     * Beyond sameFamily, kind, half and shifted flag must all agree, so a roof next to an eave, or
     * a top half next to a bottom half, never forms a corner.
     */
    private static boolean sameRoof(BlockState left, BlockState right) {
        if (!sameFamily(left, right)) return false;
        RoofCatalog.Entry l = ((PrecisionRoofBlock) left.getBlock()).getEntry();
        RoofCatalog.Entry r = ((PrecisionRoofBlock) right.getBlock()).getEntry();
        return l.kind() == r.kind() && left.getValue(PrecisionRoofBlock.HALF) == right.getValue(PrecisionRoofBlock.HALF)
            && left.getValue(PrecisionRoofBlock.SHIFTED) == right.getValue(PrecisionRoofBlock.SHIFTED);
    }

    private static boolean canTakeShape(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        BlockState other = loadedState(level, pos.relative(side));
        // False only when the neighbour on that side is the same roof facing the same way, meaning
        // that side continues a straight run and must not be bent into a corner.
        return !sameRoof(state, other) || other.getValue(PrecisionRoofBlock.FACING) != state.getValue(PrecisionRoofBlock.FACING);
    }

    public static String automaticShape(BlockState state, BlockGetter level, BlockPos pos) {
        RoofCatalog.Entry entry = ((PrecisionRoofBlock) state.getBlock()).getEntry();
        if (entry.kind() != RoofCatalog.Kind.ROOF && entry.kind() != RoofCatalog.Kind.EAVE) return entry.defaultShape();
        Direction facing = state.getValue(PrecisionRoofBlock.FACING);
        BlockState front = loadedState(level, pos.relative(facing));
        // A front neighbour turned 90 degrees makes an inner corner. Example: facing NORTH with
        // the front block facing WEST, the counter-clockwise turn of NORTH, gives "inner_left"
        // unless the east neighbour is a same-facing continuation.
        if (sameRoof(state, front)) {
            Direction turn = front.getValue(PrecisionRoofBlock.FACING);
            if (turn.getAxis() != facing.getAxis() && canTakeShape(state, level, pos, turn.getOpposite())) {
                return turn == facing.getCounterClockWise() ? "inner_left" : "inner_right";
            }
        }
        BlockState back = loadedState(level, pos.relative(facing.getOpposite()));
        // Checked after the front, so an inner corner wins when both neighbours qualify.
        if (sameRoof(state, back)) {
            Direction turn = back.getValue(PrecisionRoofBlock.FACING);
            if (turn.getAxis() != facing.getAxis() && canTakeShape(state, level, pos, turn)) {
                return turn == facing.getCounterClockWise() ? "outer_left" : "outer_right";
            }
            // Two pieces back to back with opposite facings meet at a ridge.
            if (turn == facing.getOpposite()) return "slope_ridge";
        }
        return "slope";
    }

    /** Return the horizontal sides whose edge is not continued by a matching
     * roof surface, as a turns() bitmask. */
    public static int exposedEdges(BlockState state, BlockGetter level, BlockPos pos) {
        RoofCatalog.Entry entry = ((PrecisionRoofBlock) state.getBlock()).getEntry();
        if (!RoofShape.isSurface(entry)) return 0;
        // One bit per horizontal side; a bit stays set unless some neighbour continues that edge.
        int mask = 0b1111;
        double datum = pos.getY() + PrecisionRoofBlock.offset(state);
        for (Direction side : Direction.Plane.HORIZONTAL) {
            for (int dy = -1; dy <= 1; dy++) {
                BlockPos otherPos = pos.relative(side).offset(0, dy, 0);
                BlockState other = loadedState(level, otherPos);
                // At 45 degrees the edge height varies with corner shapes, so the whole profile is
                // compared; other pitches only need equal datums (y plus offset) within 1e-7.
                // Neighbours one block up or down also count, and the first match clears the bit.
                if (sameFamily(state, other) && (entry.pitch() == 45.0D ? matchingEdge(state, other, level, pos, otherPos, side)
                    : Math.abs(otherPos.getY() + PrecisionRoofBlock.offset(other) - datum) < 1.0e-7D)) {
                    mask &= ~(1 << RoofShape.turns(side));
                    break;
                }
            }
        }
        return mask;
    }

    /**
     * ROOF and EAVE shapes are recomputed from neighbours rather than read back, so a neighbour
     * not yet refreshed still reports a current shape; other kinds use the stored block entity
     * shape or the entry default.
     */
    private static String shapeAt(BlockState state, BlockGetter level, BlockPos pos) {
        RoofCatalog.Entry entry = ((PrecisionRoofBlock) state.getBlock()).getEntry();
        return entry.kind() == RoofCatalog.Kind.ROOF || entry.kind() == RoofCatalog.Kind.EAVE
            ? automaticShape(state, level, pos)
            : level.getBlockEntity(pos) instanceof PrecisionRoofBlockEntity roof ? roof.shape() : entry.defaultShape();
    }

    private static boolean matchingEdge(BlockState stateA, BlockState stateB, BlockGetter level, BlockPos a, BlockPos b, Direction side) {
        RoofCatalog.Entry entryA = ((PrecisionRoofBlock) stateA.getBlock()).getEntry();
        RoofCatalog.Entry entryB = ((PrecisionRoofBlock) stateB.getBlock()).getEntry();
        String shapeA = shapeAt(stateA, level, a), shapeB = shapeAt(stateB, level, b);
        double datumA = a.getY() + PrecisionRoofBlock.offset(stateA), datumB = b.getY() + PrecisionRoofBlock.offset(stateB);
        // Samples 17 points along the shared edge; B's coordinates are shifted by the side's step
        // so both heights describe the same world point, e.g. for EAST, A's x = 1 becomes B's x =
        // 0.
        for (int i = 0; i <= 16; i++) {
            double t = i / 16.0D;
            double x = side == Direction.WEST ? 0 : side == Direction.EAST ? 1 : t;
            double z = side == Direction.NORTH ? 0 : side == Direction.SOUTH ? 1 : t;
            double ha = datumA + RoofShape.worldHeight(entryA, shapeA, stateA.getValue(PrecisionRoofBlock.FACING), x, z);
            double hb = datumB + RoofShape.worldHeight(entryB, shapeB, stateB.getValue(PrecisionRoofBlock.FACING), x - side.getStepX(), z - side.getStepZ());
            if (Math.abs(ha - hb) > 1.0e-7D) return false;
        }
        return true;
    }

    /** Refreshes coalesce once per server tick; this forgets the cells already
     * refreshed in the current tick. */
    public static void invalidate(Level level) { if (level != null && !level.isClientSide) REFRESHED.remove(level); }
    /**
     * Gathers up to 12 candidates, four sides at three heights, keeping only loaded cells whose
     * block entity is a roof surface.
     */
    public static List<PrecisionRoofBlockEntity> neighbors(Level level, BlockPos pos) {
        List<PrecisionRoofBlockEntity> result = new ArrayList<>();
        for (Direction side : Direction.Plane.HORIZONTAL) for (int dy = -1; dy <= 1; dy++) {
            BlockPos next = pos.relative(side).offset(0, dy, 0);
            if (level.hasChunkAt(next) && level.getBlockEntity(next) instanceof PrecisionRoofBlockEntity roof && RoofShape.isSurface(roof.entry())) result.add(roof);
        }
        return result;
    }
    public static void scheduleNeighbors(Level level, BlockPos pos) {
        // Clearing the stamp first lets the neighbours' refreshes run even if those cells were
        // already refreshed this tick.
        invalidate(level);
        for (PrecisionRoofBlockEntity roof : neighbors(level, pos)) roof.scheduleRefresh();
    }

    public static void refresh(Level level, BlockPos start) {
        if (level.isClientSide || !(level.getBlockEntity(start) instanceof PrecisionRoofBlockEntity seed)) return;
        // Non-surface pieces get a one-cell chart and are not stamped.
        if (!RoofShape.isSurface(seed.entry())) { seed.setChart(RoofChart.single(start, seed.facing())); return; }
        Stamp stamp = REFRESHED.get(level);
        // A stamp from an earlier tick is replaced, so the skip below only covers the current
        // tick.
        if (stamp == null || stamp.tick != level.getGameTime()) {
            stamp = new Stamp(level.getGameTime(), new HashSet<>());
            REFRESHED.put(level, stamp);
        }
        // A cell already reached by a flood this tick was written then; repeating the flood would
        // give the same chart.
        if (stamp.positions.contains(start)) return;
        Set<BlockPos> seen = new HashSet<>();
        List<PrecisionRoofBlockEntity> roofs = new ArrayList<>();
        ArrayDeque<PrecisionRoofBlockEntity> queue = new ArrayDeque<>();
        queue.add(seed); seen.add(start);
        while (!queue.isEmpty()) {
            PrecisionRoofBlockEntity roof = queue.removeFirst();
            roofs.add(roof);
            for (PrecisionRoofBlockEntity neighbor : neighbors(level, roof.getBlockPos())) {
                // Neighbours join when pitch matches and datums differ by at most max(0.5, rise),
                // so a rise of 0.25 still links a half-block step. The size check runs before
                // seen.add, keeping the set at most MAX_COMPONENT; further neighbours are dropped.
                if (roof.entry().pitch() == neighbor.entry().pitch() && Math.abs(neighbor.datum() - roof.datum()) <= Math.max(.5D, roof.entry().rise()) + 1.0e-7D
                    && seen.size() < MAX_COMPONENT && seen.add(neighbor.getBlockPos())) queue.add(neighbor);
            }
        }
        int minX = Integer.MAX_VALUE, minZ = minX, minY = minX, maxX = Integer.MIN_VALUE, maxZ = maxX;
        boolean hip = false, valley = false, peak = false;
        for (PrecisionRoofBlockEntity roof : roofs) {
            stamp.positions.add(roof.getBlockPos());
            // Shape and edges are written before shape() is read below to set the chart flags.
            roof.setAutomaticShape(automaticShape(roof.getBlockState(), level, roof.getBlockPos()));
            roof.setExposedEdges(exposedEdges(roof.getBlockState(), level, roof.getBlockPos()));
            BlockPos pos = roof.getBlockPos();
            minX = Math.min(minX, pos.getX()); minZ = Math.min(minZ, pos.getZ()); minY = Math.min(minY, pos.getY());
            maxX = Math.max(maxX, pos.getX()); maxZ = Math.max(maxZ, pos.getZ());
            hip |= roof.shape().startsWith("outer") || roof.shape().equals("apex") || roof.shape().equals("ridge_end");
            valley |= roof.shape().startsWith("inner");
            peak |= roof.shape().equals("ridge") || roof.shape().equals("slope_ridge");
        }
        // Facing comes from the lowest packed position, so the chart is the same whichever cell
        // started the flood.
        Direction facing = roofs.stream().min(Comparator.comparingLong(r -> r.getBlockPos().asLong())).orElse(seed).facing();
        // Chart type priority is valley, then hip, then gable, then straight.
        RoofChart chart = RoofChart.bounds(minX, minZ, maxX, maxZ, minY, facing, valley ? "valley" : hip ? "hip" : peak ? "gable" : "straight");
        for (PrecisionRoofBlockEntity roof : roofs) roof.setChart(chart);
    }

    /**
     * Accessories accept only "accessory:" plus their default shape, with curved_canopy excluded;
     * kinds other than fascia, gable and accessory accept no key.
     */
    public static boolean validAttachmentKey(String key, RoofCatalog.Entry entry) {
        return switch (entry.kind()) {
            case FASCIA -> key.equals("fascia_left") || key.equals("fascia_right");
            case GABLE -> key.equals("gable_left") || key.equals("gable_right");
            case ACCESSORY -> key.equals("accessory:" + entry.defaultShape()) && !entry.defaultShape().equals("curved_canopy");
            default -> false;
        };
    }

    /** Drops the mod item with the given id at pos, if it is registered. */
    public static void dropItem(Level level, BlockPos pos, String id) {
        // An id not registered under the "miveren" namespace drops nothing.
        Item item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath("miveren", id)).orElse(null);
        // popResource spawns the stack as an item entity at pos.
        if (item != null) Block.popResource(level, pos, new ItemStack(item));
    }
}
