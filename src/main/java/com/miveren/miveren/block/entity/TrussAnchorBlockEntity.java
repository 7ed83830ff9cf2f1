/*
 * Keeps, for one truss anchor block, the truss links and concrete links it takes part in, a
 * material colour, and which corner of the block the trusses attach to. Each truss link is stored
 * as two world-space endpoints, and the anchor at either end is found from the block that contains
 * each endpoint. Both anchors hold a copy, so add, remove and replace calls have to be made on
 * both sides. Every mutator marks the entity changed and, on the server, sends a block update so
 * clients rebuild their copy from the update packet. Cycling the corner moves the endpoints of
 * every link on both anchors, and the render box grows to cover all links.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.TrussAnchorBlock;
import com.miveren.miveren.compat.LegacyBlockPos;
import com.miveren.miveren.util.Corner;
import com.miveren.miveren.util.TrussType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TrussAnchorBlockEntity extends BlockEntity {

    /**
     * Immutable record of one truss between two points. After a corner change the same instance
     * sits in both anchors' lists, which is harmless because its fields are final and Vec3 is
     * immutable.
     */
    public static class TrussConnection {
        public final Vec3 startVec;
        public final Vec3 endVec;
        public final int sizePx;
        public final TrussType type;

        public TrussConnection(Vec3 startVec, Vec3 endVec, int sizePx, TrussType type) {
            this.startVec = startVec;
            this.endVec = endVec;
            this.sizePx = sizePx;
            this.type = type;
        }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("sx", startVec.x); tag.putDouble("sy", startVec.y); tag.putDouble("sz", startVec.z);
            tag.putDouble("ex", endVec.x); tag.putDouble("ey", endVec.y); tag.putDouble("ez", endVec.z);
            tag.putInt("size", sizePx);
            tag.putString("type", type.getSerializedName());
            return tag;
        }

        public static TrussConnection load(CompoundTag tag) {
            Vec3 start = new Vec3(tag.getDouble("sx"), tag.getDouble("sy"), tag.getDouble("sz"));
            Vec3 end = new Vec3(tag.getDouble("ex"), tag.getDouble("ey"), tag.getDouble("ez"));
            int size = tag.getInt("size");
            // A tag without "type" loads as METAL. A name whose upper-case form is not a TrussType
            // constant makes valueOf throw IllegalArgumentException, which fails the whole load.
            TrussType type = tag.contains("type") ? TrussType.valueOf(tag.getString("type").toUpperCase()) : TrussType.METAL;
            return new TrussConnection(start, end, size, type);
        }
    }

    /**
     * Link to another block position only, with no geometry; the render box treats that position
     * as a full block cube.
     */
    public static class ConcreteConnection {
        private final BlockPos otherPos;
        public ConcreteConnection(BlockPos otherPos) { this.otherPos = otherPos; }
        public BlockPos getOtherPos() { return otherPos; }
        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.put("other", LegacyBlockPos.write(otherPos));
            return tag;
        }
        public static ConcreteConnection load(CompoundTag tag) {
            return new ConcreteConnection(LegacyBlockPos.read(tag.getCompound("other")));
        }
    }

    /**
     * Both lists are returned directly by their getters, so callers that change them bypass
     * setChangedAndSync.
     */
    private final List<TrussConnection> trussConnections = new ArrayList<>();
    private final List<ConcreteConnection> concreteConnections = new ArrayList<>();
    /**
     * -1 means no colour is set: it is left out of the saved tag and restored as -1 when the key
     * is absent.
     */
    private int materialColor = -1;
    
    // 固定アンカーの位置（ブロック内の角）
    private Corner anchorCorner = Corner.CENTER_BACK;

    public TrussAnchorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRUSS_ANCHOR_BLOCK_ENTITY.get(), pos, state);
    }

    public Corner getCorner() { return anchorCorner; }

    // --- ロジック実装 ---

    public void cycleCorner(Player player) {
        // The corner must advance before the links are recomputed, because the recomputation reads
        // getCorner(). The true flag shows the message in the action bar.
        this.anchorCorner = this.anchorCorner.next();
        player.displayClientMessage(Component.translatable("msg.miveren.truss_anchor.corner_changed", this.anchorCorner.getDisplayName()), true);
        updateConnectionsAfterCornerChange();
        setChangedAndSync();
    }

    /**
     * Rebuilds each truss so it runs from this anchor's new corner to the partner's current
     * corner, and writes that connection into both anchors. It runs only on the server and only
     * once a level is set.
     */
    private void updateConnectionsAfterCornerChange() {
        if (level == null || level.isClientSide) return;
        BlockPos selfPos = getBlockPos();
        // Iterates a copy because replaceConnectionTo removes from and appends to trussConnections
        // during the loop.
        List<TrussConnection> connectionsToUpdate = new ArrayList<>(trussConnections);

        for (TrussConnection oldConn : connectionsToUpdate) {
            BlockPos pA = BlockPos.containing(oldConn.startVec);
            BlockPos pB = BlockPos.containing(oldConn.endVec);
            // The partner is whichever endpoint block is not this one. If both endpoints lie in
            // this block, the partner equals self and the link is skipped.
            BlockPos partnerPos = selfPos.equals(pA) ? pB : pA;

            if (selfPos.equals(partnerPos)) continue;

            // Links whose far block no longer holds a TrussAnchorBlockEntity keep their old
            // endpoints.
            if (level.getBlockEntity(partnerPos) instanceof TrussAnchorBlockEntity partnerEntity) {
                // 自分の新しい位置
                Direction myFacing = getBlockState().getValue(TrussAnchorBlock.FACING);
                // Each corner is turned into a world point using that anchor's own facing, so the
                // same corner on a differently rotated partner lands at a different point.
                Vec3 myCorner = getCorner().getPosition(selfPos, myFacing);
                
                // 相手の位置
                Direction partnerFacing = partnerEntity.getBlockState().getValue(TrussAnchorBlock.FACING);
                Vec3 partnerCorner = partnerEntity.getCorner().getPosition(partnerPos, partnerFacing);

                Vec3 newStart, newEnd;
                // Endpoint order comes from comparing the two block positions, not from which
                // anchor cycled. This way both anchors always agree on start and end: the position
                // that compares lower is the start.
                if (selfPos.compareTo(partnerPos) > 0) {
                    newStart = partnerCorner;
                    newEnd = myCorner;
                } else {
                    newStart = myCorner;
                    newEnd = partnerCorner;
                }

                TrussConnection newConn = new TrussConnection(newStart, newEnd, oldConn.sizePx, oldConn.type);
                // Both anchors receive the same new instance, and the call on the partner also
                // saves and syncs the partner.
                this.replaceConnectionTo(partnerPos, newConn);
                partnerEntity.replaceConnectionTo(selfPos, newConn);
            }
        }
    }

    /**
     * Matches links by the blocks containing their endpoints, in either order. Every link between
     * this block and the partner, duplicates included, is dropped before the single new one is
     * appended.
     */
    public void replaceConnectionTo(BlockPos partnerPos, TrussConnection newConnection) {
        trussConnections.removeIf(conn -> {
            BlockPos pA = BlockPos.containing(conn.startVec);
            BlockPos pB = BlockPos.containing(conn.endVec);
            return (pA.equals(this.worldPosition) && pB.equals(partnerPos)) || (pA.equals(partnerPos) && pB.equals(this.worldPosition));
        });
        trussConnections.add(newConnection);
        setChangedAndSync();
    }

    public List<TrussConnection> getTrussConnections() { return trussConnections; }
    public void addTrussConnection(Vec3 start, Vec3 end, int sizePx, TrussType type) {
        trussConnections.add(new TrussConnection(start, end, sizePx, type));
        setChangedAndSync();
    }
    /**
     * Uses the same endpoint-block matching as replaceConnectionTo, and syncs even when nothing
     * matched.
     */
    public void removeTrussConnection(BlockPos partnerPos) {
        trussConnections.removeIf(conn -> {
            BlockPos pA = BlockPos.containing(conn.startVec);
            BlockPos pB = BlockPos.containing(conn.endVec);
            return (pA.equals(this.worldPosition) && pB.equals(partnerPos)) || (pA.equals(partnerPos) && pB.equals(this.worldPosition));
        });
        setChangedAndSync();
    }

    public List<ConcreteConnection> getConcreteConnections() { return concreteConnections; }
    public void addConcreteConnection(BlockPos pos) {
        // A position that is already linked is ignored, so each partner appears at most once.
        if (concreteConnections.stream().noneMatch(c -> c.getOtherPos().equals(pos))) {
            concreteConnections.add(new ConcreteConnection(pos));
            setChangedAndSync();
        }
    }
    public void removeConcreteConnection(BlockPos pos) {
        // Syncs only when a link was actually removed.
        if (concreteConnections.removeIf(c -> c.getOtherPos().equals(pos))) setChangedAndSync();
    }
    public void setMaterialColor(int color) { this.materialColor = color; setChangedAndSync(); }
    public int getMaterialColor() { return materialColor; }

    /**
     * Does nothing before the entity has a level. On the client it only marks the entity changed;
     * on the server, flag 3 also notifies neighbours and sends clients a block update carrying
     * getUpdatePacket's data.
     */
    private void setChangedAndSync() {
        if (level != null) {
            setChanged();
            if (!level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Clearing first matters because this also runs on the client for each update packet;
        // without it every sync would append duplicates.
        trussConnections.clear();
        ListTag trussList = tag.getList("truss_connections", Tag.TAG_COMPOUND);
        for (Tag t : trussList) trussConnections.add(TrussConnection.load((CompoundTag) t));
        concreteConnections.clear();
        ListTag concreteList = tag.getList("concrete_connections", Tag.TAG_COMPOUND);
        for (Tag t : concreteList) concreteConnections.add(ConcreteConnection.load((CompoundTag) t));
        this.materialColor = tag.contains("materialColor") ? tag.getInt("materialColor") : -1;
        // A tag without "corner" leaves the current corner untouched rather than resetting it.
        if (tag.contains("corner")) this.anchorCorner = Corner.bySerializedName(tag.getString("corner"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag trussList = new ListTag();
        for (TrussConnection c : trussConnections) trussList.add(c.save());
        tag.put("truss_connections", trussList);
        ListTag concreteList = new ListTag();
        for (ConcreteConnection c : concreteConnections) concreteList.add(c.save());
        tag.put("concrete_connections", concreteList);
        if (this.materialColor != -1) tag.putInt("materialColor", this.materialColor);
        tag.putString("corner", this.anchorCorner.getSerializedName());
    }

    @Override
    public net.minecraft.nbt.CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    /**
     * Starts from this block's own cube and widens it to every truss endpoint and to the whole
     * cube of each concrete partner. Example: an anchor at (0,64,0) with a truss from
     * (0.5,64.5,0.5) to (5.5,64.5,0.5) gives (0,64,0) to (5.5,65,1).
     */
    public AABB getRenderBoundingBox() {
        if (trussConnections.isEmpty() && concreteConnections.isEmpty()) return new AABB(worldPosition);
        double minX = worldPosition.getX(), minY = worldPosition.getY(), minZ = worldPosition.getZ();
        double maxX = worldPosition.getX() + 1, maxY = worldPosition.getY() + 1, maxZ = worldPosition.getZ() + 1;
        for (TrussConnection conn : trussConnections) {
            minX = Math.min(minX, Math.min(conn.startVec.x, conn.endVec.x)); minY = Math.min(minY, Math.min(conn.startVec.y, conn.endVec.y)); minZ = Math.min(minZ, Math.min(conn.startVec.z, conn.endVec.z));
            maxX = Math.max(maxX, Math.max(conn.startVec.x, conn.endVec.x)); maxY = Math.max(maxY, Math.max(conn.startVec.y, conn.endVec.y)); maxZ = Math.max(maxZ, Math.max(conn.startVec.z, conn.endVec.z));
        }
        for (ConcreteConnection conn : concreteConnections) {
            BlockPos otherPos = conn.getOtherPos();
            minX = Math.min(minX, otherPos.getX());
            minY = Math.min(minY, otherPos.getY());
            minZ = Math.min(minZ, otherPos.getZ());
            maxX = Math.max(maxX, otherPos.getX() + 1);
            maxY = Math.max(maxY, otherPos.getY() + 1);
            maxZ = Math.max(maxZ, otherPos.getZ() + 1);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
