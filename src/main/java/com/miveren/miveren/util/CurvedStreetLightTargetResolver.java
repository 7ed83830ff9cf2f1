/*
 * While the player sneaks, casts a ray from the eye, up to the shorter of 5 blocks and their
 * interaction range, or toward limitToward when that is given. It then returns the nearest hit on
 * any CurvedStreetLightBlock's shape before the first solid outline. It searches a box around the
 * ray, not just the blocks the ray passes through, so it can hit shapes that stick out of their
 * own block. It returns null when the player isn't sneaking, when the reach or direction is
 * degenerate, when a chunk on the path is unloaded, or when no light is hit.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.CurvedStreetLightBlock;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class CurvedStreetLightTargetResolver {
    private CurvedStreetLightTargetResolver() {
    }

    @Nullable
    public static BlockHitResult find(Player player, @Nullable Vec3 limitToward) {
        if (!player.isShiftKeyDown()) return null;
        Level level = player.level();
        Vec3 eye = player.getEyePosition(1.0F);
        double reach = Math.min(5.0, player.blockInteractionRange());
        if (!Double.isFinite(reach) || reach <= 0.0) return null;

        // With limitToward, the ray aims at that point and stops at it or at reach, whichever
        // comes first.
        Vec3 direction = limitToward == null ? player.getViewVector(1.0F) : limitToward.subtract(eye);
        double clipLength = limitToward == null ? reach : Math.min(reach, direction.length());
        if (direction.lengthSqr() < 1.0E-12 || clipLength < 1.0E-6) return null;

        Vec3 end = eye.add(direction.normalize().scale(clipLength));
        // Chunk coordinates come from the block coordinates shifted right by 4. If any chunk in
        // the rectangle the ray spans is unloaded, the method returns null instead of casting.
        int minChunkX = Mth.floor(Math.min(eye.x, end.x)) >> 4;
        int maxChunkX = Mth.floor(Math.max(eye.x, end.x)) >> 4;
        int minChunkZ = Mth.floor(Math.min(eye.z, end.z)) >> 4;
        int maxChunkZ = Mth.floor(Math.max(eye.z, end.z)) >> 4;
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                if (!level.hasChunkAt(new BlockPos(chunkX << 4, Mth.floor(eye.y), chunkZ << 4))) return null;
            }
        }

        BlockHitResult blockHit = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, player));
        // The ray is cut at the first block outline it hits, so a light behind a nearer block
        // can't be picked.
        if (blockHit.getType() != HitResult.Type.MISS) end = blockHit.getLocation();

        // The small slack lets a light hit exactly at the cut point still win, such as when the
        // clip itself stopped on that light.
        double bestDistance = eye.distanceToSqr(end) + 1.0E-7;
        BlockHitResult best = null;
        // The box is widened by 3.5 sideways and 1.35 up and down. This reaches lights whose arms
        // stick out of their block, up to 54/16 blocks from the block centre.
        AABB searchBox = new AABB(eye, end).inflate(3.5, 1.35, 3.5);
        // The Y range is clamped to the build height. If the clamped range is empty, there is
        // nothing to search.
        int minY = Math.max(level.getMinBuildHeight(), Mth.floor(searchBox.minY));
        int maxY = Math.min(level.getMaxBuildHeight() - 1, Mth.floor(searchBox.maxY));
        if (maxY < minY) return null;
        CollisionContext context = CollisionContext.of(player);
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(searchBox.minX), minY, Mth.floor(searchBox.minZ),
                Mth.floor(searchBox.maxX), maxY, Mth.floor(searchBox.maxZ))) {
            if (!level.hasChunkAt(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof CurvedStreetLightBlock)) continue;
            // The ray is clipped against the light's shape at pos, and the nearest hit is kept.
            // The position is stored with immutable() because betweenClosed reuses one mutable
            // position.
            BlockHitResult hit = state.getShape(level, pos, context).clip(eye, end, pos);
            if (hit != null && eye.distanceToSqr(hit.getLocation()) < bestDistance) {
                bestDistance = eye.distanceToSqr(hit.getLocation());
                best = new BlockHitResult(hit.getLocation(), hit.getDirection(), pos.immutable(), hit.isInside());
            }
        }
        return best;
    }
}
