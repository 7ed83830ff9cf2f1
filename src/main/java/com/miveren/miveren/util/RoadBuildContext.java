/*
 * Keeps per-thread state for a road build: the planned surface of each x/z column, the UUID that
 * owns generated line and pole blocks, and a stack of protected columns that nothing may touch.
 * Opening a context under an owner first strips that owner's earlier generated lines outside
 * protected columns, recording prior states in the caller's snapshot map. Only then does the
 * context become current, so surface, containsColumn and resolveRoad answer from its plan.
 * Contexts and both scopes restore what they replaced on close, so they must be closed in reverse
 * order of opening, as try-with-resources does.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.RubberPoleBlock;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.block.entity.RubberPoleBlockEntity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 길 생성 중 스레드별 지면 계획, 생성 소유자, 보호 열을 유지한다. */
public final class RoadBuildContext implements AutoCloseable {
    /**
     * Innermost open context; each context links to the one it replaced through previous.
     */
    private static final ThreadLocal<RoadBuildContext> CURRENT = new ThreadLocal<>();
    private static final ThreadLocal<UUID> OWNER = new ThreadLocal<>();
    private static final ThreadLocal<ProtectionScope> PROTECTION = new ThreadLocal<>();
    private final RoadBuildContext previous;
    /**
     * Surface placement per column key; the key unpacks as x in the high 32 bits and z in the low
     * 32 bits.
     */
    private final Map<Long, RoadSurfaceQuantizer.SurfacePlacement> surfaces = new HashMap<>();
    private final ServerLevel level;

