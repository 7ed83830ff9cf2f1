/*
 * Builds a road whose centreline follows a quadratic Bézier curve between two block positions,
 * writes it into a server world and returns a record of what changed. It starts with a per-slot
 * cross-section from RoadBuildLogic.buildRoadLayout. Each slot follows its own offset copy of the
 * curve, which is traced into cells, and heights are planned for all slots before any block is
 * chosen. The planned states are then applied through a RoadChangeRecorder, which keeps each
 * position's previous state. Borders, line overlays and median patterns are drawn afterwards
 * inside an open RoadBuildContext, because those passes read the planned columns and surface
 * heights from it.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.RubberPoleBlock;
import com.miveren.miveren.block.entity.RubberPoleBlockEntity;
import com.miveren.miveren.init.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * 곡선(베지어) 도로 건설 로직 유틸리티 클래스.
 * 이차 베지어 곡선을 따라 도로를 배치하며,
 * 도로면/차선/점선 등을 생성합니다.
 */
public class CurveRoadBuildLogic {

    // ========================================================================
    // 공개 API
    // ========================================================================

    /**
     * 곡선(베지어) 도로 블록을 월드에 생성합니다.
     * 
     * 시작점(start)과 끝점(end)을 이차 베지어 곡선으로 연결하며,
     * 차선 수, 차선 폭, 갓길 폭, 터널 형상 및 중앙선/분리대 등의 정보를 반영하여 도로 블록을 구성합니다.
     * 
     * @param level                대상 월드
     * @param start                도로의 시작 좌표
     * @param end                  도로의 끝 좌표
     * @param control              베지어 곡선의 제어점 좌표 (높이는 시작/끝의 중간값 사용)
     * @param laneCount            전체 차선 수
     * @param laneWidth            차선의 가로 칸 수
     * @param shoulderWidth        갓길의 가로 칸 수
     * @param lineColorMode        차선 색상 모드
     * @param dashed               점선 여부
     * @param dashLen              점선 실선 길이
     * @param dashSpace            점선 간격 길이
     * @param elevated             고가 여부
     * @param thickness            도로 두께
     * @param sideBlockStack       측면/기초 블록
     * @param tunnelWall           터널 벽면 높이
     * @param tunnelArch           터널 아치 높이
     * @param isShieldTunnel       쉴드 터널 여부
     * @param tb1                  터널 블록 1
     * @param tb2                  터널 블록 2
     * @param tb3                  터널 블록 3
     * @param player               요청한 플레이어 (현재는 미사용)
     * @param sidewalkWidth        인도 폭
     * @param leftBorderType       좌측 테두리 종류 (2=가드레일, 3=가드파이프, 4=갈색 가드레일)
     * @param rightBorderType      우측 테두리 종류 (2=가드레일, 3=가드파이프, 4=갈색 가드레일)
     * @param sidewalkType         인도 종류
     * @param isDivided            분리 도로 여부
     * @param hasMedian            중앙 분리대 배치 여부
     * @param medianWidth          중앙 분리대의 가로 칸 수
     * @param medianBlockA         중앙 분리대 블록 A
     * @param medianBlockB         중앙 분리대 블록 B
     * @param roadStyle            도로 스타일 (2이면 테두리/차선/분리대 후처리를 생략)
     * @param useLineTool          차선을 폴리라인 방식으로 다시 그릴지 여부
     * @param medianStyle          중앙 분리대 형태 (0=없음, 1=빗금, 2=고무기둥, 3=가드파이프, 4=콘크리트턱, 5=콘크리트턱+가드파이프, 6=콘크리트턱+가드레일)
     * @return 생성된 도로의 결과 정보 {@link RoadBuildResult}
     */
    public static RoadBuildResult buildCurve(
            ServerLevel level,
            BlockPos start, BlockPos end, BlockPos control,
            int laneCount, int laneWidth, int shoulderWidth,
            int lineColorMode, boolean dashed, int dashLen, int dashSpace,
            boolean elevated, int thickness,
            ItemStack sideBlockStack, int tunnelWall, int tunnelArch,
            boolean isShieldTunnel,
            ItemStack tb1, ItemStack tb2, ItemStack tb3, ServerPlayer player,
            int sidewalkWidth, int leftBorderType, int rightBorderType,
            int sidewalkType,
            boolean isDivided, boolean hasMedian, int medianWidth,
            ItemStack medianBlockA, ItemStack medianBlockB, int roadStyle,
            boolean useLineTool,
            int medianStyle) {

        // Adding 0.5 centres the point in the block's X/Z cell, and adding 0.999 keeps Y inside
        // the start block, so flooring gives start.getY() again.
        Vec3 s = new Vec3(start.getX() + 0.5, start.getY() + 0.999, start.getZ() + 0.5);
        Vec3 e = new Vec3(end.getX() + 0.5, end.getY() + 0.999, end.getZ() + 0.5);
        // The control Y is the average of the two end heights; the sampled paths interpolate Y
        // linearly anyway, so c.y only affects the pathLength estimate below.
        Vec3 c = new Vec3(control.getX() + 0.5, (s.y + e.y) / 2.0, control.getZ() + 0.5);
        // This is the length of the control polygon s→c→e, which is never shorter than the curve
        // itself, so it is a safe basis for the sample count; it is zero only when all three
        // points coincide.
        double pathLength = s.distanceTo(c) + c.distanceTo(e);
        // Returning early here also keeps the sampling code below from dividing by a zero tangent
        // on a degenerate curve.
        if (pathLength == 0) return RoadBuildResult.empty();

        int tunnelH = tunnelWall + tunnelArch;
        boolean hasSideBlock = sideBlockStack != null && !sideBlockStack.isEmpty();
        // Block.byItem returns AIR for items that are not blocks, so the next line also rejects a
        // non-block item in the side slot.
        Block sb = hasSideBlock ? Block.byItem(sideBlockStack.getItem()) : Blocks.AIR;
        if (sb == Blocks.AIR) hasSideBlock = false;
        // Without a usable side block, the walls fall back to the road block of the chosen style.
        Block wallBlock = hasSideBlock ? sb : RoadBuildLogic.getRoadBlockForStyle(roadStyle);
        List<Block> tunnelBlocks = RoadBuildLogic.buildTunnelBlockList(tb1, tb2, tb3);
        
        // A tunnel needs both a positive total height and at least one usable tunnel block.
        boolean hasTunnel = (tunnelH > 0) && !tunnelBlocks.isEmpty();
        // This flag is passed into buildRoadLayout, so it can change the cross-section, not only
        // what is placed.
        boolean hasWallSpace = hasSideBlock || hasTunnel || elevated;

        // 중앙분리대 블록 파악
        Block medBlockA = (medianBlockA != null && !medianBlockA.isEmpty()) ? Block.byItem(medianBlockA.getItem()) : null;
        // Null, an empty stack and a non-block item (AIR after the check below) all end up as
        // null.
        Block medBlockB = (medianBlockB != null && !medianBlockB.isEmpty()) ? Block.byItem(medianBlockB.getItem()) : null;
        if (medBlockA == Blocks.AIR) medBlockA = null;
        if (medBlockB == Blocks.AIR) medBlockB = null;

        // The returned array holds one type code per cross-section slot, and its length is the
        // road width in blocks.
        int[] roadLayout = RoadBuildLogic.buildRoadLayout(laneCount, laneWidth, shoulderWidth, sidewalkWidth,
                lineColorMode, isDivided, hasMedian, medianWidth, leftBorderType, rightBorderType, hasWallSpace,
                sidewalkType, medianStyle);

        // medianStyle이 지정되면 도로 레이아웃에서 중앙 분리대 칸(7,8)을 0으로 바꾸고
        // 나중에 별도 형태로 배치합니다.
        int origMedianStart = -1;
        // Both stay -1 when no median slot exists, and every median pass later checks
        // origMedianStart >= 0 before running.
        int origMedianEnd   = -1;
        // The first and last median slots are recorded, and each is turned into asphalt so the
        // base pass lays plain road there; for example, median codes at slots 5..7 give start 5
        // and end 7.
        if (hasMedian && medianStyle > 0) {
            for (int i = 0; i < roadLayout.length; i++) {
                if (roadLayout[i] == RoadBuildLogic.TYPE_MEDIAN_A || roadLayout[i] == RoadBuildLogic.TYPE_MEDIAN_B) {
                    if (origMedianStart < 0) origMedianStart = i;
                    origMedianEnd = i;
                    roadLayout[i] = RoadBuildLogic.TYPE_ASPHALT;
                }
            }
        }

        // Each slot index i becomes one strip of the road running along the curve.
        int w = roadLayout.length;
        // Planned target state per position; nothing is written to the world until every strip has
        // been planned.
        Map<BlockPos, BlockState> changes = new HashMap<>();
        Set<BlockPos> shaved = new HashSet<>();
        double halfW = w / 2.0;
        // For example, pathLength 10 gives 200 samples, while pathLength 1.5 gives 30, which is
        // raised to the floor of 40.
        int sampleCount = Math.max(40, (int) (pathLength * 20));

        // 각 가로 칸마다 곡선 경로를 셀 단위로 추적하고 전체 노면 높이를 계획
        List<List<RoadBuildLogic.PathCellSegment>> strips = new ArrayList<>();
        RoadSurfacePlan surfaces = new RoadSurfacePlan();
        for (int i = 0; i < w; i++) {
            // Signed perpendicular offset of slot i's centre from the curve; with w = 7, halfW =
            // 3.5, so slot 0 → -3.0, slot 3 → 0.0 and slot 6 → 3.0.
            double logicalWFromLeft = i - halfW + 0.5;
            List<RoadBuildLogic.PathCellSegment> segments = RoadBuildLogic.tracePathCells(
                    createBezierOffsetPath(s, c, e, logicalWFromLeft, sampleCount));
            strips.add(segments);
            // Every strip is added to the surface plan before any block is placed, so one height
            // per column comes from all strips that cross it; that is why a second loop is needed.
            surfaces.include(segments);
        }

        // Second pass: each strip's cells are placed at the height planned for their column.
        for (int i = 0; i < w; i++) {
            double cumDist = 0;
            for (RoadBuildLogic.PathCellSegment segment : strips.get(i)) {
                // The height comes from the shared plan, not from the segment's own Y, so strips
                // crossing the same column agree.
                RoadSurfaceQuantizer.SurfacePlacement surface = surfaces.get(segment.roadPos());
                BlockPos bp = new BlockPos(segment.roadPos().getX(), surface.blockY(), segment.roadPos().getZ());
                RoadBuildLogic.placeRoadBlock(level, changes, shaved, bp, roadLayout[i], i, w, roadLayout,
                        cumDist, dashed, dashLen, dashSpace,
                        sidewalkType, leftBorderType, rightBorderType,
                        surface.surfaceY(), sb, wallBlock, tunnelBlocks, hasTunnel, hasSideBlock, hasWallSpace,
                        tunnelH, tunnelWall, tunnelArch, isShieldTunnel, thickness, elevated,
                        medBlockA, medBlockB, roadStyle);
                // Distance is measured horizontally and per strip, so on a bend the inner strips
                // add up less length and their dash phase drifts from the outer strips.
                cumDist += segment.start().subtract(segment.end()).horizontalDistance();
            }
        }

        // 이음매 연결 처리
        Map<BlockPos, BlockState> finalChanges = RoadBuildLogic.applyFenceLikeConnections(changes, s, e);

        // 변경 전 상태를 기록하면서 블록 적용
        try (RoadChangeRecorder rec = new RoadChangeRecorder(level)) {
            // Overlays are captured for every planned position before any of them is overwritten.
            RoadBuildContext.captureOverlays(level, rec, finalChanges.keySet());
            for (Map.Entry<BlockPos, BlockState> entry : finalChanges.entrySet()) {
                BlockPos pos = entry.getKey();
                // Protected positions are skipped here and again in each later pass.
                if (RoadBuildContext.isProtected(level, pos)) continue;
                BlockState newState = entry.getValue();
                BlockState oldState = level.getBlockState(pos);
                // Only positions whose state actually changes are recorded and set, so the
                // recorder holds the pre-build state of touched blocks only.
                if (!oldState.equals(newState)) {
                    rec.put(pos, oldState);
                    // Flag 3 is the standard combination that updates neighbours and sends the
                    // change to clients.
                    level.setBlock(pos, newState, 3);
                }
            }

            // The context is opened only after the base blocks are in the world; passes such as
            // the pole median call RoadBuildContext.containsColumn and surface, so they must run
            // inside this block.
            try (RoadBuildContext ctx = RoadBuildContext.open(level, rec, finalChanges, surfaces)) {
                // Style 2 skips all border, line and median finishing.
                if (roadStyle != 2) {
                    // 테두리 가드파이프/가드레일
                    if (leftBorderType == 3 || rightBorderType == 3) {
                        // Left and right borders are checked separately, and each helper picks
                        // only slots whose side matches its type, so both sides may get different
                        // kinds.
                        placeGuardPipesOnCurve(level, rec, s, c, e, roadLayout, w, leftBorderType, rightBorderType);
                    }
                    if (leftBorderType == 2 || rightBorderType == 2) {
                        placeGuardRailsOnCurve(level, rec, finalChanges, s, c, e, roadLayout, w, leftBorderType, rightBorderType, false);
                    }
                    if (leftBorderType == 4 || rightBorderType == 4) {
                        placeGuardRailsOnCurve(level, rec, finalChanges, s, c, e, roadLayout, w, leftBorderType, rightBorderType, true);
                    }

                    // 기본 템플릿 차선 블록을 새 스타일로 덮어씌우기
                    if (useLineTool) {
                        // The recorder is passed as the change map here, so overlay writes also
                        // keep the first original state of each position.
                        applyCurveLineOverlays(level, finalChanges, rec, s, c, e, roadLayout, w, roadStyle, dashed, dashLen, dashSpace, medianStyle, origMedianStart, origMedianEnd);
                    }

                    // 분리대 패턴 렌더링
                    if (hasMedian && medianStyle > 0 && origMedianStart >= 0) {
                        applyCurveMedianStyle(level, rec, s, c, e, halfW, origMedianStart, origMedianEnd, medianStyle);
                    }
                    if (hasMedian && medianStyle == 3 && origMedianStart >= 0) {
                        placeGuardPipeMedianOnCurve(level, rec, s, c, e, w, origMedianStart, origMedianEnd);
                    }
                    if (hasMedian && medianStyle == 5 && origMedianStart >= 0) {
                        placeGuardPipeOnRaisedCurveMedian(level, rec, s, c, e, w, origMedianStart, origMedianEnd);
                    }
                    if (hasMedian && medianStyle == 6 && origMedianStart >= 0) {
                        placeGuardRailOnRaisedCurveMedian(level, rec, s, c, e, w, origMedianStart, origMedianEnd);
                    }
                }
            }
            // finish() runs before the try block closes the recorder, so the result reflects every
            // pass above.
            return rec.finish();
        }
    }
    
