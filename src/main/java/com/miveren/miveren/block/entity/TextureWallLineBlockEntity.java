/*
 * Holds one block's texture-wall geometry, either as a list of stored path segments or, when that
 * list is empty, as single-path fields that getPathSegments turns into one synthesized segment.
 * Texture ids, width and height are shared by every segment. Most setters call syncAndSave, which
 * marks the entity dirty and, on the server, pushes a block update. getUpdateTag reuses
 * saveAdditional, so clients receive the same NBT that is written to disk. loadAdditional moves
 * non-legacy single-path data into a stored segment, and getRenderBoundingBox widens each segment
 * by wall thickness and height.
 */
package com.miveren.miveren.block.entity;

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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class TextureWallLineBlockEntity extends BlockEntity {
    /**
     * Vertical offset, in blocks, from a segment's slope height down to the wall's lower edge,
     * used for the Y range of the render box.
     */
    private static final double WALL_BOTTOM = -0.875;
    /**
     * Distance the render box stretches a segment along its own direction at a closed end or at
     * pillar type 1 (start) or 3 (end).
     */
    private static final double END_EXTENSION = 0.005;
    /**
     * Padding added on all six sides of the final render box.
     */
    private static final double BOUNDS_EPSILON = 0.010;

    /**
     * One segment of a stored texture wall path.
     */
    public static class TextureWallSegmentData {
        /**
         * Endpoint coordinates are local to the block position; worldPosition is added wherever
         * world coordinates are needed.
         */
        public float entryX, entryZ;
        public float exitX, exitZ;
        /**
         * Heights of the two ends, added to the block's Y in the render box.
         */
        public float slopeEntry, slopeExit;
        public float textureOffset;
        public float leftTextureOffset;
        public float rightTextureOffset;
        /**
         * Per-end offset directions, read only when hasJoinData is true; otherwise the render box
         * uses the segment's unit perpendicular.
         */
        public float entryOffsetX;
        public float entryOffsetZ;
        public float exitOffsetX;
        public float exitOffsetZ;
        /**
         * True only for segments added through the public addPath overload that takes join
         * offsets.
         */
        public boolean hasJoinData;
        /**
         * Values 1 and 3 make the render box extend the start or end respectively.
         */
        public int pillarType;
        /** Whether this segment's entry end is closed. */
        public boolean closeStart;
        /** Whether this segment's exit end is closed. */
        public boolean closeEnd;
        /**
         * Null for segments that have no editable line; findEditableLine skips them, and hasLine
         * and removeLine never match them.
         */
        @Nullable
        public EditableLineData editData;
    }

    // === Multi-path storage ===
    private final List<TextureWallSegmentData> pathSegments = new ArrayList<>();

    // === Shared settings and single-path fields ===
    private String textureBlockId = "";
    /**
     * Kept in 1..16 by its setter; the render box uses half of lineWidth/16 as the wall's
     * half-thickness.
     */
    private int lineWidth = 4;
    /**
     * Kept in 1..80 by its setter; the wall top sits wallHeight/16 blocks above the slope height.
     */
    private int wallHeight = 16;
    private String secondTextureBlockId = "";

    /**
     * Single-path geometry, used only while pathSegments is empty. The defaults run across the
     * block centre along X; if all four coordinates are zero, isLegacy treats the data as legacy
     * and direction alone defines the path.
     */
    private float entryX = 0f, entryZ = 0.5f;
    private float exitX = 1f, exitZ = 0.5f;
    private float slopeEntry = 0f, slopeExit = 0f;
    private float textureOffset = 0f;
    private int pillarType = 0;
    /**
     * Angle in degrees, read only for legacy data.
     */
    private float direction = 0f;
    private int placementOffsetY = 0;
    private boolean closeStart = false;
    private boolean closeEnd = false;

    public TextureWallLineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TEXTURE_WALL_LINE_BE.get(), pos, state);
    }

    // === Getters / Setters ===
    public float getEntryX() { return entryX; }
    public float getEntryZ() { return entryZ; }
    public float getExitX() { return exitX; }
    public float getExitZ() { return exitZ; }
    public float getSlopeEntry() { return slopeEntry; }
    public float getSlopeExit() { return slopeExit; }
    public float getTextureOffset() { return textureOffset; }
    /**
     * Negative values become 0. Only the single-path field changes, so stored segments keep their
     * own offsets.
     */
    public void setTextureOffset(float offset) {
        this.textureOffset = Math.max(0f, offset);
        syncAndSave();
    }
    public int getPillarType() { return pillarType; }
    /**
     * Marks the entity dirty but sends no client update, unlike the setters that call syncAndSave.
     */
    public void setPillarType(int pillarType) {
        this.pillarType = pillarType;
        setChanged();
    }
    public float getDirection() { return direction; }
    public int getPlacementOffsetY() { return placementOffsetY; }
    public void setPlacementOffsetY(int offsetY) {
        this.placementOffsetY = offsetY;
        syncAndSave();
    }

    /**
     * Marks the entity dirty but sends no client update.
     */
    public void setDirection(float dir) {
        this.direction = dir;
        setChanged();
    }

    /**
     * Closes the end nearest to the target position.
     * For single-path (no segments): sets closeStart or closeEnd depending on which end is closer.
     * For multi-path: sets the matching end flag on every segment, based on which of its ends is closer.
     */
    public void closeEndToward(double targetWorldX, double targetWorldZ) {
        boolean changed = false;
        // With no stored segments, getPathSegments builds a segment from the single-path fields,
        // including the direction-derived endpoints for legacy data. Its nearer end then decides
        // which entity-level flag to set.
        if (pathSegments.isEmpty()) {
            TextureWallSegmentData single = getPathSegments().get(0);
            int end = findClosestEnd(single.entryX, single.entryZ, single.exitX, single.exitZ, targetWorldX, targetWorldZ);
            // If the nearer end is already closed, nothing changes and the other end stays open;
            // changed is set only when a flag actually flips, so no sync is sent otherwise.
            if (end < 0 && !closeStart) { closeStart = true; changed = true; }
            else if (end > 0 && !closeEnd) { closeEnd = true; changed = true; }
        } else {
            // Each stored segment is judged on its own, so different segments may close different
            // ends.
            for (TextureWallSegmentData seg : pathSegments) {
                int end = findClosestEnd(seg.entryX, seg.entryZ, seg.exitX, seg.exitZ, targetWorldX, targetWorldZ);
                if (end < 0 && !seg.closeStart) { seg.closeStart = true; changed = true; }
                else if (end > 0 && !seg.closeEnd) { seg.closeEnd = true; changed = true; }
            }
        }
        if (changed) syncAndSave();
    }

    /**
     * Converts both local endpoints to world coordinates and compares squared distances, with ties
     * going to the entry. Example: block at x=10, entry x=0, exit x=1, target x=10.5 gives equal
     * distances, so the result is -1 (start).
     */
    private int findClosestEnd(float eX, float eZ, float xX, float xZ, double tx, double tz) {
        double dEntry = distanceSquared(worldPosition.getX() + eX, worldPosition.getZ() + eZ, tx, tz);
        double dExit = distanceSquared(worldPosition.getX() + xX, worldPosition.getZ() + xZ, tx, tz);
        return dEntry <= dExit ? -1 : 1; // -1 = start, 1 = end
    }

    private double distanceSquared(double x1, double z1, double x2, double z2) {
        double dx = x1 - x2;
        double dz = z1 - z2;
        return dx * dx + dz * dz;
    }

    public String getTextureBlockId() { return textureBlockId; }
    public void setTextureBlockId(String id) {
        // Null is stored as an empty string.
        this.textureBlockId = id != null ? id : "";
        syncAndSave();
    }
    public int getLineWidth() { return lineWidth; }
    public void setLineWidth(int width) {
        // Clamps the width, so 20 becomes 16 and 0 becomes 1.
        this.lineWidth = Math.max(1, Math.min(16, width));
        syncAndSave();
    }
    public int getWallHeight() { return wallHeight; }
    public void setWallHeight(int height) {
        // Clamps the height, so 100 becomes 80.
        this.wallHeight = Math.max(1, Math.min(80, height));
        syncAndSave();
    }
    public String getSecondTextureBlockId() { return secondTextureBlockId; }
    public void setSecondTextureBlockId(String id) {
        this.secondTextureBlockId = id != null ? id : "";
        syncAndSave();
    }

    /**
     * Writes only the single-path fields, which getPathSegments ignores while stored segments
     * exist, and sends no client update.
     */
    public void setPath(float eX, float eZ, float xX, float xZ, float sE, float sX) {
        this.entryX = eX; this.entryZ = eZ; this.exitX = xX; this.exitZ = xZ;
        this.slopeEntry = sE; this.slopeExit = sX;
        setChanged();
    }

    /**
     * Each shorter overload fills defaults and delegates. Overloads without join offsets store
     * zero offsets, use textureOffset for both side offsets, and set hasJoinData to false.
     */
    public void addPath(float eX, float eZ, float xX, float xZ, float sE, float sX, int pillarType) {
        addPath(eX, eZ, xX, xZ, sE, sX, pillarType, 0f);
    }

    public void addPath(float eX, float eZ, float xX, float xZ, float sE, float sX, int pillarType, float textureOffset) {
        addPath(eX, eZ, xX, xZ, sE, sX, pillarType, textureOffset, null);
    }

    public void addPath(float eX, float eZ, float xX, float xZ, float sE, float sX, int pillarType, float textureOffset, @Nullable EditableLineData editData) {
        addPath(eX, eZ, xX, xZ, sE, sX, pillarType, textureOffset, editData, 0f, 0f, 0f, 0f, textureOffset, textureOffset, false);
    }

    /**
     * Only this public overload records join offsets, and so sets hasJoinData to true.
     */
    public void addPath(float eX, float eZ, float xX, float xZ, float sE, float sX, int pillarType, float textureOffset, @Nullable EditableLineData editData, float entryOffsetX, float entryOffsetZ, float exitOffsetX, float exitOffsetZ, float leftTextureOffset, float rightTextureOffset) {
        addPath(eX, eZ, xX, xZ, sE, sX, pillarType, textureOffset, editData, entryOffsetX, entryOffsetZ, exitOffsetX, exitOffsetZ, leftTextureOffset, rightTextureOffset, true);
    }

    private void addPath(float eX, float eZ, float xX, float xZ, float sE, float sX, int pillarType, float textureOffset, @Nullable EditableLineData editData, float entryOffsetX, float entryOffsetZ, float exitOffsetX, float exitOffsetZ, float leftTextureOffset, float rightTextureOffset, boolean hasJoinData) {
        TextureWallSegmentData seg = new TextureWallSegmentData();
        seg.entryX = eX; seg.entryZ = eZ; seg.exitX = xX; seg.exitZ = xZ;
        // All three texture offsets are clamped to at least 0. closeStart and closeEnd start
        // false.
        seg.slopeEntry = sE; seg.slopeExit = sX; seg.textureOffset = Math.max(0f, textureOffset);
        seg.leftTextureOffset = Math.max(0f, leftTextureOffset);
        seg.rightTextureOffset = Math.max(0f, rightTextureOffset);
        seg.entryOffsetX = entryOffsetX;
        seg.entryOffsetZ = entryOffsetZ;
        seg.exitOffsetX = exitOffsetX;
        seg.exitOffsetZ = exitOffsetZ;
        seg.hasJoinData = hasJoinData;
        seg.pillarType = pillarType;
        seg.editData = editData;
        // Appends without checking for an existing line id, so several segments can share one.
        pathSegments.add(seg);
        syncAndSave();
    }

    /**
     * Takes block-local coordinates and returns the editData of the segment nearest to the point,
     * measured to the segment rather than its endpoints. On a tie the earlier segment wins.
     * Returns null when no segment has editData, which includes the synthesized single-path
     * segment.
     */
    @Nullable
    public EditableLineData findEditableLine(double localX, double localZ) {
        EditableLineData closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (TextureWallSegmentData segment : getPathSegments()) {
            if (segment.editData == null) {
                continue;
            }
            double distance = distanceToSegmentSquared(localX, localZ,
                segment.entryX, segment.entryZ, segment.exitX, segment.exitZ);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = segment.editData;
            }
        }
        return closest;
    }

    /**
     * Checks only stored segments.
     */
    public boolean hasLine(UUID lineId) {
        return pathSegments.stream().anyMatch(segment ->
            segment.editData != null && segment.editData.getLineId().equals(lineId));
    }

    /**
     * Removes every stored segment carrying the id and syncs only if at least one was removed.
     * Once the list is empty, the single-path fields define the wall again.
     */
    public boolean removeLine(UUID lineId) {
        boolean removed = pathSegments.removeIf(segment ->
            segment.editData != null && segment.editData.getLineId().equals(lineId));
        if (removed) {
            syncAndSave();
        }
        return removed;
    }

    public boolean hasStoredPaths() {
        return !pathSegments.isEmpty();
    }

    /**
     * Projects the point onto the segment and clamps the parameter t to [0,1] to get the nearest
     * point. Example: segment (0,0)-(2,0) and point (3,1) give t=6/4=1.5, clamped to 1, so the
     * nearest point is (2,0) and the result is 1+1=2.
     */
    private static double distanceToSegmentSquared(double px, double pz,
                                                   double x1, double z1, double x2, double z2) {
        double dx = x2 - x1;
        double dz = z2 - z1;
        double lengthSquared = dx * dx + dz * dz;
        // A segment with near-zero length is treated as its entry point, which avoids dividing by
        // zero.
        if (lengthSquared < 0.00000001) {
            double offsetX = px - x1;
            double offsetZ = pz - z1;
            return offsetX * offsetX + offsetZ * offsetZ;
        }

        double t = Math.max(0.0, Math.min(1.0,
            ((px - x1) * dx + (pz - z1) * dz) / lengthSquared));
        double offsetX = px - (x1 + dx * t);
        double offsetZ = pz - (z1 + dz * t);
        return offsetX * offsetX + offsetZ * offsetZ;
    }

    /**
     * Returns the live stored list when it is non-empty, so callers such as closeEndToward can
     * change segments in place. Otherwise it builds a new one-element list on each call, and
     * changes to that segment are not kept.
     */
    public List<TextureWallSegmentData> getPathSegments() {
        if (!pathSegments.isEmpty()) return pathSegments;

        // Synthesize the single-path fields as one path segment
        List<TextureWallSegmentData> fallback = new ArrayList<>();
        TextureWallSegmentData seg = new TextureWallSegmentData();
        // Legacy data becomes a one-block line through the block centre at angle direction.
        // Example: 90 degrees gives cos 0 and sin 1, so entry (0.5,0) and exit (0.5,1).
        if (isLegacy()) {
            float rad = (float) Math.toRadians(direction);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);
            seg.entryX = 0.5f - cos * 0.5f;
            seg.entryZ = 0.5f - sin * 0.5f;
            seg.exitX = 0.5f + cos * 0.5f;
            seg.exitZ = 0.5f + sin * 0.5f;
            seg.slopeEntry = 0f;
            seg.slopeExit = 0f;
        } else {
            seg.entryX = entryX; seg.entryZ = entryZ;
            seg.exitX = exitX; seg.exitZ = exitZ;
            seg.slopeEntry = slopeEntry; seg.slopeExit = slopeExit;
        }
        // The synthesized segment keeps zero join and side offsets, hasJoinData false, and null
        // editData.
        seg.pillarType = pillarType;
        seg.textureOffset = textureOffset;
        seg.closeStart = closeStart;
        seg.closeEnd = closeEnd;
        fallback.add(seg);
        return fallback;
    }

    /**
     * After clearing, the single-path fields define the wall again.
     */
    public void clearPaths() {
        pathSegments.clear();
        syncAndSave();
    }

    /**
     * Uses exact float equality, so only all-zero coordinates count as legacy, as happens when
     * loaded NBT lacks them.
     */
    public boolean isLegacy() {
        return entryX == 0f && entryZ == 0f && exitX == 0f && exitZ == 0f;
    }

    /**
     * setChanged marks the data for saving. On the server, sendBlockUpdated (flags 3) and the
     * chunk's blockChanged cause clients to be sent the new state, built from getUpdatePacket and
     * getUpdateTag. With no level, or on the client, only the dirty mark happens.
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
        // Single-path fields are always written, even when stored segments exist.
        tag.putString("TextureBlockId", textureBlockId);
        tag.putInt("LineWidth", lineWidth);
        tag.putInt("WallHeight", wallHeight);
        tag.putString("SecondTextureBlockId", secondTextureBlockId);
        tag.putFloat("EntryX", entryX);
        tag.putFloat("EntryZ", entryZ);
        tag.putFloat("ExitX", exitX);
        tag.putFloat("ExitZ", exitZ);
        tag.putFloat("SlopeE", slopeEntry);
        tag.putFloat("SlopeX", slopeExit);
        tag.putFloat("TextureOffset", textureOffset);
        tag.putInt("PillarType", pillarType);
        tag.putFloat("Direction", direction);
        tag.putInt("PlacementOffsetY", placementOffsetY);
        tag.putBoolean("CloseStart", closeStart);
        tag.putBoolean("CloseEnd", closeEnd);

        // The list key is left out when empty; loading then takes the migration branch or keeps
        // single-path data.
        if (!pathSegments.isEmpty()) {
            ListTag list = new ListTag();
            for (TextureWallSegmentData seg : pathSegments) {
                CompoundTag segTag = new CompoundTag();
                segTag.putFloat("EX", seg.entryX); segTag.putFloat("EZ", seg.entryZ);
                segTag.putFloat("XX", seg.exitX); segTag.putFloat("XZ", seg.exitZ);
                segTag.putFloat("SE", seg.slopeEntry); segTag.putFloat("SX", seg.slopeExit);
                segTag.putFloat("TO", seg.textureOffset);
                segTag.putFloat("LTO", seg.leftTextureOffset);
                segTag.putFloat("RTO", seg.rightTextureOffset);
                segTag.putFloat("EOX", seg.entryOffsetX);
                segTag.putFloat("EOZ", seg.entryOffsetZ);
                segTag.putFloat("XOX", seg.exitOffsetX);
                segTag.putFloat("XOZ", seg.exitOffsetZ);
                segTag.putBoolean("JD", seg.hasJoinData);
                segTag.putInt("PT", seg.pillarType);
                segTag.putBoolean("CS", seg.closeStart);
                segTag.putBoolean("CE", seg.closeEnd);
                if (seg.editData != null) {
                    segTag.put("EditData", seg.editData.save());
                }
                list.add(segTag);
            }
            tag.put("PathSegments", list);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Absent keys fall back to the field initializer values. The coordinates have no such
        // fallback and read as 0 when absent, which makes the data legacy.
        textureBlockId = tag.contains("TextureBlockId") ? tag.getString("TextureBlockId") : "";
        lineWidth = tag.contains("LineWidth") ? tag.getInt("LineWidth") : 4;
        wallHeight = tag.contains("WallHeight") ? tag.getInt("WallHeight") : 16;
        secondTextureBlockId = tag.contains("SecondTextureBlockId") ? tag.getString("SecondTextureBlockId") : "";
        entryX = tag.getFloat("EntryX");
        entryZ = tag.getFloat("EntryZ");
        exitX = tag.getFloat("ExitX");
        exitZ = tag.getFloat("ExitZ");
        slopeEntry = tag.getFloat("SlopeE");
        slopeExit = tag.getFloat("SlopeX");
        textureOffset = tag.contains("TextureOffset") ? tag.getFloat("TextureOffset") : 0f;
        pillarType = tag.contains("PillarType") ? tag.getInt("PillarType") : 0;
        direction = tag.contains("Direction") ? tag.getFloat("Direction") : 0f;
        placementOffsetY = tag.contains("PlacementOffsetY") ? tag.getInt("PlacementOffsetY") : 0;
        closeStart = tag.getBoolean("CloseStart");
        closeEnd = tag.getBoolean("CloseEnd");

        // Clearing first makes repeated loads, such as client updates, replace segments instead of
        // appending to them.
        pathSegments.clear();
        // 9 is the NBT list type and 10 the compound type, so a key of any other type is ignored.
        if (tag.contains("PathSegments", 9)) {
            ListTag list = tag.getList("PathSegments", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag segTag = list.getCompound(i);
                TextureWallSegmentData seg = new TextureWallSegmentData();
                seg.entryX = segTag.getFloat("EX"); seg.entryZ = segTag.getFloat("EZ");
                seg.exitX = segTag.getFloat("XX"); seg.exitZ = segTag.getFloat("XZ");
                seg.slopeEntry = segTag.getFloat("SE"); seg.slopeExit = segTag.getFloat("SX");
                seg.textureOffset = segTag.contains("TO") ? segTag.getFloat("TO") : 0f;
                // Data without per-side offsets uses the shared textureOffset for both sides.
                seg.leftTextureOffset = segTag.contains("LTO") ? segTag.getFloat("LTO") : seg.textureOffset;
                seg.rightTextureOffset = segTag.contains("RTO") ? segTag.getFloat("RTO") : seg.textureOffset;
                seg.entryOffsetX = segTag.getFloat("EOX");
                seg.entryOffsetZ = segTag.getFloat("EOZ");
                seg.exitOffsetX = segTag.getFloat("XOX");
                seg.exitOffsetZ = segTag.getFloat("XOZ");
                seg.hasJoinData = segTag.getBoolean("JD");
                seg.pillarType = segTag.getInt("PT");
                seg.closeStart = segTag.getBoolean("CS");
                seg.closeEnd = segTag.getBoolean("CE");
                seg.editData = segTag.contains("EditData", 10) ? EditableLineData.load(segTag.getCompound("EditData")) : null;
                pathSegments.add(seg);
            }
        } else if (tag.contains("EntryX") && !isLegacy()) {
            TextureWallSegmentData seg = new TextureWallSegmentData();
            seg.entryX = entryX; seg.entryZ = entryZ;
            seg.exitX = exitX; seg.exitZ = exitZ;
            seg.slopeEntry = slopeEntry; seg.slopeExit = slopeExit;
            seg.textureOffset = textureOffset;
            seg.leftTextureOffset = textureOffset;
            seg.rightTextureOffset = textureOffset;
            seg.pillarType = pillarType;
            seg.closeStart = closeStart; seg.closeEnd = closeEnd;
            pathSegments.add(seg);
        }
    }

    /**
     * Builds the union of every usable segment's box in world coordinates, so the whole wall stays
     * visible when its segments reach past the block.
     */
    public AABB getRenderBoundingBox() {
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        boolean hasRenderedSegment = false;
        // Half the wall thickness in blocks; width 4 gives 0.125.
        double halfDepth = Math.abs((double) lineWidth) / 32.0;
        double wallTop = wallHeight / 16.0;

        for (TextureWallSegmentData segment : getPathSegments()) {
            // Segments with non-finite coordinates are left out of the box.
            if (!areFinite(segment.entryX, segment.entryZ, segment.exitX, segment.exitZ, segment.slopeEntry, segment.slopeExit)) {
                continue;
            }

            double eX = segment.entryX;
            double eZ = segment.entryZ;
            double xX = segment.exitX;
            double xZ = segment.exitZ;
            double sE = segment.slopeEntry;
            double sX = segment.slopeExit;

            double dx = xX - eX;
            double dz = xZ - eZ;
            double hLength = Math.sqrt(dx * dx + dz * dz);
            double dy = sX - sE;
            // A segment with no length in X, Z or height has nothing to draw and is skipped.
            if (dx * dx + dz * dz + dy * dy < 0.000001) {
                continue;
            }

            // Unit perpendicular in the XZ plane, (-dz, dx) divided by the length. For a purely
            // vertical segment it defaults to (1,0). Example: dx=1, dz=0 gives (0,1).
            double sx = 1.0;
            double sz = 0.0;
            if (hLength > 0.0001) {
                sx = -dz / hLength;
                sz = dx / hLength;
            }

            double startExt = (segment.pillarType == 1 || segment.closeStart) ? END_EXTENSION : 0.0;
            double endExt = (segment.pillarType == 3 || segment.closeEnd) ? END_EXTENSION : 0.0;
            // Moves each extended end along the segment's direction and raises or lowers its
            // height by the same slope. Example: dx=1, dz=0, dy=1 with a closed start moves entry
            // X by -0.005 and entry height by -0.005.
            if (hLength > 0.001) {
                double slopePerX = dy / hLength;
                eX -= (dx / hLength) * startExt;
                eZ -= (dz / hLength) * startExt;
                xX += (dx / hLength) * endExt;
                xZ += (dz / hLength) * endExt;
                sE -= slopePerX * startExt;
                sX += slopePerX * endExt;
            }

            double entryOffsetX = segment.hasJoinData ? segment.entryOffsetX : sx;
            double entryOffsetZ = segment.hasJoinData ? segment.entryOffsetZ : sz;
            double exitOffsetX = segment.hasJoinData ? segment.exitOffsetX : sx;
            double exitOffsetZ = segment.hasJoinData ? segment.exitOffsetZ : sz;
            // Closed ends and non-finite join offsets fall back to the plain perpendicular.
            if (segment.closeStart || !areFinite(entryOffsetX, entryOffsetZ)) {
                entryOffsetX = sx;
                entryOffsetZ = sz;
            }
            if (segment.closeEnd || !areFinite(exitOffsetX, exitOffsetZ)) {
                exitOffsetX = sx;
                exitOffsetZ = sz;
            }

            double entryWorldX = worldPosition.getX() + eX;
            double entryWorldZ = worldPosition.getZ() + eZ;
            double exitWorldX = worldPosition.getX() + xX;
            double exitWorldZ = worldPosition.getZ() + xZ;

            // Each end is padded per axis by the absolute offset component times halfDepth.
            // Example: perpendicular (0,1) and width 4 give a Z pad of 0.125 and no X pad.
            double entryPadX = Math.abs(entryOffsetX) * halfDepth;
            double entryPadZ = Math.abs(entryOffsetZ) * halfDepth;
            double exitPadX = Math.abs(exitOffsetX) * halfDepth;
            double exitPadZ = Math.abs(exitOffsetZ) * halfDepth;

            minX = Math.min(minX, Math.min(entryWorldX - entryPadX, exitWorldX - exitPadX));
            minZ = Math.min(minZ, Math.min(entryWorldZ - entryPadZ, exitWorldZ - exitPadZ));
            maxX = Math.max(maxX, Math.max(entryWorldX + entryPadX, exitWorldX + exitPadX));
            maxZ = Math.max(maxZ, Math.max(entryWorldZ + entryPadZ, exitWorldZ + exitPadZ));

            // wallTop is at least 1/16 and WALL_BOTTOM is negative, so the lower bound comes from
            // the bottom edge and the upper bound from the top. Example: heights 0 and 1 with
            // wallHeight 16 give Y from -0.875 to 2 above the block.
            minY = Math.min(minY, worldPosition.getY() + Math.min(
                Math.min(sE, sX) + WALL_BOTTOM,
                Math.min(sE, sX) + wallTop
            ));
            maxY = Math.max(maxY, worldPosition.getY() + Math.max(
                Math.max(sE, sX) + WALL_BOTTOM,
                Math.max(sE, sX) + wallTop
            ));
            hasRenderedSegment = true;
        }

        // With no usable segment, the box falls back to the block's own cube.
        if (!hasRenderedSegment) {
            return new AABB(worldPosition);
        }

        return new AABB(
            minX - BOUNDS_EPSILON,
            minY - BOUNDS_EPSILON,
            minZ - BOUNDS_EPSILON,
            maxX + BOUNDS_EPSILON,
            maxY + BOUNDS_EPSILON,
            maxZ + BOUNDS_EPSILON
        );
    }

    private static boolean areFinite(float... values) {
        for (float value : values) {
            if (!Float.isFinite(value)) return false;
        }
        return true;
    }

    private static boolean areFinite(double... values) {
        for (double value : values) {
            if (!Double.isFinite(value)) return false;
        }
        return true;
    }

    /**
     * Sends the full saved data, including stored segments, in the client's initial chunk data.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * The packet carries this entity's getUpdateTag data to the client.
     */
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

}