    private RoadBuildContext(ServerLevel level, Map<BlockPos, BlockState> ownershipSnapshots,
                             Map<BlockPos, BlockState> effectiveSnapshots, @Nullable RoadSurfacePlan plan) {
        this.level = level;
        // CURRENT is replaced only at the end of construction, so helpers called during setup
        // still see the outer context.
        this.previous = CURRENT.get();
        if (plan != null) {
            surfaces.putAll(plan.columns());
        } else {
            // Each road layer block becomes a quantized surface at its y plus its support height
            // in sixteenths. When a column has several, the higher one is kept.
            for (Map.Entry<BlockPos, BlockState> entry : effectiveSnapshots.entrySet()) {
                if (!(entry.getValue().getBlock() instanceof RoadLayerBlock)) continue;
                BlockPos position = entry.getKey();
                RoadSurfaceQuantizer.SurfacePlacement surface = RoadSurfaceQuantizer.quantize(
                        position.getY() + SupportSurfaceHeight.resolve(entry.getValue()) / 16.0);
                surfaces.merge(RoadSurfacePlan.key(position), surface,
                        (a, b) -> a.surfaceY() >= b.surfaceY() ? a : b);
            }
        }
        if (OWNER.get() != null) {
            RoadGeneratedLineSavedData generated = RoadGeneratedLineSavedData.get(level);
            List<BlockPos> protectedAnchors = new ArrayList<>();
            // Anchors in protected columns survive and are re-tracked after the owner's record is
            // cleared; the rest lose this owner's generated parts.
            for (BlockPos anchor : generated.anchors(OWNER.get())) {
                if (isProtected(level, anchor)) {
                    protectedAnchors.add(anchor);
                } else {
                    removeGeneratedLine(level, ownershipSnapshots, anchor);
                }
            }
            generated.clear(OWNER.get());
            for (BlockPos anchor : protectedAnchors) {
                RoadGeneratedLineSavedData.track(level, OWNER.get(), anchor);
            }
            for (long key : surfaces.keySet()) {
                RoadSurfaceQuantizer.SurfacePlacement surface = surfaces.get(key);
                // The cell just above the planned surface, where line blocks sit.
                BlockPos anchor = new BlockPos((int)(key >> 32), surface.blockY() + 1, (int)key);
                if (isProtected(level, anchor)) continue;
                for (int y = 0; y <= 1; y++) removeGeneratedLine(level, ownershipSnapshots, anchor.above(y));
                BlockPos upper = anchor.above();
                // For line blocks stacked two high over the surface, the upper one is snapshotted,
                // keeping any earlier state, and then set to air.
                if (level.getBlockState(anchor).getBlock() instanceof RoadLineBlock
                        && level.getBlockState(upper).getBlock() instanceof RoadLineBlock) {
                    ownershipSnapshots.putIfAbsent(upper, level.getBlockState(upper));
                    level.setBlock(upper, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        CURRENT.set(this);
    }

    /**
     * Removes only this owner's share. A line block becomes air once no segments remain, while a
     * pole only loses the owner's mark.
     */
    private static void removeGeneratedLine(ServerLevel level, Map<BlockPos, BlockState> ownershipSnapshots,
                                            BlockPos position) {
        if (isProtected(level, position)) return;
        if (level.getBlockEntity(position) instanceof RoadLineBlockEntity line && line.hasGeneratedRoad(OWNER.get())) {
            captureOverlays(level, ownershipSnapshots, List.of(position));
            line.removeGeneratedRoad(OWNER.get());
            if (line.getSegments().isEmpty()) {
                level.setBlock(position, Blocks.AIR.defaultBlockState(), 3);
            }
        } else if (level.getBlockEntity(position) instanceof RubberPoleBlockEntity pole
                && pole.hasGeneratedRoad(OWNER.get())) {
            ownershipSnapshots.putIfAbsent(position, level.getBlockState(position));
            pole.removeGeneratedRoad(OWNER.get());
        }
    }

    public static RoadBuildContext open(ServerLevel level, Map<BlockPos, BlockState> ownershipSnapshots,
                                        Map<BlockPos, BlockState> effectiveSnapshots) {
        return new RoadBuildContext(level, ownershipSnapshots, effectiveSnapshots, null);
    }

    public static RoadBuildContext open(ServerLevel level, Map<BlockPos, BlockState> ownershipSnapshots,
                                        Map<BlockPos, BlockState> effectiveSnapshots, RoadSurfacePlan plan) {
        return new RoadBuildContext(level, ownershipSnapshots, effectiveSnapshots, plan);
    }

    /** 변경될 칸 위의 선·기둥 블록 이전 상태를 history에 기록한다. */
    public static void captureOverlays(ServerLevel level, Map<BlockPos, BlockState> ownershipSnapshots,
                                       Iterable<BlockPos> roadPositions) {
        // A recorder is told which cells are about to change before any state is captured.
        if (ownershipSnapshots instanceof RoadChangeRecorder recorder) {
            recorder.observeBefore(roadPositions);
        }
        for (BlockPos position : roadPositions) {
            if (isProtected(level, position)) continue;
            // Checks the cell and the two above it. putIfAbsent keeps the first captured state
            // when a cell is seen more than once.
            for (int y = 0; y <= 2; y++) {
                BlockPos candidate = position.above(y);
                BlockState before = level.getBlockState(candidate);
                if (before.getBlock() instanceof RoadLineBlock || before.getBlock() instanceof RubberPoleBlock) {
                    ownershipSnapshots.putIfAbsent(candidate, before);
                }
            }
        }
    }

    public static OwnerScope withOwner(UUID owner) {
        return new OwnerScope(owner);
    }

    public static ProtectionScope protectColumns(ServerLevel level, Set<Long> columns) {
        return new ProtectionScope(level, columns);
    }

    public static boolean isProtected(ServerLevel level, BlockPos position) {
        long key = RoadSurfacePlan.key(position);
        // Walks the whole stack, so nested scopes add up; level is compared by identity.
        for (ProtectionScope scope = PROTECTION.get(); scope != null; scope = scope.previous) {
            if (scope.level == level && scope.columns.contains(key)) return true;
        }
        return false;
    }

    @Nullable
    public static UUID owner() {
        return OWNER.get();
    }

    /** 도구 이름과 기하 점들로부터 결정적인 소유자 UUID를 만든다. */
    public static UUID stableGeometryOwner(String token, BlockPos... geometry) {
        // E.g. token t with points A and null hashes the text t:<A.asLong()>:-. The same token and
        // points always give the same name-based UUID.
        StringBuilder text = new StringBuilder(token);
        for (BlockPos point : geometry) {
            text.append(':').append(point == null ? "-" : point.asLong());
        }
        return UUID.nameUUIDFromBytes(text.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static boolean containsColumn(BlockPos position) {
        RoadBuildContext context = CURRENT.get();
        // With no context open, every column counts. With one open, the column must be unprotected
        // and in the plan, because && binds before ||.
        return context == null || !isProtected(context.level, position)
                && context.surfaces.containsKey(RoadSurfacePlan.key(position));
    }

    public static RoadSurfaceQuantizer.SurfacePlacement surface(BlockPos position, double exactFallback) {
        RoadBuildContext context = CURRENT.get();
        RoadSurfaceQuantizer.SurfacePlacement surface =
                context == null ? null : context.surfaces.get(RoadSurfacePlan.key(position));
        // Uses the planned placement for this column when a context has one; otherwise it
        // quantizes exactFallback.
        return surface == null ? RoadSurfaceQuantizer.quantize(exactFallback) : surface;
    }

    @Nullable
    public static BlockPos resolveRoad(ServerLevel level, BlockPos requested) {
        if (isProtected(level, requested)) return null;
        RoadBuildContext context = CURRENT.get();
        // With a context for this level, only the planned height is accepted. The block there must
        // be road surface with no road layer on top.
        if (context != null && context.level == level) {
            RoadSurfaceQuantizer.SurfacePlacement surface = context.surfaces.get(RoadSurfacePlan.key(requested));
            if (surface == null) return null;
            requested = new BlockPos(requested.getX(), surface.blockY(), requested.getZ());
            return RoadBuildLogic.isRoadSurface(level.getBlockState(requested))
                    && !(level.getBlockState(requested.above()).getBlock() instanceof RoadLayerBlock)
                    ? requested : null;
        }
        // Without a matching context, checks one above, then the same height, then one below, and
        // returns the first match.
        for (int y = 1; y >= -1; y--) {
            BlockPos position = requested.above(y);
            if (RoadBuildLogic.isRoadSurface(level.getBlockState(position))
                    && !(level.getBlockState(position.above()).getBlock() instanceof RoadLayerBlock)) {
                return position;
            }
        }
        return null;
    }

    @Override
    public void close() {
        // The outermost close removes the value instead of leaving one on the thread.
        if (previous == null) CURRENT.remove(); else CURRENT.set(previous);
    }

    public static final class ProtectionScope implements AutoCloseable {
        /**
         * Field initialisers run before the constructor body, so this captures the enclosing scope
         * before PROTECTION is replaced.
         */
        private final ProtectionScope previous = PROTECTION.get();
        private final ServerLevel level;
        private final Set<Long> columns;

        private ProtectionScope(ServerLevel level, Set<Long> columns) {
            this.level = level;
            // Copied, so later edits to the caller's set do not change what is protected.
            this.columns = Set.copyOf(columns);
            PROTECTION.set(this);
        }

        @Override
        public void close() {
            if (previous == null) PROTECTION.remove(); else PROTECTION.set(previous);
        }
    }

    public static final class OwnerScope implements AutoCloseable {
        /**
         * Captured before the constructor installs the new owner; close puts it back.
         */
        private final UUID previous = OWNER.get();

        private OwnerScope(UUID owner) {
            OWNER.set(owner);
        }

        @Override
        public void close() {
            if (previous == null) OWNER.remove(); else OWNER.set(previous);
        }
    }
}
