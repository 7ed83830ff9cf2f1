/*
 * Helps with wall-line blocks whose block entity is stored at an anchor position but drawn at that
 * position shifted by a vertical placement offset. It finds a free cell for placement, maps a
 * drawn position back to its anchor by scanning up to 16 blocks upward, and, when an anchor is
 * removed, tells the wall block entities around it to close their ends toward it. That last step
 * can be switched off for the current thread while a withoutClosingEnds action runs.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.ConcreteWallLineBlock;
import com.miveren.miveren.block.TextureWallLineBlock;
import com.miveren.miveren.block.entity.GuardPipeBlockEntity;
import com.miveren.miveren.block.entity.TextureWallLineBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class WallLineAnchorHelper {
	public static final int MAX_ANCHOR_DISTANCE = 16;
	/**
	 * Per-thread switch that withoutClosingEnds sets and closeExposedEnds checks.
	 */
	private static final ThreadLocal<Boolean> SUPPRESS_END_CLOSING = ThreadLocal.withInitial(() -> false);

	private WallLineAnchorHelper() {
	}

	/**
	 * Below 0.25 gives 0, above 0.75 gives 1, and the middle range gives 0.5, including the 0.25
	 * and 0.75 bounds themselves.
	 */
	public static double snapCoordinate(final double localCoordinate) {
		if (localCoordinate < 0.25) {
			return 0.0;
		}
		if (localCoordinate > 0.75) {
			return 1.0;
		}
		return 0.5;
	}

	/**
	 * Returns the given position if it is air, otherwise the first air cell up to 16 blocks above,
	 * or null when none is free.
	 */
	public static BlockPos findPlacementPos(final Level level, final BlockPos visualPos) {
		if (level.getBlockState(visualPos).isAir()) {
			return visualPos;
		}

		for (int distance = 1; distance <= MAX_ANCHOR_DISTANCE; distance++) {
			final BlockPos candidate = visualPos.above(distance);
			if (level.getBlockState(candidate).isAir()) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * A wall block found d blocks up counts only if its offset is exactly −d, so that it is drawn
	 * at visualPos; for example, an anchor 3 above with offset −3.
	 */
	public static BlockPos findAnchor(final Level level, final BlockPos visualPos) {
		for (int distance = 0; distance <= MAX_ANCHOR_DISTANCE; distance++) {
			final BlockPos candidate = visualPos.above(distance);
			if (!isWallBlock(level.getBlockState(candidate))) {
				continue;
			}
			if (getPlacementOffsetY(level, candidate) == -distance) {
				return candidate;
			}
		}
		return null;
	}

	public static BlockPos getVisualPos(final BlockGetter level, final BlockPos anchorPos) {
		return anchorPos.offset(0, getPlacementOffsetY(level, anchorPos), 0);
	}

	/**
	 * If the removed anchor's block entity is already gone, its offset reads as 0 and the anchor
	 * position itself is used as the centre.
	 */
	public static void closeExposedEnds(final Level level, final BlockPos removedAnchorPos) {
		if (SUPPRESS_END_CLOSING.get()) {
			return;
		}

		// 除去されたアンカーの visual 座標を基準に、隣接する壁の端を閉じる。
		final BlockPos removedVisualPos = getVisualPos(level, removedAnchorPos);
		// Only the X and Z of the removed cell's centre are passed on; height is not.
		final double targetX = removedVisualPos.getX() + 0.5;
		final double targetZ = removedVisualPos.getZ() + 0.5;
		// Checks all 26 neighbouring cells, and each one scans up to 17 cells for an anchor.
		for (int offsetX = -1; offsetX <= 1; offsetX++) {
			for (int offsetY = -1; offsetY <= 1; offsetY++) {
				for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
					if (offsetX == 0 && offsetY == 0 && offsetZ == 0) {
						continue;
					}

					final BlockPos neighborVisualPos = removedVisualPos.offset(offsetX, offsetY, offsetZ);
					final BlockPos neighborAnchorPos = findAnchor(level, neighborVisualPos);
					// Skips the removed anchor itself, which can still resolve as the anchor of a
					// neighbouring cell.
					if (neighborAnchorPos == null || neighborAnchorPos.equals(removedAnchorPos)) {
						continue;
					}

					final BlockEntity blockEntity = level.getBlockEntity(neighborAnchorPos);
					if (blockEntity instanceof GuardPipeBlockEntity guardPipe) {
						guardPipe.closeEndToward(targetX, targetZ);
					} else if (blockEntity instanceof TextureWallLineBlockEntity textureWall) {
						textureWall.closeEndToward(targetX, targetZ);
					}
				}
			}
		}
	}

	/**
	 * Any block without one of the two wall block entities has an offset of 0.
	 */
	public static int getPlacementOffsetY(final BlockGetter level, final BlockPos pos) {
		final BlockEntity blockEntity = level.getBlockEntity(pos);
		if (blockEntity instanceof GuardPipeBlockEntity guardPipe) {
			return guardPipe.getPlacementOffsetY();
		}
		if (blockEntity instanceof TextureWallLineBlockEntity textureWall) {
			return textureWall.getPlacementOffsetY();
		}
		return 0;
	}

	public static boolean isWallBlock(final BlockState state) {
		return state.getBlock() instanceof ConcreteWallLineBlock
				|| state.getBlock() instanceof TextureWallLineBlock;
	}

	/**
	 * The previous value is restored in finally, so nested calls and actions that throw leave the
	 * flag as it was.
	 */
	public static <T> T withoutClosingEnds(final Supplier<T> action) {
		final boolean previous = SUPPRESS_END_CLOSING.get();
		SUPPRESS_END_CLOSING.set(true);
		try {
			return action.get();
		} finally {
			SUPPRESS_END_CLOSING.set(previous);
		}
	}
}
