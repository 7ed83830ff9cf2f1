/*
 * Checks who may edit and which blocks qualify, then writes or removes weathering marks in
 * WeatheringSavedData. It sends the position through WeatheringNetwork only when something
 * actually changed. Player actions go through apply and remove. removeInternal and validateAt skip
 * the player checks and serve validation from WeatheringSavedData.
 */
package com.miveren.miveren.weathering;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public final class WeatheringService {
    private WeatheringService() {
    }

    public static boolean apply(ServerLevel level, BlockPos pos, Direction face, WeatheringPattern pattern,
            int opacity, Player player) {
        if (face == null || pattern == null || !canEdit(level, pos, player)) {
            return false;
        }

        BlockState host = level.getBlockState(pos);
        if (!WeatheringSupport.isSupported(level, pos, host)) {
            return false;
        }

        WeatheringSavedData data = WeatheringSavedData.get(level);
        WeatheringMark mark = new WeatheringMark(pattern, opacity);
        boolean changed = false;
        // All-faces hosts get the mark on all six directions. |= does not short-circuit, so every
        // face is written even after one reports a change.
        if (WeatheringSupport.usesAllFaces(host)) {
            for (Direction direction : Direction.values()) {
                changed |= data.put(pos, host, direction, mark);
            }
        } else {
            changed = data.put(pos, host, face, mark);
        }
        if (!changed) {
            return false;
        }
        WeatheringNetwork.sendPosition(level, pos);
        return true;
    }

    public static boolean remove(ServerLevel level, BlockPos pos, Direction face, boolean allFaces,
            Player player) {
        if (face == null || !canEdit(level, pos, player)) {
            return false;
        }
        // For all-faces hosts, a single-face removal always clears every face.
        boolean removeAllFaces = allFaces || WeatheringSupport.usesAllFaces(level.getBlockState(pos));
        return removeInternal(level, pos, face, removeAllFaces);
    }

    /**
     * Requires a non-spectator player in this level who may build. The position must be loaded and
     * inside the build height and world border, where the level allows interaction.
     */
    private static boolean canEdit(ServerLevel level, BlockPos pos, Player player) {
        return player != null
                && player.level() == level
                && !player.isSpectator()
                && player.mayBuild()
                && !level.isOutsideBuildHeight(pos)
                && level.getWorldBorder().isWithinBounds(pos)
                && level.hasChunkAt(pos)
                && level.mayInteract(player, pos);
    }

    static boolean removeInternal(ServerLevel level, BlockPos pos, Direction face, boolean allFaces) {
        if (!WeatheringSavedData.get(level).remove(pos, face, allFaces)) {
            return false;
        }
        WeatheringNetwork.sendPosition(level, pos);
        return true;
    }

    static void validateAt(ServerLevel level, BlockPos pos) {
        WeatheringSavedData data = WeatheringSavedData.get(level);
        if (data.contains(pos) && !data.matches(pos, level.getBlockState(pos))) {
            // With allFaces true the face argument is ignored, so every mark at a position whose
            // block changed is removed.
            removeInternal(level, pos, Direction.UP, true);
        }
    }
}
