/*
 * Builds a road branch from one or two sampled curve segments: the first widens along its length,
 * and the optional second keeps a constant width. buildSegment fills a position-to-state map with
 * surface, wall and foundation blocks. build then writes that map through applyBlocks inside a
 * build-owner scope and a change recorder, optionally traces the edge lines, and saves the
 * recorded history for the player.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.init.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public class RoadBranchBuildLogic {

	/**
	 * roadStyle 2 turns off the paved surface and the line tracing, so only walls and foundation
	 * go into the map.
	 */
	public static void build(ServerLevel level, BlockPos start, BlockPos end, BlockPos control,
			BlockPos extEnd, BlockPos control2, int branchWidth, int shoulderWidth, int dashLen,
			int dashSpace, boolean elevated, int thickness, ItemStack sideBlockStack, boolean flipDirection, ServerPlayer player,
			boolean useLineTool, int roadStyle) {
		Block side = sideBlockStack != null && !sideBlockStack.isEmpty()
				? Block.byItem(sideBlockStack.getItem())
				: Blocks.AIR;
		Block road = RoadBuildLogic.getRoadBlockForStyle(roadStyle);
		// Without a side block, walls and foundation use the road block. An elevated branch gets
		// walls even without a side block.
		Block foundation = side == Blocks.AIR ? road : side;
		boolean wall = side != Blocks.AIR || elevated;
		Map<BlockPos, BlockState> blocks = new HashMap<>();
		List<RoadBranchGeometry.Sample> first = RoadBranchGeometry.sample(start, end, control, flipDirection);
		// The second segment starts where the first ends and exists only when extEnd is given.
		List<RoadBranchGeometry.Sample> second = extEnd == null ? List.of() : RoadBranchGeometry.sample(end, extEnd, control2, flipDirection);
		buildSegment(level, blocks, first, branchWidth, shoulderWidth, dashLen, dashSpace, thickness, foundation, road, wall, true, useLineTool, roadStyle != 2, control != null);
		buildSegment(level, blocks, second, branchWidth, shoulderWidth, dashLen, dashSpace, thickness, foundation, road, wall, false, useLineTool, roadStyle != 2, control2 != null);
		// The recorder and the overlay capture are opened before any block changes, so history
		// holds the states as they were before the build. history.finish() runs before the
		// resources close in reverse order.
		try (RoadBuildContext.OwnerScope owner = RoadBuildContext.withOwner(
				RoadBuildContext.stableGeometryOwner(
						"branch", start, end, control, extEnd, control2));
				RoadChangeRecorder history = new RoadChangeRecorder(level)) {
			RoadBuildContext.captureOverlays(level, history, blocks.keySet());
			applyBlocks(level, history, blocks);
			try (RoadBuildContext context = RoadBuildContext.open(level, history, blocks)) {
				if (useLineTool && roadStyle != 2) {
					traceLines(level, history, first, branchWidth, dashLen, dashSpace, true);
					traceLines(level, history, second, branchWidth, dashLen, dashSpace, false);
				}
			}
			RoadHistoryManager.saveBuildHistory(player, history.finish());
		}
	}

	/**
	 * Cells outside the build height, unbreakable blocks (negative destroy speed) and cells
	 * already in the wanted state are skipped. Map iteration order is unspecified.
	 */
	static void applyBlocks(
			ServerLevel level,
			RoadChangeRecorder history,
			Map<BlockPos, BlockState> blocks) {
		for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
			BlockPos pos = entry.getKey();
			BlockState previous = level.getBlockState(pos);
			if (pos.getY() < level.getMinBuildHeight()
					|| pos.getY() >= level.getMaxBuildHeight()
					|| previous.getDestroySpeed(level, pos) < 0.0F
					|| previous.equals(entry.getValue())) {
				continue;
			}
			// putIfAbsent keeps the first recorded state, so a cell written twice still rolls back
			// to its state before the build.
			history.putIfAbsent(pos, previous);
			level.setBlock(pos, entry.getValue(), Block.UPDATE_ALL);
		}
	}

	private static void traceLines(ServerLevel level, RoadChangeRecorder history, List<RoadBranchGeometry.Sample> samples, int width, int dashLength, int dashSpace, boolean expanding) {
		if (samples.size() < 2) {
			return;
		}
		List<Vec3> inner = new ArrayList<>();
		List<Vec3> outer = new ArrayList<>();
		for (RoadBranchGeometry.Sample sample : samples) {
			inner.add(sample.point());
			// Expanding segments widen with t. With width 4, the outer line sits 2 blocks from the
			// centre line at t = 0.5 and 4 blocks at t = 1.
			outer.add(sample.point().add(sample.left().scale(expanding ? width * sample.t() : width)));
		}
		tracePolyline(level, history, inner, true, dashLength, dashSpace);
		tracePolyline(level, history, outer, false, dashLength, dashSpace);
	}

	static void tracePolyline(
			ServerLevel level,
			RoadChangeRecorder history,
			List<Vec3> points,
			boolean dashed,
			int dashLength,
			int dashSpace) {
		RoadBuildLogic.traceAndPlacePolyline(
				level,
				history,
				points,
				0,
				dashed,
				dashLength,
				dashSpace);
	}

	/**
	 * Segments with fewer than two samples, or shorter than 0.1 in total, are skipped. The rest is
	 * scanned cell by cell over a padded bounding box, and each cell is kept or dropped by its
	 * projection onto the curve.
	 */
	private static void buildSegment(ServerLevel level, Map<BlockPos, BlockState> blocks, List<RoadBranchGeometry.Sample> samples, int width, int shoulder, int dashLength, int dashSpace, int thickness, Block foundation, Block road, boolean wall, boolean expanding, boolean lineTool, boolean surface, boolean curved) {
		if (samples.size() < 2 || samples.get(samples.size() - 1).distance() < 0.1) return;
		// The box covers lateral offsets from -0.5 to the outer edge at every sample. One extra
		// block of padding on each side catches cells that lie between samples.
		double minX = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
		for (RoadBranchGeometry.Sample sample : samples) {
			double edge = RoadBranchGeometry.branchOuterEdge(sample.t(), width, shoulder, wall, expanding);
			for (double offset : new double[] { -0.5, edge }) {
				Vec3 p = sample.point().add(sample.left().scale(offset));
				minX = Math.min(minX, p.x); maxX = Math.max(maxX, p.x);
				minZ = Math.min(minZ, p.z); maxZ = Math.max(maxZ, p.z);
			}
		}
		for (int x = (int) Math.floor(minX) - 1; x <= (int) Math.ceil(maxX) + 1; x++) for (int z = (int) Math.floor(minZ) - 1; z <= (int) Math.ceil(maxZ) + 1; z++) {
			double px = x + 0.5, pz = z + 0.5;
			RoadBranchGeometry.Sample closest = RoadBranchGeometry.project(samples, px, pz, curved);
			if (closest == null) continue;
			// Signed distance along the sample's left vector. Cells with -0.5 <= lateral <
			// outerEdge belong to the branch.
			double lateral = (px - closest.point().x) * closest.left().x + (pz - closest.point().z) * closest.left().z;
			double laneWidth = expanding ? width * closest.t() : width;
			double outerEdge = RoadBranchGeometry.branchOuterEdge(closest.t(), width, shoulder, wall, expanding);
			if (lateral < -0.5 || lateral >= outerEdge) continue;
			RoadSurfaceQuantizer.SurfacePlacement placement = RoadSurfaceQuantizer.quantize(closest.point().y);
			BlockPos pos = new BlockPos(x, placement.blockY(), z);
			// The outermost block-wide band of the branch becomes wall when walls are enabled.
			boolean isWall = wall && lateral >= outerEdge - 1.0;
			if (surface || isWall) {
				// With dash 3 and space 2 the cycle is 5: distance 7.2 gives 2.2 (painted) and 8.5
				// gives 3.5 (gap). A cycle of 0 or less paints a solid line.
				Block material = isWall ? foundation : road; int cycle = dashLength + dashSpace; boolean dashVisible = cycle <= 0 || closest.distance() % cycle < dashLength;
				// Without the line tool, white blocks mark the dashed inner edge and a solid
				// one-block band centred on the lane width.
				if (surface && !lineTool && !isWall && ((lateral < 0.5 && dashVisible) || (lateral >= laneWidth - 0.5 && lateral < laneWidth + 0.5))) material = ModBlocks.WHITE_ROAD_BLOCK.get();
				RoadBuildLogic.place(blocks, pos, state(material, isWall ? 8 : placement.layers()));
			}
			// Foundation is added under every kept cell, including cells with no surface or wall
			// when style 2 is used.
			placeFoundation(level, blocks, pos, foundation, thickness);
		}
	}

	/**
	 * Sets LAYERS only on blocks that have the property. The callers pass 8 for full blocks or the
	 * quantized surface count.
	 */
	static BlockState state(Block block, int layers) {
		BlockState state = block.defaultBlockState();
		return state.hasProperty(BlockStateProperties.LAYERS)
				? state.setValue(BlockStateProperties.LAYERS, layers)
				: state;
	}

	/**
	 * Fills up to thickness blocks below the surface, stopping at the build floor and skipping
	 * unbreakable blocks. putIfAbsent lets states already in the map take priority.
	 */
	static void placeFoundation(
			ServerLevel level,
			Map<BlockPos, BlockState> blocks,
			BlockPos surface,
			Block foundation,
			int thickness) {
		for (int depth = 1; depth <= thickness; depth++) {
			BlockPos pos = surface.below(depth);
			if (pos.getY() < level.getMinBuildHeight()) {
				break;
			}
			if (level.getBlockState(pos).getDestroySpeed(level, pos) < 0.0F) {
				continue;
			}
			blocks.putIfAbsent(pos, state(foundation, 8));
		}
	}
}
