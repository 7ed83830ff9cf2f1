/*
 * Builds a straight road between two block positions. It turns the road settings into a row of
 * column type codes, then traces one strip per column across the block grid. For each traced cell
 * it queues the surface, tunnel and substructure blocks in a position-to-state map. Border blocks
 * in that map are joined up, and the map is written to the world while old states are recorded.
 * Guard pipes, guard rails, line overlays and median decorations are then added directly to the
 * world. They read the surfaces just written, so they must run after the main write and inside the
 * open build context.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.GuardPipeBlock;
import com.miveren.miveren.block.GuardRailBlock;
import com.miveren.miveren.block.LayeredBorderBlock;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.RubberPoleBlock;
import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.block.entity.RubberPoleBlockEntity;
import com.miveren.miveren.block.property.BorderShape;
import com.miveren.miveren.block.property.GuardPipePillarType;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.miverenBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

/**
 * All members are static helpers, so no state persists between builds. The history map, the queued
 * block map and the surface plan are passed from method to method instead. The integer column
 * codes below are what buildRoadLayout writes and what the block pickers, edge-line tests and
 * overlay passes read.
 */
public class RoadBuildLogic {
    
    // Road Layout (Orthogonal) Types
    public static final int TYPE_ASPHALT = 0;
    /**
     * Column codes 1, 2 and 9 are the painted-line codes. The dash and edge tests check for
     * exactly these three, so a new line code must be added to each of those checks.
     */
    public static final int TYPE_WHITE_LINE = 1;
    public static final int TYPE_ORANGE_LINE = 2;
    /**
     * Only the outermost column on each side uses TYPE_WALL, and only when hasWallSpace is set.
     * placeRoadBlock fills it with the side block, or with tunnel blocks when a tunnel is present.
     */
    public static final int TYPE_WALL = 3;
    public static final int TYPE_SIDEWALK = 4;
    public static final int TYPE_LEFT_BORDER = 5;
    public static final int TYPE_RIGHT_BORDER = 6;
    /**
     * In the layout, A marks the two outer median columns and B fills the interior, so a median of
     * width 4 reads A B B A. Widths 1 and 2 use A only.
     */
    public static final int TYPE_MEDIAN_A = 7;
    public static final int TYPE_MEDIAN_B = 8;
    /**
     * TYPE_CENTER_LINE is written only for a divided road without a median in white mode. It maps
     * to the same white road block as TYPE_WHITE_LINE.
     */
    public static final int TYPE_CENTER_LINE = 9;

    /**
     * 블록을 상태(state) 맵에 안전하게 배치합니다. 공기(Air) 블록인 경우, 이미 다른 로직에 의해 기 지형이 확정되어
     * 비어있다면 공기 배치를 스킵합니다.
     */
    public static void place(Map<BlockPos, BlockState> map, BlockPos pos, BlockState state) {
        // A non-air state always replaces what is queued at that position, while air only fills an
        // empty slot. As a result, a solid block queued by one strip survives a later strip
        // clearing that cell to air, whatever order the strips run in.
        if (!state.isAir() && state.getBlock() != Blocks.AIR) {
            map.put(pos, state);
        } else {
            // 지정하려는 타일이 공기일 경우, 이전에 덮어쓰기 정책에 의해 기 지 지형이 (공기가 아닌 블록으로) 기록되었다면
            // 덮어씌우지 않습니다. 
            map.putIfAbsent(pos, state);
        }
    }

    /**
     * 터널 아치(타원형)의 높이(Y)를 폭 위치별로 계산합니다.
     */
    public static int getArchHeight(int idx, int totalWidth, int tunnelWall, int tunnelArch) {
        // Gives the top offset of a tunnel column as an elliptical profile over the inner columns.
        // Example: totalWidth 9, wall 4, arch 3 gives cx 4 and halfSpan 3.5. idx 4 yields 4+3=7,
        // idx 1 yields 4+round(3*sqrt(1-(3/3.5)^2))=4+2=6, and the edge idx 0 yields 4. With no
        // arch, every column is just the wall height.
        if (tunnelArch <= 0) return tunnelWall;
        // 양 끝(벽)은 기본 벽 높이를 유지
        if (idx <= 0 || idx >= totalWidth - 1) return tunnelWall; 
        
        // cx is the middle of the full width, while halfSpan excludes the two edge columns. A
        // width of 2 or less therefore leaves no arch and returns the plain wall height.
        double cx = (totalWidth - 1) / 2.0;
        double halfSpan = (totalWidth - 2) / 2.0; // Non-edge half width
        if (halfSpan <= 0) return tunnelWall;
        
        // Columns beyond halfSpan would give a negative value under the square root. They return
        // the wall height instead of NaN.
        double val = 1.0 - Math.pow((idx - cx) / halfSpan, 2);
        if (val < 0.0) return tunnelWall;
        // A negative tunnelWall or tunnelArch is not clamped here. The result follows the
        // arithmetic as given.
        return tunnelWall + (int)Math.round(tunnelArch * Math.sqrt(val));
    }

    /**
     * Returns one type code per road column, ordered from index 0 outward to the last index. The
     * width is computed first, and the fill loops must advance idx by exactly that many cells, or
     * the array writes run past the end. There are three branches: a divided road with a median, a
     * divided road with one shared centre line, and an undivided road. All three lay out wall,
     * sidewalk, border, shoulder, edge line and lanes symmetrically from both ends.
     */
    public static int[] buildRoadLayout(int laneCount, int laneWidth, int shoulderWidth,
                                        int sidewalkWidth, int lineColorMode,
                                        boolean isDivided, boolean hasMedian, int medianWidth,
                                        int leftBorderType, int rightBorderType,
                                        boolean hasWallSpace, int sidewalkType, int medianStyle) {
        boolean isOrange = lineColorMode == 1;
        boolean noLine = lineColorMode == 2;
        // 보도 타입이 0일 경우 보도 폭을 0으로 강제 설정
        if (sidewalkType == 0) {
            sidewalkWidth = 0;
        }
        // Lanes are separated by one line column each. For example, 3 lanes of width 4 take
        // 3*4+2=14 columns.
        int laneAreaWidth = (laneWidth * laneCount) + Math.max(0, laneCount - 1);

        int leftBorderW = leftBorderType > 0 ? 1 : 0;
        int rightBorderW = rightBorderType > 0 ? 1 : 0;
        int sideBlockWidth = hasWallSpace ? 1 : 0;
        
        int totalWidth;
        // 중앙분리대 안쪽 어깨 폭: 스타일 1은 0, 스타일 4 이상은 최소 1
        int innerShoulder = hasMedian && medianStyle == 1 ? 0 :
                            (hasMedian && medianStyle >= 4 ? Math.max(1, shoulderWidth) : shoulderWidth);
        // Each width formula must match the cells the matching branch fills below. Example without
        // a median: 1 lane of width 3 with shoulder 1 gives oneSide 1+1+3=5, so the total is
        // 5*2+1=11 before sidewalk, border and wall columns are added.
        if (isDivided) {
            if (hasMedian) {
                int mw = Math.max(1, medianWidth);
                // oneSide counts the outer shoulder, the outer edge line, the lane area, the inner
                // line next to the median and the inner shoulder. Example: shoulder 1, one lane of
                // width 3, median style 0 gives 1+1+3+1+1=7, and a median of width 2 makes the
                // total 16.
                int oneSide = shoulderWidth + 1 + laneAreaWidth + 1 + innerShoulder;
                totalWidth = sideBlockWidth * 2 + sidewalkWidth * 2 +
                             leftBorderW + rightBorderW + oneSide * 2 + mw;
            } else {
                // Without a median, the single shared centre column is the +1 added after doubling
                // oneSide.
                int oneSide = shoulderWidth + 1 + laneAreaWidth;
                totalWidth = sideBlockWidth * 2 + sidewalkWidth * 2 +
                             leftBorderW + rightBorderW + oneSide * 2 + 1;
            }
        } else {
            // The +2 covers the two edge lines. Divider lines sit inside laneAreaWidth and are
            // stamped over asphalt after the whole row is laid.
            totalWidth = sideBlockWidth * 2 + sidewalkWidth * 2 +
                         leftBorderW + rightBorderW + shoulderWidth * 2 + 2 + laneAreaWidth;
        }

        // A zero or negative computed width makes this array empty or throws. Callers are expected
        // to pass positive lane counts and widths.
        int[] layout = new int[totalWidth];
        int idx = 0;
        if (isDivided) {
            if (hasMedian) {
                // 분리형 + 중앙 분리대: 좌측(정방향) + 중앙분리대 + 우측(역방향)

                // 1. 월부/공간
                if (hasWallSpace) layout[idx++] = TYPE_WALL;
                // 2. 보도
                for (int i = 0; i < sidewalkWidth; i++) layout[idx++] = TYPE_SIDEWALK;
                // 3. 좌측 경계석
                if (leftBorderW > 0) layout[idx++] = TYPE_LEFT_BORDER;
                // 4. 좌측 어깨
                for (int i = 0; i < shoulderWidth; i++) layout[idx++] = TYPE_ASPHALT;
                // 5. 좌측 측면선
                layout[idx++] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
                // 6. 좌측 차선
                int leftLaneStart = idx;
                for (int i = 0; i < laneAreaWidth; i++) layout[idx++] = TYPE_ASPHALT;
                // 7. 좌측 차선 구분선
                for (int i = 1; i < laneCount; i++) {
                    // Divider i sits after i lanes and i-1 earlier dividers. With laneWidth 3 and
                    // the lanes starting at 2, divider 1 lands at 2+3+0=5 and divider 2 at
                    // 2+6+1=9.
                    int lineIdx = leftLaneStart + (i * laneWidth) + (i - 1);
                    if (lineIdx >= leftLaneStart && lineIdx < idx)
                        layout[lineIdx] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
                }
                // 8. 좌측 중앙선 (중앙분리대 쪽)
                layout[idx++] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
                // 9. 좌측 어깨 추가 (중앙분리대 맞닿는 부분)
                for (int i = 0; i < innerShoulder; i++) layout[idx++] = TYPE_ASPHALT;
                // 10. 중앙 분리대
                int mw = Math.max(1, medianWidth);
                // The median column count follows Math.max(1, medianWidth), the same value used in
                // the width sum above. A zero or negative width still yields one A column.
                if (mw == 1) { 
                    layout[idx++] = TYPE_MEDIAN_A; 
                } else if (mw == 2) { 
                    layout[idx++] = TYPE_MEDIAN_A; layout[idx++] = TYPE_MEDIAN_A; 
                } else { 
                    layout[idx++] = TYPE_MEDIAN_A; 
                    for (int i = 0; i < mw - 2; i++) layout[idx++] = TYPE_MEDIAN_B; 
                    layout[idx++] = TYPE_MEDIAN_A; 
                }
                // 11. 우측 어깨 추가 (중앙분리대 맞닿는 부분)
                for (int i = 0; i < innerShoulder; i++) layout[idx++] = TYPE_ASPHALT;
                // 12. 우측 중앙선 (중앙분리대 쪽)
                layout[idx++] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;

                // 13. 우측 차선
                int rightLaneStart = idx;
                for (int i = 0; i < laneAreaWidth; i++) layout[idx++] = TYPE_ASPHALT;
                // 14. 우측 차선 구분선
                for (int i = 1; i < laneCount; i++) {
                    // This repeats the left-side divider placement for the opposite carriageway,
                    // counted from rightLaneStart.
                    int lineIdx = rightLaneStart + (i * laneWidth) + (i - 1);
                    if (lineIdx >= rightLaneStart && lineIdx < idx)
                        layout[lineIdx] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
                }
                // 15. 우측 측면선
                layout[idx++] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
                // 16. 우측 어깨
                for (int i = 0; i < shoulderWidth; i++) layout[idx++] = TYPE_ASPHALT;
                // 17. 우측 경계석
                if (rightBorderW > 0) layout[idx++] = TYPE_RIGHT_BORDER;
                // 18. 보도
                for (int i = 0; i < sidewalkWidth; i++) layout[idx++] = TYPE_SIDEWALK;
                // 19. 월부/공간
                if (hasWallSpace) layout[idx] = TYPE_WALL;
            } else {
                // 분리형 + 분리대 없음: 가운데 중앙선 하나
                
                // 1. 월부/공간
                if (hasWallSpace) layout[idx++] = TYPE_WALL;
                // 2. 보도
                for (int i = 0; i < sidewalkWidth; i++) layout[idx++] = TYPE_SIDEWALK;
                // 3. 좌측 경계석
                if (leftBorderW > 0) layout[idx++] = TYPE_LEFT_BORDER;
                // 4. 좌측 어깨
                for (int i = 0; i < shoulderWidth; i++) layout[idx++] = TYPE_ASPHALT;
                // 5. 좌측 측면선
                layout[idx++] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
                // 6. 좌측 차선
                int leftLaneStart = idx;
                for (int i = 0; i < laneAreaWidth; i++) layout[idx++] = TYPE_ASPHALT;
                // 7. 좌측 차선 구분선
                for (int i = 1; i < laneCount; i++) {
                    int lineIdx = leftLaneStart + (i * laneWidth) + (i - 1);
                    if (lineIdx >= leftLaneStart && lineIdx < idx)
                        layout[lineIdx] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
                }
                // 8. 중앙선
                layout[idx++] = noLine ? TYPE_ASPHALT : (isOrange ? TYPE_ORANGE_LINE : TYPE_CENTER_LINE);

                // 9. 우측 차선
                int rightLaneStart = idx;
                for (int i = 0; i < laneAreaWidth; i++) layout[idx++] = TYPE_ASPHALT;
                // 10. 우측 차선 구분선
                for (int i = 1; i < laneCount; i++) {
                    int lineIdx = rightLaneStart + (i * laneWidth) + (i - 1);
                    if (lineIdx >= rightLaneStart && lineIdx < idx)
                        layout[lineIdx] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
                }
                // 11. 우측 측면선
                layout[idx++] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
                // 12. 우측 어깨
                for (int i = 0; i < shoulderWidth; i++) layout[idx++] = TYPE_ASPHALT;
                // 13. 우측 경계석
                if (rightBorderW > 0) layout[idx++] = TYPE_RIGHT_BORDER;
                // 14. 보도
                for (int i = 0; i < sidewalkWidth; i++) layout[idx++] = TYPE_SIDEWALK;
                // 15. 월부/공간
                if (hasWallSpace) layout[idx] = TYPE_WALL;
            }
        } else {
            // 비분리형
            
            // 1. 월부/공간
            if (hasWallSpace) layout[idx++] = TYPE_WALL;
            // 2. 보도
            for (int i = 0; i < sidewalkWidth; i++) layout[idx++] = TYPE_SIDEWALK;
            // 3. 좌측 경계석
            if (leftBorderW > 0) layout[idx++] = TYPE_LEFT_BORDER;
            // 4. 좌측 어깨
            for (int i = 0; i < shoulderWidth; i++) layout[idx++] = TYPE_ASPHALT;
            // 5. 좌측 측면선
            int leftLineIdx = idx;
            // In the undivided branch, the two edge-line positions are remembered so the divider
            // pass below only writes strictly between them.
            layout[idx++] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
            // 6. 차선 영역
            int laneStartIdx = idx;
            for (int i = 0; i < laneAreaWidth; i++) layout[idx++] = TYPE_ASPHALT;
            // 7. 우측 측면선
            int rightLineIdx = idx;
            layout[idx++] = noLine ? TYPE_ASPHALT : TYPE_WHITE_LINE;
            // 8. 우측 어깨
            for (int i = 0; i < shoulderWidth; i++) layout[idx++] = TYPE_ASPHALT;
            // 9. 우측 경계석
            if (rightBorderW > 0) layout[idx++] = TYPE_RIGHT_BORDER;
            // 10. 보도
            for (int i = 0; i < sidewalkWidth; i++) layout[idx++] = TYPE_SIDEWALK;
            // 11. 월부/공간
            if (hasWallSpace) layout[idx] = TYPE_WALL;
            // 12. 내부 차선 구분선
            for (int i = 1; i < laneCount; i++) {
                // Dividers are stamped after the whole row is filled. Example: 2 lanes of width 3,
                // shoulder 1, no sidewalk, border or wall gives 11 columns: 0,1,0,0,0,d,0,0,0,1,0
                // with the divider d at index 2+3+0=5.
                int lineIdx = laneStartIdx + (i * laneWidth) + (i - 1);
                if (lineIdx > leftLineIdx && lineIdx < rightLineIdx) {
                    // Only the middle divider of an even lane count can turn orange. In the 2-lane
                    // example, i=1 equals 2/2, so lineColorMode 1 makes index 5 orange, while odd
                    // lane counts keep every divider white.
                    boolean isCenter = (laneCount % 2 == 0) && (i == laneCount / 2);
                    layout[lineIdx] = noLine ? TYPE_ASPHALT : (isCenter && isOrange ? TYPE_ORANGE_LINE : TYPE_WHITE_LINE);
                }
            }
        }

        return layout;
    }