    /**
     * Works in two phases. First, white or orange road blocks in the plan are reset to the style's
     * asphalt, keeping their layer count. Then every line slot is redrawn as a polyline along its
     * own offset curve, so the lines follow the bend instead of the cell grid.
     */
    private static void applyCurveLineOverlays(ServerLevel level, Map<BlockPos, BlockState> finalChanges, Map<BlockPos, BlockState> changes, Vec3 s, Vec3 c, Vec3 e, int[] roadLayout, int w, int roadStyle, boolean dashed, int dashLen, int dashSpace, int medianStyle, int origMedianStart, int origMedianEnd) {
        for (Map.Entry<BlockPos, BlockState> entry : finalChanges.entrySet()) {
            if (RoadBuildContext.isProtected(level, entry.getKey())) continue;
            BlockState state = entry.getValue();
            Block block = state.getBlock();
            // The block type is read from the planned state, not from what the world holds now.
            if (block == ModBlocks.WHITE_ROAD_BLOCK.get() || block == ModBlocks.ORANGE_ROAD_BLOCK.get()) {
                int layers = 1;
                // Blocks without a LAYERS property count as one layer.
                if (state.hasProperty(BlockStateProperties.LAYERS)) layers = state.getValue(BlockStateProperties.LAYERS);
                Block asphalt = RoadBuildLogic.getRoadBlockForStyle(roadStyle);
                BlockState newState = asphalt.defaultBlockState();
                if (newState.hasProperty(BlockStateProperties.LAYERS)) newState = newState.setValue(BlockStateProperties.LAYERS, layers);
                // putIfAbsent keeps any state already recorded for this position, so undo restores
                // the state from before the build, not the base pass's line block.
                changes.putIfAbsent(entry.getKey(), level.getBlockState(entry.getKey()));
                level.setBlock(entry.getKey(), newState, 3);
            }
        }
        double halfW = w / 2.0;
        double pathLength = s.distanceTo(c) + c.distanceTo(e);
        int sampleCount = Math.max(40, (int)(pathLength * 20));

        for (int line = 0; line < roadLayout.length; line++) {
            int type = roadLayout[line];
            // Only the three line codes are redrawn; all other slots are left as the base pass
            // placed them.
            if (type == RoadBuildLogic.TYPE_WHITE_LINE || type == RoadBuildLogic.TYPE_ORANGE_LINE || type == RoadBuildLogic.TYPE_CENTER_LINE) {
                // 분리대 양옆의 가장 가까운 차선은 건너뜀
                if (medianStyle > 0 && origMedianStart >= 0) {
                    // When a median style is set, the nearest line slot on each side of the
                    // original median range is not redrawn; for example, with the median at 5..7
                    // and lines at 2 and 4, slot 4 is skipped and slot 2 is drawn.
                    int leftNeighbor  = -1;
                    int rightNeighbor = -1;
                    for (int i = origMedianStart - 1; i >= 0; i--) {
                        int lt = roadLayout[i];
                        if (lt == RoadBuildLogic.TYPE_WHITE_LINE || lt == RoadBuildLogic.TYPE_ORANGE_LINE || lt == RoadBuildLogic.TYPE_CENTER_LINE) { leftNeighbor = i; break; }
                    }
                    for (int i = origMedianEnd + 1; i < roadLayout.length; i++) {
                        int rt = roadLayout[i];
                        if (rt == RoadBuildLogic.TYPE_WHITE_LINE || rt == RoadBuildLogic.TYPE_ORANGE_LINE || rt == RoadBuildLogic.TYPE_CENTER_LINE) { rightNeighbor = i; break; }
                    }
                    if (line == leftNeighbor || line == rightNeighbor) continue;
                }
                
                // Orange line slots use colour 1, and white and centre lines use colour 0.
                int color = type == RoadBuildLogic.TYPE_ORANGE_LINE ? 1 : 0;
                double logicalWFromLeft = line - halfW + 0.5;
                boolean shoulderLine = RoadBuildLogic.isEdgeLine(roadLayout, line);
                // Edge lines are always drawn solid, with dash length and gap forced to 0.
                boolean doDash = dashed && !shoulderLine;
                int curDashLen = doDash ? dashLen : 0;
                int curDashSpace = doDash ? dashSpace : 0;

                // The sample count uses the same formula as buildCurve, so each line follows the
                // same offset curve as its strip.
                List<Vec3> path = createBezierOffsetPath(s, c, e, logicalWFromLeft, sampleCount);
                RoadBuildLogic.traceAndPlacePolyline(level, changes, path, color, doDash, curDashLen, curDashSpace);
            }
        }
    }

