/*
 * Holds one truss line as an immutable record: an ordered chain of cubic spline nodes, plus size,
 * thickness, profile, type, color and texture settings, and storage fields that say whether this
 * copy is the head and which block positions the line spans. The constructor clamps or defaults
 * its inputs, so create, load and the with-methods can all pass raw values. create builds a new
 * two-node line from its endpoints. withNodes, withStorage and withRevision return changed copies
 * instead of mutating this one. save and load round-trip every field through a CompoundTag, and
 * load refuses tags that have no id or fewer than two nodes.
 */
package com.miveren.miveren.util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

public final class OmniTrussLineData {
    /**
     * Sixteen packed color values that getMaterialColor looks up by dyeColorIndex; any index
     * outside 0 to 15 yields -1 there instead.
     */
    private static final int[] DYE_COLORS = {
            0x1D1D21, 0xB02E26, 0x5E7C16,
            0x835432, 0x3C44AA, 0x8932B8,
            0x169C9C, 0x9D9D97, 0x474F52,
            0xF38BAA, 0x80C71F, 0xFED83D,
            0x3AB3DA, 0xC74EBD, 0xF9801D,
            0xF9FFFE
    };

    private final UUID lineId;
    /**
     * Edit counter that OmniTrussLineManager.replace compares with the caller's expected value, so
     * an edit made against an outdated copy is refused.
     */
    private final int revision;
    /**
     * Ordered nodes; each consecutive pair forms one cubic segment, and the first and last
     * positions are the line's endpoints.
     */
    private final List<OmniTrussSplineNode> nodes;
    private final int sizePx;
    private final int thicknessPx;
    private final OmniTrussProfile profile;
    private final Vec3 profileNormal;
    private final OmniTrussType trussType;
    private final int dyeColorIndex;
    private final String textureRL;
    private final boolean endpointBezierEnabled;
    /**
     * True only on the copy stored at headPos, which is the only copy that keeps the full
     * allPositions list, because withStorage empties the list on every other copy.
     */
    private final boolean head;
    private final BlockPos headPos;
    private final List<BlockPos> allPositions;

    public OmniTrussLineData(
            UUID lineId,
            int revision,
            List<OmniTrussSplineNode> nodes,
            int sizePx,
            int thicknessPx,
            OmniTrussProfile profile,
            Vec3 profileNormal,
            OmniTrussType trussType,
            int dyeColorIndex,
            String textureRL,
            boolean endpointBezierEnabled,
            boolean head,
            BlockPos headPos,
            List<BlockPos> allPositions
    ) {
        this.lineId = lineId;
        // A negative revision, for example from a damaged tag, is clamped to 0.
        this.revision = Math.max(0, revision);
        // List.copyOf gives an unmodifiable list and throws on a null list or a null element, so
        // callers must pass non-null lists.
        this.nodes = List.copyOf(nodes);
        // Values below 1 become 1, so collectOccupiedBlocks always works with a positive radius.
        this.sizePx = Math.max(1, sizePx);
        this.thicknessPx = Math.max(1, thicknessPx);
        this.profile = profile == null ? OmniTrussProfile.RECTANGLE : profile;
        this.profileNormal = sanitizeNormal(profileNormal);
        this.trussType = trussType == null ? OmniTrussType.BEAM : trussType;
        // Stored unclamped; getMaterialColor handles values out of range.
        this.dyeColorIndex = dyeColorIndex;
        this.textureRL = textureRL == null ? "" : textureRL;
        this.endpointBezierEnabled = endpointBezierEnabled;
        this.head = head;
        // immutable() keeps a mutable BlockPos passed in from changing this record later.
        this.headPos = headPos == null ? BlockPos.ZERO : headPos.immutable();
        this.allPositions = List.copyOf(allPositions);
    }