    /**
     * Maps a column code to its surface block for one road style. Road style 2 yields null for
     * every type. placeRoadBlock reads null as "no surface" and builds only the substructure for
     * that column, and build skips every barrier and overlay pass for this style.
     */
    public static Block getBlockForType(int type, int sidewalkType, int leftBorderType, int rightBorderType, int roadStyle) {
        // Every case here returns null, so style 2 never reaches the material switch below.
        if (roadStyle == 2) {
            switch (type) {
                case TYPE_WALL:               return null;
                case TYPE_MEDIAN_A:
                case TYPE_MEDIAN_B:           return null;
                default:                      return null;
            }
        }

        switch (type) {
            case TYPE_ASPHALT:        return getRoadBlockForStyle(roadStyle);
            case TYPE_WHITE_LINE:     
            case TYPE_CENTER_LINE:    return ModBlocks.WHITE_ROAD_BLOCK.get();
            case TYPE_ORANGE_LINE:    return ModBlocks.ORANGE_ROAD_BLOCK.get();
            case TYPE_SIDEWALK:
                if (sidewalkType == 2) return ModBlocks.BLACK_SIDEWALK_BLOCK.get();
                if (sidewalkType == 3) return getRoadBlockForStyle(roadStyle); // 표면 재질 동기화
                if (sidewalkType == 4) return ModBlocks.CON_LINE_ROAD_BLOCK.get(); // 도로선 콘크리트 적용
                if (sidewalkType == 5) return ModBlocks.CON_ROAD_BLOCK.get(); // 도로 콘크리트 적용
                return ModBlocks.SIDEWALK_BLOCK.get();
            case TYPE_LEFT_BORDER:
                // Barrier border types 2, 3 and 4 keep an asphalt column, because the pipe or rail
                // is placed on top of it later by the barrier passes. Type 1 is a curb, with the
                // older curb block used for road style 1.
                if (leftBorderType == 2 || leftBorderType == 3 || leftBorderType == 4)
                    return getRoadBlockForStyle(roadStyle); // 가드레일(2), 가드파이프(3), 브라운 가드레일(4): 아스팔트
                if (leftBorderType == 1)
                    return roadStyle == 1 ? ModBlocks.OLD_LAYERED_CURB_BLOCK.get() : ModBlocks.LAYERED_CURB_BLOCK.get();
                return getRoadBlockForStyle(roadStyle);
            case TYPE_RIGHT_BORDER:
                if (rightBorderType == 2 || rightBorderType == 3 || rightBorderType == 4)
                    return getRoadBlockForStyle(roadStyle); // 가드레일(2), 가드파이프(3), 브라운 가드레일(4): 아스팔트
                if (rightBorderType == 1)
                    return roadStyle == 1 ? ModBlocks.OLD_LAYERED_CURB_BLOCK.get() : ModBlocks.LAYERED_CURB_BLOCK.get();
                return getRoadBlockForStyle(roadStyle);
            default:                  return getRoadBlockForStyle(roadStyle);
        }
    }
    
    /**
     * Road style codes map to surface blocks. Codes 0, 2 and any unknown value fall to the plain
     * road block, and style 1 is also used by getBlockForType to choose the old curb.
     */
    public static Block getRoadBlockForStyle(int roadStyle) {
        return switch(roadStyle) {
            case 1 -> ModBlocks.OLD_ROAD_BLOCK.get();       // 올드 로드 블록
            case 3 -> ModBlocks.CON_LINE_ROAD_BLOCK.get();   // 도로선 콘크리트
            case 4 -> ModBlocks.CON_ROAD_BLOCK.get();        // 도로 콘크리트
            case 5 -> ModBlocks.HI_ASPHALT.get();            // 하이 아스팔트
            default -> ModBlocks.ROAD_BLOCK.get();            // 기본
        };
    }
    
    /**
     * Like getBlockForType, but painted line columns return plain asphalt in the gaps of a dash
     * pattern. Edge lines, judged by isEdgeWhiteLine, are never dashed. distance is the horizontal
     * run along this strip at which the cell starts, accumulated in build.
     */
    public static Block getBlockWithDash(int type, int currentIdx, int totalWidth, boolean dashed, double distance, int dashLen, int dashSpace, int sidewalkType, int leftBorderType, int rightBorderType, int[] layout, int roadStyle) {
        if (roadStyle == 2) {
            return getBlockForType(type, sidewalkType, leftBorderType, rightBorderType, roadStyle);
        }

        // Only painted-line codes can be dashed. Any other code goes straight to getBlockForType
        // at the end.
        if (type == TYPE_WHITE_LINE || type == TYPE_ORANGE_LINE || type == TYPE_CENTER_LINE) {
            boolean isEdgeLine = isEdgeWhiteLine(currentIdx, layout);
            // A cycle of zero, meaning both lengths are 0, leaves the line solid instead of
            // dividing by zero.
            if (!isEdgeLine && dashed) {
                int cycle = dashLen + dashSpace;
                if (cycle > 0) {
                    // The cast applies before the remainder. With dashLen 3 and dashSpace 2, a
                    // distance of 7.4 gives 7%5=2, which is paint, and 8.9 gives 8%5=3, which is a
                    // gap.
                    int offset = (int)distance % cycle;
                    if (offset >= dashLen) {
                        return getRoadBlockForStyle(roadStyle);
                    }
                }
            }
        }
        return getBlockForType(type, sidewalkType, leftBorderType, rightBorderType, roadStyle);
    }
    
    /**
     * A line column counts as an edge (solid) line in any of four cases: it is the first line from
     * the left, the last line from the right, or it reaches a median through asphalt only. It also
     * counts when it touches a wall, sidewalk or border column. Interior lane dividers and the
     * shared centre line of a road without a median match none of these, so only those can be
     * dashed.
     */
    private static boolean isEdgeWhiteLine(int idx, int[] layout) {
        // Check if edge left white line
        for (int i = 0; i < layout.length; i++) {
            if (layout[i] == TYPE_WHITE_LINE || layout[i] == TYPE_ORANGE_LINE || layout[i] == TYPE_CENTER_LINE) {
                if (i == idx) return true;
                break;
            }
        }
        // Check if edge right white line
        for (int i = layout.length - 1; i >= 0; i--) {
            if (layout[i] == TYPE_WHITE_LINE || layout[i] == TYPE_ORANGE_LINE || layout[i] == TYPE_CENTER_LINE) {
                if (i == idx) return true;
                break;
            }
        }
        
        // Check if near median
        boolean nearMedian = isNearMedian(idx, layout, -1) || isNearMedian(idx, layout, 1);
        // The median test runs in both directions, because the line next to the median lies on
        // different sides for the two carriageways.
        if (nearMedian) return true;

        // Check if next to wall, sidewalk or border
        if (idx > 0 && (layout[idx - 1] == TYPE_WALL || layout[idx - 1] == TYPE_SIDEWALK || layout[idx - 1] == TYPE_LEFT_BORDER || layout[idx - 1] == TYPE_RIGHT_BORDER)) {
            return true;
        }
        if (idx < layout.length - 1 && (layout[idx + 1] == TYPE_WALL || layout[idx + 1] == TYPE_SIDEWALK || layout[idx + 1] == TYPE_LEFT_BORDER || layout[idx + 1] == TYPE_RIGHT_BORDER)) {
            return true;
        }
        
        return false;
    }

    /**
     * Walks from idx in one direction and returns true on reaching a median code with only asphalt
     * between. Any other code, or running off the array, ends the walk false. A line with an inner
     * shoulder before the median still counts.
     */
    private static boolean isNearMedian(int idx, int[] layout, int direction) {
        for (int i = idx + direction; i >= 0 && i < layout.length; i += direction) {
            int t = layout[i];
            if (t == TYPE_MEDIAN_A || t == TYPE_MEDIAN_B) return true;
            // 중앙분리대와의 사이에 아스팔트(0)만 있는 경우에만 true를 반환
            if (t != TYPE_ASPHALT) {
                return false;
            }
        }
        return false;
    }

