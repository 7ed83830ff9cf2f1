package com.miveren.miveren.block.entity;

import com.miveren.miveren.compat.LegacyBlockPos;

import java.util.LinkedHashSet;
import java.util.Set;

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

/**
 * Block entity of a concrete-wall anchor. It keeps the positions of the anchors it is linked to;
 * each link is stored on both anchors, and ConcreteWallRenderer draws a wall from centre to
 * centre.
 */
public class ConcreteAnchorBlockEntity extends BlockEntity {

    /**
     * A set, so linking the same pair twice keeps one entry. The connection tool reads and clears
     * this collection directly.
     */
    private final Set<BlockPos> connections = new LinkedHashSet<>();

    public ConcreteAnchorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONCRETE_ANCHOR_BLOCK_ENTITY.get(), pos, state);
    }

    public Set<BlockPos> getConnections() {
        return connections;
    }

    public void addConnection(BlockPos other) {
        // An anchor is never linked to itself; a wall between one centre and itself has no length.
        if (other.equals(worldPosition)) return;
        if (connections.add(other.immutable())) setChanged();
    }

    public void removeConnection(BlockPos other) {
        if (connections.remove(other)) setChanged();
    }

    /**
     * Also pushes the links to clients, because the walls are drawn there. The connection tool
     * clears getConnections() and then only calls setChanged(), so the sync has to happen here.
     */
    @Override
    public void setChanged() {
        super.setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (BlockPos pos : connections) list.add(LegacyBlockPos.write(pos));
        tag.put("connections", list);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        connections.clear();
        for (Tag t : tag.getList("connections", Tag.TAG_COMPOUND)) {
            connections.add(LegacyBlockPos.read((CompoundTag) t));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full save, so a client that loads the chunk gets every link.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Starts from this block and grows to hold each whole partner block, then one block more on
     * every side for the rotated wall segments. For example, a partner at x=10 extends maxX to 12.
     */
    public AABB getRenderBoundingBox() {
        AABB box = new AABB(worldPosition);
        for (BlockPos other : connections) {
            box = box.minmax(new AABB(other));
        }
        return connections.isEmpty() ? box : box.inflate(1.0D);
    }
}
