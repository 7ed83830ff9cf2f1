/*
 * Keeps, for each of eight channels, a list of target block positions and a clamped 0–15 output
 * power, and delivers that power to whatever receiver block sits at each target. Adding or
 * removing a link, changing a channel's power, loading and a periodic replay all end in
 * notifyReceiver, which acts only on the server and only for loaded targets. The replay resends
 * stored powers so receivers that missed an update catch up. Connections and powers are saved to
 * NBT and sent to clients in the update tag, where they also feed a cached render box. Subclasses
 * call tickConnectionReplay from their tick and restoreCurrentOutputPower while loading.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.IRedstoneSignalReceiver;
import com.miveren.miveren.compat.LegacyBlockPos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class RSNodeBlockEntity extends BlockEntity {
    private static final int RS_CHANNEL_COUNT = 8;
    /**
     * Replay period in ticks; each node resends once per 20 game ticks, at an offset taken from
     * its position.
     */
    private static final int REPLAY_INTERVAL_TICKS = 20;

    // channel index (0~7) -> 연결된 타겟 위치 목록
    protected final Map<Integer, List<BlockPos>> connections = new HashMap<>();
    /**
     * Last power set per channel, always within 0..15; new links and replays send this value.
     */
    private final int[] currentOutputPower = new int[RS_CHANNEL_COUNT];
    /**
     * Built lazily by getRenderBoundingBox; null means it must be recomputed.
     */
    private AABB renderBoundingBox = null;

    protected RSNodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // ──────────────────── 연결 관리 ────────────────────

    public void addConnection(int channel, BlockPos target) {
        // Out-of-range channels, null targets and self-links are rejected, and a target already on
        // this channel is ignored, so a channel's list holds no duplicates, though one target may
        // appear on several channels.
        if (channel < 0 || channel >= RS_CHANNEL_COUNT || target == null || target.equals(worldPosition)) return;
        // An immutable copy is stored so a mutable position changed later by its owner cannot
        // break the contains and remove lookups.
        target = target.immutable();
        connections.computeIfAbsent(channel, ch -> new ArrayList<>());
        List<BlockPos> list = connections.get(channel);
        if (!list.contains(target)) {
            list.add(target);
            renderBoundingBox = null;
            sync();
            // The new target gets the channel's current power at once, so linking to a channel
            // that is already on powers it without waiting for a replay.
            notifyReceiver(target, channel, getCurrentOutputPower(channel));
        }
    }

    /**
     * Removes the target from every channel that holds it and sends 0 on each of those channels so
     * the receiver is not left powered; returns whether anything was removed.
     */
    public boolean removeConnection(BlockPos target) {
        boolean changed = false;
        List<Integer> removedChannels = new ArrayList<>();
        for (var entry : connections.entrySet()) {
            if (entry.getValue().remove(target)) {
                changed = true;
                removedChannels.add(entry.getKey());
            }
        }
        if (changed) {
            // Empty lists are pruned so the connections.isEmpty() check in tickConnectionReplay
            // can skip nodes with no links.
            connections.entrySet().removeIf(e -> e.getValue().isEmpty());
            renderBoundingBox = null;
            sync();
            for (int channel : removedChannels) {
                notifyReceiver(target, channel, 0);
            }
        }
        return changed;
    }

    /**
     * Returns the live map, so edits made through it skip sync, notifications and the render-box
     * reset.
     */
    public Map<Integer, List<BlockPos>> getConnections() {
        return connections;
    }

    public List<BlockPos> getConnectionsForChannel(int channel) {
        return connections.getOrDefault(channel, List.of());
    }

    // ──────────────────── 신호 전송 ────────────────────

    /**
     * 특정 채널의 연결된 모든 타겟에 레드스톤 신호를 전송합니다.
     */
    public void sendSignalToChannel(int channel, int power) {
        // Power is clamped, so 20 becomes 15 and -3 becomes 0. The stored value changes even on
        // the client, but only the server notifies targets, and it does so even when the power is
        // unchanged.
        if (channel < 0 || channel >= RS_CHANNEL_COUNT) return;

        int clampedPower = Math.max(0, Math.min(15, power));
        if (currentOutputPower[channel] != clampedPower) {
            currentOutputPower[channel] = clampedPower;
            setChanged();
        }

        if (level == null || level.isClientSide) return;

        // Iterates a copy so the loop is not disturbed if a notified receiver changes this
        // channel's list.
        for (BlockPos targetPos : List.copyOf(getConnectionsForChannel(channel))) {
            notifyReceiver(targetPos, channel, clampedPower);
        }
    }

    public int getCurrentOutputPower(int channel) {
        return channel >= 0 && channel < RS_CHANNEL_COUNT ? currentOutputPower[channel] : 0;
    }

    /**
     * Sets the output during load without notifying anyone; out-of-range channels are ignored.
     */
    protected void restoreCurrentOutputPower(int channel, int power) {
        if (channel >= 0 && channel < RS_CHANNEL_COUNT) {
            currentOutputPower[channel] = Math.max(0, Math.min(15, power));
        }
    }

    public void tickConnectionReplay(Level level) {
        if (level.isClientSide || connections.isEmpty()) return;

        // The low five bits of the packed position (0..31) shift the phase so nodes do not all
        // replay on the same tick; with offset 7, game time 100 gives 107 mod 20 = 7 (skip), and
        // time 113 gives 120 mod 20 = 0 (replay).
        if (Math.floorMod(level.getGameTime() + (worldPosition.asLong() & 31L), REPLAY_INTERVAL_TICKS) != 0L) {
            return;
        }

        replayCurrentOutputs();
    }

    private void replayCurrentOutputs() {
        if (level == null || level.isClientSide) return;

        for (var entry : connections.entrySet()) {
            int channel = entry.getKey();
            // Skips map keys outside 0..7, which would index past currentOutputPower.
            if (channel < 0 || channel >= RS_CHANNEL_COUNT) continue;

            int power = currentOutputPower[channel];
            for (BlockPos target : List.copyOf(entry.getValue())) {
                notifyReceiver(target, channel, power);
            }
        }
    }

    private void notifyReceiver(BlockPos targetPos, int channel, int power) {
        // Client side, null or self targets and targets in unloaded chunks are skipped; blocks
        // that are not an IRedstoneSignalReceiver or that refuse wire input are ignored.
        if (level == null || level.isClientSide || targetPos == null || targetPos.equals(worldPosition) || !level.hasChunkAt(targetPos)) {
            return;
        }

        BlockState targetState = level.getBlockState(targetPos);
        if (targetState.getBlock() instanceof IRedstoneSignalReceiver receiver && receiver.canReceiveRSWire()) {
            receiver.onReceiveRedstoneSignalFromWire(level, targetPos, targetState, worldPosition, channel, power);
        }
    }

    @Override
    public void setRemoved() {
        // Sends 0 to every target only when the chunk is loaded and the block now at this position
        // differs from this entity's block, which separates breaking or replacing the node from
        // other removals.
        if (level != null && !level.isClientSide && level.hasChunkAt(worldPosition)
            && level.getBlockState(worldPosition).getBlock() != getBlockState().getBlock()) {
            // Copies of the map and lists keep the iteration stable if receivers change
            // connections in response.
            for (var entry : new HashMap<>(connections).entrySet()) {
                for (BlockPos target : List.copyOf(entry.getValue())) {
                    notifyReceiver(target, entry.getKey(), 0);
                }
            }
        }
        super.setRemoved();
    }

    public void sync() {
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            // On the server, sends a block update so clients receive getUpdatePacket's data; flag
            // 3 combines neighbour updates with client notification.
            serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    // ──────────────────── NBT 저장/로드 ────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        saveConnections(tag);
        tag.putIntArray("rsCurrentOutputs", currentOutputPower);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        loadConnections(tag);
        // Cleared first so channels missing from a shorter saved array read as 0; entries past the
        // eighth are ignored and each value is clamped.
        Arrays.fill(currentOutputPower, 0);
        int[] savedOutputs = tag.getIntArray("rsCurrentOutputs");
        for (int channel = 0; channel < Math.min(savedOutputs.length, RS_CHANNEL_COUNT); channel++) {
            currentOutputPower[channel] = Math.max(0, Math.min(15, savedOutputs[channel]));
        }
        renderBoundingBox = null;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Resends stored powers right after load so receivers match the restored state without
        // waiting for a replay tick; does nothing on the client.
        replayCurrentOutputs();
    }

    protected void saveConnections(CompoundTag tag) {
        CompoundTag connectionsTag = new CompoundTag();
        for (var entry : connections.entrySet()) {
            ListTag listTag = new ListTag();
            for (BlockPos pos : entry.getValue()) {
                listTag.add(LegacyBlockPos.write(pos));
            }
            // Each channel is stored as a list under the key "ch" plus its index, for example ch3.
            connectionsTag.put("ch" + entry.getKey(), listTag);
        }
        tag.put("rsConnections", connectionsTag);
    }

    protected void loadConnections(CompoundTag tag) {
        // Cleared first so a load replaces the links instead of merging with them.
        connections.clear();
        if (tag.contains("rsConnections")) {
            CompoundTag connectionsTag = tag.getCompound("rsConnections");
            // Only keys ch0 to ch7 are read, so any other key is dropped, and empty lists are not
            // restored.
            for (int ch = 0; ch < RS_CHANNEL_COUNT; ch++) {
                String key = "ch" + ch;
                if (connectionsTag.contains(key)) {
                    ListTag listTag = connectionsTag.getList(key, Tag.TAG_COMPOUND);
                    List<BlockPos> list = new ArrayList<>();
                    for (int i = 0; i < listTag.size(); i++) {
                        list.add(LegacyBlockPos.read(listTag.getCompound(i)));
                    }
                    if (!list.isEmpty()) {
                        connections.put(ch, list);
                    }
                }
            }
        }
    }

    // ──────────────────── 클라이언트 동기화 ────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Clients receive the full saved state, links and powers included, which the render box on
        // that side relies on.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public AABB getRenderBoundingBox() {
        if (renderBoundingBox != null) {
            return renderBoundingBox;
        }

        // The box spans this block and every target, then grows one block down and one block on
        // each side; a node at (0,64,0) linked to (5,64,0) gives x -1..7, y 62..66, z -1..2.
        AABB box = new AABB(worldPosition);
        for (List<BlockPos> targets : connections.values()) {
            for (BlockPos target : targets) {
                box = box.minmax(new AABB(target));
            }
        }

        renderBoundingBox = box.expandTowards(0.0, -1.0, 0.0).inflate(1.0);
        return renderBoundingBox;
    }
}