    /**
     * Runs one road build from start to end and returns the recorded changes. The steps are: lay
     * out the columns, trace each column as a strip, and queue surface, tunnel and substructure
     * blocks. It then joins the border shapes, writes the queued map, and applies barriers,
     * overlays and median styles inside an open build context. The order matters, because the
     * later passes check the blocks the main write just produced.
     */
    public static RoadBuildResult build(ServerLevel level, BlockPos start, BlockPos end, int laneCount, int laneWidth, int shoulderWidth, int lineColorMode, boolean dashed, int dashLen, int dashSpace, boolean elevated, int thickness, ItemStack sideBlockStack, int tunnelWall, int tunnelArch, boolean isShieldTunnel, ItemStack tunnelBlock1, ItemStack tunnelBlock2, ItemStack tunnelBlock3, ServerPlayer player, int sidewalkWidth, int leftBorderType, int rightBorderType, int sidewalkType, boolean isDivided, boolean hasMedian, int medianWidth, ItemStack medianBlockA, ItemStack medianBlockB, int roadStyle, boolean useLineTool, int medianStyle) {
        // Endpoints are moved to block centres at just under the top of the block. The traced
        // strips therefore start inside the clicked blocks and quantize to their top surface.
        Vec3 vStart = new Vec3(start.getX() + 0.5, start.getY() + 0.999, start.getZ() + 0.5);
        Vec3 vEnd = new Vec3(end.getX() + 0.5, end.getY() + 0.999, end.getZ() + 0.5);

        Vec3 direction = vEnd.subtract(vStart);
        double distance = direction.length();
        // Identical start and end give a zero vector that cannot be normalized, so no blocks are
        // placed.
        if (distance == 0) return RoadBuildResult.empty();

        int totalTunnelHeight = tunnelWall + tunnelArch;
        
        // Block.byItem maps non-block items to air. An air result is therefore treated the same as
        // no side block.
        boolean hasSideBlock = sideBlockStack != null && !sideBlockStack.isEmpty();
        Block sideBlock =
            hasSideBlock ? Block.byItem(sideBlockStack.getItem()) : Blocks.AIR;
        if (sideBlock == Blocks.AIR)
            hasSideBlock = false;
        
        // The substructure and wall columns use the side block when one is given, and otherwise
        // the asphalt of the chosen style.
        Block foundationBlock = hasSideBlock ? sideBlock :
                               getRoadBlockForStyle(roadStyle);

        List<Block> tunnelBlocks = buildTunnelBlockList(tunnelBlock1, tunnelBlock2, tunnelBlock3);
        boolean hasTunnel = totalTunnelHeight > 0 && !tunnelBlocks.isEmpty();

        // Any side block, tunnel or elevated road adds one TYPE_WALL column at each end of the
        // layout. This widens the road by two.
        boolean hasWallSpace = hasSideBlock || hasTunnel || elevated;

        // 중앙 분리대 블록 Block 변환
        Block medBlockA = (medianBlockA != null && !medianBlockA.isEmpty()) ? Block.byItem(medianBlockA.getItem()) : null;
        // A median item that maps to air is treated as unset, so the median columns fall back to
        // the style's asphalt in placeRoadBlock.
        Block medBlockB = (medianBlockB != null && !medianBlockB.isEmpty()) ? Block.byItem(medianBlockB.getItem()) : null;
        if (medBlockA != null && medBlockA == net.minecraft.world.level.block.Blocks.AIR) medBlockA = null;
        if (medBlockB != null && medBlockB == net.minecraft.world.level.block.Blocks.AIR) medBlockB = null;

        // From here on, the layout length is the single source of the road width for strip offsets
        // and the later passes.
        int[] roadLayout = buildRoadLayout(laneCount, laneWidth, shoulderWidth, sidewalkWidth,
                                            lineColorMode, isDivided, hasMedian, medianWidth,
                                            leftBorderType, rightBorderType, hasWallSpace, sidewalkType, medianStyle);
        
        int origMedianStart = -1, origMedianEnd = -1;
        // With a median style set, median columns are built as plain asphalt and their index range
        // is kept. applyMedianStyle and the median barrier passes then decorate that range.
        // Keeping the median codes would instead place median blocks there.
        if (hasMedian && medianStyle > 0) {
            // 레인 타입(TYPE_MEDIAN_A, TYPE_MEDIAN_B)을 ASPHALT로 치환하고 원본의 폭 위치는 추적
            for (int i = 0; i < roadLayout.length; i++) {
                if (roadLayout[i] == TYPE_MEDIAN_A || roadLayout[i] == TYPE_MEDIAN_B) {
                    if (origMedianStart < 0) origMedianStart = i;
                    origMedianEnd = i;
                    roadLayout[i] = TYPE_ASPHALT;
                }
            }
        }
        final int totalWidth = roadLayout.length;

        Map<BlockPos, BlockState> finalBlocks = new HashMap<>();
        Set<BlockPos> shavedCorners = new HashSet<>();
        // leftDir is unitDir turned a quarter turn in the horizontal plane, with any slope
        // dropped. For a road heading +X it is -Z. Strip offsets run along this vector.
        Vec3 unitDir = direction.normalize();
        // Because w below is negative for low indices, layout index 0 ends up on the -leftDir side
        // and the last index on the +leftDir side.
        Vec3 leftDir = new Vec3(unitDir.z, 0, -unitDir.x).normalize();
        double halfW = totalWidth / 2.0;

        List<List<PathCellSegment>> strips = new ArrayList<>();
        RoadSurfacePlan surfaces = new RoadSurfacePlan();
        for (int wi = 0; wi < totalWidth; wi++) {
            // w is the signed offset of the column centre from the road centre line. Example: 11
            // columns give halfW 5.5, so wi 0 sits at -5, wi 5 at 0 and wi 10 at +5.
            double w = wi - halfW + 0.5;
            Vec3 stripStart = new Vec3(vStart.x + leftDir.x * w, vStart.y, vStart.z + leftDir.z * w);
            Vec3 stripEnd = new Vec3(vEnd.x + leftDir.x * w, vEnd.y, vEnd.z + leftDir.z * w);
            // Every strip is traced and added to the surface plan before anything is placed. That
            // way the plan holds all columns when the placement pass reads each cell's surface.
            List<PathCellSegment> segments = tracePathCells(List.of(stripStart, stripEnd));
            strips.add(segments);
            surfaces.include(segments);
        }

        // This second pass places blocks. Each cell's height comes from the shared surface plan
        // rather than the strip's own trace, so strips crossing the same column get one consistent
        // surface.
        for (int wi = 0; wi < totalWidth; wi++) {
            double stripDistance = 0.0;
            for (PathCellSegment segment : strips.get(wi)) {
                RoadSurfaceQuantizer.SurfacePlacement surface = surfaces.get(segment.roadPos());
                BlockPos roadPos = new BlockPos(segment.roadPos().getX(), surface.blockY(), segment.roadPos().getZ());
                placeRoadBlock(level, finalBlocks, shavedCorners, roadPos, roadLayout[wi], wi, totalWidth, roadLayout,
                    stripDistance, dashed, dashLen, dashSpace, sidewalkType, leftBorderType, rightBorderType,
                    surface.surfaceY(), sideBlock, foundationBlock, tunnelBlocks, hasTunnel, hasSideBlock,
                    hasWallSpace, totalTunnelHeight, tunnelWall, tunnelArch, isShieldTunnel, thickness, elevated,
                    medBlockA, medBlockB, roadStyle);
                // The dash distance for the next cell adds this cell's horizontal length only. On
                // a slope, dashes are spaced by ground distance, not by distance along the
                // incline.
                stripDistance += segment.start().subtract(segment.end()).horizontalDistance();
            }
        }

        // Border shapes and guard-pipe pillars are settled in the queued map before any world
        // write, so the write below already carries the final states.
        Map<BlockPos, BlockState> processedBlocks = applyFenceLikeConnections(finalBlocks, vStart, vEnd);

        // The recorder collects the prior state of every changed position. Its finish() result is
        // what this build returns, so every later pass in this block must record into historyMap
        // before writing to the world.
        try (RoadChangeRecorder historyMap = new RoadChangeRecorder(level)) {
            RoadBuildContext.captureOverlays(level, historyMap, processedBlocks.keySet());
            for (Map.Entry<BlockPos, BlockState> entry : processedBlocks.entrySet()) {
                BlockPos pos = entry.getKey();
                // Protected positions are skipped. Positions whose state is already equal are
                // skipped too, so they neither write nor enter the history.
                if (RoadBuildContext.isProtected(level, pos))
                    continue;
                BlockState newState = entry.getValue();
                BlockState oldState = level.getBlockState(pos);
                if (!oldState.equals(newState)) {
                    historyMap.put(pos, oldState);
                    level.setBlock(pos, newState, Block.UPDATE_ALL);
                }
            }

            // The context is opened with the written blocks and the surface plan. The barrier,
            // overlay and median passes query it for columns, surfaces and protection, so those
            // passes must stay inside this block.
            try (RoadBuildContext context = RoadBuildContext.open(
                    level, historyMap, processedBlocks, surfaces)) {
                // For road style 2 the surface picker returns null, so no barriers, lines or
                // median decorations are added.
                if (roadStyle != 2) {
                    if (leftBorderType == 3 || rightBorderType == 3) {
                        placeGuardPipesOnRoad(level, historyMap, processedBlocks, roadLayout, vStart, vEnd, unitDir,
                                leftDir, halfW, leftBorderType, rightBorderType);
                    }
                    if (leftBorderType == 2 || rightBorderType == 2) {
                        placeGuardRailsOnRoad(level, historyMap, processedBlocks, roadLayout, vStart, vEnd, unitDir,
                                leftDir, halfW, leftBorderType, rightBorderType, false);
                    }
                    if (leftBorderType == 4 || rightBorderType == 4) {
                        placeGuardRailsOnRoad(level, historyMap, processedBlocks, roadLayout, vStart, vEnd, unitDir,
                                leftDir, halfW, leftBorderType, rightBorderType, true);
                    }
                    if (useLineTool) {
                        applyLineOverlays(level, processedBlocks, historyMap, vStart, vEnd, leftDir, roadLayout, halfW,
                                roadStyle, dashed, dashLen, dashSpace, medianStyle, origMedianStart, origMedianEnd);
                    }
                    // applyMedianStyle runs before the median guard pipes and raised-median
                    // barriers. For styles 5 and 6 this matters: the barrier path only accepts
                    // columns whose concrete already stands 3/8 above the base surface.
                    if (hasMedian && medianStyle > 0 && origMedianStart >= 0) {
                        applyMedianStyle(level, historyMap, vStart, vEnd, unitDir, leftDir, halfW,
                                origMedianStart, origMedianEnd, medianStyle);
                    }
                    if (hasMedian && medianStyle == 3 && origMedianStart >= 0) {
                        placeGuardPipeMedianOnRoad(level, historyMap, vStart, vEnd, unitDir, leftDir, halfW,
                                origMedianStart, origMedianEnd);
                    }
                    if (hasMedian && medianStyle == 5 && origMedianStart >= 0) {
                        placeGuardPipeOnRaisedMedian(level, historyMap, vStart, vEnd, unitDir, leftDir, halfW,
                                origMedianStart, origMedianEnd);
                    }
                    if (hasMedian && medianStyle == 6 && origMedianStart >= 0) {
                        placeGuardRailOnRaisedMedian(level, historyMap, vStart, vEnd, unitDir, leftDir, halfW,
                                origMedianStart, origMedianEnd);
                    }
                }
            }
            return historyMap.finish();
        }
    }

