/*
 * Keeps a wire node's physical wire links in six position lists and its redstone links in a map of
 * eight channels, saves both to NBT and sends them to clients. The power forwarded on a channel is
 * the greater of the vanilla neighbour signal and the value received on that channel. Changes are
 * pushed to linked receiver blocks at once, and a server tick resends all current values every 20
 * ticks. Render data and a bounding box around all linked positions are cached and dropped
 * whenever links change.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.IRedstoneSignalReceiver;
import com.miveren.miveren.compat.LegacyBlockPos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WireNodeBlockEntity extends BlockEntity {

    /**
     * Bounds rsInputs, channel validation and the "ch0" to "ch7" save keys.
     */
    private static final int RS_CHANNEL_COUNT = 8;
    /**
     * Period of the server-side resend of every channel's forwarded power.
     */
    private static final int REPLAY_INTERVAL_TICKS = 20;

    /**
     * Wire targets by cable kind; all six lists are scanned together by removeConnectionTo, the
     * render bounds and save/load.
     */
    public final List<BlockPos> singleWires = new ArrayList<>();
    public final List<BlockPos> doubleWires = new ArrayList<>();
    public final List<BlockPos> tripleVWires = new ArrayList<>();
    public final List<BlockPos> tripleHWires = new ArrayList<>();
    public final List<BlockPos> phoneCableWires = new ArrayList<>();
    public final List<BlockPos> telecomWires = new ArrayList<>();

    /**
     * Last clamped power (0 to 15) received on each channel.
     */
    private final int[] rsInputs = new int[RS_CHANNEL_COUNT];
    /**
     * Maximum over rsInputs, recomputed in setRSInput and on load rather than saved.
     */
    private int rsOutputPower;
    /**
     * Neighbour redstone signal, forwarded on every channel alongside that channel's own input.
     */
    private int vanillaInputPower;
    /**
     * Channel to targets; an emptied list is removed, so a missing key means no targets, and
     * add/load reject duplicates and this node's own position.
     */
    private final Map<Integer, List<BlockPos>> rsConnections = new HashMap<>();

    /**
     * Per-target values for drawing one connection, cached in renderDataCache keyed by the target
     * position.
     */
    public static class ConnectionRenderData {
        public final Vec3 myCenter;
        public final Vec3 targetCenter;
        public final boolean isCat;
        public final boolean isSteel;
        public final boolean isTower;
        public final boolean isDouble;
        public final Vec3 myOffset;
        public final Vec3 targetOffset;
        public final BlockState myState;
        public final BlockState targetState;

        public ConnectionRenderData(Vec3 myCenter, Vec3 targetCenter, boolean isCat, boolean isSteel, boolean isTower, boolean isDouble, Vec3 myOffset, Vec3 targetOffset, BlockState myState, BlockState targetState) {
            this.myCenter = myCenter;
            this.targetCenter = targetCenter;
            this.isCat = isCat;
            this.isSteel = isSteel;
            this.isTower = isTower;
            this.isDouble = isDouble;
            this.myOffset = myOffset;
            this.targetOffset = targetOffset;
            this.myState = myState;
            this.targetState = targetState;
        }
    }

    /**
     * Emptied by clearCache; a single entry is dropped when a link to that target is removed.
     */
    public final Map<BlockPos, ConnectionRenderData> renderDataCache = new HashMap<>();
    /**
     * Reused only while the snapshots below still equal the live lists, since the lists are public
     * and can change without clearing this.
     */
    private AABB renderBoundingBox = null;
    private List<List<BlockPos>> renderBoundsTargets = List.of();
    private Map<Integer, List<BlockPos>> renderBoundsRS = Map.of();

    /**
     * Uses the registered wire node type; the protected constructor lets subclasses pass their
     * own.
     */
    public WireNodeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WIRE_NODE_BE.get(), pos, state);
    }

    protected WireNodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void removeConnectionTo(BlockPos target) {
        // The non-short-circuit | makes every list get a remove call, so the target leaves all
        // kinds it appears in, not just the first.
        boolean changed = singleWires.remove(target) | doubleWires.remove(target) | tripleVWires.remove(target) | tripleHWires.remove(target) | phoneCableWires.remove(target) | telecomWires.remove(target);
        if (changed) {
            renderDataCache.remove(target);
            renderBoundingBox = null;
            sync();
        }
    }

    /**
     * Clears caches, marks the chunk dirty and sends a block update so clients receive
     * getUpdatePacket.
     */
    public void sync() {
        clearCache();
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public void clearCache() {
        renderDataCache.clear();
        renderBoundingBox = null;
    }

    public boolean addRSConnection(int channel, BlockPos target) {
        if (!isValidRSChannel(channel) || target == null || target.equals(worldPosition)) {
            return false;
        }

        List<BlockPos> targets = rsConnections.computeIfAbsent(channel, ignored -> new ArrayList<>());
        if (targets.contains(target)) {
            return false;
        }

        // Refreshes the neighbour signal first so the value sent to the new target below is
        // current.
        if (level != null && !level.isClientSide) {
            setVanillaInputPower(level.getBestNeighborSignal(worldPosition));
        }

        // Stores an immutable copy so a mutable position passed in cannot change the stored link
        // later.
        targets.add(target.immutable());
        renderBoundingBox = null;
        sync();
        // Gives the new target its value now instead of waiting up to 20 ticks for the replay.
        sendRSValue(target, channel, getForwardedPower(channel));
        return true;
    }

    public boolean removeRSConnection(int channel, BlockPos target) {
        if (!isValidRSChannel(channel) || target == null) {
            return false;
        }

        List<BlockPos> targets = rsConnections.get(channel);
        if (targets == null || !targets.remove(target)) {
            return false;
        }

        // Keeps the rule that no channel maps to an empty list.
        if (targets.isEmpty()) {
            rsConnections.remove(channel);
        }

        renderBoundingBox = null;
        renderDataCache.remove(target);
        sync();
        // Sends zero so the unlinked receiver does not keep the last power it got.
        sendRSValue(target, channel, 0);
        return true;
    }

    /**
     * Removes the target from every channel; for a target linked on channels 1 and 3, one sync
     * runs and zero is sent on both.
     */
    public boolean removeRSConnection(BlockPos target) {
        if (target == null) {
            return false;
        }

        boolean changed = false;
        List<Integer> removedChannels = new ArrayList<>();

        for (int channel = 0; channel < RS_CHANNEL_COUNT; channel++) {
            List<BlockPos> targets = rsConnections.get(channel);
            if (targets == null || !targets.remove(target)) {
                continue;
            }

            changed = true;
            removedChannels.add(channel);
            if (targets.isEmpty()) {
                rsConnections.remove(channel);
            }
        }

        if (changed) {
            renderBoundingBox = null;
            renderDataCache.remove(target);
            sync();
            for (int channel : removedChannels) {
                sendRSValue(target, channel, 0);
            }
        }

        return changed;
    }

    /**
     * Read-only view of the map; the inner lists are still the live ones.
     */
    public Map<Integer, List<BlockPos>> getRSConnections() {
        return Collections.unmodifiableMap(rsConnections);
    }

    public List<BlockPos> getRSConnectionsForChannel(int channel) {
        List<BlockPos> targets = rsConnections.get(channel);
        // A channel with no targets yields an empty immutable list instead of null.
        return targets == null ? List.of() : Collections.unmodifiableList(targets);
    }

    /**
     * Out-of-range channels are ignored and power is clamped, so 20 becomes 15 and -3 becomes 0.
     */
    public void setRSInput(int channel, int power) {
        if (channel < 0 || channel >= RS_CHANNEL_COUNT) {
            return;
        }

        int clampedPower = Math.max(0, Math.min(15, power));
        if (rsInputs[channel] == clampedPower) {
            return;
        }

        // Read before writing rsInputs, because the forwarded value depends on it.
        int previousForwardedPower = getForwardedPower(channel);
        rsInputs[channel] = clampedPower;

        int previousOutput = this.rsOutputPower;
        // With inputs 0, 7 and 3 on three channels and 0 elsewhere, the output becomes 7.
        this.rsOutputPower = Arrays.stream(rsInputs).max().orElse(0);

        setChanged();
        // Neighbours are updated only when the maximum output changes, not on every channel
        // change.
        if (level != null && previousOutput != rsOutputPower) {
            BlockState state = getBlockState();
            sync();
            level.updateNeighborsAt(worldPosition, state.getBlock());
        }

        // Sends only when the forwarded value moves; with vanilla power 10, raising this input
        // from 4 to 8 leaves it at 10 and nothing is sent.
        int forwardedPower = getForwardedPower(channel);
        if (previousForwardedPower != forwardedPower) {
            propagateRSValue(channel, forwardedPower);
        }
    }

    public int getRSOutputPower() {
        return rsOutputPower;
    }

    /**
     * The neighbour signal counts on all channels, so a change here is checked against each
     * channel.
     */
    public void setVanillaInputPower(int power) {
        int clampedPower = Math.max(0, Math.min(15, power));
        if (vanillaInputPower == clampedPower) {
            return;
        }

        int previousPower = vanillaInputPower;
        vanillaInputPower = clampedPower;
        setChanged();

        for (int channel = 0; channel < RS_CHANNEL_COUNT; channel++) {
            // Rebuilds the old forwarded value from previousPower, since the field has already
            // been overwritten.
            int previousForwardedPower = Math.max(previousPower, rsInputs[channel]);
            int forwardedPower = getForwardedPower(channel);
            if (previousForwardedPower != forwardedPower) {
                propagateRSValue(channel, forwardedPower);
            }
        }
    }

    public int getVanillaInputPower() {
        return vanillaInputPower;
    }

    private int getForwardedPower(int channel) {
        return Math.max(vanillaInputPower, rsInputs[channel]);
    }

    private void propagateRSValue(int channel, int power) {
        // Iterates a snapshot so changes to the channel's list during sending do not break the
        // loop.
        for (BlockPos target : List.copyOf(getRSConnectionsForChannel(channel))) {
            sendRSValue(target, channel, power);
        }
    }

    /**
     * Nothing is resent on the client or by a node without redstone links.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, WireNodeBlockEntity node) {
        if (level.isClientSide || node.rsConnections.isEmpty()) {
            return;
        }

        // Position-based offset spreads the periodic replay of different nodes across ticks
        if (Math.floorMod(level.getGameTime() + (pos.asLong() & 31L), REPLAY_INTERVAL_TICKS) != 0L) {
            // With the low five bits of the position at 5, this passes when game time mod 20 is
            // 15; offsets run 0 to 31, so offsets 0 and 20 share a tick.
            return;
        }

        node.replayCurrentRSOutputs();
    }

    /**
     * Resends every channel's forwarded power to all its targets, so a receiver that missed an
     * update catches up within one interval.
     */
    private void replayCurrentRSOutputs() {
        if (level == null || level.isClientSide) {
            return;
        }

        for (Map.Entry<Integer, List<BlockPos>> entry : rsConnections.entrySet()) {
            int channel = entry.getKey();
            // Keys outside 0 to 7 are skipped.
            if (!isValidRSChannel(channel)) {
                continue;
            }

            int power = getForwardedPower(channel);
            for (BlockPos target : List.copyOf(entry.getValue())) {
                sendRSValue(target, channel, power);
            }
        }
    }

    private void sendRSValue(BlockPos target, int channel, int power) {
        // Skips this node's own position and unloaded target chunks, so sending never loads a
        // chunk.
        if (level == null || level.isClientSide || target.equals(worldPosition) || !level.hasChunkAt(target)) {
            return;
        }

        BlockState targetState = level.getBlockState(target);
        // Only blocks implementing the receiver interface and accepting wire signals get the
        // value.
        if (targetState.getBlock() instanceof IRedstoneSignalReceiver receiver && receiver.canReceiveRSWire()) {
            receiver.onReceiveRedstoneSignalFromWire(level, target, targetState, worldPosition, channel, power);
        }
    }

    @Override
    public void setRemoved() {
        // Zeros go out only when the chunk is loaded and the block here differs from this entity's
        // block, meaning the node was broken or replaced; an unload leaves targets as they are.
        if (level != null && !level.isClientSide && level.hasChunkAt(worldPosition)
                && level.getBlockState(worldPosition).getBlock() != getBlockState().getBlock()) {
            // Copies the map and lists because receiver callbacks may change the links during the
            // loop.
            for (Map.Entry<Integer, List<BlockPos>> entry : new HashMap<>(rsConnections).entrySet()) {
                for (BlockPos target : List.copyOf(entry.getValue())) {
                    sendRSValue(target, entry.getKey(), 0);
                }
            }
        }
        super.setRemoved();
    }

    private static boolean isValidRSChannel(int channel) {
        return channel >= 0 && channel < RS_CHANNEL_COUNT;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // A node whose own block is a receiver reads its neighbour signal on load, before its
        // stored values are resent.
        if (level != null && !level.isClientSide
                && getBlockState().getBlock() instanceof IRedstoneSignalReceiver receiver
                && receiver.canReceiveRSWire()) {
            setVanillaInputPower(level.getBestNeighborSignal(worldPosition));
        }
        replayCurrentRSOutputs();
    }

    public AABB getRenderBoundingBox() {
        if (renderBoundingBox != null
                && renderBoundsTargets.size() == 6
                && renderBoundsTargets.get(0).equals(singleWires)
                && renderBoundsTargets.get(1).equals(doubleWires)
                && renderBoundsTargets.get(2).equals(tripleVWires)
                && renderBoundsTargets.get(3).equals(tripleHWires)
            && renderBoundsTargets.get(4).equals(phoneCableWires)
            && renderBoundsTargets.get(5).equals(telecomWires)
                && renderBoundsRS.equals(rsConnections)) {
            return renderBoundingBox;
        }

        // Starts from this node's own block and grows to cover each wire and redstone target.
        AABB box = new AABB(worldPosition);
        List<BlockPos> allTargets = new ArrayList<>();
        allTargets.addAll(singleWires);
        allTargets.addAll(doubleWires);
        allTargets.addAll(tripleVWires);
        allTargets.addAll(tripleHWires);
        allTargets.addAll(phoneCableWires);
        allTargets.addAll(telecomWires);
        for (List<BlockPos> targets : rsConnections.values()) {
            allTargets.addAll(targets);
        }

        for (BlockPos target : allTargets) {
            box = box.minmax(new AABB(target));
        }

        renderBoundsTargets = List.of(
                List.copyOf(singleWires),
                List.copyOf(doubleWires),
                List.copyOf(tripleVWires),
                List.copyOf(tripleHWires),
            List.copyOf(phoneCableWires),
            List.copyOf(telecomWires)
        );
        Map<Integer, List<BlockPos>> rsSnapshot = new HashMap<>();
        rsConnections.forEach((channel, targets) -> rsSnapshot.put(channel, List.copyOf(targets)));
        renderBoundsRS = rsSnapshot;
        // Node at (0,64,0) and one target at (10,64,0) give x 0 to 11 and y 64 to 65; extending
        // down and inflating by one yields x -1 to 12, y 62 to 66, z -1 to 2.
        renderBoundingBox = box.expandTowards(0, -1, 0).inflate(1);
        return renderBoundingBox;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("single", createList(singleWires));
        tag.put("double", createList(doubleWires));
        tag.put("tripleV", createList(tripleVWires));
        tag.put("tripleH", createList(tripleHWires));
        tag.put("phoneCable", createList(phoneCableWires));
        tag.put("telecom", createList(telecomWires));
        // The output power is not saved; load recomputes it from these inputs.
        tag.putIntArray("rsWireInputs", rsInputs);
        tag.putInt("rsVanillaInput", vanillaInputPower);
        saveRSConnections(tag);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        readList(tag, "single", singleWires);
        readList(tag, "double", doubleWires);
        readList(tag, "tripleV", tripleVWires);
        readList(tag, "tripleH", tripleHWires);
        readList(tag, "phoneCable", phoneCableWires);
        readList(tag, "telecom", telecomWires);
        // Reset first, so a missing or short array leaves zeros; extra entries are ignored and
        // values are clamped to 0 to 15.
        Arrays.fill(rsInputs, 0);
        int[] savedRSInputs = tag.getIntArray("rsWireInputs");
        for (int channel = 0; channel < Math.min(savedRSInputs.length, RS_CHANNEL_COUNT); channel++) {
            rsInputs[channel] = Math.max(0, Math.min(15, savedRSInputs[channel]));
        }
        rsOutputPower = Arrays.stream(rsInputs).max().orElse(0);
        vanillaInputPower = Math.max(0, Math.min(15, tag.getInt("rsVanillaInput")));
        loadRSConnections(tag);
        // Drops cached render data and bounds so they are rebuilt from the loaded lists.
        clearCache();
    }

    /**
     * Writes each position in the LegacyBlockPos compound format, read back by readList.
     */
    private ListTag createList(List<BlockPos> list) {
        ListTag tag = new ListTag();
        list.forEach(p -> tag.add(LegacyBlockPos.write(p)));
        return tag;
    }

    /**
     * Clears first so loading replaces the list; a missing key leaves it empty.
     */
    private void readList(CompoundTag tag, String key, List<BlockPos> list) {
        list.clear();
        if (tag.contains(key)) {
            ListTag listTag = tag.getList(key, Tag.TAG_COMPOUND);
            for (int i = 0; i < listTag.size(); i++) {
                list.add(LegacyBlockPos.read(listTag.getCompound(i)));
            }
        }
    }

    /**
     * Only non-empty channels are written, each under "ch" plus its number.
     */
    private void saveRSConnections(CompoundTag tag) {
        CompoundTag connectionsTag = new CompoundTag();
        for (int channel = 0; channel < RS_CHANNEL_COUNT; channel++) {
            List<BlockPos> targets = rsConnections.get(channel);
            if (targets != null && !targets.isEmpty()) {
                connectionsTag.put("ch" + channel, createList(targets));
            }
        }
        tag.put("rsWireConnections", connectionsTag);
    }

    /**
     * Applies the same rules as addRSConnection: the node's own position and duplicates are
     * dropped, and only keys "ch0" to "ch7" are read.
     */
    private void loadRSConnections(CompoundTag tag) {
        rsConnections.clear();
        if (!tag.contains("rsWireConnections", Tag.TAG_COMPOUND)) {
            return;
        }

        CompoundTag connectionsTag = tag.getCompound("rsWireConnections");
        for (int channel = 0; channel < RS_CHANNEL_COUNT; channel++) {
            String key = "ch" + channel;
            if (!connectionsTag.contains(key, Tag.TAG_LIST)) {
                continue;
            }

            ListTag listTag = connectionsTag.getList(key, Tag.TAG_COMPOUND);
            List<BlockPos> targets = new ArrayList<>();
            for (int i = 0; i < listTag.size(); i++) {
                BlockPos target = LegacyBlockPos.read(listTag.getCompound(i));
                if (!target.equals(worldPosition) && !targets.contains(target)) {
                    targets.add(target);
                }
            }

            if (!targets.isEmpty()) {
                rsConnections.put(channel, targets);
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
