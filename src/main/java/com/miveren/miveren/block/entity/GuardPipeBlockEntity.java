/*
 * Stores the guide-line geometry of a pipe, guard rail or wall-line block and keeps it saved and
 * synced to clients. A segment has an entry and exit point (offsets from the block's corner),
 * slopes, a pillar type and flags for closed ends. The block is stored either as one path in the
 * top-level fields or as a list of segments, and getPathSegments hides this from callers. Every
 * setter ends in syncAndSave, so the chunk is marked for saving and clients get the new tag
 * through getUpdateTag.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.ConcreteWallLineBlock;
import com.miveren.miveren.block.GuardRailBlock;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.util.EditableLineData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class GuardPipeBlockEntity extends BlockEntity {

    /**
     * One path piece: entry/exit X and Z are added to the block position, and the slopes are
     * vertical offsets that also widen the render box.
     */
    public static class PathSegmentData {
        public float entryX;
        public float entryZ;
        public float exitX;
        public float exitZ;
        public float slopeEntry;
        public float slopeExit;
        public int pillarType;
        public boolean closeStart;
        public boolean closeEnd;
    }

    /**
     * When non-empty, this list replaces the single path in the top-level fields below.
     */
    private final List<PathSegmentData> pathSegments = new ArrayList<>();
    /**
     * Defaults run through the block's centre from its west edge to its east edge, so a new entity
     * is not legacy.
     */
    private float entryX = 0.0f, entryZ = 0.5f;
    private float exitX = 1.0f, exitZ = 0.5f;
    private float slopeEntry = 0.0f, slopeExit = 0.0f;
    private int pillarType = 0;
    /**
     * Angle in degrees, read only when building the legacy segment in getPathSegments.
     */
    private float direction = 0.0f;
    private int placementOffsetY = 0;
    private boolean closeStart = false;
    private boolean closeEnd = false;
    @Nullable
    private EditableLineData editableLine;

    /**
     * The entity type depends on which block this entity sits under.
     */
    public GuardPipeBlockEntity(BlockPos pos, BlockState state) {
        super(resolveType(state), pos, state);
    }

    public GuardPipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * The brown layered guard rail is a GuardRailBlock too, so it is matched inside that branch
     * before the general guard rail type is returned.
     */
    private static BlockEntityType<?> resolveType(BlockState state) {
        if (state.getBlock() instanceof ConcreteWallLineBlock) {
            return ModBlockEntities.CONCRETE_WALL_LINE_BE.get();
        }
        if (state.getBlock() instanceof GuardRailBlock) {
            if (state.getBlock() == ModBlocks.LAYERED_BROWN_GUARD_RAIL_BLOCK.get()) {
                return ModBlockEntities.BROWN_GUARD_RAIL_BE.get();
            }
            return ModBlockEntities.GUARD_RAIL_BE.get();
        }
        return ModBlockEntities.GUARD_PIPE_BE.get();
    }

    // ── Getters ─────────────────────────────────────────────────────

    public float getEntryX() { return entryX; }
    public float getEntryZ() { return entryZ; }
    public float getExitX() { return exitX; }
    public float getExitZ() { return exitZ; }
    public float getSlopeEntry() { return slopeEntry; }
    public float getSlopeExit() { return slopeExit; }
    public int getPillarType() { return pillarType; }
    public float getDirection() { return direction; }
    public int getPlacementOffsetY() { return placementOffsetY; }

    @Nullable
    public EditableLineData getEditableLine() {
        return editableLine;
    }

    /**
     * Returns false when no line is attached, without calling getLineId.
     */
    public boolean hasEditableLine(UUID lineId) {
        return editableLine != null && editableLine.getLineId().equals(lineId);
    }

    public void setEditableLine(@Nullable EditableLineData editableLine) {
        this.editableLine = editableLine;
        syncAndSave();
    }

    public void setPlacementOffsetY(int placementOffsetY) {
        this.placementOffsetY = placementOffsetY;
        syncAndSave();
    }

    public void setPillarType(int pillarType) {
        this.pillarType = pillarType;
        syncAndSave();
    }

    public void setDirection(float direction) {
        this.direction = direction;
        syncAndSave();
    }

    /** Closes, on each segment, the end closest to the given position. */
    public void closeEndToward(double playerX, double playerZ) {
        boolean changed = false;
        if (pathSegments.isEmpty()) {
            // The segment returned here is a fresh copy, so the result is written to the top-level
            // closeStart/closeEnd fields and not to that copy.
            PathSegmentData single = getPathSegments().get(0);
            int closestEnd = findClosestEnd(single.entryX, single.entryZ, single.exitX, single.exitZ, playerX, playerZ);
            if (closestEnd < 0) {
                if (!closeStart) {
                    closeStart = true;
                    changed = true;
                }
            } else if (closestEnd > 0) {
                if (!closeEnd) {
                    closeEnd = true;
                    changed = true;
                }
            }
        } else {
            for (PathSegmentData seg : pathSegments) {
                int closestEnd = findClosestEnd(seg.entryX, seg.entryZ, seg.exitX, seg.exitZ, playerX, playerZ);
                if (closestEnd < 0) {
                    if (!seg.closeStart) {
                        seg.closeStart = true;
                        changed = true;
                    }
                } else if (closestEnd > 0) {
                    if (!seg.closeEnd) {
                        seg.closeEnd = true;
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            syncAndSave();
        }
    }

    /** Returns -1 if entry is closest, 1 if exit is closest. */
    private int findClosestEnd(float ex, float ez, float xx, float xz, double playerX, double playerZ) {
        double dEntry = distanceSquared(worldPosition.getX() + ex, worldPosition.getZ() + ez, playerX, playerZ);
        double dExit = distanceSquared(worldPosition.getX() + xx, worldPosition.getZ() + xz, playerX, playerZ);
        return dEntry <= dExit ? -1 : 1;
    }

    private double distanceSquared(double x1, double z1, double x2, double z2) {
        double dx = x1 - x2;
        double dz = z1 - z2;
        return dx * dx + dz * dz;
    }

    public void setPath(float entryX, float entryZ, float exitX, float exitZ, float slopeEntry, float slopeExit) {
        this.entryX = entryX;
        this.entryZ = entryZ;
        this.exitX = exitX;
        this.exitZ = exitZ;
        this.slopeEntry = slopeEntry;
        this.slopeExit = slopeExit;
        syncAndSave();
    }

    /**
     * True only when all four coordinates are zero, as happens after loading a tag with no
     * EntryX/EntryZ/ExitX/ExitZ keys, because absent floats read as 0.
     */
    public boolean isLegacy() {
        return entryX == 0.0f && entryZ == 0.0f && exitX == 0.0f && exitZ == 0.0f;
    }

    /**
     * The new segment's close flags start as false.
     */
    public void addPath(float ex, float ez, float xx, float xz, float se, float sx, int pt) {
        PathSegmentData seg = new PathSegmentData();
        seg.entryX = ex; seg.entryZ = ez; seg.exitX = xx; seg.exitZ = xz; seg.slopeEntry = se; seg.slopeExit = sx; seg.pillarType = pt;
        pathSegments.add(seg);
        syncAndSave();
    }

    /**
     * Returns the live list when it has segments, so callers can edit it in place. Otherwise it
     * returns a new one-element list built from the top-level fields.
     */
    public List<PathSegmentData> getPathSegments() {
        if (!pathSegments.isEmpty()) return pathSegments;
        
        List<PathSegmentData> legacy = new ArrayList<>();
        PathSegmentData data = new PathSegmentData();
        // In legacy data the path is a unit-length line through the block's centre along
        // direction. For example, 90° gives cos≈0 and sin=1, so entry (0.5, 0) and exit (0.5, 1),
        // and 0° gives (0, 0.5) to (1, 0.5).
        if (isLegacy()) {
            float rad = (float) Math.toRadians(direction);
            float dx = (float) Math.cos(rad);
            float dz = (float) Math.sin(rad);
            data.entryX = 0.5f - dx * 0.5f;
            data.entryZ = 0.5f - dz * 0.5f;
            data.exitX = 0.5f + dx * 0.5f;
            data.exitZ = 0.5f + dz * 0.5f;
            data.slopeEntry = 0.0f;
            data.slopeExit = 0.0f;
        } else {
            data.entryX = entryX;
            data.entryZ = entryZ;
            data.exitX = exitX;
            data.exitZ = exitZ;
            data.slopeEntry = slopeEntry;
            data.slopeExit = slopeExit;
        }
        data.pillarType = pillarType;
        data.closeStart = closeStart;
        data.closeEnd = closeEnd;
        legacy.add(data);
        return legacy;
    }

    /**
     * After clearing, getPathSegments falls back to the top-level single path.
     */
    public void clearPaths() {
        pathSegments.clear();
        syncAndSave();
    }

    /**
     * Starts from the block's own unit square, then grows it to take in every finite segment
     * endpoint and slope. NaN and infinite values are skipped so the box stays bounded. For
     * example, an entryX of -2 moves minX to the block's x - 2, and then to x - 2.75 after
     * padding.
     */
    public AABB getRenderBoundingBox() {
        double minX = worldPosition.getX();
        double minZ = worldPosition.getZ();
        double maxX = worldPosition.getX() + 1.0;
        double maxZ = worldPosition.getZ() + 1.0;
        double minSlope = 0.0;
        double maxSlope = 0.0;

        for (PathSegmentData segment : getPathSegments()) {
            if (Float.isFinite(segment.entryX)) {
                double x = worldPosition.getX() + segment.entryX;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
            }
            if (Float.isFinite(segment.exitX)) {
                double x = worldPosition.getX() + segment.exitX;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
            }
            if (Float.isFinite(segment.entryZ)) {
                double z = worldPosition.getZ() + segment.entryZ;
                minZ = Math.min(minZ, z);
                maxZ = Math.max(maxZ, z);
            }
            if (Float.isFinite(segment.exitZ)) {
                double z = worldPosition.getZ() + segment.exitZ;
                minZ = Math.min(minZ, z);
                maxZ = Math.max(maxZ, z);
            }
            if (Float.isFinite(segment.slopeEntry)) {
                minSlope = Math.min(minSlope, segment.slopeEntry);
                maxSlope = Math.max(maxSlope, segment.slopeEntry);
            }
            if (Float.isFinite(segment.slopeExit)) {
                minSlope = Math.min(minSlope, segment.slopeExit);
                maxSlope = Math.max(maxSlope, segment.slopeExit);
            }
        }

        // Pads by 0.75 on each side, 1.5 below and 2.0 above, measured from the lowest and highest
        // slopes, so geometry that sticks out past the points still renders.
        return new AABB(
            minX - 0.75,
            worldPosition.getY() + minSlope - 1.5,
            minZ - 0.75,
            maxX + 0.75,
            worldPosition.getY() + maxSlope + 2.0,
            maxZ + 0.75
        );
    }

    /**
     * setChanged marks the chunk for saving. On the server, flags 3 send a block update that also
     * notifies clients, and blockChanged queues the position for the chunk's update packet.
     */
    private void syncAndSave() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.getChunkSource().blockChanged(worldPosition);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The top-level fields are always written, even when segments exist, so the single-path
        // and legacy data survive a round trip.
        tag.putFloat("EntryX", entryX); tag.putFloat("EntryZ", entryZ);
        tag.putFloat("ExitX", exitX); tag.putFloat("ExitZ", exitZ);
        tag.putFloat("SlopeE", slopeEntry); tag.putFloat("SlopeX", slopeExit);
        tag.putInt("PillarType", pillarType); tag.putFloat("Direction", direction);
        tag.putInt("PlacementOffsetY", placementOffsetY);
        tag.putBoolean("CloseStart", closeStart); tag.putBoolean("CloseEnd", closeEnd);
        if (editableLine != null) {
            tag.put("EditableLine", editableLine.save());
        }
        
        // The list is written only when non-empty. A tag without it loads through the single-path
        // branch of loadAdditional.
        if (!pathSegments.isEmpty()) {
            ListTag list = new ListTag();
            for (PathSegmentData seg : pathSegments) {
                CompoundTag sTag = new CompoundTag();
                sTag.putFloat("EX", seg.entryX); sTag.putFloat("EZ", seg.entryZ);
                sTag.putFloat("XX", seg.exitX); sTag.putFloat("XZ", seg.exitZ);
                sTag.putFloat("SE", seg.slopeEntry); sTag.putFloat("SX", seg.slopeExit);
                sTag.putInt("PT", seg.pillarType);
                sTag.putBoolean("CS", seg.closeStart); sTag.putBoolean("CE", seg.closeEnd);
                list.add(sTag);
            }
            tag.put("PathSegments", list);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        entryX = tag.getFloat("EntryX"); entryZ = tag.getFloat("EntryZ");
        exitX = tag.getFloat("ExitX"); exitZ = tag.getFloat("ExitZ");
        slopeEntry = tag.getFloat("SlopeE"); slopeExit = tag.getFloat("SlopeX");
        // Missing keys fall back to the same defaults the fields start with.
        pillarType = tag.contains("PillarType") ? tag.getInt("PillarType") : 0;
        direction = tag.contains("Direction") ? tag.getFloat("Direction") : 0.0f;
        placementOffsetY = tag.contains("PlacementOffsetY") ? tag.getInt("PlacementOffsetY") : 0;
        closeStart = tag.getBoolean("CloseStart"); closeEnd = tag.getBoolean("CloseEnd");
        // 10 is the compound tag type, so a tag of any other type under this key leaves no line
        // attached.
        editableLine = tag.contains("EditableLine", 10) ? EditableLineData.load(tag.getCompound("EditableLine")) : null;
        // Cleared before filling, so loading a client update tag again replaces segments and does
        // not append to them.
        pathSegments.clear();
        
        // 9 is the list tag type, and each element is read as a compound (10).
        if (tag.contains("PathSegments", 9)) {
            ListTag list = tag.getList("PathSegments", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag sTag = list.getCompound(i);
                PathSegmentData seg = new PathSegmentData();
                seg.entryX = sTag.getFloat("EX"); seg.entryZ = sTag.getFloat("EZ");
                seg.exitX = sTag.getFloat("XX"); seg.exitZ = sTag.getFloat("XZ");
                seg.slopeEntry = sTag.getFloat("SE"); seg.slopeExit = sTag.getFloat("SX");
                seg.pillarType = sTag.getInt("PT");
                seg.closeStart = sTag.getBoolean("CS"); seg.closeEnd = sTag.getBoolean("CE");
                pathSegments.add(seg);
            }
        } else if (tag.contains("EntryX") && !isLegacy()) {
            PathSegmentData seg = new PathSegmentData();
            seg.entryX = entryX; seg.entryZ = entryZ; seg.exitX = exitX; seg.exitZ = exitZ;
            seg.slopeEntry = slopeEntry; seg.slopeExit = slopeExit; seg.pillarType = pillarType;
            seg.closeStart = closeStart; seg.closeEnd = closeEnd;
            pathSegments.add(seg);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Adds the full saved state to the update tag, so chunk loads and syncAndSave send clients
        // the complete geometry.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create builds the packet from getUpdateTag, so clients receive the same fields as a
        // save.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
