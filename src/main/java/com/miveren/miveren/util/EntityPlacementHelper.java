/*
 * Works out where something should be placed from a block click. Road overlay blocks (road lines,
 * road markings and texture lines) are treated as lying on the surface below them, so the
 * placement height is moved to the top of the supporting block under the overlay. Clicks on any
 * other block return the raw click location unchanged.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.RoadMarkingBlock;
import com.miveren.miveren.block.TextureLineBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class EntityPlacementHelper {
    private EntityPlacementHelper() {
    }

    public static boolean isRoadOverlay(UseOnContext context) {
        return isRoadOverlay(context.getLevel().getBlockState(context.getClickedPos()));
    }

    public static boolean isRoadOverlay(BlockState state) {
        Block block = state.getBlock();
        return block instanceof RoadLineBlock
            || block instanceof RoadMarkingBlock
            || block instanceof TextureLineBlock;
    }

    public static Vec3 resolvePlacementPosition(UseOnContext context) {
        Vec3 click = context.getClickLocation();
        Level level = context.getLevel();
        BlockPos overlayPos = context.getClickedPos();
        BlockState overlayState = level.getBlockState(overlayPos);

        if (!isRoadOverlay(overlayState)) {
            return click;
        }

        BlockPos supportPos = overlayPos.below();
        BlockState supportState = level.getBlockState(supportPos);
        CollisionContext collisionContext = CollisionContext.empty();
        // The collision shape is tried first, and the outline shape is used only when the
        // collision shape is empty.
        VoxelShape supportShape = supportState.getCollisionShape(level, supportPos, collisionContext);
        if (supportShape.isEmpty()) {
            supportShape = supportState.getShape(level, supportPos, collisionContext);
        }

        // When the support has no shape at all, the bottom of the overlay block is used.
        // Otherwise, for an overlay at y=64 over a block at y=63, a slab whose top is at 0.5 gives
        // 63.5 and a full block gives 64.0.
        double surfaceY = overlayPos.getY();
        if (!supportShape.isEmpty()) {
            surfaceY = supportPos.getY() + supportShape.max(Direction.Axis.Y);
        }

        // Only the height is changed; X and Z come from the click.
        return new Vec3(click.x, surfaceY, click.z);
    }
}
