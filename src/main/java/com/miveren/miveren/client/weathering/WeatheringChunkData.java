/*
 * Holds an immutable snapshot of one chunk's weathering marks, keyed by block position and face,
 * plus a derived texture row for each foundation-stain wall face. of() copies the non-empty face
 * maps, then walks foundation positions from the lowest Y upward. Each side face gets the row one
 * below the row on the same face of the block beneath, wrapped by the pattern's row count, so a
 * stacked stain steps through the texture rows. Lookups return defaults for unmarked positions,
 * and sameAppearanceAt compares two snapshots at one position.
 */
package com.miveren.miveren.client.weathering;

import com.miveren.miveren.weathering.WeatheringMark;
import com.miveren.miveren.weathering.WeatheringPattern;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;

/// Per-chunk client weathering snapshot with derived foundation stain rows.
final class WeatheringChunkData {
    /**
     * Shared result of of() for an empty input.
     */
    static final WeatheringChunkData EMPTY = new WeatheringChunkData(Map.of(), Map.of());

    private final Map<BlockPos, Map<Direction, WeatheringMark>> marks;
    /**
     * Holds entries only for horizontal faces carrying the foundation stain.
     */
    private final Map<BlockPos, Map<Direction, Integer>> foundationRows;

    private WeatheringChunkData(Map<BlockPos, Map<Direction, WeatheringMark>> marks,
                                Map<BlockPos, Map<Direction, Integer>> foundationRows) {
        this.marks = marks;
        this.foundationRows = foundationRows;
    }

    static WeatheringChunkData of(Map<BlockPos, Map<Direction, WeatheringMark>> marks) {
        if (marks.isEmpty()) {
            return EMPTY;
        }

        Map<BlockPos, Map<Direction, WeatheringMark>> copy = new HashMap<>();
        List<BlockPos> foundationPositions = new ArrayList<>();
        marks.forEach((markedPos, markedFaces) -> {
            if (markedFaces.isEmpty()) {
                return;
            }

            // Keys are made immutable so that a mutable BlockPos passed in cannot change the map
            // later; positions with no marked faces are dropped.
            BlockPos immutablePos = markedPos.immutable();
            copy.put(immutablePos, Map.copyOf(markedFaces));
            if (markedFaces.entrySet().stream().anyMatch(entry -> isFoundationWall(entry.getKey(), entry.getValue()))) {
                foundationPositions.add(immutablePos);
            }
        });

        // Ascending Y means the block below is already in rows when the block above is processed.
        foundationPositions.sort(Comparator.comparingInt(Vec3i::getY));
        Map<BlockPos, Map<Direction, Integer>> rows = new HashMap<>();
        for (BlockPos pos : foundationPositions) {
            Map<Direction, Integer> below = rows.getOrDefault(pos.below(), Map.of());
            Map<Direction, Integer> faces = new EnumMap<>(Direction.class);
            copy.get(pos).forEach((face, mark) -> {
                if (isFoundationWall(face, mark)) {
                    faces.put(
                            face,
                            Math.floorMod(
                                    below.getOrDefault(face, 0) - 1,
                                    mark.pattern().rows()
                            )
                    );
                }
            });
            rows.put(pos, Map.copyOf(faces));
        }
        return new WeatheringChunkData(Map.copyOf(copy), Map.copyOf(rows));
    }

    Map<BlockPos, Map<Direction, WeatheringMark>> marks() {
        return marks;
    }

    Map<Direction, WeatheringMark> marksAt(BlockPos pos) {
        return marks.getOrDefault(pos, Map.of());
    }

    int foundationRowAt(BlockPos pos, Direction face) {
        return foundationRows.getOrDefault(pos, Map.of()).getOrDefault(
                face,
                WeatheringPattern.FOUNDATION_STAIN.rows() - 1
        );
    }

    /**
     * Positions absent from both snapshots compare equal, because both lookups give null.
     */
    boolean sameAppearanceAt(WeatheringChunkData other, BlockPos pos) {
        return Objects.equals(marks.get(pos), other.marks.get(pos))
                && Objects.equals(foundationRows.get(pos), other.foundationRows.get(pos));
    }

    private static boolean isFoundationWall(Direction face, WeatheringMark mark) {
        // Only side faces count; top and bottom faces never take foundation rows.
        return face.getAxis() != Direction.Axis.Y
                && mark.pattern() == WeatheringPattern.FOUNDATION_STAIN;
    }
}