    /**
     * Queues the blocks for one traced cell: the surface block, any tunnel blocks above it, and
     * thickness layers of substructure below it. The edge columns of each strip get special
     * handling. With wall space they are full walls; in a tunnel they are solid up to the top; and
     * they lose the bottom substructure block.
     */
    public static void placeRoadBlock(ServerLevel level, Map<BlockPos, BlockState> finalBlocks, Set<BlockPos> shavedCorners, BlockPos targetPos, int type, int widthIdx, int totalWidth, int[] roadLayout, double distance, boolean dashed, int dashLen, int dashSpace, int sidewalkType, int leftBorderType, int rightBorderType, double actualY, Block sideBlock, Block foundationBlock, List<Block> tunnelBlocks, boolean hasTunnel, boolean hasSideBlock, boolean hasWallSpace, int totalTunnelHeight, int tunnelWall, int tunnelArch, boolean isShieldTunnel, int thickness, boolean elevated, Block medBlockA, Block medBlockB, int roadStyle) {
        // The cell's Y is re-derived from actualY so the block row and the layer count come from
        // the same quantization. targetPos is replaced when its Y disagrees.
        RoadSurfaceQuantizer.SurfacePlacement surfacePlacement = RoadSurfaceQuantizer.quantize(actualY);
        if (targetPos.getY() != surfacePlacement.blockY()) {
            targetPos = new BlockPos(
                targetPos.getX(), surfacePlacement.blockY(), targetPos.getZ());
        }

        Block blockToPlace;
        // Wall and median codes bypass getBlockWithDash, so they never return null here. Only
        // getBlockWithDash can return null, which happens for road style 2.
        if (type == TYPE_WALL) {
            // 월부/공간(TYPE_WALL) 블록은 벽 구분대 재질로 대체
            blockToPlace = sideBlock;
        } else if (type == TYPE_MEDIAN_A) {
            // 중앙 분리대 A 타입: 설정된 블록이 없으면 기본 도로 블록 사용
            blockToPlace = (medBlockA != null) ? medBlockA : getRoadBlockForStyle(roadStyle);
        } else if (type == TYPE_MEDIAN_B) {
            // 중앙 분리대 B 타입: 설정된 블록이 없으면 기본 도로 블록 사용
            blockToPlace = (medBlockB != null) ? medBlockB : getRoadBlockForStyle(roadStyle);
        } else {
            blockToPlace = getBlockWithDash(type, widthIdx, totalWidth, dashed, distance, dashLen, dashSpace, sidewalkType, leftBorderType, rightBorderType, roadLayout, roadStyle);
        }

        // 배치할 표면 블록이 없으면 하부 구조물만 배치
        if (blockToPlace == null) {
            // 두께가 있을 때만 밑바닥(하부 구조물) 블록 배치
            if (thickness > 0) {
                // Substructure goes from one block below the surface down to the thickness. The
                // deepest block of the two edge columns is left out, which gives the underside a
                // bevel.
                for (int yOff = 1; yOff <= thickness; yOff++) {
                    BlockPos underPos = targetPos.below(yOff);
                    // A shaved position is also removed from the map and remembered. A later strip
                    // that reaches the same position through a non-edge column then cannot queue
                    // it again.
                    if (yOff == thickness && (widthIdx == 0 || widthIdx == totalWidth - 1)) {
                        shavedCorners.add(underPos);
                        finalBlocks.remove(underPos);
                    } else if (!shavedCorners.contains(underPos)) {
                        BlockState underState = level.getBlockState(underPos);
                        // A negative destroy speed marks a block that cannot be broken, such as
                        // bedrock. Substructure is not queued over those.
                        if (underState.getDestroySpeed(level, underPos) >= 0) {
                            BlockState foundationState = foundationBlock.defaultBlockState();
                            if (foundationState.hasProperty(BlockStateProperties.LAYERS)) {
                                foundationState = foundationState.setValue(BlockStateProperties.LAYERS, 8);
                            }
                            place(finalBlocks, underPos, foundationState);
                        }
                    }
                }
            }
            return;
        }

        int layer = surfacePlacement.layers();

        BlockState newState;
        // With wall space, edge columns are always full blocks. They use a randomly chosen tunnel
        // block when a tunnel exists, and the foundation block otherwise. This applies whatever
        // the layout code of that column.
        if (hasWallSpace && (widthIdx == 0 || widthIdx == totalWidth - 1)) {
            // 측면 경계석: hasTunnel인 경우 터널 블록, 아닌 경우 기초 블록
            if (hasTunnel) {
                Block currentTunnelBlock = tunnelBlocks.get(level.random.nextInt(tunnelBlocks.size()));
                newState = currentTunnelBlock.defaultBlockState();
            } else {
                newState = foundationBlock.defaultBlockState();
            }
            if (newState.hasProperty(BlockStateProperties.LAYERS)) {
                newState = newState.setValue(BlockStateProperties.LAYERS, 8);
            }
        } else if (type == TYPE_MEDIAN_A || type == TYPE_MEDIAN_B) {
            // 중앙 분리대: 도로 두께와 관계없이 항상 풀블록(8층)
            newState = blockToPlace.defaultBlockState();
            if (newState.hasProperty(BlockStateProperties.LAYERS)) {
                newState = newState.setValue(BlockStateProperties.LAYERS, 8);
            }
        } else {
            // Ordinary surfaces carry the quantized layer count. Example: a placement of 5 layers
            // gives a road block 5/8 tall.
            newState = blockToPlace.defaultBlockState();
            if (newState.hasProperty(BlockStateProperties.LAYERS)) {
                newState = newState.setValue(BlockStateProperties.LAYERS, layer);
            }
        }

        // The surface is queued before the tunnel and substructure so the below/above offsets are
        // measured from the corrected targetPos.
        place(finalBlocks, targetPos, newState);

        // 터널 구조물 Block
        if (totalTunnelHeight > 0) {
            // When totalTunnelHeight is positive but no tunnel blocks were given, both branches
            // below only queue air. That clears the space above the road.
            if (isShieldTunnel) {
                // 쉴드 터널(라운딩): getArchHeight를 활용하여 가장자리/상단에만 블록을 두고 나머지는 공기로 도려냄
                int topY = getArchHeight(widthIdx, totalWidth, tunnelWall, tunnelArch);
                int prevY = getArchHeight(widthIdx - 1, totalWidth, tunnelWall, tunnelArch);
                int nextY = getArchHeight(widthIdx + 1, totalWidth, tunnelWall, tunnelArch);
                // The wall starts at the lowest of this column's and its two neighbours' tops.
                // This also closes the vertical face where the profile steps. Example with width
                // 9, wall 4, arch 3: column 1 has top 6 and neighbour tops 4 and 6. Offsets 1 to 3
                // are cleared and 4 to 6 get tunnel blocks.
                int bottomWallY = Math.min(topY, Math.min(prevY, nextY));
                
                // 절대 뚫리면 안 되는 가장자리는 1칸 위부터 전체 높이까지 벽면 판정
                if (widthIdx == 0 || widthIdx == totalWidth - 1) bottomWallY = 1;

                // Neighbour indices -1 and totalWidth both fall into getArchHeight's edge case.
                // The outermost columns therefore compare against the plain wall height.
                for (int yOff = 1; yOff <= topY; yOff++) {
                    BlockPos abovePos = targetPos.above(yOff);
                    // Each tunnel cell draws its block independently from the tunnel list, which
                    // mixes the up to three chosen materials.
                    if (hasTunnel && yOff >= bottomWallY) {
                        Block currentTunnelBlock = tunnelBlocks.get(level.random.nextInt(tunnelBlocks.size()));
                        BlockState wallState = currentTunnelBlock.defaultBlockState();
                        if (wallState.hasProperty(BlockStateProperties.LAYERS)) wallState = wallState.setValue(BlockStateProperties.LAYERS, 8);
                        place(finalBlocks, abovePos, wallState);
                    } else {
                        place(finalBlocks, abovePos, Blocks.AIR.defaultBlockState());
                    }
                }
            } else {
                // 리니어 터널
                for (int yOff = 1; yOff <= totalTunnelHeight; yOff++) {
                    BlockPos abovePos = targetPos.above(yOff);
                    // The linear tunnel is a rectangle. The top row across the whole width is the
                    // ceiling, the two edge columns are solid walls, and everything between is
                    // cleared.
                    if (hasTunnel && (yOff == totalTunnelHeight || widthIdx == 0 || widthIdx == totalWidth - 1)) {
                        Block currentTunnelBlock = tunnelBlocks.get(level.random.nextInt(tunnelBlocks.size()));
                        BlockState wallState = currentTunnelBlock.defaultBlockState();
                        if (wallState.hasProperty(BlockStateProperties.LAYERS)) wallState = wallState.setValue(BlockStateProperties.LAYERS, 8);
                        place(finalBlocks, abovePos, wallState);
                    } else {
                        place(finalBlocks, abovePos, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }

        // 밑바닥(하부 구조물) Block 세팅
        if (thickness > 0) {
            // This repeats the substructure loop of the null-surface case for columns that got a
            // surface.
            for (int yOff = 1; yOff <= thickness; yOff++) {
                BlockPos underPos = targetPos.below(yOff);
                if (yOff == thickness && (widthIdx == 0 || widthIdx == totalWidth - 1)) {
                    shavedCorners.add(underPos);
                    finalBlocks.remove(underPos);
                } else if (!shavedCorners.contains(underPos)) {
                    BlockState underState = level.getBlockState(underPos);
                    if (underState.getDestroySpeed(level, underPos) >= 0) {
                        BlockState foundationState = foundationBlock.defaultBlockState();
                        if (foundationState.hasProperty(BlockStateProperties.LAYERS)) {
                            foundationState = foundationState.setValue(BlockStateProperties.LAYERS, 8);
                        }
                        place(finalBlocks, underPos, foundationState);
                    }
                }
            }
        }
    }

    /**
     * Collects the non-empty tunnel items that map to real blocks, in slot order and without
     * removing duplicates. An empty list makes build treat the road as having no tunnel.
     */
    public static List<Block> buildTunnelBlockList(
        ItemStack tunnelBlock1, ItemStack tunnelBlock2, ItemStack tunnelBlock3) {
        List<Block> tunnelBlocks = new ArrayList<>();
        if (tunnelBlock1 != null && !tunnelBlock1.isEmpty() && Block.byItem(tunnelBlock1.getItem()) != net.minecraft.world.level.block.Blocks.AIR) {
            tunnelBlocks.add(Block.byItem(tunnelBlock1.getItem()));
        }
        if (tunnelBlock2 != null && !tunnelBlock2.isEmpty() && Block.byItem(tunnelBlock2.getItem()) != net.minecraft.world.level.block.Blocks.AIR) {
            tunnelBlocks.add(Block.byItem(tunnelBlock2.getItem()));
        }
        if (tunnelBlock3 != null && !tunnelBlock3.isEmpty() && Block.byItem(tunnelBlock3.getItem()) != net.minecraft.world.level.block.Blocks.AIR) {
            tunnelBlocks.add(Block.byItem(tunnelBlock3.getItem()));
        }
        return tunnelBlocks;
    }

    /**
     * Works on a copy of the queued map and returns it. It finds guard-pipe and layered-border
     * blocks and fills diagonal-only gaps between them with a copy of the border. It then turns
     * each border to face the nearby road along the axis across its run and sets pipe pillar
     * types.
     */
    public static Map<BlockPos, BlockState> applyFenceLikeConnections(Map<BlockPos, BlockState> map, Vec3 vStart, Vec3 vEnd) {
        // The input map is left unchanged. build continues only with the returned copy.
        Map<BlockPos, BlockState> result = new HashMap<>(map);
        Set<BlockPos> borders = new HashSet<>();
        Set<BlockPos> guardPipes = new HashSet<>();
        // Guard pipes count as borders too, so pipes and curbs join each other when filling gaps
        // and picking an axis.
        for (Map.Entry<BlockPos, BlockState> entry : result.entrySet()) {
            if (entry.getValue().getBlock() instanceof com.miveren.miveren.block.GuardPipeBlock) {
                guardPipes.add(entry.getKey());
                borders.add(entry.getKey());
            } else if (entry.getValue().getBlock() instanceof LayeredBorderBlock) {
                borders.add(entry.getKey());
            }
        }
        
        Block roadBlock = ModBlocks.ROAD_BLOCK.get();
        Block whiteRoadBlock = ModBlocks.WHITE_ROAD_BLOCK.get();
        Block orangeRoadBlock = ModBlocks.ORANGE_ROAD_BLOCK.get();
        Block oldRoadBlock = ModBlocks.OLD_ROAD_BLOCK.get();
        Block hiAsphalt = ModBlocks.HI_ASPHALT.get();

        // 1. Fill diagonal gaps between border blocks
        int[][] diagonals = {{1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        Map<BlockPos, BlockState> additions = new HashMap<>();

        for (BlockPos pos : borders) {
            BlockState state = result.get(pos);
            Vec3 toRoad = Vec3.ZERO;
            // The road side is estimated by summing the offsets of every road, line, old-road or
            // high-asphalt block within a 7x7 square at the same Y. The sum points toward where
            // most road lies.
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos scan = pos.offset(dx, 0, dz);
                    BlockState scanState = result.get(scan);
                    if (scanState != null && (scanState.getBlock() == roadBlock || scanState.getBlock() == whiteRoadBlock || scanState.getBlock() == orangeRoadBlock || scanState.getBlock() == oldRoadBlock || scanState.getBlock() == hiAsphalt)) {
                        toRoad = toRoad.add(dx, 0, dz);
                    }
                }
            }
            // When no road block is within reach, the road's own direction is used. Facing then
            // falls back to following the travel direction.
            if (toRoad.lengthSqr() == 0) toRoad = vEnd.subtract(vStart);
            toRoad = toRoad.normalize();

            // When two borders touch only at a corner, one of the two shared orthogonal cells is
            // filled so the run connects edge to edge.
            for (int[] d : diagonals) {
                BlockPos diagPos = pos.offset(d[0], 0, d[1]);
                if (borders.contains(diagPos)) {
                    BlockPos orth1 = pos.offset(d[0], 0, 0);
                    BlockPos orth2 = pos.offset(0, 0, d[1]);
                    if (!borders.contains(orth1) && !borders.contains(orth2)) {
                        // The filled cell lies along the axis on which the road vector points more
                        // toward the diagonal. Example: diagonal (1,1) with toRoad (0.8,0,0.6)
                        // gives 0.8 against 0.6, so the cell at x+1 is filled.
                        double dot1 = d[0] * toRoad.x;
                        double dot2 = d[1] * toRoad.z;
                        // The first border to claim a fill cell wins, so later borders do not
                        // overwrite an addition already made.
                        BlockPos fillPos = dot1 > dot2 ? orth1 : orth2;
                        if (!additions.containsKey(fillPos)) {
                            additions.put(fillPos, state);
                            if (state.getBlock() instanceof com.miveren.miveren.block.GuardPipeBlock) {
                                guardPipes.add(fillPos);
                            }
                        }
                    }
                }
            }
        }
        // The fills join the border set before facings are computed, so they get a facing and
        // count as neighbours in the axis test.
        result.putAll(additions);
        borders.addAll(additions.keySet());

        // 2. Adjust shapes and facing
        for (BlockPos pos : borders) {
            BlockState state = result.get(pos);
            boolean hasN = borders.contains(pos.north());
            boolean hasS = borders.contains(pos.south());
            boolean hasE = borders.contains(pos.east());
            boolean hasW = borders.contains(pos.west());

            Vec3 toRoad = Vec3.ZERO;
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    BlockPos scan = pos.offset(dx, 0, dz);
                    BlockState scanState = result.get(scan);
                    if (scanState != null && (scanState.getBlock() == roadBlock || scanState.getBlock() == whiteRoadBlock || scanState.getBlock() == orangeRoadBlock || scanState.getBlock() == oldRoadBlock || scanState.getBlock() == hiAsphalt)) {
                        // Some road block
                        toRoad = toRoad.add(dx, 0, dz);
                    }
                }
            }
            if (toRoad.lengthSqr() == 0) toRoad = vEnd.subtract(vStart);

            Direction facing;
            // A border with east or west neighbours runs along X and faces north or south toward
            // the road. North or south neighbours mean it faces east or west.
            boolean isX = hasE || hasW;
            boolean isZ = hasN || hasS;
            
            if (isX && !isZ) {
                facing = toRoad.z > 0 ? Direction.SOUTH : Direction.NORTH;
            } else if (isZ && !isX) {
                facing = toRoad.x > 0 ? Direction.EAST : Direction.WEST;
            } else {
                // No single connection axis: alternate the facing axis by position parity
                if ((pos.getX() + pos.getZ()) % 2 == 0) {
                    facing = toRoad.x > 0 ? Direction.EAST : Direction.WEST;
                } else {
                    facing = toRoad.z > 0 ? Direction.SOUTH : Direction.NORTH;
                }
            }
            
            // Pipes get only a facing here, because their pillars are set after this loop. Layered
            // borders also get their shape forced to STRAIGHT.
            if (state.getBlock() instanceof com.miveren.miveren.block.GuardPipeBlock) {
                result.put(pos, state.setValue(com.miveren.miveren.block.GuardPipeBlock.FACING, facing));
            } else {
                // Keep shapes as STRAIGHT.
                result.put(pos, 
                    state.setValue(LayeredBorderBlock.FACING, facing)
                         .setValue(LayeredBorderBlock.SHAPE, BorderShape.STRAIGHT));
            }
        }

        // 3. Apply Guard Pipe Pillar Types
        applyGuardPipePillars(result, guardPipes);

        return result;
    }

    /**
     * 가드파이프 블록들을 체인별로 그루핑하고 기둥 인덱스에 따라 PillarType을 설정
     */
    private static void applyGuardPipePillars(Map<BlockPos, BlockState> result, Set<BlockPos> guardPipes) {
        if (guardPipes.isEmpty()) return;
        
        // 인접 연결(8방향)로 연결된 체인 찾기 (BFS)
        List<List<BlockPos>> chains = findGuardPipeChains(guardPipes);
        
        // Within each ordered chain the first cell is START, the last is END, and every fourth
        // index between is CENTER. Example: a 10-cell chain gets START at 0, CENTER at 4 and 8,
        // and END at 9.
        for (List<BlockPos> chain : chains) {
            for (int i = 0; i < chain.size(); i++) {
                BlockPos pos = chain.get(i);
                BlockState state = result.get(pos);
                if (state == null) continue;
                
                com.miveren.miveren.block.property.GuardPipePillarType pillarType;
                if (i == 0) {
                    pillarType = com.miveren.miveren.block.property.GuardPipePillarType.START;
                } else if (i == chain.size() - 1) {
                    pillarType = com.miveren.miveren.block.property.GuardPipePillarType.END;
                } else if (i % 4 == 0) {
                    pillarType = com.miveren.miveren.block.property.GuardPipePillarType.CENTER;
                } else {
                    pillarType = com.miveren.miveren.block.property.GuardPipePillarType.NONE;
                }
                
                result.put(pos, state.setValue(com.miveren.miveren.block.GuardPipeBlock.PILLAR, pillarType));
            }
        }
    }

    /**
     * 가드파이프 블록들을 그룹화 (BFS 연결성 탐색). 
     * 인접(8방향) 연결로 접하는 블록들 → 하나의 체인
     */
    private static List<List<BlockPos>> findGuardPipeChains(Set<BlockPos> guardPipes) {
        // Groups pipe positions into 8-connected components on one Y level using a breadth-first
        // search, then orders each component. The set iteration order decides which component is
        // processed first. It can also decide which endpoint a chain starts from.
        List<List<BlockPos>> chains = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        
        // 모든 시작점에서 BFS
        for (BlockPos start : guardPipes) {
            // Each position is marked visited when queued, not when dequeued. Every pipe therefore
            // lands in exactly one component.
            if (visited.contains(start)) continue;
            
            List<BlockPos> component = new ArrayList<>();
            Queue<BlockPos> queue = new LinkedList<>();
            queue.add(start);
            visited.add(start);
            
            // 연결성 탐색 (8방향)
            while (!queue.isEmpty()) {
                BlockPos cur = queue.poll();
                component.add(cur);
                
                // 8 방향 이웃 확인
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dz == 0) continue;
                        BlockPos neighbor = cur.offset(dx, 0, dz);
                        
                        if (guardPipes.contains(neighbor) && !visited.contains(neighbor)) {
                            visited.add(neighbor);
                            queue.add(neighbor);
                        }
                    }
                }
            }
            
            // 연결된 성분을 순서화 (시작점 → 끝점)
            List<BlockPos> orderedChain = orderChain(component, guardPipes);
            chains.add(orderedChain);
        }
        
