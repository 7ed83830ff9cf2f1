/*
 * Decides whether a click on a support block should target the road line block sitting above it
 * instead. This only happens when that line has a negative vertical offset, so it sits lower than
 * its own cell. The eye-to-click ray is clipped against the line's shape, and the line position is
 * returned only when the hit lies within the player's block interaction range; otherwise the
 * result is null.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.RoadLineBlock;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class RoadLineTargetResolver {
    private RoadLineTargetResolver() {
    }

    @Nullable
    public static BlockPos findAboveSupport(Level level, Player player, BlockPos supportPos,
            Vec3 click) {
        BlockPos linePos = supportPos.above();
        BlockState line = level.getBlockState(linePos);
        if (!(line.getBlock() instanceof RoadLineBlock)
                || SupportSurfaceHeight.getVerticalOffset(level, linePos) >= 0.0f) {
            return null;
        }

        Vec3 eye = player.getEyePosition();
        double reach = player.blockInteractionRange();
        // A non-positive or non-finite reach, or a non-finite click position, cannot yield a valid
        // hit.
        if (reach <= 0.0D || !Double.isFinite(reach) || !Double.isFinite(eye.distanceToSqr(click))) {
            return null;
        }
        BlockHitResult hit = line.getShape(level, linePos, CollisionContext.of(player))
                .clip(eye, click, linePos);
        // Squared distances are compared, with a small tolerance so that a hit exactly at the
        // reach limit still counts.
        if (hit == null || eye.distanceToSqr(hit.getLocation()) > reach * reach + 1.0E-6D) {
            return null;
        }
        return linePos;
    }
}