    /**
     * Returns a revision-0, non-head line with a random id and no stored positions;
     * OmniTrussLineManager assigns storage later through withStorage.
     */
    public static OmniTrussLineData create(
            Vec3 start,
            Vec3 end,
            int sizePx,
            int thicknessPx,
            OmniTrussProfile profile,
            Vec3 profileNormal,
            OmniTrussType trussType,
            int dyeColorIndex,
            String textureRL,
            Vec3 quadraticControl,
            boolean endpointBezierEnabled
    ) {
        // Node arguments are position, in-handle and out-handle; the start's in-handle and the
        // end's out-handle equal their positions because no segment lies beyond them.
        List<OmniTrussSplineNode> nodes;
        // Without a control point the handles sit one third and two thirds along the chord, so the
        // cubic is a straight line; for example, start (0,0,0) and end (3,0,0) give handles at
        // (1,0,0) and (2,0,0).
        if (quadraticControl == null) {
            Vec3 delta = end.subtract(start);
            nodes = List.of(
                    new OmniTrussSplineNode(start, start, start.add(delta.scale(1.0D / 3.0D))),
                    new OmniTrussSplineNode(end, start.add(delta.scale(2.0D / 3.0D)), end)
            );
        } else {
            // Raises the quadratic start-control-end to an equal cubic: each handle lies two
            // thirds of the way from its endpoint toward the control point. For example, start
            // (0,0,0), control (3,3,0) and end (6,0,0) give handles (2,2,0) and (4,2,0).
            Vec3 firstControl = start.add(quadraticControl.subtract(start).scale(2.0D / 3.0D));
            Vec3 secondControl = end.add(quadraticControl.subtract(end).scale(2.0D / 3.0D));
            nodes = List.of(
                    new OmniTrussSplineNode(start, start, firstControl),
                    new OmniTrussSplineNode(end, secondControl, end)
            );
        }
        return new OmniTrussLineData(
                UUID.randomUUID(),
                0,
                nodes,
                sizePx,
                thicknessPx,
                profile,
                profileNormal,
                trussType,
                dyeColorIndex,
                textureRL,
                endpointBezierEnabled,
                false,
                BlockPos.ZERO,
                List.of()
        );
    }

    public UUID getLineId() { return lineId; }
    public int getRevision() { return revision; }
    public List<OmniTrussSplineNode> getNodes() { return nodes; }
    /**
     * Returns the zero vector when nodes is empty, which the public constructor does not forbid.
     */
    public Vec3 getStartVec() { return nodes.isEmpty() ? Vec3.ZERO : nodes.get(0).position(); }
    public Vec3 getEndVec() { return nodes.isEmpty() ? Vec3.ZERO : nodes.get(nodes.size() - 1).position(); }
    public int getSizePx() { return sizePx; }
    public int getThicknessPx() { return thicknessPx; }
    public OmniTrussProfile getProfile() { return profile; }
    public Vec3 getProfileNormal() { return profileNormal; }
    public OmniTrussType getTrussType() { return trussType; }
    public int getDyeColorIndex() { return dyeColorIndex; }
    public String getTextureRL() { return textureRL; }
    public boolean isEndpointBezierEnabled() { return endpointBezierEnabled; }
    public boolean isHead() { return head; }
    public BlockPos getHeadPos() { return headPos; }
    public List<BlockPos> getAllPositions() { return allPositions; }

    public int getMaterialColor() {
        // For example, index 1 returns the second table entry, while -1 or 16 returns -1.
        return dyeColorIndex >= 0 && dyeColorIndex < DYE_COLORS.length ? DYE_COLORS[dyeColorIndex] : -1;
    }

    /**
     * Returns a copy with the new nodes and revision + 1, keeping the id, the settings and the
     * storage fields.
     */
    public OmniTrussLineData withNodes(List<OmniTrussSplineNode> newNodes) {
        return new OmniTrussLineData(lineId, revision + 1, newNodes, sizePx, thicknessPx, profile, profileNormal, trussType, dyeColorIndex, textureRL, endpointBezierEnabled, head, headPos, allPositions);
    }

    public OmniTrussLineData withStorage(boolean isHead, BlockPos newHeadPos, List<BlockPos> positions) {
        // Non-head copies get an empty position list, so only the head carries the full list.
        // Every copy stores the same newHeadPos so that it can find its head.
        return new OmniTrussLineData(lineId, revision, nodes, sizePx, thicknessPx, profile, profileNormal, trussType, dyeColorIndex, textureRL, endpointBezierEnabled, isHead, newHeadPos, isHead ? positions : List.of());
    }

    /**
     * Sets the revision directly; the constructor still clamps a negative value to 0.
     */
    public OmniTrussLineData withRevision(int newRevision) {
        return new OmniTrussLineData(lineId, newRevision, nodes, sizePx, thicknessPx, profile, profileNormal, trussType, dyeColorIndex, textureRL, endpointBezierEnabled, head, headPos, allPositions);
    }