    // ========================================================================
    // 베지어 곡선 전용 헬퍼
    // ========================================================================

    /** 베지어 곡선 기준 offset만큼 떨어진 경로를 샘플링합니다. */
    private static List<Vec3> createBezierOffsetPath(Vec3 s, Vec3 c, Vec3 e, double off, int steps) {
        // The list can end up with fewer than steps + 1 points, because samples with a near-zero
        // tangent are dropped.
        List<Vec3> list = new ArrayList<>(steps + 1);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps, mt = 1.0 - t;
            // Quadratic Bézier in X/Z: B(t) = (1-t)²·s + 2(1-t)t·c + t²·e.
            double px = mt*mt*s.x + 2*mt*t*c.x + t*t*e.x;
            double pz = mt*mt*s.z + 2*mt*t*c.z + t*t*e.z;
            // Y is interpolated straight from s to e, so the height profile is linear in t and
            // ignores c.y.
            double py = s.y + (e.y - s.y) * t;

            // The derivative B'(t) = 2(1-t)(c-s) + 2t(e-c) gives the direction of travel at t.
            double dx = 2*mt*(c.x - s.x) + 2*t*(e.x - c.x);
            double dz = 2*mt*(c.z - s.z) + 2*t*(e.z - c.z);
            double len = Math.sqrt(dx*dx + dz*dz);
            // The tangent vanishes only at a point where the control point meets an endpoint (for
            // example c == s at t = 0), and there no perpendicular exists.
            if (len < 0.001) continue;
            dx /= len; dz /= len;

            // (dz, -dx) is the unit tangent turned 90° in the horizontal plane; with tangent (1,
            // 0) and off = 2 the point moves from (px, pz) to (px, pz - 2).
            list.add(new Vec3(px + dz*off, py, pz - dx*off));
        }
        return list;
    }

    // ========================================================================
    // 중앙분리대 스타일
    // ========================================================================

    private static void applyCurveMedianStyle(ServerLevel level,
                                               Map<BlockPos, BlockState> changes,
                                               Vec3 s, Vec3 c, Vec3 e,
                                               double halfW, int medStart, int medEnd,
                                               int medianStyle) {
        // Same control-polygon estimate and sampling floor as buildCurve.
        double chord = s.distanceTo(c) + c.distanceTo(e);
        int sampleCount = Math.max(40, (int) (chord * 20));
        // Styles 4 and 5 share the concrete body, style 6 goes through the 4Block helper, which
        // calls the same routine, and any other value draws nothing.
        if (medianStyle == 1) {
            applyCurveZebraMedian(level, changes, s, c, e, halfW, medStart, medEnd, sampleCount);
        } else if (medianStyle == 2) {
            applyCurvePoleMedian(level, changes, s, c, e, halfW, medStart, medEnd, sampleCount);
        } else if (medianStyle == 3) {
            applyCurveGpMedianLines(level, changes, s, c, e, halfW, medStart, medEnd, sampleCount);
        } else if (medianStyle == 4) {
            applyCurveConcreteRaisedMedian(level, changes, s, c, e, halfW, medStart, medEnd, sampleCount);
        } else if (medianStyle == 5) {
            applyCurveConcreteRaisedMedian(level, changes, s, c, e, halfW, medStart, medEnd, sampleCount);
        } else if (medianStyle == 6) {
            applyCurveConcreteRaisedMedian4Block(level, changes, s, c, e, halfW, medStart, medEnd, sampleCount);
        }
    }

    /** 분리대 양쪽 경계선을 긋고, 2블럭 간격으로 진행 방향을 향한 V자 빗금을 그립니다. */
    private static void applyCurveZebraMedian(ServerLevel level,
                                               Map<BlockPos, BlockState> changes,
                                               Vec3 s, Vec3 c, Vec3 e,
                                               double halfW, int medStart, int medEnd,
                                               int sampleCount) {
        // Solid white lines along the first and last median slots; since dashed is false, the 5/3
        // dash values have no effect.
        for (int sl : new int[]{medStart, medEnd}) {
            double w = sl - halfW + 0.5;
            traceBezierOffsetLine(level, changes, s, c, e, w, sampleCount, 0, false, 5, 3);
        }
        // This is a span between slot centres; slots 5..8 give 3, so vDepth below is 1.5 blocks.
        double medianWidthBlocks = medEnd - medStart;
        // The leg start points sit 0.3 blocks inside the two edge slots' centres.
        double leftW = medStart + 0.3 - halfW + 0.5;
        double rightW = medEnd - 0.3 - halfW + 0.5;
        double centerW = (medStart + medEnd) / 2.0 - halfW + 0.5;
        double vDepth = medianWidthBlocks * 0.5;
        double vSpacing = 2.0;

        // 곡선 전체 길이
        double totalLen = 0;
        Vec3 prevP = null;
        for (int si = 0; si <= sampleCount; si++) {
            double u = (double) si / sampleCount, mu = 1.0 - u;
            Vec3 cur = new Vec3(mu*mu*s.x + 2*mu*u*c.x + u*u*e.x, s.y + (e.y - s.y) * u,
                    mu*mu*s.z + 2*mu*u*c.z + u*u*e.z);
            if (prevP != null) totalLen += cur.distanceTo(prevP);
            prevP = cur;
        }

        double cumulativeDist = 0;
        prevP = null;
        int vIndex = 0;
        for (int si = 0; si <= sampleCount; si++) {
            double u = (double) si / sampleCount, mu = 1.0 - u;
            double px = mu*mu*s.x + 2*mu*u*c.x + u*u*e.x;
            double pz = mu*mu*s.z + 2*mu*u*c.z + u*u*e.z;
            double py = s.y + (e.y - s.y) * u;
            double dx = 2*mu*(c.x - s.x) + 2*u*(e.x - c.x);
            double dz = 2*mu*(c.z - s.z) + 2*u*(e.z - c.z);
            double len = Math.sqrt(dx*dx + dz*dz);
            // prevP is still updated here, so distance across a degenerate sample is still
            // counted.
            if (len < 0.001) {
                prevP = new Vec3(px, py, pz);
                continue;
            }
            dx /= len; dz /= len;
            double offX = dz, offZ = -dx;
            Vec3 currentPos = new Vec3(px, py, pz);
            if (prevP != null) cumulativeDist += currentPos.distanceTo(prevP);

            // A V is drawn each time the distance passes the next multiple of 2 blocks (2, 4, 6
            // …), and at most one per sample.
            if (cumulativeDist >= vSpacing * (vIndex + 1)) {
                vIndex++;
                Vec3 leftPos = new Vec3(px + offX * leftW, py, pz + offZ * leftW);
                Vec3 rightPos = new Vec3(px + offX * rightW, py, pz + offZ * rightW);

                // The tip's parameter moves forward by vDepth as a fraction of the total length,
                // which treats speed along the curve as even, and it is clamped at 1; with
                // totalLen 30 and vDepth 1.5, u grows by 0.05.
                double uf = Math.min(1.0, u + vDepth / totalLen), muf = 1.0 - uf;
                double fx = muf*muf*s.x + 2*muf*uf*c.x + uf*uf*e.x;
                double fz = muf*muf*s.z + 2*muf*uf*c.z + uf*uf*e.z;
                double fy = s.y + (e.y - s.y) * uf;
                double fdx = 2*muf*(c.x - s.x) + 2*uf*(e.x - c.x);
                double fdz = 2*muf*(c.z - s.z) + 2*uf*(e.z - c.z);
                double flen = Math.sqrt(fdx*fdx + fdz*fdz);
                if (flen < 0.001) {
                    prevP = currentPos;
                    continue;
                }
                fdx /= flen; fdz /= flen;
                double fOffX = fdz, fOffZ = -fdx;
                // The tip lies on the median's centre offset, measured along the normal at the
                // forward parameter, so the V points the way of travel.
                Vec3 tipCenter = new Vec3(fx + fOffX * centerW, fy, fz + fOffZ * centerW);
                // Two white legs run from the inset edge points to the shared tip.
                RoadBuildLogic.traceAndPlaceLine(level, changes, leftPos, tipCenter, 0, false, 5, 3);
                RoadBuildLogic.traceAndPlaceLine(level, changes, rightPos, tipCenter, 0, false, 5, 3);
            }
            prevP = currentPos;
        }
    }

    private static void applyCurvePoleMedian(ServerLevel level,
                                              Map<BlockPos, BlockState> changes,
                                              Vec3 s, Vec3 c, Vec3 e,
                                              double halfW, int medStart, int medEnd,
                                              int sampleCount) {
        // 3블럭마다 고무기둥 설치
        double centerOffset = (medStart + medEnd) / 2.0;
        double w = centerOffset - halfW + 0.5;
        double cumulativeDist = 0;
        Vec3 lastPos = null;
        // Columns that already have a pole are remembered, so two samples landing in one block
        // place only one pole.
        Set<Long> placedPoles = new HashSet<>();
        
        for (int si = 0; si <= sampleCount; si++) {
            double u = (double) si / sampleCount, mu = 1.0 - u;
            double px = mu*mu*s.x + 2*mu*u*c.x + u*u*e.x;
            double pz = mu*mu*s.z + 2*mu*u*c.z + u*u*e.z;
            double py = s.y + (e.y - s.y) * u;
            
            double dx = 2*mu*(c.x - s.x) + 2*u*(e.x - c.x);
            double dz = 2*mu*(c.z - s.z) + 2*u*(e.z - c.z);
            double len = Math.sqrt(dx*dx + dz*dz);
            if (len < 0.001) continue;
            dx /= len; dz /= len;
            double offX = dz, offZ = -dx;

            Vec3 currentPos = new Vec3(px, py, pz);
            if (lastPos != null) cumulativeDist += currentPos.distanceTo(lastPos);

            // Subtracting 3 instead of resetting keeps the remainder, so pole spacing does not
            // drift by the sample step.
            if (cumulativeDist >= 3.0) {
                cumulativeDist -= 3.0;
                double ox = px + offX * w;
                double oz = pz + offZ * w;
                int blockX = (int) Math.floor(ox);
                // This first height is used only for the protection check; the column's planned
                // height replaces it after the containsColumn check.
                int blockY = RoadSurfaceQuantizer.quantize(py).blockY();
                int blockZ = (int) Math.floor(oz);
                if (RoadBuildContext.isProtected(level, new BlockPos(blockX, blockY, blockZ))) {
                    lastPos = currentPos;
                    continue;
                }
                // Poles are placed only in columns that belong to this road's planned surface.
                if (!RoadBuildContext.containsColumn(new BlockPos(blockX, 0, blockZ))) {
                    lastPos = currentPos;
                    continue;
                }
                blockY = RoadBuildContext.surface(new BlockPos(blockX, 0, blockZ), py).blockY();
                BlockPos poleBase = new BlockPos(blockX, blockY + 1, blockZ);
                BlockState occupying = level.getBlockState(poleBase);
                // By Java precedence, this skips when the block below is not road surface, or when
                // the base is neither air, nor replaceable, nor already a rubber pole.
                if (!RoadBuildLogic.isRoadSurface(level.getBlockState(poleBase.below()))
                        || !occupying.isAir() && !occupying.canBeReplaced()
                        && !(occupying.getBlock() instanceof RubberPoleBlock)) {
                    lastPos = currentPos;
                    continue;
                }
                // X goes in the high 32 bits and Z in the low 32; the mask stops a negative Z from
                // sign-extending over X.
                long hash = (long) blockX << 32 | blockZ & 0xffffffffL;
                if (!placedPoles.contains(hash)) {
                    placedPoles.add(hash);
                    BlockState poleState = ModBlocks.RUBBER_POLE.get().defaultBlockState();
                    changes.putIfAbsent(poleBase, level.getBlockState(poleBase));
                    level.setBlock(poleBase, poleState, 3);
                    // 블록 내부에서의 정확한 기둥 위치
                    float localX = (float) (ox - blockX);
                    float localZ = (float) (oz - blockZ);
                    BlockEntity be = level.getBlockEntity(poleBase);
                    if (be instanceof RubberPoleBlockEntity poleBE) {
                        poleBE.setOffset(localX, localZ);
                    }
                }
            }
            lastPos = currentPos;
        }
        // 기둥 양옆 흰 선과 가운데 황색 선
        double lineSpacing = 0.4;
        traceBezierOffsetLine(level, changes, s, c, e, w - lineSpacing, sampleCount, 0, false, 5, 3);
        traceBezierOffsetLine(level, changes, s, c, e, w, sampleCount, 1, false, 5, 3);
        traceBezierOffsetLine(level, changes, s, c, e, w + lineSpacing, sampleCount, 0, false, 5, 3);
    }

    private static void traceBezierOffsetLine(ServerLevel level, Map<BlockPos, BlockState> changes,
                                               Vec3 s, Vec3 c, Vec3 e, double w, int sampleCount,
                                               int color, boolean dashed, int dashLen, int dashSpace) {
        // Samples the offset curve and hands it to the shared polyline tracer, so callers only
        // give an offset and a style.
        RoadBuildLogic.traceAndPlacePolyline(level, changes, createBezierOffsetPath(s, c, e, w, sampleCount),
                color, dashed, dashLen, dashSpace);
    }

    private static void traceBezierOffsetLineWithType(ServerLevel level, Map<BlockPos, BlockState> changes,
                                                       Vec3 s, Vec3 c, Vec3 e, double w, int sampleCount,
                                                       int color, int lineType) {
        // Same as traceBezierOffsetLine, but passes a line type code instead of dash settings.
        RoadBuildLogic.traceAndPlacePolylineWithType(level, changes,
                createBezierOffsetPath(s, c, e, w, sampleCount), color, lineType);
    }

    private static void placeGuardPipesOnCurve(ServerLevel level, Map<BlockPos, BlockState> changes, Vec3 s, Vec3 c, Vec3 e, int[] roadLayout, int w, int lb, int rb) {
        double halfW = w / 2.0;
        int sampleCount = Math.max(40, (int) ((s.distanceTo(c) + c.distanceTo(e)) * 20));
        // A pipe is drawn only on a border slot whose side asks for type 3; the boolean argument
        // is true for the left-border slot.
        for (int i = 0; i < roadLayout.length; i++) {
            if ((roadLayout[i] == RoadBuildLogic.TYPE_LEFT_BORDER && lb == 3) || (roadLayout[i] == RoadBuildLogic.TYPE_RIGHT_BORDER && rb == 3)) {
                List<Vec3> pts = createBezierOffsetPath(s, c, e, i - halfW + 0.5, sampleCount);
                RoadBuildLogic.placeGuardPipePath(level, changes, pts, roadLayout[i] == RoadBuildLogic.TYPE_LEFT_BORDER, false);
            }
        }
    }

    private static void placeGuardRailsOnCurve(ServerLevel level, Map<BlockPos, BlockState> changes, Map<BlockPos, BlockState> finalChanges, Vec3 s, Vec3 c, Vec3 e, int[] roadLayout, int w, int lb, int rb, boolean isBrown) {
        double halfW = w / 2.0;
        double pathLength = s.distanceTo(c) + c.distanceTo(e);
        int sampleCount = Math.max(40, (int) (pathLength * 20));
        List<Integer> grSlots = new ArrayList<>();
        // Brown rails match border type 4, and plain rails match type 2.
        int slotType = isBrown ? 4 : 2;
        
        for (int i = 0; i < roadLayout.length; i++) {
            if ((roadLayout[i] == RoadBuildLogic.TYPE_LEFT_BORDER && lb == slotType) || (roadLayout[i] == RoadBuildLogic.TYPE_RIGHT_BORDER && rb == slotType)) {
                grSlots.add(i);
            }
        }
        if (grSlots.isEmpty()) return;
        for (int slot : grSlots) {
            boolean isRightSide = roadLayout[slot] == RoadBuildLogic.TYPE_RIGHT_BORDER;
            double wOffset = slot - halfW + 0.5;
            List<Vec3> pts = createBezierOffsetPath(s, c, e, wOffset, sampleCount);
            // The planned positions are passed in, along with the side of the road this rail
            // belongs to.
            RoadBuildLogic.placeGuardRailPath(level, changes, pts, isRightSide, isBrown, finalChanges.keySet());
        }
    }

    private static void applyCurveGpMedianLines(ServerLevel level,
                                               Map<BlockPos, BlockState> changes,
                                               Vec3 s, Vec3 c, Vec3 e,
                                               double halfW, int medStart, int medEnd,
                                               int sampleCount) {
        // The lines run on the slots just outside the median range, one on each side.
        for (int sl : new int[]{medStart - 1, medEnd + 1}) {
            double w = sl - halfW + 0.5;
            traceBezierOffsetLine(level, changes, s, c, e, w, sampleCount, 0, false, 5, 3);
        }
    }

    private static void applyCurveConcreteRaisedMedian(ServerLevel level,
                                               Map<BlockPos, BlockState> changes,
                                               Vec3 s, Vec3 c, Vec3 e,
                                               double halfW, int medStart, int medEnd,
                                               int sampleCount) {
        // 분리대 바깥 가장자리
        for (int sl : new int[]{medStart - 1, medEnd + 1}) {
            // The slots just outside the median get the edge form (false), and every slot from
            // medStart to medEnd gets the body form (true).
            RoadBuildLogic.placeConcreteMedianPath(level, changes,
                    createBezierOffsetPath(s, c, e, sl - halfW + 0.5, sampleCount), false);
        }
        // 분리대 본체
        for (int sl = medStart; sl <= medEnd; sl++) {
            RoadBuildLogic.placeConcreteMedianPath(level, changes,
                    createBezierOffsetPath(s, c, e, sl - halfW + 0.5, sampleCount), true);
        }
        // White lines are drawn two slots out from each end of the median, outside the concrete
        // edges.
        for (int sl : new int[]{medStart - 2, medEnd + 2}) {
            traceBezierOffsetLine(level, changes, s, c, e, sl - halfW + 0.5, sampleCount, 0, false, 5, 3);
        }
    }

    private static void applyCurveConcreteRaisedMedian4Block(ServerLevel level,
                                               Map<BlockPos, BlockState> changes,
                                               Vec3 s, Vec3 c, Vec3 e,
                                               double halfW, int medStart, int medEnd,
                                               int sampleCount) {
        // Gives style 6 its own entry point, with the same concrete layout as styles 4 and 5.
        applyCurveConcreteRaisedMedian(level, changes, s, c, e, halfW, medStart, medEnd, sampleCount);
    }

    private static void placeGuardPipeMedianOnCurve(ServerLevel level, Map<BlockPos, BlockState> changes, Vec3 s, Vec3 c, Vec3 e, int w, int medStart, int medEnd) {
        int sampleCount = Math.max(40, (int) ((s.distanceTo(c) + c.distanceTo(e)) * 20));
        // distinct() means a one-slot median (medStart == medEnd) gets one pipe, and only a
        // separate start slot gets true for the last argument.
        for (int slot : IntStream.of(medStart, medEnd).distinct().toArray()) {
            List<Vec3> pts = createBezierOffsetPath(s, c, e, slot - w / 2.0 + 0.5, sampleCount);
            RoadBuildLogic.placeGuardPipePath(level, changes, pts, slot != medEnd, false);
        }
    }

    private static void placeGuardPipeOnRaisedCurveMedian(ServerLevel level, Map<BlockPos, BlockState> changes, Vec3 s, Vec3 c, Vec3 e, int w, int medStart, int medEnd) {
        int sampleCount = Math.max(40, (int) ((s.distanceTo(c) + c.distanceTo(e)) * 20));
        // A single pipe runs along the median's centre; with medStart 5, medEnd 7 and w 13, the
        // offset is 6 - 6.5 + 0.5 = 0.
        double wOffset = (medStart + medEnd) / 2.0 - w / 2.0 + 0.5;
        RoadBuildLogic.placeGuardPipePath(level, changes, createBezierOffsetPath(s, c, e, wOffset, sampleCount), false, true);
    }

    private static void placeGuardRailOnRaisedCurveMedian(ServerLevel level, Map<BlockPos, BlockState> changes, Vec3 s, Vec3 c, Vec3 e, int w, int medStart, int medEnd) {
        int sampleCount = Math.max(40, (int) ((s.distanceTo(c) + c.distanceTo(e)) * 20));
        for (int slot : IntStream.of(medStart, medEnd).distinct().toArray()) {
            List<Vec3> pts = createBezierOffsetPath(s, c, e, slot - w / 2.0 + 0.5, sampleCount);
            // Same slot handling as the pipe median, but with the raised guard-rail path.
            RoadBuildLogic.placeRaisedGuardRailPath(level, changes, pts, slot != medEnd);
        }
    }
}
