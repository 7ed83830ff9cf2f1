/*
 * Stores one or more truss lines passing through a block, keyed by line id, and keeps a lazily
 * built collision shape that any change to the line list discards. The first stored line is the
 * primary one: the single-line getters read it and fall back to fixed defaults when the list is
 * empty. Lines round-trip through OmniTrussLineData save and load, both on disk and in the client
 * update tag. An older single-line tag layout is converted on load.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.OmniTrussProfile;
import com.miveren.miveren.util.OmniTrussSplineNode;
import com.miveren.miveren.util.OmniTrussType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class OmniTrussBlockEntity extends BlockEntity {
    /**
     * Order matters: index 0 is the primary line read by the plain getters.
     */
    private final List<OmniTrussLineData> lines = new ArrayList<>();
    private VoxelShape collisionCache;

    public OmniTrussBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.OMNI_TRUSS_BE.get(), pos, state);
    }

    public List<OmniTrussLineData> getLines() {
        // Returns an unmodifiable copy, so callers cannot add or remove lines except through the
        // mutators below.
        return List.copyOf(lines);
    }

    @Nullable
    public OmniTrussLineData getLine(UUID lineId) {
        for (OmniTrussLineData line : lines) {
            if (line.getLineId().equals(lineId)) {
                return line;
            }
        }
        return null;
    }

    public void addOrReplaceLine(OmniTrussLineData line) {
        // A line with the same id is replaced in place, keeping its index and so its primary
        // status; otherwise the line is appended. Neither path marks the entity changed or syncs
        // it; setChangedAndSync does that.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).getLineId().equals(line.getLineId())) {
                lines.set(i, line);
                this.collisionCache = null;
                return;
            }
        }
        lines.add(line);
        this.collisionCache = null;
    }

    public boolean removeLine(UUID lineId) {
        // Removes every entry with the id, and drops the cache only when something was removed.
        boolean removed = lines.removeIf(line -> line.getLineId().equals(lineId));
        if (removed) {
            this.collisionCache = null;
        }
        return removed;
    }

    /**
     * The factory runs only when the cache is empty, so its shape is reused until the lines
     * change, even if a different factory is passed later.
     */
    public VoxelShape getOrCreateCollisionShape(Supplier<VoxelShape> factory) {
        if (this.collisionCache == null) {
            this.collisionCache = factory.get();
        }
        return this.collisionCache;
    }

    private OmniTrussLineData primary() {
        // Returns null on an empty list; each getter below checks this and substitutes its own
        // default.
        return lines.isEmpty() ? null : lines.get(0);
    }

    public UUID getLineId() {
        return primary() == null ? new UUID(0, 0) : primary().getLineId();
    }

    public boolean isHead() {
        return primary() != null && primary().isHead();
    }

    public BlockPos getHeadPos() {
        return primary() == null ? worldPosition : primary().getHeadPos();
    }

    public Vec3 getStartVec() {
        return primary() == null ? Vec3.ZERO : primary().getStartVec();
    }

    public Vec3 getEndVec() {
        return primary() == null ? Vec3.ZERO : primary().getEndVec();
    }

    public int getSizePx() {
        return primary() == null ? 8 : primary().getSizePx();
    }

    public OmniTrussProfile getProfile() {
        return primary() == null ? OmniTrussProfile.RECTANGLE : primary().getProfile();
    }

    public int getThicknessPx() {
        return primary() == null ? 8 : primary().getThicknessPx();
    }

    public OmniTrussType getTrussType() {
        return primary() == null ? OmniTrussType.BEAM : primary().getTrussType();
    }

    public int getDyeColorIndex() {
        return primary() == null ? -1 : primary().getDyeColorIndex();
    }

    public String getTextureRL() {
        return primary() == null ? "" : primary().getTextureRL();
    }


    public List<BlockPos> getAllPositions() {
        return primary() == null ? List.of() : primary().getAllPositions();
    }

    public int getMaterialColor() {
        return primary() == null ? -1 : primary().getMaterialColor();
    }

    public boolean hasCurve() {
        OmniTrussLineData line = primary();
        // Only two-node lines can count as curved. A straight segment has its handles at one and
        // two thirds of the chord: for start (0,0,0) and end (3,0,0), those are (1,0,0) and
        // (2,0,0). Either handle lying more than 1e-4 blocks away (squared 1e-8) marks a curve.
        if (line == null || line.getNodes().size() != 2) {
            return false;
        }
        OmniTrussSplineNode start = line.getNodes().get(0);
        OmniTrussSplineNode end = line.getNodes().get(1);

        Vec3 delta = end.position().subtract(start.position());
        Vec3 originIn = start.position().add(delta.scale(1.0 / 3.0));
        Vec3 originOut = start.position().add(delta.scale(2.0 / 3.0));

        return start.handleOut().distanceToSqr(originIn) > 1.0E-8
                || end.handleIn().distanceToSqr(originOut) > 1.0E-8;
    }

    public Vec3 getControlVec() {
        OmniTrussLineData line = primary();
        if (line == null || line.getNodes().size() != 2 || !hasCurve()) {
            return Vec3.ZERO;
        }
        OmniTrussSplineNode start = line.getNodes().get(0);
        // Inverts the conversion used in loadLegacy: a cubic handle lies two thirds of the way to
        // the quadratic control point, so scaling by 1.5 recovers it. For example, start (0,0,0)
        // with handleOut (0,2,0) gives control (0,3,0).
        return start.position().add(start.handleOut().subtract(start.position()).scale(1.5));
    }

    public void setChangedAndSync() {
        setChanged();
        if (this.level != null && !this.level.isClientSide) {
            // sendBlockUpdated makes the server resend this block, so clients receive
            // getUpdatePacket with the new line list.
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag linesTag = new ListTag();
        for (OmniTrussLineData line : lines) {
            linesTag.add(line.save());
        }
        tag.put("Lines", linesTag);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        lines.clear();
        // A tag without a Lines list but with a LineId UUID is read as the older single-line
        // layout; a tag with neither leaves the entity empty. Entries that load returns as null
        // are skipped.
        if (tag.contains("Lines", Tag.TAG_LIST)) {
            ListTag linesTag = tag.getList("Lines", Tag.TAG_COMPOUND);
            for (int i = 0; i < linesTag.size(); i++) {
                OmniTrussLineData line = OmniTrussLineData.load(linesTag.getCompound(i));
                if (line != null) {
                    lines.add(line);
                }
            }
        } else if (tag.hasUUID("LineId")) {
            OmniTrussLineData legacy = loadLegacy(tag);
            if (legacy != null) {
                lines.add(legacy);
            }
        }
        this.collisionCache = null;
    }

    @Nullable
    private OmniTrussLineData loadLegacy(CompoundTag tag) {
        // This code is only reached if the tag doesn't have the "Lines" list
        Vec3 start = new Vec3(tag.getDouble("StartX"), tag.getDouble("StartY"), tag.getDouble("StartZ"));
        Vec3 end = new Vec3(tag.getDouble("EndX"), tag.getDouble("EndY"), tag.getDouble("EndZ"));
        Vec3 controlVec = tag.getBoolean("HasCurve")
                ? new Vec3(tag.getDouble("CtrlX"), tag.getDouble("CtrlY"), tag.getDouble("CtrlZ"))
                : null;
        List<OmniTrussSplineNode> nodes;
        // Without a stored control point, the handles go on the chord at one and two thirds, the
        // exact layout hasCurve treats as straight, so such lines load uncurved.
        if (controlVec == null) {
            Vec3 delta = end.subtract(start);
            nodes = List.of(
                    new OmniTrussSplineNode(start, start, start.add(delta.scale(1.0 / 3.0))),
                    new OmniTrussSplineNode(end, start.add(delta.scale(2.0 / 3.0)), end));
        } else {
            // With a control point, each handle moves two thirds of the way from its endpoint
            // toward it, turning the quadratic curve into an equivalent cubic.
            nodes = List.of(
                    new OmniTrussSplineNode(start, start, start.add(controlVec.subtract(start).scale(2.0 / 3.0))),
                    new OmniTrussSplineNode(end, end.add(controlVec.subtract(end).scale(2.0 / 3.0)), end));
        }
        List<BlockPos> allPositions = new ArrayList<>();
        ListTag allPosTag = tag.getList("AllPositions", Tag.TAG_COMPOUND);
        for (int i = 0; i < allPosTag.size(); i++) {
            CompoundTag p = allPosTag.getCompound(i);
            allPositions.add(new BlockPos(p.getInt("X"), p.getInt("Y"), p.getInt("Z")));
        }
        int sizePx = tag.getInt("SizePx");
        // A missing or non-positive size becomes 8, and thickness defaults to that size when
        // absent.
        if (sizePx <= 0) {
            sizePx = 8;
        }
        int thicknessPx = tag.contains("ThicknessPx") ? tag.getInt("ThicknessPx") : sizePx;
        // The head position comes from HeadX/HeadY/HeadZ when present. Otherwise a head line uses
        // this block, and a non-head line uses its first listed position, or this block if the
        // list is empty.
        return new OmniTrussLineData(
                tag.getUUID("LineId"),
                0,
                nodes,
                sizePx,
                thicknessPx,
                tag.contains("Profile") ? OmniTrussProfile.byName(tag.getString("Profile")) : OmniTrussProfile.RECTANGLE,
                new Vec3(0, 0, 1),
                OmniTrussType.byName(tag.getString("TrussType")),
                tag.getInt("DyeColorIndex"),
                tag.getString("TextureRL"),
                false,
                tag.getBoolean("IsHead"),
                tag.contains("HeadX")
                        ? new BlockPos(tag.getInt("HeadX"), tag.getInt("HeadY"), tag.getInt("HeadZ"))
                        : (tag.getBoolean("IsHead") ? worldPosition : (allPositions.isEmpty() ? worldPosition : allPositions.get(0))),
                allPositions);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Writes the same Lines list as saveAdditional, so the client-side loadAdditional rebuilds
        // every line.
        ListTag linesTag = new ListTag();
        for (OmniTrussLineData line : lines) {
            linesTag.add(line.save());
        }
        tag.put("Lines", linesTag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public AABB getRenderBoundingBox() {
        AABB result = null;
        for (OmniTrussLineData line : lines) {
            if (!line.isHead()) continue;
            for (OmniTrussSplineNode n : line.getNodes()) {
                // Only head lines count: each node position and both handles are padded by 2
                // blocks and merged, so the box also covers curve bulges toward the handles. With
                // no head line, the box falls back to this single block.
                AABB a = new AABB(n.position(), n.position()).inflate(2.0);
                a = a.minmax(new AABB(n.handleIn(), n.handleIn()).inflate(2.0));
                a = a.minmax(new AABB(n.handleOut(), n.handleOut()).inflate(2.0));
                result = result == null ? a : result.minmax(a);
            }
        }
        return result == null ? new AABB(worldPosition) : result;
    }
}