    /**
     * Enums are written by their serialized name, the normal as a nested X/Y/Z compound, and each
     * position as its own X/Y/Z compound, matching the keys that load reads.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("LineId", lineId);
        tag.putInt("Revision", revision);
        ListTag nodeTags = new ListTag();
        for (OmniTrussSplineNode node : nodes) {
            nodeTags.add(node.save());
        }
        tag.put("Nodes", nodeTags);
        tag.putInt("SizePx", sizePx);
        tag.putInt("ThicknessPx", thicknessPx);
        tag.putString("Profile", profile.getSerializedName());
        putVec(tag, "ProfileNormal", profileNormal);
        tag.putString("TrussType", trussType.getSerializedName());
        tag.putInt("DyeColorIndex", dyeColorIndex);
        tag.putString("TextureRL", textureRL);
        tag.putBoolean("EndpointBezierEnabled", endpointBezierEnabled);
        tag.putBoolean("IsHead", head);
        tag.putInt("HeadX", headPos.getX());
        tag.putInt("HeadY", headPos.getY());
        tag.putInt("HeadZ", headPos.getZ());
        ListTag positionTags = new ListTag();
        for (BlockPos position : allPositions) {
            CompoundTag positionTag = new CompoundTag();
            positionTag.putInt("X", position.getX());
            positionTag.putInt("Y", position.getY());
            positionTag.putInt("Z", position.getZ());
            positionTags.add(positionTag);
        }
        tag.put("AllPositions", positionTags);
        return tag;
    }

    public static OmniTrussLineData load(CompoundTag tag) {
        // A tag without an id yields null, so callers must handle a missing line.
        if (!tag.hasUUID("LineId")) {
            return null;
        }
        List<OmniTrussSplineNode> nodes = new ArrayList<>();
        // 10 is the compound tag type, so only a list of compounds is read; a missing key gives an
        // empty list.
        ListTag nodeTags = tag.getList("Nodes", 10);
        for (int index = 0; index < nodeTags.size(); index++) {
            nodes.add(OmniTrussSplineNode.load(nodeTags.getCompound(index)));
        }
        // At least two nodes are needed to form one segment, so a shorter list makes the line
        // unloadable.
        if (nodes.size() < 2) {
            return null;
        }
        List<BlockPos> positions = new ArrayList<>();
        ListTag positionTags = tag.getList("AllPositions", 10);
        for (int index = 0; index < positionTags.size(); index++) {
            CompoundTag positionTag = positionTags.getCompound(index);
            positions.add(new BlockPos(positionTag.getInt("X"), positionTag.getInt("Y"), positionTag.getInt("Z")));
        }
        // Tags without a saved normal default to +Z, the same fallback that sanitizeNormal uses.
        Vec3 normal = tag.contains("ProfileNormal") ? getVec(tag, "ProfileNormal") : new Vec3(0.0D, 0.0D, 1.0D);
        // Unknown profile or type names fall back to RECTANGLE and BEAM through byName. Missing
        // ints read as 0 and are then clamped by the constructor.
        return new OmniTrussLineData(
                tag.getUUID("LineId"),
                tag.getInt("Revision"),
                nodes,
                tag.getInt("SizePx"),
                tag.getInt("ThicknessPx"),
                OmniTrussProfile.byName(tag.getString("Profile")),
                normal,
                OmniTrussType.byName(tag.getString("TrussType")),
                tag.getInt("DyeColorIndex"),
                tag.getString("TextureRL"),
                tag.getBoolean("EndpointBezierEnabled"),
                tag.getBoolean("IsHead"),
                new BlockPos(tag.getInt("HeadX"), tag.getInt("HeadY"), tag.getInt("HeadZ")),
                positions
        );
    }

    private static Vec3 sanitizeNormal(Vec3 normal) {
        // A null vector, a NaN or infinite component, or a squared length below 1e-8 falls back to
        // +Z. Any other vector is scaled to unit length, so (0,3,4) becomes (0,0.6,0.8).
        if (normal == null || !Double.isFinite(normal.x) || !Double.isFinite(normal.y) || !Double.isFinite(normal.z) || normal.lengthSqr() < 1.0E-8D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return normal.normalize();
    }

    /**
     * Writes the vector as a nested compound under key, with doubles stored under X, Y and Z.
     */
    private static void putVec(CompoundTag tag, String key, Vec3 value) {
        CompoundTag vector = new CompoundTag();
        vector.putDouble("X", value.x);
        vector.putDouble("Y", value.y);
        vector.putDouble("Z", value.z);
        tag.put(key, vector);
    }

    /**
     * Reads the compound written by putVec, where missing components read as 0; the result still
     * passes through sanitizeNormal in the constructor.
     */
    private static Vec3 getVec(CompoundTag tag, String key) {
        CompoundTag vector = tag.getCompound(key);
        return new Vec3(vector.getDouble("X"), vector.getDouble("Y"), vector.getDouble("Z"));
    }
}
