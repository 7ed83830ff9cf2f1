/*
 * Records a block's state plus a private copy of its block-entity data so that a set of road cells
 * can be compared with the world, written to NBT and put back later. Snapshots are built with
 * capture or captureAll, checked with matchesAll or matchesRoadUpdate, and narrowed by
 * findProtectedColumns together with withoutColumns before restoreAll writes them back. Position
 * maps are kept as LinkedHashMaps, so capture order drives the order of restoring and saving. The
 * update checks let road-layer heights change and let air and road layers swap without counting
 * that as a conflict.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.RoadLineBlock;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class RoadBlockSnapshot {

	private final BlockState state;
	/**
	 * Null when the position had no block entity; equals compares this tag, so a tagged and an
	 * untagged snapshot of the same state never match.
	 */
	@Nullable
	private final CompoundTag blockEntityTag;

	private RoadBlockSnapshot(BlockState state, @Nullable CompoundTag blockEntityTag) {
		this.state = state;
		this.blockEntityTag = blockEntityTag == null ? null : blockEntityTag.copy();
	}

	public static RoadBlockSnapshot capture(ServerLevel level, BlockPos pos) {
		BlockEntity blockEntity = level.getBlockEntity(pos);
		CompoundTag blockEntityTag = blockEntity == null ? null
				: blockEntity.saveWithFullMetadata(level.registryAccess());
		return new RoadBlockSnapshot(level.getBlockState(pos), blockEntityTag);
	}

	public static Map<BlockPos, RoadBlockSnapshot> captureAll(ServerLevel level, Iterable<BlockPos> positions) {
		// Insertion order follows the caller's positions. immutable() keeps a key from changing
		// when the caller iterates with a reused mutable position.
		Map<BlockPos, RoadBlockSnapshot> snapshots = new LinkedHashMap<>();
		for (BlockPos pos : positions) {
			snapshots.put(pos.immutable(), capture(level, pos));
		}
		return snapshots;
	}

	/**
	 * Compares only the block state and ignores block-entity data; matches compares both by taking
	 * a fresh capture.
	 */
	public boolean matchesState(ServerLevel level, BlockPos pos) {
		return state.equals(level.getBlockState(pos));
	}

	public boolean matches(ServerLevel level, BlockPos pos) {
		return equals(capture(level, pos));
	}

	public static boolean matchesAll(ServerLevel level, Map<BlockPos, RoadBlockSnapshot> snapshots) {
		for (Map.Entry<BlockPos, RoadBlockSnapshot> entry : snapshots.entrySet()) {
			if (!entry.getValue().matches(level, entry.getKey())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Also accepts any road layer replacing any road layer, e.g. a 3-layer cell that is now 5
	 * layers, as long as both blocks are RoadLayerBlock.
	 */
	public boolean matchesRoadSurface(ServerLevel level, BlockPos pos) {
		return matchesState(level, pos)
				|| state.getBlock() instanceof RoadLayerBlock
						&& level.getBlockState(pos).getBlock() instanceof RoadLayerBlock;
	}

	/**
	 * A position missing from target is passed as a null next, which disables the "will be
	 * pavement" allowance for that cell.
	 */
	public static boolean matchesRoadUpdate(
			ServerLevel level,
			Map<BlockPos, RoadBlockSnapshot> expected,
			Map<BlockPos, RoadBlockSnapshot> target) {
		for (Map.Entry<BlockPos, RoadBlockSnapshot> entry : expected.entrySet()) {
			if (!canUpdateCell(level, entry.getKey(), entry.getValue(), target.get(entry.getKey()), expected)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A cell is acceptable if it is unchanged, or, when neither side has a block entity, if
	 * pavement stayed pavement or became air, or pavement now stands where there was air or where
	 * the target also puts pavement. For example, stone replaced by a road layer passes only when
	 * next is a road layer.
	 */
	private static boolean canUpdateCell(
			ServerLevel level,
			BlockPos pos,
			RoadBlockSnapshot previous,
			@Nullable RoadBlockSnapshot next,
			Map<BlockPos, RoadBlockSnapshot> expected) {
		RoadBlockSnapshot current = capture(level, pos);
		if (previous.equals(current)) {
			return true;
		}
		if (previous.blockEntityTag == null && current.blockEntityTag == null) {
			boolean wasPavement = previous.state.getBlock() instanceof RoadLayerBlock;
			boolean isPavement = current.state.getBlock() instanceof RoadLayerBlock;
			boolean willBePavement = next != null && next.state.getBlock() instanceof RoadLayerBlock;
			if ((wasPavement && (isPavement || current.state.isAir()))
					|| (isPavement && (previous.state.isAir() || willBePavement))) {
				return true;
			}
		}
		// Last rule: a road line that is gone now is tolerated if the expected cell below was
		// pavement and that cell is now air or pavement, as when the surface under the line was
		// removed with it.
		RoadBlockSnapshot support = expected.get(pos.below());
		return previous.state.getBlock() instanceof RoadLineBlock
				&& current.state.isAir()
				&& support != null
				&& support.state.getBlock() instanceof RoadLayerBlock
				&& (level.getBlockState(pos.below()).isAir()
						|| level.getBlockState(pos.below()).getBlock() instanceof RoadLayerBlock);
	}

	/**
	 * Same check with no observation-only cells.
	 */
	public static Set<Long> findProtectedColumns(
			ServerLevel level,
			Map<BlockPos, RoadBlockSnapshot> expected,
			Map<BlockPos, RoadBlockSnapshot> target) {
		return findProtectedColumns(level, expected, target, Map.of(), Map.of());
	}

	/**
	 * Returns the RoadSurfacePlan.key of every position whose cell cannot safely be updated.
	 * Callers can pass the result to withoutColumns to drop those cells from a snapshot map.
	 */
	public static Set<Long> findProtectedColumns(
			ServerLevel level,
			Map<BlockPos, RoadBlockSnapshot> expected,
			Map<BlockPos, RoadBlockSnapshot> target,
			Map<BlockPos, RoadBlockSnapshot> expectedObservations,
			Map<BlockPos, RoadBlockSnapshot> targetObservations) {
		Set<Long> columns = new HashSet<>();
		// Entries in expected overwrite observations at the same position, so a cell's own
		// snapshot wins over an observed one.
		Map<BlockPos, RoadBlockSnapshot> context = new LinkedHashMap<>(expectedObservations);
		context.putAll(expected);
		Map<BlockPos, RoadBlockSnapshot> nextContext = new LinkedHashMap<>(targetObservations);
		nextContext.putAll(target);
		for (Map.Entry<BlockPos, RoadBlockSnapshot> entry : expected.entrySet()) {
			BlockPos pos = entry.getKey();
			RoadBlockSnapshot next = nextContext.get(pos);
			if (!canUpdateCell(level, pos, entry.getValue(), next, context)) {
				columns.add(RoadSurfacePlan.key(pos));
			}
			// Pavement now or in the target needs the two cells above it to be free: a non-air
			// block there that no snapshot accounts for protects the column.
			if (entry.getValue().state.getBlock() instanceof RoadLayerBlock
					|| next != null && next.state.getBlock() instanceof RoadLayerBlock) {
				for (int dy = 1; dy <= 2; dy++) {
					BlockPos above = pos.above(dy);
					if (!context.containsKey(above) && !level.getBlockState(above).isAir()) {
						columns.add(RoadSurfacePlan.key(pos));
					}
				}
			}
		}
		// Observed-only cells protect their column when they are now solid and have changed in a
		// way other than road layer to road layer.
		for (Map.Entry<BlockPos, RoadBlockSnapshot> entry : expectedObservations.entrySet()) {
			BlockPos pos = entry.getKey();
			if (!expected.containsKey(pos)
					&& !level.getBlockState(pos).isAir()
					&& !canKeepObservedCell(level, pos, entry.getValue())) {
				columns.add(RoadSurfacePlan.key(pos));
			}
		}
		return columns;
	}

	private static boolean canKeepObservedCell(
			ServerLevel level,
			BlockPos pos,
			RoadBlockSnapshot previous) {
		RoadBlockSnapshot current = capture(level, pos);
		// Same pavement allowance as canUpdateCell, but air is not accepted here; callers already
		// skip cells that are now air.
		return previous.equals(current)
				|| previous.blockEntityTag == null
						&& current.blockEntityTag == null
						&& previous.state.getBlock() instanceof RoadLayerBlock
						&& current.state.getBlock() instanceof RoadLayerBlock;
	}

	/**
	 * Keeps the order of the input map and drops every entry whose key is in columns.
	 */
	public static Map<BlockPos, RoadBlockSnapshot> withoutColumns(
			Map<BlockPos, RoadBlockSnapshot> snapshots,
			Set<Long> columns) {
		Map<BlockPos, RoadBlockSnapshot> result = new LinkedHashMap<>();
		for (Map.Entry<BlockPos, RoadBlockSnapshot> entry : snapshots.entrySet()) {
			if (!columns.contains(RoadSurfacePlan.key(entry.getKey()))) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}

	public void restore(ServerLevel level, BlockPos pos) {
		restoreAll(level, Map.of(pos.immutable(), this));
	}

	public static void restoreAll(
			ServerLevel level,
			Map<BlockPos, RoadBlockSnapshot> snapshots) {
		// 全座標の状態を先に固めてから、ブロックエンティティの復元と近隣更新を行う。
		for (Map.Entry<BlockPos, RoadBlockSnapshot> entry : snapshots.entrySet()) {
			BlockPos pos = entry.getKey();
			BlockState target = entry.getValue().state;
			// These flags send the change to clients but trigger no neighbour or shape updates, so
			// cells restored early do not react to cells that are not yet written. Reading the
			// state back catches writes the level refused.
			level.setBlock(pos, target, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
			if (!target.equals(level.getBlockState(pos))) {
				throw new IllegalStateException("Could not restore road block at " + pos);
			}
		}
		for (Map.Entry<BlockPos, RoadBlockSnapshot> entry : snapshots.entrySet()) {
			RoadBlockSnapshot snapshot = entry.getValue();
			BlockPos pos = entry.getKey();
			if (snapshot.blockEntityTag != null) {
				BlockEntity blockEntity = level.getBlockEntity(pos);
				if (blockEntity == null) {
					throw new IllegalStateException("Missing road block entity at " + pos);
				}
				// Loads a copy so the snapshot's own tag stays unchanged and it can be restored
				// again.
				blockEntity.loadWithComponents(snapshot.blockEntityTag.copy(), level.registryAccess());
				blockEntity.setChanged();
			}
			level.sendBlockUpdated(pos, snapshot.state, snapshot.state, Block.UPDATE_CLIENTS);
		}
		// Neighbour updates run only after every state and block entity is in place.
		for (Map.Entry<BlockPos, RoadBlockSnapshot> entry : snapshots.entrySet()) {
			level.updateNeighborsAt(entry.getKey(), entry.getValue().state.getBlock());
		}
	}

	/**
	 * Value equality over the state and the block-entity tag. This is what matches and the update
	 * checks rely on.
	 */
	@Override public boolean equals(Object other) {
		return this == other
				|| other instanceof RoadBlockSnapshot snapshot
						&& state.equals(snapshot.state)
						&& Objects.equals(blockEntityTag, snapshot.blockEntityTag);
	}

	@Override public int hashCode() {
		return Objects.hash(state, blockEntityTag);
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
		// A block with no registry key is written as air.
		tag.putString("Block", blockId == null ? "minecraft:air" : blockId.toString());
		CompoundTag propertiesTag = new CompoundTag();
		for (Property<?> property : state.getProperties()) {
			propertiesTag.putString(property.getName(), getPropertyName(state, property));
		}
		tag.put("Properties", propertiesTag);
		if (blockEntityTag != null) {
			tag.put("BlockEntity", blockEntityTag.copy());
		}
		return tag;
	}

	/**
	 * An unknown or unparsable block id loads as default air. Property names the block lacks, and
	 * values that do not parse, leave the default value in place.
	 */
	public static RoadBlockSnapshot load(CompoundTag tag) {
		ResourceLocation blockId = ResourceLocation.tryParse(tag.getString("Block"));
		Block block = blockId == null ? null : BuiltInRegistries.BLOCK.getOptional(blockId).orElse(null);
		BlockState state = block == null ? Blocks.AIR.defaultBlockState() : block.defaultBlockState();
		CompoundTag propertiesTag = tag.getCompound("Properties");
		for (String propertyName : propertiesTag.getAllKeys()) {
			Property<?> property = state.getBlock().getStateDefinition().getProperty(propertyName);
			if (property != null) {
				state = setProperty(state, property, propertiesTag.getString(propertyName));
			}
		}
		// Type 10 is the NBT compound tag, so a BlockEntity entry of any other type is ignored.
		CompoundTag blockEntityTag = tag.contains("BlockEntity", 10) ? tag.getCompound("BlockEntity") : null;
		return new RoadBlockSnapshot(state, blockEntityTag);
	}

	public static ListTag saveMap(Map<BlockPos, RoadBlockSnapshot> snapshots) {
		ListTag list = new ListTag();
		for (Map.Entry<BlockPos, RoadBlockSnapshot> entry : snapshots.entrySet()) {
			CompoundTag tag = new CompoundTag();
			tag.putLong("Pos", entry.getKey().asLong());
			tag.put("Snapshot", entry.getValue().save());
			list.add(tag);
		}
		return list;
	}

	/**
	 * Positions come from packed longs. If a position appears twice, the later entry replaces the
	 * earlier one.
	 */
	public static Map<BlockPos, RoadBlockSnapshot> loadMap(ListTag list) {
		Map<BlockPos, RoadBlockSnapshot> snapshots = new LinkedHashMap<>();
		for (int index = 0; index < list.size(); index++) {
			CompoundTag tag = list.getCompound(index);
			snapshots.put(BlockPos.of(tag.getLong("Pos")), load(tag.getCompound("Snapshot")));
		}
		return snapshots;
	}

	/**
	 * Generic helpers bind the property's wildcard type so its value can be named or parsed with
	 * matching types.
	 */
	private static <T extends Comparable<T>> String getPropertyName(BlockState state, Property<T> property) {
		return property.getName(state.getValue(property));
	}

	private static <T extends Comparable<T>> BlockState setProperty(BlockState state, Property<T> property, String value) {
		return property.getValue(value)
				.map(parsed -> state.setValue(property, parsed))
				.orElse(state);
	}
}