        return chains;
    }

    /**
     * 연결된 성분(component)을 순서화 (한쪽 끝 → 다른쪽 끝).
     * 이웃이 1개 이하인 끝점에서 시작하여 미방문 이웃을 차례로 따라감.
     */
    private static List<BlockPos> orderChain(List<BlockPos> component, Set<BlockPos> allPipes) {
        // Starts at the first member with at most one neighbour and walks greedily to any
        // unvisited neighbour. The walk stops at the first cell with none. With a ring or a
        // branch, only the cells on that single walk are returned, and a ring starts from the
        // component's first member.
        if (component.size() <= 1) return component;
        
        // 각 멤버의 이웃 목록 (같은 component 내에서만)
        Map<BlockPos, List<BlockPos>> adjMap = new HashMap<>();
        for (BlockPos pos : component) {
            List<BlockPos> neighbors = new ArrayList<>();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    BlockPos neighbor = pos.offset(dx, 0, dz);
                    if (allPipes.contains(neighbor) && component.contains(neighbor)) {
                        neighbors.add(neighbor);
                    }
                }
            }
            adjMap.put(pos, neighbors);
        }
        
        // 이웃 수가 1개 이하인 멤버 = 끝점(endpoint). 하나를 찾아 시작점으로 사용.
        BlockPos endpoint = component.get(0);
        // Adjacency only counts neighbours inside the same component. The allPipes check therefore
        // adds nothing beyond the component test.
        for (BlockPos pos : component) {
            List<BlockPos> ns = adjMap.getOrDefault(pos, List.of());
            if (ns.size() <= 1) {
                endpoint = pos;
                break;
            }
        }
        
        List<BlockPos> ordered = new ArrayList<>();
        Set<BlockPos> chainVisited = new HashSet<>();
        BlockPos current = endpoint;
        
        // Neighbours are tried in dx-then-dz scan order, so with two unvisited neighbours the walk
        // takes the one with the lower offset.
        while (current != null) {
            ordered.add(current);
            chainVisited.add(current);
            
            // 미방문 이웃을 찾아 이동 (다음 단계)
            BlockPos next = null;
            List<BlockPos> neighbors = adjMap.getOrDefault(current, List.of());
            for (BlockPos n : neighbors) {
                if (!chainVisited.contains(n)) {
                    next = n;
                    break;
                }
            }
            current = next;
        }
        
        return ordered;
    }

    /**
     * Sets the direction and pillar type of existing guard-pipe block entities from the same chain
     * ordering as applyGuardPipePillars. Protected positions are left out before the chains are
     * built.
     */
    public static void applyGuardPipeBlockEntities(ServerLevel level, Map<BlockPos, BlockState> processedBlocks) {
        Set<BlockPos> guardPipes = new HashSet<>();
        for (Map.Entry<BlockPos, BlockState> entry : processedBlocks.entrySet()) {
            if (RoadBuildContext.isProtected(level, entry.getKey())) continue;
            if (entry.getValue().getBlock() instanceof com.miveren.miveren.block.GuardPipeBlock) {
                guardPipes.add(entry.getKey());
            }
        }
        if (guardPipes.isEmpty()) return;

        List<List<BlockPos>> chains = findGuardPipeChains(guardPipes);
        
        for (List<BlockPos> chain : chains) {
            for (int i = 0; i < chain.size(); i++) {
                BlockPos pos = chain.get(i);
                BlockPos prev = i > 0 ? chain.get(i - 1) : null;
                BlockPos next = i < chain.size() - 1 ? chain.get(i + 1) : null;
                
                double dx = 0;
                double dz = 0;
                // An inner cell uses the vector from its previous to its next cell, which smooths
                // corners. The two ends use their single neighbour.
                if (prev != null && next != null) {
                    dx = next.getX() - prev.getX();
                    dz = next.getZ() - prev.getZ();
                } else if (next != null) {
                    dx = next.getX() - pos.getX();
                    dz = next.getZ() - pos.getZ();
                } else if (prev != null) {
                    dx = pos.getX() - prev.getX();
                    dz = pos.getZ() - prev.getZ();
                }
                // Direction is in degrees from +X toward +Z. Example: prev (0,0) and next (2,1)
                // give atan2(1,2), about 26.6 degrees, and a lone pipe gives 0.
                float direction = (float) Math.toDegrees(Math.atan2(dz, dx));
                
                int pillarType;
                if (i == 0) {
                    pillarType = 1; // PillarType.START
                } else if (i == chain.size() - 1) {
                    pillarType = 3; // PillarType.END
                } else if (i % 4 == 0) {
                    pillarType = 2; // PillarType.CENTER
                } else {
                    pillarType = 0; // PillarType.NONE
                }
                
                // Only positions already holding a guard-pipe block entity are updated. Other
                // blocks are left alone.
                var be = level.getBlockEntity(pos);
                if (be instanceof com.miveren.miveren.block.entity.GuardPipeBlockEntity gpBE) {
                    gpBE.setDirection(direction);
                    gpBE.setPillarType(pillarType);
                }
            }
        }
    }

    /**
     * Runs one guard-pipe path along every border column set to type 3. Left-border paths are
     * reversed so both sides' pillars and directions run in a consistent order.
     */
    private static void placeGuardPipesOnRoad(ServerLevel level, Map<BlockPos, BlockState> historyMap,
            Map<BlockPos, BlockState> processedBlocks, int[] roadLayout, Vec3 vStart, Vec3 vEnd,
            Vec3 unitDir, Vec3 leftDir, double halfW, int leftBorderType, int rightBorderType) {
        for (int wi = 0; wi < roadLayout.length; wi++) {
            // Each side is checked separately, so a road with only one pipe side gets a path on
            // that side only.
            if ((roadLayout[wi] == TYPE_LEFT_BORDER && leftBorderType == 3)
                    || (roadLayout[wi] == TYPE_RIGHT_BORDER && rightBorderType == 3)) {
                double w = wi - halfW + 0.5;
                placeGuardPipePath(level, historyMap,
                        straightOffsetPath(vStart, vEnd, leftDir, w), roadLayout[wi] == TYPE_LEFT_BORDER, false);
            }
        }
    }

    /**
     * Guard pipes are the non-rail, non-brown case of placeBarrierPath. raised lifts the expected
     * support surface by 3/8 for concrete medians.
     */
    public static void placeGuardPipePath(ServerLevel level, Map<BlockPos, BlockState> historyMap,
            List<Vec3> pathPoints, boolean reverse, boolean raised) {
        placeBarrierPath(
                level, historyMap, pathPoints, reverse, false, false, raised);
    }

    /**
     * Raised guard rails are always grey and always expect the raised concrete support.
     */
    public static void placeRaisedGuardRailPath(ServerLevel level, Map<BlockPos, BlockState> historyMap,
            List<Vec3> pathPoints, boolean reverse) {
        placeBarrierPath(
                level, historyMap, pathPoints, reverse, true, false, true);
    }

    /**
     * Turns a path into the cells that have the road surface a barrier can stand on. Cells are
     * dropped when they are protected, outside the build context, or have no horizontal length.
     * They are also dropped when the block at the expected surface is not a road layer block, or
     * sits at the wrong height. A raised path also needs that block to be the concrete line road
     * block.
     */
    private static List<PathCellSegment> supportedBarrierSegments(ServerLevel level,
            List<Vec3> pathPoints, boolean reverse, boolean raised) {
        List<PathCellSegment> segments = new ArrayList<>();
        for (PathCellSegment segment : tracePathCells(pathPoints)) {
            BlockPos column = segment.roadPos();
            // Only columns that belong to the current build are accepted, so a barrier never
            // climbs onto unrelated road outside the strips.
            if (RoadBuildContext.isProtected(level, column)
                    || !RoadBuildContext.containsColumn(column)
                    || horizontalDistanceSqr(segment.start(), segment.end()) < 1.0e-6) {
                continue;
            }
            RoadSurfaceQuantizer.SurfacePlacement base =
                    RoadBuildContext.surface(column,
                            (segment.start().y + segment.end().y) * 0.5);
            // The raised offset of 3/8 is three layers. Example: a base surface at 64.5 expects
            // raised concrete with its top at 64.875.
            RoadSurfaceQuantizer.SurfacePlacement expected =
                    RoadSurfaceQuantizer.quantize(
                            base.surfaceY() + (raised ? 3.0 / 8.0 : 0.0));
            BlockPos support = new BlockPos(
                    column.getX(), expected.blockY(), column.getZ());
            BlockState actual = level.getBlockState(support);
            // The support's top must match the expected surface to within 1e-7. A column whose
            // concrete was skipped or built at another height is left without a barrier.
            if (!isRoadSurface(actual)
                    || Math.abs(roadSurfaceY(level, support)
                            - expected.surfaceY()) > 1.0e-7
                    || raised && actual.getBlock()
                            != ModBlocks.CON_LINE_ROAD_BLOCK.get()) {
                continue;
            }
            segments.add(new PathCellSegment(support, segment.start(), segment.end()));
        }
        // Reversing flips both the cell order and each cell's entry and exit points. Pillar order
        // and the stored paths then run from the far end.
        if (reverse) {
            Collections.reverse(segments);
            segments.replaceAll(PathCellSegment::reversed);
        }
        return segments;
    }

    /**
     * Places the barrier on top of each supported cell. It sets layers equal to the support's
     * layers and a pillar type from the cell's place in its run. It then records the cell's entry
     * and exit points and the slope to the next cell into the pipe block entity.
     */
    private static void placeBarrierPath(ServerLevel level,
            Map<BlockPos, BlockState> historyMap, List<Vec3> pathPoints,
            boolean reverse, boolean rail, boolean brown, boolean raised) {
        List<PathCellSegment> segments =
                supportedBarrierSegments(level, pathPoints, reverse, raised);

        // rail false always means guard pipe, and brown is only read when rail is true.
        Block barrier = (rail
                ? brown ? ModBlocks.LAYERED_BROWN_GUARD_RAIL_BLOCK
                        : ModBlocks.LAYERED_GUARD_RAIL_BLOCK
                : ModBlocks.LAYERED_GUARD_PIPE_BLOCK).get();
        for (int i = 0; i < segments.size(); i++) {
            PathCellSegment segment = segments.get(i);
            BlockPos support = segment.roadPos();
            BlockPos pos = support.above();
            // Cells are skipped when protected or occupied by a solid block. An existing barrier
            // of the same kind or a road line is replaced instead.
            if (RoadBuildContext.isProtected(level, pos)) {
                continue;
            }
            BlockState oldState = level.getBlockState(pos);
            // Air and replaceable blocks are always overwritten.
            if (!oldState.isAir() && !oldState.canBeReplaced()
                    && oldState.getBlock() != barrier
                    && !(oldState.getBlock() instanceof RoadLineBlock)) {
                continue;
            }
            // The layer count is read from the support block, which supportedBarrierSegments has
            // already checked is a road layer block at the right height.
            int layer = level.getBlockState(support)
                    .getValue(BlockStateProperties.LAYERS);
            // A run breaks wherever one cell's exit does not meet the next cell's entry, for
            // example after a skipped protected cell. Each run therefore gets its own START and
            // END.
            boolean first =
                    i == 0 || !arePathNeighbors(segments.get(i - 1), segment);
            boolean last = i == segments.size() - 1
                    || !arePathNeighbors(segment, segments.get(i + 1));
            // CENTER uses the index in the whole segment list, not within the current run. The
            // integer codes 1, 3, 2 and 0 match START, END, CENTER and NONE.
            int pillarTypeInt = first ? 1 : last ? 3 : i % 4 == 0 ? 2 : 0;
            GuardPipePillarType pillar = first ? GuardPipePillarType.START
                    : last ? GuardPipePillarType.END
                            : i % 4 == 0 ? GuardPipePillarType.CENTER
                                    : GuardPipePillarType.NONE;
            BlockState state = barrier.defaultBlockState()
                    .setValue(BlockStateProperties.LAYERS, layer)
                    .setValue(rail ? GuardRailBlock.PILLAR : GuardPipeBlock.PILLAR,
                            pillar);
            // putIfAbsent keeps the earliest prior state when several passes touch the same cell.
            historyMap.putIfAbsent(pos, oldState);
            if (!state.equals(oldState)) {
                level.setBlock(pos, state, Block.UPDATE_ALL);
            }
            // The block entity may already hold paths from an earlier pass. addPath is called
            // again on it, and the pillar and direction are overwritten.
            if (level.getBlockEntity(pos) instanceof GuardPipeBlockEntity entity) {
                float entryX = (float) (segment.start().x - pos.getX());
                float entryZ = (float) (segment.start().z - pos.getZ());
                float exitX = (float) (segment.end().x - pos.getX());
                float exitZ = (float) (segment.end().z - pos.getZ());
                // The exit slope is the surface height difference to the next cell in the list.
                // Example: supports at 64.5 then 64.75 give 0.25, and the last cell gets 0.
                float slopeExit = last ? 0.0F : (float)
                        (roadSurfaceY(level, segments.get(i + 1).roadPos())
                                - roadSurfaceY(level, support));
                entity.setDirection(
                        (float) Math.toDegrees(Math.atan2(exitZ - entryZ, exitX - entryX)));
                entity.setPillarType(pillarTypeInt);
                entity.addPath(entryX, entryZ, exitX, exitZ, 0.0F, slopeExit,
                        pillarTypeInt);
            }
        }
    }

    /**
     * Two cells are joined when their horizontal gap is at most 0.01 blocks, since the threshold
     * is a squared distance of 1e-4.
     */
    private static boolean arePathNeighbors(
            PathCellSegment first, PathCellSegment second) {
        return horizontalDistanceSqr(first.end(), second.start()) <= 1.0e-4;
    }

    private static double horizontalDistanceSqr(Vec3 first, Vec3 second) {
        double dx = second.x - first.x;
        double dz = second.z - first.z;
        return dx * dx + dz * dz;
    }

    /**
     * Reads the top height of a block from the world. A layer block gives Y plus layers/8, for
     * example Y 64 with 3 layers gives 64.375. Any other block counts as full height.
     */
    private static double roadSurfaceY(ServerLevel level, BlockPos roadPos) {
        BlockState roadState = level.getBlockState(roadPos);
        if (roadState.hasProperty(BlockStateProperties.LAYERS)) {
            return roadPos.getY()
                    + roadState.getValue(BlockStateProperties.LAYERS) / 8.0;
        }
        return roadPos.getY() + 1.0;
    }

    /**
     * Runs a guard-pipe path on each median edge column. distinct() places a single path when the
     * median is one column wide. The start column's path is reversed.
     */
    private static void placeGuardPipeMedianOnRoad(ServerLevel level, Map<BlockPos, BlockState> historyMap,
            Vec3 vStart, Vec3 vEnd, Vec3 unitDir, Vec3 leftDir, double halfW, int medStart, int medEnd) {
        // 분리대 양 끝 열에 가드파이프 배치 (폭이 1이면 한 번만)
        for (int wi : IntStream.of(medStart, medEnd).distinct().toArray()) {
            // wi != medEnd is true only for the start column, so with a one-column median the
            // single path is not reversed.
            placeGuardPipePath(level, historyMap,
                    straightOffsetPath(vStart, vEnd, leftDir, wi - halfW + 0.5), wi != medEnd, false);
        }
    }

    /**
     * A single guard-pipe path runs along the median centre on the raised support. Example: median
     * columns 10 to 12 give centre 11.
     */
    private static void placeGuardPipeOnRaisedMedian(ServerLevel level, Map<BlockPos, BlockState> historyMap,
            Vec3 vStart, Vec3 vEnd, Vec3 unitDir, Vec3 leftDir, double halfW, int medStart, int medEnd) {
        // With an even column count the centre lies between two columns. The traced path then runs
        // along a block boundary.
        double w = (medStart + medEnd) / 2.0 - halfW + 0.5;
        placeGuardPipePath(level, historyMap, straightOffsetPath(vStart, vEnd, leftDir, w), false, true);
    }

    /**
     * Places raised guard rails on both median edge columns, reversing the start column's path as
     * the pipe median does.
     */
    private static void placeGuardRailOnRaisedMedian(ServerLevel level, Map<BlockPos, BlockState> historyMap,
            Vec3 vStart, Vec3 vEnd, Vec3 unitDir, Vec3 leftDir, double halfW, int medStart, int medEnd) {
        for (int wi : IntStream.of(medStart, medEnd).distinct().toArray()) {
            placeRaisedGuardRailPath(level, historyMap,
                    straightOffsetPath(vStart, vEnd, leftDir, wi - halfW + 0.5), wi != medEnd);
        }
    }

    /**
     * Collects the border columns of the matching rail type, where 2 is grey and 4 is brown, and
     * runs one rail path per column. Right-border paths are reversed, which is the opposite side
     * from placeGuardPipesOnRoad.
     */
    private static void placeGuardRailsOnRoad(ServerLevel level, Map<BlockPos, BlockState> historyMap,
            Map<BlockPos, BlockState> processedBlocks, int[] roadLayout, Vec3 vStart, Vec3 vEnd,
            Vec3 unitDir, Vec3 leftDir, double halfW, int leftBorderType, int rightBorderType,
            boolean isBrown) {
        List<Integer> grWidthIndices = new java.util.ArrayList<>();
        int targetType = isBrown ? 4 : 2;
        for (int wi = 0; wi < roadLayout.length; wi++) {
            if ((roadLayout[wi] == TYPE_LEFT_BORDER && leftBorderType == targetType)
                    || (roadLayout[wi] == TYPE_RIGHT_BORDER && rightBorderType == targetType)) {
                grWidthIndices.add(wi);
            }
        }
        if (grWidthIndices.isEmpty()) return;

        for (int wi : grWidthIndices) {
            double w = wi - halfW + 0.5;
            Vec3 railStart = new Vec3(vStart.x + leftDir.x * w, vStart.y, vStart.z + leftDir.z * w);
            Vec3 railEnd = new Vec3(vEnd.x + leftDir.x * w, vEnd.y, vEnd.z + leftDir.z * w);
            // The written-position set is passed along but placeGuardRailPath does not read it.
            // The support checks in supportedBarrierSegments decide where rails go.
            placeGuardRailPath(level, historyMap, List.of(railStart, railEnd),
                    roadLayout[wi] == TYPE_RIGHT_BORDER, isBrown, processedBlocks.keySet());
        }
    }

    /**
     * Ground-level rail along a path, either grey or brown depending on isBrown.
     */
    public static void placeGuardRailPath(ServerLevel level, Map<BlockPos, BlockState> historyMap,
            List<Vec3> pathPoints, boolean reverse, boolean isBrown, Set<BlockPos> validRoadPositions) {
        placeBarrierPath(level, historyMap, pathPoints, reverse, true, isBrown, false);
    }

    /**
     * 차선 타입이 외곽 차선인지 판별합니다.
     */
    public static boolean isEdgeLine(int[] roadLayout, int wi) {
        // Decides which line columns stay solid when the overlays are dashed. The outer checks
        // look for white or orange codes only, and the median checks only match when the layout
        // still holds median codes. build replaces those with asphalt whenever a median style is
        // set.
        int type = roadLayout[wi];
        if (type != TYPE_WHITE_LINE && type != TYPE_ORANGE_LINE && type != TYPE_CENTER_LINE) return false;
        
        // 왼쪽에서 첫 번째 또는 오른쪽에서 첫 번째 차선 → 외곽선(점선 미적용)
        for (int i = 0; i < roadLayout.length; i++) {
            // The first white or orange line from the left counts as an edge.
            int t = roadLayout[i];
            if (t == TYPE_WHITE_LINE || t == TYPE_ORANGE_LINE) {
                if (i == wi) return true; // 왼쪽 측면선
                break;
            }
        }
        for (int i = roadLayout.length - 1; i >= 0; i--) {
            int t = roadLayout[i];
            if (t == TYPE_WHITE_LINE || t == TYPE_ORANGE_LINE) {
                if (i == wi) return true; // 오른쪽 측면선
                break;
            }
        }
        // 중앙분리대에 인접한 선 (좌측/우측 모두)
        boolean afterMedian = false;
        // After a median code, asphalt keeps the scan armed. The first line reached counts as the
        // median-side edge, and any other code disarms the scan until the next median.
        for (int scanIdx = 0; scanIdx < roadLayout.length; scanIdx++) {
            if (roadLayout[scanIdx] == TYPE_MEDIAN_A || roadLayout[scanIdx] == TYPE_MEDIAN_B) {
                afterMedian = true;
            } else if (afterMedian && (roadLayout[scanIdx] == TYPE_WHITE_LINE || roadLayout[scanIdx] == TYPE_ORANGE_LINE)) {
                // 중앙분리대 다음에 오는 첫 번째 선
                if (scanIdx == wi) return true;
                break;
            } else if (afterMedian && roadLayout[scanIdx] != TYPE_ASPHALT) {
                afterMedian = false;
            }
        }
        boolean beforeMedian = false;
        for (int scanIdx = roadLayout.length - 1; scanIdx >= 0; scanIdx--) {
            if (roadLayout[scanIdx] == TYPE_MEDIAN_A || roadLayout[scanIdx] == TYPE_MEDIAN_B) {
                beforeMedian = true;
            } else if (beforeMedian && (roadLayout[scanIdx] == TYPE_WHITE_LINE || roadLayout[scanIdx] == TYPE_ORANGE_LINE)) {
                // 중앙분리대 이전에 오는 첫 번째 선
                if (scanIdx == wi) return true;
                break;
            } else if (beforeMedian && roadLayout[scanIdx] != TYPE_ASPHALT) {
                beforeMedian = false;
            }
        }
        return false;
    }

    /**
     * Replaces the painted line surface blocks from the main write with plain asphalt, then draws
     * the lines as overlay blocks above the road. Inner lines follow the dash settings and edge
     * lines stay solid. With a median style, the line nearest the median on each side is left out
     * because the median decoration draws its own.
     */
    public static void applyLineOverlays(
            ServerLevel level,
            Map<BlockPos, BlockState> processedBlocks,
            Map<BlockPos, BlockState> historyMap,
            Vec3 vStart,
            Vec3 vEnd,
            Vec3 leftDir,
            int[] roadLayout,
            double halfW,
            int roadStyle,
            boolean dashed,
            int dashLen,
            int dashSpace,
            int medianStyle,
            int origMedianStart,
            int origMedianEnd) {
        // 1. 선 도로 블록을 아스팔트로 교체 (층 수 유지)
        for (Map.Entry<BlockPos, BlockState> entry : processedBlocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (RoadBuildContext.isProtected(level, pos)) continue;
            BlockState state = entry.getValue();
            Block block = state.getBlock();

            // Layers are kept, so a line block at 5 layers becomes asphalt at 5 layers and the
            // surface height does not change.
            if (block == ModBlocks.WHITE_ROAD_BLOCK.get()
                    || block == ModBlocks.ORANGE_ROAD_BLOCK.get()) {
                int layers = state.hasProperty(BlockStateProperties.LAYERS)
                        ? state.getValue(BlockStateProperties.LAYERS)
                        : 1;
                Block asphalt = getRoadBlockForStyle(roadStyle);
                BlockState asphaltState = asphalt.defaultBlockState();
                if (asphaltState.hasProperty(BlockStateProperties.LAYERS))
                    asphaltState = asphaltState.setValue(
                            BlockStateProperties.LAYERS, layers);
                // The position was usually recorded during the main write already. putIfAbsent
                // keeps that original.
                historyMap.putIfAbsent(pos, level.getBlockState(pos));
                level.setBlock(pos, asphaltState, Block.UPDATE_ALL);
            }
        }

        // 2. 선 오버레이 배치
        // 점선 설정 시: 외곽 차선은 실선, 내부 차선은 점선
        for (int wi = 0; wi < roadLayout.length; wi++) {
            // The centre-line code is drawn with color 0 below, so only orange columns produce
            // color 1.
            int type = roadLayout[wi];
            if (type == TYPE_WHITE_LINE || type == TYPE_ORANGE_LINE || type == TYPE_CENTER_LINE) {
                // 중앙분리대 스타일이 있으면 분리대에 가장 가까운 양쪽 선은 놓지 않음
                if (medianStyle > 0 && origMedianStart >= 0) {
                    // The skip positions are the nearest line code scanning outward from each
                    // median edge.
                    int leftSkip = -1;
                    for (int si = origMedianStart - 1; si >= 0; si--) {
                        int st = roadLayout[si];
                        if (st == TYPE_WHITE_LINE || st == TYPE_ORANGE_LINE || st == TYPE_CENTER_LINE) {
                            leftSkip = si;
                            break;
                        }
                    }
                    int rightSkip = -1;
                    for (int si = origMedianEnd + 1; si < roadLayout.length; si++) {
                        int st = roadLayout[si];
                        if (st == TYPE_WHITE_LINE || st == TYPE_ORANGE_LINE || st == TYPE_CENTER_LINE) {
                            rightSkip = si;
                            break;
                        }
                    }
                    if (wi == leftSkip || wi == rightSkip) continue;
                }

                // Each line is drawn along its column centre at the same offset as the road strip,
                // so it sits over that column's traced cells.
                int color = (type == TYPE_ORANGE_LINE) ? 1 : 0;
                double w = wi - halfW + 0.5;

                Vec3 lineStart =
                        new Vec3(vStart.x + leftDir.x * w, vStart.y, vStart.z + leftDir.z * w);
                Vec3 lineEnd =
                        new Vec3(vEnd.x + leftDir.x * w, vEnd.y, vEnd.z + leftDir.z * w);

                // The edge test here is isEdgeLine, which differs from isEdgeWhiteLine used for
                // the surface dashes. Overlay and surface dashing can therefore classify a column
                // differently.
                boolean isShoulderLine = isEdgeLine(roadLayout, wi);
                boolean lineDashed = dashed && !isShoulderLine;

                traceAndPlaceLine(
                        level, historyMap, lineStart, lineEnd, color,
                        lineDashed, dashLen, dashSpace);
            }
        }
    }

    /**
     * Draws a two-point line by delegating to traceAndPlacePolyline.
     */
    public static void traceAndPlaceLine(
            ServerLevel level, Map<BlockPos, BlockState> historyMap,
            Vec3 lineStart, Vec3 lineEnd, int color, boolean dashed,
            int dashLen, int dashSpace) {
        traceAndPlacePolyline(
                level,
                historyMap,
                List.of(lineStart, lineEnd),
                color,
                dashed,
                dashLen,
                dashSpace);
    }

    /**
     * Splits the path into dash sections, traces each visible section into cells and draws each
     * cell's piece. Dashing applies only when dashed is set and dashSpace is positive. dashLen is
     * raised to at least 1, so a zero length still draws something.
     */
    public static void traceAndPlacePolyline(ServerLevel level,
            Map<BlockPos, BlockState> historyMap, List<Vec3> pathPoints,
            int color, boolean dashed, int dashLen, int dashSpace) {
        // RoadLineDashPath.split decides where dashes fall. Gap sections are skipped.
        for (RoadLineDashPath.Section section : RoadLineDashPath.split(
                pathPoints, dashed && dashSpace > 0,
                Math.max(1, dashLen), dashSpace)) {
            if (!section.isVisible()) {
                continue;
            }
            List<PathCellSegment> segments = tracePathCells(section.getPoints());
            for (int i = 0; i < segments.size(); i++) {
                // Inner cells pass extend flags on both sides. A dash's first cell does not extend
                // at its start, and its last cell does not extend at its end, so dash ends stay
                // where the split put them.
                placeTracedLineSegment(level, historyMap, segments.get(i),
                        color, 0, i > 0, i + 1 < segments.size());
            }
        }
    }

    /**
     * Draws an undashed path with an explicit line type, extending every cell at both ends.
     */
    public static void traceAndPlacePolylineWithType(ServerLevel level,
            Map<BlockPos, BlockState> historyMap, List<Vec3> pathPoints,
            int color, int lineType) {
        for (PathCellSegment segment : tracePathCells(pathPoints)) {
            placeTracedLineSegment(level, historyMap, segment, color, lineType);
        }
    }

    /**
     * Convenience form that extends both ends of the cell's piece.
     */
    private static void placeTracedLineSegment(
            ServerLevel level, Map<BlockPos, BlockState> historyMap,
            PathCellSegment segment, int color, int lineType) {
        placeTracedLineSegment(
                level, historyMap, segment, color, lineType, true, true);
    }

    /**
     * Turns the world-space entry and exit points into offsets from the road cell's minimum
     * corner, which is what the line block entities store. Example: entry x 10.25 in cell x 10
     * gives 0.25.
     */
    private static void placeTracedLineSegment(
            ServerLevel level, Map<BlockPos, BlockState> historyMap,
            PathCellSegment segment, int color, int lineType,
            boolean extendStart, boolean extendEnd) {
        BlockPos roadPos = segment.roadPos();
        float entryX = (float) (segment.start().x - roadPos.getX());
        float entryZ = (float) (segment.start().z - roadPos.getZ());
        float exitX = (float) (segment.end().x - roadPos.getX());
        float exitZ = (float) (segment.end().z - roadPos.getZ());
        placeLineAtBlock(level, historyMap, roadPos, entryX, entryZ,
                exitX, exitZ, color, lineType, extendStart, extendEnd);
    }

    /**
     * One grid column crossed by a path. roadPos holds the column and the quantized road Y, and
     * start and end are where the path enters and leaves it. reversed keeps the cell and swaps the
     * points.
     */
    public record PathCellSegment(
            BlockPos roadPos, Vec3 start, Vec3 end) {
        public PathCellSegment reversed() {
            return new PathCellSegment(roadPos, end, start);
        }
    }

    /**
     * Traces each consecutive pair of points and appends to a single list. Cells at the joints
     * between sections can be merged by appendPathSegment. A list with fewer than two points gives
     * no cells.
     */
    public static List<PathCellSegment> tracePathCells(List<Vec3> pathPoints) {
        List<PathCellSegment> result = new ArrayList<>();
        for (int i = 0; i + 1 < pathPoints.size(); i++) {
            tracePathSection(pathPoints.get(i), pathPoints.get(i + 1), result);
        }
        return result;
    }

    /**
     * Walks the grid cells crossed by a line in the X-Z plane, using a parameter t from 0 to 1.
     * tMaxX and tMaxZ are the t values at the next X and Z boundaries, and tDeltaX and tDeltaZ are
     * the t cost of one full cell. The smaller tMax decides the next crossing.
     */
    private static void tracePathSection(Vec3 start, Vec3 end,
            List<PathCellSegment> result) {
        double dx = end.x - start.x;
        double dz = end.z - start.z;
        // A section with no horizontal length, such as a purely vertical one, crosses no cell and
        // adds nothing.
        if (dx * dx + dz * dz < 1.0e-12) {
            return;
        }

        // Example: from (0.5,0.5) to (3.5,1.5), dx is 3 and dz is 1. tMaxX starts at 1/6 and tMaxZ
        // at 0.5, giving cells (0,0), (1,0), (2,1) and (3,1).
        int blockX = initialCell(start.x, dx);
        int blockZ = initialCell(start.z, dz);
        int stepX = Double.compare(dx, 0.0);
        int stepZ = Double.compare(dz, 0.0);

        // An axis with no movement gets infinite t values, so it never wins the minimum and is
        // never stepped.
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY
                : Math.abs(1.0 / dx);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY
                : Math.abs(1.0 / dz);
        double nextBoundaryX = stepX > 0 ? blockX + 1.0 : blockX;
        double nextBoundaryZ = stepZ > 0 ? blockZ + 1.0 : blockZ;
        // The first boundary on each axis depends on the travel sign. Moving negative, the
        // boundary is the cell's own lower edge.
        double tMaxX = stepX == 0 ? Double.POSITIVE_INFINITY
                : (nextBoundaryX - start.x) / dx;
        double tMaxZ = stepZ == 0 ? Double.POSITIVE_INFINITY
                : (nextBoundaryZ - start.z) / dz;

        double currentT = 0.0;
        // The small tolerances stop float error from producing zero-length cells or an extra step
        // past the end.
        while (currentT < 1.0 - 1.0e-10) {
            double nextT = Math.min(1.0, Math.min(tMaxX, tMaxZ));
            if (nextT > currentT + 1.0e-10) {
                Vec3 sectionStart = lerp(start, end, currentT);
                Vec3 sectionEnd = lerp(start, end, nextT);
                // Each cell's road Y is quantized from the path height at the middle of its piece.
                // On a slope, neighbouring cells can land on different block rows.
                double actualY = (sectionStart.y + sectionEnd.y) * 0.5;
                int roadY = RoadSurfaceQuantizer.quantize(actualY).blockY();
                appendPathSegment(result, new PathCellSegment(
                        new BlockPos(blockX, roadY, blockZ),
                        sectionStart, sectionEnd));
            }

            if (nextT >= 1.0 - 1.0e-10) {
                break;
            }
            // When both boundaries fall at the same t, both axes step at once. The path goes
            // diagonally through a corner without a cell for either side. In the example, (1,0)
            // goes straight to (2,1).
            boolean crossX = tMaxX <= nextT + 1.0e-10;
            boolean crossZ = tMaxZ <= nextT + 1.0e-10;
            if (crossX) {
                blockX += stepX;
                tMaxX += tDeltaX;
            }
            if (crossZ) {
                blockZ += stepZ;
                tMaxZ += tDeltaZ;
            }
            currentT = nextT;
        }
    }

    /**
     * When a coordinate lies exactly on a grid line and the path moves in the negative direction,
     * the start cell is the one below. Example: x 5.0 with negative dx starts in cell 4, because
     * cell 5 would be left immediately.
     */
    private static int initialCell(double coordinate, double delta) {
        int cell = (int) Math.floor(coordinate);
        if (delta < 0.0 && Math.abs(coordinate - cell) < 1.0e-10) {
            return cell - 1;
        }
        return cell;
    }

    /**
     * Straight-line interpolation between the two points on all three axes, so Y follows the slope
     * too.
     */
    private static Vec3 lerp(Vec3 start, Vec3 end, double t) {
        return new Vec3(
                start.x + (end.x - start.x) * t,
                start.y + (end.y - start.y) * t,
                start.z + (end.z - start.z) * t);
    }

    /**
     * Merges a new piece into the previous one when both are in the same column and meet end to
     * start. This happens where polyline sections join inside one cell. The merged road Y is
     * re-quantized from the combined piece's midpoint.
     */
    private static void appendPathSegment(List<PathCellSegment> result,
            PathCellSegment segment) {
        if (!result.isEmpty()) {
            PathCellSegment previous = result.get(result.size() - 1);
            // Only X and Z are compared. Pieces in the same column merge even when their quantized
            // Y values differ.
            if (previous.roadPos().getX() == segment.roadPos().getX()
                    && previous.roadPos().getZ() == segment.roadPos().getZ()
                    && previous.end().distanceToSqr(segment.start()) < 1.0e-10) {
                result.set(result.size() - 1, new PathCellSegment(
                    new BlockPos(previous.roadPos().getX(),
                            RoadSurfaceQuantizer.quantize((previous.start().y
                                    + segment.end().y) * 0.5).blockY(),
                            previous.roadPos().getZ()),
                    previous.start(), segment.end()));
                return;
            }
        }
        result.add(segment);
    }

    /**
     * 도로 블록 위 칸에 블록 내부 진입/탈출점을 잇는 선 세그먼트를 배치한다.
     */
    public static void placeLineAtBlock(ServerLevel level, Map<BlockPos, BlockState> historyMap, BlockPos roadPos, float entryX, float entryZ, float exitX, float exitZ, int color, int lineType) {
        placeLineAtBlock(
                level, historyMap, roadPos, entryX, entryZ, exitX, exitZ,
                color, lineType, true, true);
    }

    /**
     * Adds one line piece, in local entry and exit coordinates, above a road block. A rubber pole
     * there receives the piece. An existing road line block gets it appended. Otherwise a new road
     * line block is placed and given the piece.
     */
    public static void placeLineAtBlock(ServerLevel level, Map<BlockPos, BlockState> historyMap, BlockPos roadPos, float entryX, float entryZ, float exitX, float exitZ, int color, int lineType, boolean extendStart, boolean extendEnd) {

        float segDx = exitX - entryX;
        float segDz = exitZ - entryZ;
        float segLen = segDx * segDx + segDz * segDz;
        if (segLen < 1.0e-6f) return;

        // RoadBuildContext.resolveRoad may give a different road position, or null. On null
        // nothing is drawn.
        roadPos = RoadBuildContext.resolveRoad(level, roadPos);
        if (roadPos == null) return;

        // 도로 블록인지 확인
        BlockState roadState = level.getBlockState(roadPos);
        Block roadBlock = roadState.getBlock();
        boolean isRoad = roadBlock == ModBlocks.ROAD_BLOCK.get() || roadBlock == ModBlocks.CRACKED_ROAD_BLOCK.get()
                || roadBlock == ModBlocks.OLD_ROAD_BLOCK.get() || roadBlock == ModBlocks.CRACKED_OLD_ROAD_BLOCK.get()
                || roadBlock == ModBlocks.WHITE_ROAD_BLOCK.get() || roadBlock == ModBlocks.ORANGE_ROAD_BLOCK.get()
                || roadBlock == ModBlocks.CON_LINE_ROAD_BLOCK.get() || roadBlock == ModBlocks.CON_ROAD_BLOCK.get()
                || roadBlock == ModBlocks.CRACKED_CON_ROAD_BLOCK.get()
                || roadBlock == ModBlocks.HI_ASPHALT.get();
        if (!isRoad) return;

        // The line occupies the block directly above the road. Protected positions and positions
        // with non-replaceable blocks, other than lines and poles, are left alone.
        BlockPos linePos = roadPos.above();
        if (RoadBuildContext.isProtected(level, linePos)) return;
        BlockState oldState = level.getBlockState(linePos);
        // Air and replaceable blocks can receive a new line block.
        if (!oldState.isAir() && !oldState.canBeReplaced()
                && !(oldState.getBlock() instanceof RoadLineBlock)
                && !(oldState.getBlock() instanceof RubberPoleBlock))
            return;
        // Only the first prior state is recorded, so adding pieces to the same block repeatedly
        // keeps the pre-build state.
        if (!historyMap.containsKey(linePos)) historyMap.put(linePos, oldState);

        // Poles share a cell with lines by storing the line pieces in the pole's own block entity.
        if (oldState.getBlock() instanceof RubberPoleBlock) {
            BlockEntity be = level.getBlockEntity(linePos);
            if (be instanceof RubberPoleBlockEntity poleBE) {
                poleBE.addLineSegment(entryX, entryZ, exitX, exitZ, color, lineType);
            }
        } else if (oldState.getBlock() instanceof RoadLineBlock) {
            BlockEntity be = level.getBlockEntity(linePos);
            if (be instanceof RoadLineBlockEntity lineBE) {
                lineBE.addSegment(
                        entryX, entryZ, exitX, exitZ, color, lineType,
                        null, extendStart, extendEnd);
            }
        } else {
            // The new line block is placed before the entity is read. The entity only exists after
            // setBlock.
            BlockState lineState = miverenBlocks.ROAD_LINE_BLOCK
                    .get().defaultBlockState();
            level.setBlock(linePos, lineState, Block.UPDATE_ALL);
            BlockEntity be = level.getBlockEntity(linePos);
            if (be instanceof RoadLineBlockEntity lineBE) {
                lineBE.addSegment(
                        entryX, entryZ, exitX, exitZ, color, lineType,
                        null, extendStart, extendEnd);
            }
        }
    }

    /**
     * Dispatches on the median style: 1 zebra chevrons, 2 rubber poles with lines, 3 lines beside
     * the median for the guard-pipe median, and 4 and 5 the raised concrete median. Style 6
     * reaches the same concrete layout through a wrapper. Other values do nothing.
     */
    public static void applyMedianStyle(ServerLevel level, Map<BlockPos, BlockState> historyMap, Vec3 vStart, Vec3 vEnd, Vec3 unitDir, Vec3 leftDir, double halfW, int medianStart, int medianEnd, int medianStyle) {
        if (medianStyle == 1) {
            applyZebraMedian(level, historyMap, vStart, vEnd, leftDir, halfW, medianStart, medianEnd);
        } else if (medianStyle == 2) {
            applyPoleMedian(level, historyMap, vStart, vEnd, unitDir, leftDir, halfW, medianStart, medianEnd);
        } else if (medianStyle == 3) {
            applyGpMedianLines(level, historyMap, vStart, vEnd, leftDir, halfW, medianStart, medianEnd);
        } else if (medianStyle == 4) {
            applyConcreteRaisedMedian(level, historyMap, vStart, vEnd, unitDir, leftDir, halfW, medianStart, medianEnd);
        } else if (medianStyle == 5) {
            // 콘크리트 돌출 분리대 (가드파이프는 별도로 배치)
            applyConcreteRaisedMedian(level, historyMap, vStart, vEnd, unitDir, leftDir, halfW, medianStart, medianEnd);
        } else if (medianStyle == 6) {
            // 콘크리트 돌출 분리대 (가드레일은 별도로 배치)
            applyConcreteRaisedMedian4Block(level, historyMap, vStart, vEnd, unitDir, leftDir, halfW, medianStart, medianEnd);
        }
    }

    /**
     * Draws solid white lines on the columns just outside the median. The dash arguments 5 and 3
     * are ignored because dashed is false.
     */
    private static void applyGpMedianLines(ServerLevel level, Map<BlockPos, BlockState> historyMap, Vec3 vStart, Vec3 vEnd, Vec3 leftDir, double halfW, int medianStart, int medianEnd) {
        int[] lineWidthIndices = {medianStart - 1, medianEnd + 1};
        for (int wi : lineWidthIndices) {
            double w = wi - halfW + 0.5;
            Vec3 lineStart = new Vec3(vStart.x + leftDir.x * w, vStart.y, vStart.z + leftDir.z * w);
            Vec3 lineEnd = new Vec3(vEnd.x + leftDir.x * w, vEnd.y, vEnd.z + leftDir.z * w);
            traceAndPlaceLine(level, historyMap, lineStart, lineEnd, 0, false, 5, 3);
        }
    }

    /**
     * Paints the two flanking columns with concrete at road height and the median columns with
     * concrete raised by 3/8. It then draws solid white lines two columns out on each side. The
     * raised median columns are what the style 5 and 6 barrier paths later require.
     */
    private static void applyConcreteRaisedMedian(ServerLevel level, Map<BlockPos, BlockState> historyMap, Vec3 vStart, Vec3 vEnd, Vec3 unitDir, Vec3 leftDir, double halfW, int medianStart, int medianEnd) {
        for (int wi : new int[]{medianStart - 1, medianEnd + 1}) {
            placeConcreteMedianPath(level, historyMap, straightOffsetPath(vStart, vEnd, leftDir, wi - halfW + 0.5), false);
        }
        for (int wi = medianStart; wi <= medianEnd; wi++) {
            placeConcreteMedianPath(level, historyMap, straightOffsetPath(vStart, vEnd, leftDir, wi - halfW + 0.5), true);
        }
        // Example: median columns 10 to 12 put flat concrete on 9 and 13 and lines on 8 and 14.
        for (int wi : new int[]{medianStart - 2, medianEnd + 2}) {
            traceAndPlacePolyline(
                    level, historyMap,
                    straightOffsetPath(vStart, vEnd, leftDir, wi - halfW + 0.5),
                    0, false, 5, 3);
        }
    }

    private static void applyConcreteRaisedMedian4Block(ServerLevel level, Map<BlockPos, BlockState> historyMap, Vec3 vStart, Vec3 vEnd, Vec3 unitDir, Vec3 leftDir, double halfW, int medianStart, int medianEnd) {
        // Same layout as the regular concrete raised median
        applyConcreteRaisedMedian(level, historyMap, vStart, vEnd, unitDir, leftDir, halfW, medianStart, medianEnd);
    }

    /**
     * Draws solid lines along both median edge columns and repeating V chevrons between them. Each
     * chevron runs from the two edges at one distance to a tip at the median centre further along
     * the road.
     */
    private static void applyZebraMedian(ServerLevel level, Map<BlockPos, BlockState> historyMap, Vec3 vStart, Vec3 vEnd, Vec3 leftDir, double halfW, int medianStart, int medianEnd) {
        Vec3 roadVec = vEnd.subtract(vStart);
        double distance = roadVec.length();
        if (distance < 0.1) return;
        Vec3 unitDir = roadVec.normalize();

        // 1. Longitudinal solid lines at edges
        int[] lineWidthIndices = {medianStart, medianEnd};
        for (int wi : lineWidthIndices) {
            double w = wi - halfW + 0.5;
            Vec3 lineStart = new Vec3(vStart.x + leftDir.x * w, vStart.y, vStart.z + leftDir.z * w);
            Vec3 lineEnd = new Vec3(vEnd.x + leftDir.x * w, vEnd.y, vEnd.z + leftDir.z * w);
            traceAndPlaceLine(level, historyMap, lineStart, lineEnd, 0, false, 5, 3);
        }

        // 2. Add massive V shape arrows pointing forward
        double wall = 0.3; // 0.3 blocks distance from edge
        // This is the index difference, one less than the column count. Columns 10 to 13 give 3,
        // so each chevron tip is 1.5 blocks ahead of its base.
        double medianWidthBlocks = medianEnd - medianStart;
        
        // Base points for V arrow on edges
        double leftW = medianStart + wall - halfW + 0.5;
        // The arm bases are pulled 0.3 inward from the edge column centres so they start inside
        // the edge lines.
        double rightW = medianEnd - wall - halfW + 0.5;
        double centerW = (medianStart + medianEnd) / 2.0 - halfW + 0.5;
        
        // V arrow distance from base to tip. (e.g. 50% of width for massive arrows)
        double vDepth = medianWidthBlocks * 0.50;
        double vSpacing = 2.0; // Arrows every 2 blocks

        // Chevrons repeat every 2 blocks from the start. The tip distance is capped at the road
        // length, so the last chevrons are shortened instead of overrunning the end.
        for (double d = 0; d < distance; d += vSpacing) {
            // Tip point located forward
            Vec3 tipPos = vStart.add(unitDir.scale(Math.min(distance, d + vDepth)));
            
            // Base points located on left and right lines
            Vec3 leftPos = new Vec3(
                vStart.x + unitDir.x * d + leftDir.x * leftW,
                vStart.y + unitDir.y * d,
                vStart.z + unitDir.z * d + leftDir.z * leftW);
                
            Vec3 rightPos = new Vec3(
                vStart.x + unitDir.x * d + leftDir.x * rightW,
                vStart.y + unitDir.y * d,
                vStart.z + unitDir.z * d + leftDir.z * rightW);
                
            Vec3 tipCenter = new Vec3(
                tipPos.x + leftDir.x * centerW,
                tipPos.y,
                tipPos.z + leftDir.z * centerW);

            // Place solid lines (type 0) connecting base to tip
            traceAndPlaceLine(level, historyMap, leftPos, tipCenter, 0, false, 5, 3);
            traceAndPlaceLine(level, historyMap, rightPos, tipCenter, 0, false, 5, 3);
        }
    }

    private static void applyPoleMedian(
            ServerLevel level,
            Map<BlockPos, BlockState> historyMap,
            Vec3 vStart,
            Vec3 vEnd,
            Vec3 unitDir,
            Vec3 leftDir,
            double halfW,
            int medianStart,
            int medianEnd) {
        double distance = vEnd.subtract(vStart).length();
        // The centre may be fractional. Example: columns 10 to 13 give 11.5, so the poles stand on
        // the boundary between two columns.
        double medianCenterW = (medianStart + medianEnd) / 2.0;
        int medianWidth = medianEnd - medianStart + 1;

        // 1. Place poles along the median center
        double poleSpacing = 3.0;
        double poleStep = 0.3;
        double poleW = medianCenterW - halfW + 0.5;
        Set<Long> placedPoles = new HashSet<>();

        double accumulated = 0.0;
        // The loop advances in 0.3 steps and places a pole each time the accumulated length
        // reaches 3. That is about every ten steps, with floating rounding able to move a pole by
        // one step.
        for (double d = 0; d <= distance; d += poleStep) {
            accumulated += poleStep;
            if (accumulated >= poleSpacing) {
                accumulated -= poleSpacing;
                Vec3 center = vStart.add(unitDir.scale(d));
                
                int blockX = (int) Math.floor(center.x + leftDir.x * poleW);
                int blockY = RoadSurfaceQuantizer.quantize(center.y).blockY();
                int blockZ = (int) Math.floor(center.z + leftDir.z * poleW);
                
                // Poles go only on columns in this build, at their planned surface. A road layer
                // block must be right below, and the target must be free, replaceable or already a
                // pole.
                if (!RoadBuildContext.containsColumn(new BlockPos(blockX, 0, blockZ))) continue;
                blockY = RoadBuildContext.surface(
                    new BlockPos(blockX, 0, blockZ),
                    center.y).blockY();
                BlockPos polePos = new BlockPos(blockX, blockY + 1, blockZ);
                if (RoadBuildContext.isProtected(level, polePos)) continue;
                
                BlockState occupying = level.getBlockState(polePos);
                // An existing pole can be replaced, so running the build again refreshes the
                // poles.
                if (isRoadSurface(level.getBlockState(polePos.below()))
                        && (occupying.isAir() || occupying.canBeReplaced()
                        || occupying.getBlock()
                            instanceof RubberPoleBlock)) {
                    // The key packs X into the high 32 bits and Z into the low 32 bits. Two steps
                    // that land in the same column then place only one pole.
                    long key = ((long) blockX << 32) | (blockZ & 0xFFFFFFFFL);
                    if (!placedPoles.contains(key)) {
                        placedPoles.add(key);
                        
                        BlockState poleState =
                            com.miveren.miveren.init.ModBlocks.RUBBER_POLE
                                .get().defaultBlockState();
                        BlockState oldState = level.getBlockState(polePos);
                        historyMap.putIfAbsent(polePos, oldState);
                        level.setBlock(polePos, poleState, Block.UPDATE_ALL);
                        
                        // The exact centre point is stored as an offset inside the block, so the
                        // pole renders at its true position and not at the block corner.
                        double exactX = center.x + leftDir.x * poleW;
                        double exactZ = center.z + leftDir.z * poleW;
                        float localX = (float) (exactX - blockX);
                        float localZ = (float) (exactZ - blockZ);
                        
                        BlockEntity be = level.getBlockEntity(polePos);
                        if (be instanceof com.miveren.miveren.block.entity.RubberPoleBlockEntity poleBE) {
                            poleBE.setOffset(localX, localZ);
                        }
                    }
                }
            }
        }

        // 2. Place lines: white on both sides, orange in the center
        double centerLineW = medianCenterW - halfW + 0.5;
        double lineGap = 0.4; // Offset of the side lines from the center line
        
        // The side lines run 0.4 either side of the centre line, inside the same column band as
        // the poles.
        double leftLineW = centerLineW - lineGap;
        Vec3 leftStart = new Vec3(vStart.x + leftDir.x * leftLineW, vStart.y, vStart.z + leftDir.z * leftLineW);
        Vec3 leftEnd = new Vec3(vEnd.x + leftDir.x * leftLineW, vEnd.y, vEnd.z + leftDir.z * leftLineW);
        traceAndPlaceLine(level, historyMap, leftStart, leftEnd, 0, false, 5, 3);
        
        Vec3 lineStart = new Vec3(vStart.x + leftDir.x * centerLineW, vStart.y, vStart.z + leftDir.z * centerLineW);
        Vec3 lineEnd = new Vec3(vEnd.x + leftDir.x * centerLineW, vEnd.y, vEnd.z + leftDir.z * centerLineW);
        traceAndPlaceLine(level, historyMap, lineStart, lineEnd, 1, false, 5, 3);

        double rightLineW = centerLineW + lineGap;
        Vec3 rightStart = new Vec3(vStart.x + leftDir.x * rightLineW, vStart.y, vStart.z + leftDir.z * rightLineW);
        Vec3 rightEnd = new Vec3(vEnd.x + leftDir.x * rightLineW, vEnd.y, vEnd.z + leftDir.z * rightLineW);
        traceAndPlaceLine(level, historyMap, rightStart, rightEnd, 0, false, 5, 3);
    }

    /**
     * Shifts both endpoints sideways by offset along left, keeping their Y, to give the two-point
     * path of one column.
     */
    private static List<Vec3> straightOffsetPath(Vec3 start, Vec3 end, Vec3 left,
            double offset) {
        return List.of(
                new Vec3(start.x + left.x * offset, start.y,
                        start.z + left.z * offset),
                new Vec3(end.x + left.x * offset, end.y,
                        end.z + left.z * offset));
    }

    /**
     * Paints concrete line road blocks along a path, once per column. raised lifts the top by 3/8,
     * three layers. When that carries the top into the next block up, the base block is filled to
     * 8 layers and the remainder becomes a layered block above.
     */
    public static void placeConcreteMedianPath(ServerLevel level,
            Map<BlockPos, BlockState> historyMap, List<Vec3> pathPoints,
            boolean raised) {
        Set<Long> placed = new HashSet<>();
        for (PathCellSegment segment : tracePathCells(pathPoints)) {
            BlockPos column = segment.roadPos();
            // placed.add returns false for a column seen before, so a path crossing a column twice
            // paints it once.
            if (RoadBuildContext.isProtected(level, column)
                    || !RoadBuildContext.containsColumn(column)
                    || !placed.add(RoadSurfacePlan.key(column))) {
                continue;
            }
            RoadSurfaceQuantizer.SurfacePlacement base =
                    RoadBuildContext.surface(column,
                            (segment.start().y + segment.end().y) * 0.5);
            BlockPos basePos = new BlockPos(
                    column.getX(), base.blockY(), column.getZ());
            if (!isRoadSurface(level.getBlockState(basePos))) {
                continue;
            }
            // Example: a base top at 64.75 raised by 0.375 reaches 65.125. If the quantizer puts
            // that in block 65 with one layer, block 64 becomes a full concrete block and block 65
            // gets one layer.
            RoadSurfaceQuantizer.SurfacePlacement top =
                    RoadSurfaceQuantizer.quantize(
                            base.surfaceY() + (raised ? 3.0 / 8.0 : 0.0));
            BlockPos topPos = new BlockPos(
                    column.getX(), top.blockY(), column.getZ());
            Block concrete = ModBlocks.CON_LINE_ROAD_BLOCK.get();
            // The block above is checked before anything is written. If it is solid and not a
            // matching concrete block or a road line, the whole column is skipped and the base
            // stays as it is.
            if (top.blockY() > base.blockY()) {
                BlockState occupying = level.getBlockState(topPos);
                if (!occupying.isAir() && !occupying.canBeReplaced()
                        && (occupying.getBlock() != concrete
                        || occupying.getValue(BlockStateProperties.LAYERS)
                            != top.layers())
                        && !(occupying.getBlock() instanceof RoadLineBlock)) {
                    continue;
                }
                historyMap.putIfAbsent(basePos, level.getBlockState(basePos));
                level.setBlock(basePos,
                        concrete.defaultBlockState().setValue(
                                BlockStateProperties.LAYERS, 8),
                        Block.UPDATE_ALL);
            }
            historyMap.putIfAbsent(topPos, level.getBlockState(topPos));
            level.setBlock(topPos,
                    concrete.defaultBlockState().setValue(
                            BlockStateProperties.LAYERS, top.layers()),
                    Block.UPDATE_ALL);
        }
    }

    /**
     * Any RoadLayerBlock counts as road surface for barrier support, median concrete and pole
     * placement.
     */
    public static boolean isRoadSurface(BlockState state) {
        return state.getBlock() instanceof RoadLayerBlock;
    }

}
