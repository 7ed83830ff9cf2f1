/*
 * Keeps, for one truss basis block, the truss lines and membranes it shares with other basis
 * blocks, plus a per-axis snap offset. Each line or membrane is stored as a copy on every block it
 * touches, and copies are matched across blocks by UUID. Moving a snap point or deleting an item
 * therefore means looking up the other blocks through the level and editing their copies too. The
 * update methods rewrite this block's endpoint or vertex in every copy, and the cleanup methods
 * remove the item from partners as well as locally. Only the start-side line copy and the anchor
 * membrane copy widen the render box, so each shape is counted by one block.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.util.MembraneData;
import com.miveren.miveren.util.TrussLineData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TrussBasisBlockEntity extends BlockEntity {

    /**
     * Each offset axis is clamped to [-2.0, 2.0] by setOffset; a loaded tag is taken as stored,
     * without this clamp.
     */
    public static final float MAX_OFFSET = 2.0f;

    private final List<TrussLineData> trussLines = new ArrayList<>();
    private final List<MembraneData> membranes = new ArrayList<>();
    
    /**
     * Offsets default to 0, and they also read as 0 when a loaded tag lacks them.
     */
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float offsetZ = 0.0f;

    public TrussBasisBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRUSS_BASIS_BE.get(), pos, state);
    }

    // --- Offset ---
    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }
    public float getOffsetZ() { return offsetZ; }

    /**
     * Example: setOffset(3.5, -0.25, -9) stores (2.0, -0.25, -2.0).
     */
    public void setOffset(float x, float y, float z) {
        this.offsetX = Mth.clamp(x, -MAX_OFFSET, MAX_OFFSET);
        this.offsetY = Mth.clamp(y, -MAX_OFFSET, MAX_OFFSET);
        this.offsetZ = Mth.clamp(z, -MAX_OFFSET, MAX_OFFSET);
        setChanged();
        syncToClient();
    }

    /**
     * Moves this block's end of every line to newSnap, both in its own copy and in the partner's
     * copy found by lineId. This block's isStartSide decides which end is written in both copies,
     * so the two copies keep the same direction.
     */
    public void updateAllLineEndpoints(Level level, BlockPos myPos, Vec3 newSnap) {
        // すべての線をスキャンして更新
        for (TrussLineData line : trussLines) {
            // 自分が始点なら開始座標を、終点なら終了座標をスナップ
            if (line.isStartSide) line.startVec = newSnap;
            else line.endVec = newSnap;

            // 相手側のデータも同期
            BlockPos otherPos = line.otherBasisPos;
            // A partner that is missing or is not a basis block is skipped. Otherwise the partner
            // is marked changed and synced once per line, even if no copy with that id was found.
            if (otherPos != null && level.getBlockEntity(otherPos) instanceof TrussBasisBlockEntity otherBE) {
                for (TrussLineData otherLine : otherBE.getTrussLines()) {
                    if (otherLine.lineId.equals(line.lineId)) {
                        if (line.isStartSide) otherLine.startVec = newSnap;
                        else otherLine.endVec = newSnap;
                        break;
                    }
                }
                otherBE.setChanged();
                otherBE.syncToClient();
            }
        }
        setChanged();
        syncToClient();
    }

    // --- TrussLine ---
    public List<TrussLineData> getTrussLines() { return trussLines; }

    public void addTrussLine(TrussLineData line) {
        trussLines.add(line);
        setChanged();
        syncToClient();
    }

    /**
     * Removes every line with that id here and reports whether any was removed. Partners are not
     * touched, which lets the cleanup methods call this on the other side without recursing back.
     */
    public boolean removeTrussLine(UUID lineId) {
        boolean removed = trussLines.removeIf(l -> l.lineId.equals(lineId));
        if (removed) {
            setChanged();
            syncToClient();
        }
        return removed;
    }

    /**
     * Drops only the newest line from this block and returns it, or returns null when there are
     * none. The partner's copy is left as is.
     */
    public TrussLineData removeLastTrussLine() {
        if (trussLines.isEmpty()) return null;
        TrussLineData removed = trussLines.remove(trussLines.size() - 1);
        setChanged();
        syncToClient();
        return removed;
    }

    public void removeAllLinesAndCleanup(Level level) {
        // Iterates a copy: if a line's otherBasisPos is this block, otherBE is this entity, and
        // removeTrussLine would change trussLines mid-loop.
        for (TrussLineData line : new ArrayList<>(trussLines)) {
            BlockPos otherPos = line.otherBasisPos;
            if (otherPos != null) {
                if (level.getBlockEntity(otherPos) instanceof TrussBasisBlockEntity otherBE) {
                    otherBE.removeTrussLine(line.lineId);
                }
            }
        }
        trussLines.clear();
        setChanged();
        syncToClient();
    }

    // --- Membrane ---
    public List<MembraneData> getMembranes() { return membranes; }

    public void addMembrane(MembraneData membrane) {
        membranes.add(membrane);
        setChanged();
        syncToClient();
    }

    /**
     * For every membrane that lists myPos, visits each listed node, this block included. In that
     * node's copy with the same membraneId, it replaces the vertex at myPos's index. vertices runs
     * parallel to basisPositions: with basisPositions [A, B, C] and myPos B, index 1 is set to
     * newSnap in the copies held by A, B and C.
     */
    public void updateAllMembraneVertices(Level level, BlockPos myPos, Vec3 newSnap) {
        for (MembraneData membrane : this.membranes) {
            // この面が自分を含んでいる場合のみ処理
            if (!membrane.basisPositions.contains(myPos)) continue;

            for (BlockPos nodePos : membrane.basisPositions) {
                if (level.getBlockEntity(nodePos) instanceof TrussBasisBlockEntity nodeBE) {
                    boolean updated = false;
                    for (MembraneData targetMem : nodeBE.membranes) {
                        if (!membrane.membraneId.equals(targetMem.membraneId)) continue;

                        // 自分がこの面の何番目の頂点かを特定
                        int vIndex = targetMem.basisPositions.indexOf(myPos);
                        // A copy whose vertices list is too short for the index is left unchanged
                        // instead of throwing.
                        if (vIndex >= 0 && vIndex < targetMem.vertices.size()) {
                            // 同期データを更新
                            targetMem.vertices.set(vIndex, newSnap);
                            updated = true;
                        }
                    }
                    // Only nodes whose copy actually changed are saved and synced.
                    if (updated) {
                        nodeBE.setChanged();
                        nodeBE.syncToClient();
                    }
                }
            }
        }
    }

    /**
     * Removes the membrane locally only and returns whether anything matched; the cleanup methods
     * call this on partner blocks.
     */
    public boolean removeMembrane(UUID membraneId) {
        boolean removed = membranes.removeIf(m -> m.membraneId.equals(membraneId));
        if (removed) {
            setChanged();
            syncToClient();
        }
        return removed;
    }

    /**
     * Removes the first membrane with this id locally, then asks every other listed node to drop
     * its copy. This block is skipped because its copy is already gone. Nothing happens if the id
     * is not found here.
     */
    public void removeMembraneAndCleanup(Level level, UUID membraneId) {
        MembraneData target = null;
        for (MembraneData m : membranes) {
            if (m.membraneId.equals(membraneId)) { target = m; break; }
        }
        if (target != null) {
            membranes.remove(target);
            for (BlockPos nodePos : target.basisPositions) {
                if (!nodePos.equals(worldPosition)) {
                    if (level.getBlockEntity(nodePos) instanceof TrussBasisBlockEntity otherBE) {
                        otherBE.removeMembrane(membraneId);
                    }
                }
            }
            setChanged();
            syncToClient();
        }
    }

    public void removeAllMembranesAndCleanup(Level level) {
        // For each membrane, partner copies are removed by id while skipping this block, and the
        // local list is cleared once at the end.
        for (MembraneData m : new ArrayList<>(membranes)) {
            for (BlockPos nodePos : m.basisPositions) {
                if (!nodePos.equals(worldPosition)) {
                    if (level.getBlockEntity(nodePos) instanceof TrussBasisBlockEntity otherBE) {
                        otherBE.removeMembrane(m.membraneId);
                    }
                }
            }
        }
        membranes.clear();
        setChanged();
        syncToClient();
    }

    /**
     * 指定されたUUIDを持つラインを削除し、繋がっている相手側もクリーンアップします。
     */
    public void removeLineAndCleanup(Level level, UUID lineId) {
        TrussLineData target = null;
        for (TrussLineData line : trussLines) {
            if (line.lineId.equals(lineId)) { target = line; break; }
        }
        
        if (target != null) {
            trussLines.remove(target);
            // A null otherBasisPos means there is no partner copy to remove.
            BlockPos otherPos = target.otherBasisPos;
            if (otherPos != null) {
                if (level.getBlockEntity(otherPos) instanceof TrussBasisBlockEntity otherBE) {
                    otherBE.removeTrussLine(lineId);
                }
            }
            setChanged();
            syncToClient();
        }
    }

    // --- Save/Sync ---
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag lineList = new ListTag();
        for (var line : trussLines) lineList.add(line.toNBT());
        tag.put("TrussLines", lineList);

        ListTag memList = new ListTag();
        for (var mem : membranes) memList.add(mem.toNBT());
        tag.put("Membranes", memList);

        tag.putFloat("SnapOffsetX", offsetX);
        tag.putFloat("SnapOffsetY", offsetY);
        tag.putFloat("SnapOffsetZ", offsetZ);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Lists are cleared first because client update packets also load through here; otherwise
        // each sync would append duplicates.
        trussLines.clear();
        ListTag lineList = tag.getList("TrussLines", Tag.TAG_COMPOUND);
        for (int i = 0; i < lineList.size(); i++) trussLines.add(TrussLineData.fromNBT(lineList.getCompound(i)));

        membranes.clear();
        ListTag memList = tag.getList("Membranes", Tag.TAG_COMPOUND);
        for (int i = 0; i < memList.size(); i++) membranes.add(MembraneData.fromNBT(memList.getCompound(i)));

        offsetX = tag.getFloat("SnapOffsetX");
        offsetY = tag.getFloat("SnapOffsetY");
        offsetZ = tag.getFloat("SnapOffsetZ");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Starts from the base update tag and adds the full saved state, so a client loading the
        // chunk gets every line, membrane and offset.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Only the server sends block updates, and flag 3 also notifies neighbours. On the client, or
     * before a level is set, this does nothing, while each mutator still calls setChanged itself.
     */
    public void syncToClient() {
        Level lvl = this.level;
        if (lvl != null && !lvl.isClientSide) {
            lvl.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * 全ての線と膜の座標を含むAABBを返します。
     */
    public AABB getRenderBoundingBox() {
        if (trussLines.isEmpty() && membranes.isEmpty()) return new AABB(worldPosition);
        double minX = worldPosition.getX(), minY = worldPosition.getY(), minZ = worldPosition.getZ();
        double maxX = worldPosition.getX() + 1, maxY = worldPosition.getY() + 1, maxZ = worldPosition.getZ() + 1;

        // 各線の両端と制御点を最大範囲に含める
        for (TrussLineData line : this.trussLines) {
        // 始点側のブロックだけが線の描画範囲を計算する
        if (!line.isStartSide) continue; 

        Vec3 s = line.startVec;
        Vec3 e = line.endVec;

        minX = Math.min(minX, Math.min(s.x, e.x) - 1.0); minY = Math.min(minY, Math.min(s.y, e.y) - 1.0); minZ = Math.min(minZ, Math.min(s.z, e.z) - 1.0);
        maxX = Math.max(maxX, Math.max(s.x, e.x) + 1.0); maxY = Math.max(maxY, Math.max(s.y, e.y) + 1.0); maxZ = Math.max(maxZ, Math.max(s.z, e.z) + 1.0);

        // 制御点が計算済みの場合のみ考慮
        if (line.hasCurve && !line.controlVec.equals(Vec3.ZERO)) {
            minX = Math.min(minX, line.controlVec.x - 1.0); minY = Math.min(minY, line.controlVec.y - 1.0); minZ = Math.min(minZ, line.controlVec.z - 1.0);
            maxX = Math.max(maxX, line.controlVec.x + 1.0); maxY = Math.max(maxY, line.controlVec.y + 1.0); maxZ = Math.max(maxZ, line.controlVec.z + 1.0);
        }
    }

    // 膜(Membrane)の描画範囲計算もアンカー優先に
    for (MembraneData mem : this.membranes) {
        if (!mem.isAnchor) continue; // 主となっている1つのブロックだけが全体のAABBを持つ

        // Every vertex of the anchor copy counts, padded by one block just like line endpoints.
        for (Vec3 v : mem.vertices) {
            minX = Math.min(minX, v.x - 1.0); minY = Math.min(minY, v.y - 1.0); minZ = Math.min(minZ, v.z - 1.0);
            maxX = Math.max(maxX, v.x + 1.0); maxY = Math.max(maxY, v.y + 1.0); maxZ = Math.max(maxZ, v.z + 1.0);
        }
    }

        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
