/*
 * Runs a railroad crossing alarm. Powered wire sources are tracked per input channel, and the
 * alarm turns active while any source on either channel has power. On activation it records the
 * tick and has the linked primary barrier lower 60 ticks later and that barrier's secondary peer
 * 140 ticks later. Deactivation raises both barriers at once. serverTick re-sends these commands,
 * re-checks the barrier links and every 20 ticks drops wire sources that no longer connect here.
 * It moves the sound stage from START to CLOSED once the required barriers are fully down. A
 * barrier link only counts when it points back to this alarm's position and crossing UUID, so
 * stale or mismatched links are rejected.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.util.CrossingPlacementSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Central alarm of a railroad crossing.
 * <p>
 * Either input activates the alarm and starts lowering the linked barriers. The alarm stays active
 * until every input is off.
 */
public class RailroadCrossingAlarmBlockEntity extends RSNodeBlockEntity {
    public static final int INPUT_1_CHANNEL = 0;
    public static final int INPUT_2_CHANNEL = 1;
    public static final int PRIMARY_START_DELAY_TICKS = 60;
    public static final int SECONDARY_START_DELAY_TICKS = 140;

    /**
     * byId maps any out-of-range stored id to OFF.
     */
    public enum SoundStage { OFF, START, CLOSED;
        static SoundStage byId(int id) { SoundStage[] v = values(); return id >= 0 && id < v.length ? v[id] : OFF; }
    }

    /**
     * These keys stand in for signals that arrive with no source position, one per channel.
     * Pruning never removes them.
     */
    private static final long LEGACY_INPUT_1_SOURCE = Long.MIN_VALUE;
    private static final long LEGACY_INPUT_2_SOURCE = Long.MIN_VALUE + 1L;

    /**
     * The id is random for a fresh alarm and replaced by the saved id on load. Barrier links must
     * carry it to resolve.
     */
    private UUID crossingId = UUID.randomUUID();
    private float rotationDeg;
    /**
     * Maps a source's BlockPos.asLong to its power, 1..15. Zero power is never stored, because
     * receiveWireSignal removes the entry instead.
     */
    private final Map<Long, Integer> input1Sources = new HashMap<>();
    private final Map<Long, Integer> input2Sources = new HashMap<>();
    /**
     * Bit 0 holds input 1 and bit 1 holds input 2.
     */
    private int inputMask;
    private boolean active;
    /**
     * The value stays -1 until the first activation and is kept after deactivation.
     */
    private long activationTick = -1L;
    private SoundStage soundStage = SoundStage.OFF;
    @Nullable private RailroadCrossingLinkRef primaryBarrierLink;

    public RailroadCrossingAlarmBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RAILROAD_CROSSING_ALARM_BE.get(), pos, state);
    }

    public UUID getCrossingId() { return crossingId; }
    public float getRotationDeg() { return rotationDeg; }
    /** Alias of {@link #getRotationDeg()}. */
    public float getYaw() { return rotationDeg; }

    public void setRotationDeg(float rotationDeg) {
        float normalized = CrossingPlacementSettings.normalizeRotation(rotationDeg);
        // An unchanged rotation still syncs and pushes the yaw to the poles below.
        if (Float.compare(this.rotationDeg, normalized) == 0) { sync(); syncPoleYawBelow(); return; }
        this.rotationDeg = normalized; sync(); syncPoleYawBelow();
    }
    public void setYaw(float yaw) { setRotationDeg(yaw); }

    public int getInputMask() { return inputMask; }
    public boolean isInput1Active() { return (inputMask & 1) != 0; }
    public boolean isInput2Active() { return (inputMask & 2) != 0; }
    public boolean isActive() { return active; }
    public long getActivationTick() { return activationTick; }
    public SoundStage getSoundStage() { return soundStage; }
    public int getSoundStageId() { return soundStage.ordinal(); }

    /** Right warning light: blinks in 10-tick phases, starting lit at activation. */
    public boolean isRightWarningLightOn(long gameTime) {
        // Example with activationTick 100: at tick 105, 5/10 is 0 (even), so the light is on; at
        // 115 the phase is 1, so it is off; at 125 it is on again. Math.max puts earlier times in
        // the lit first phase.
        return active && (((Math.max(0L, gameTime - activationTick)) / 10L) & 1L) == 0L;
    }

    public void receiveWireSignal(int channel, int power, @Nullable BlockPos sourcePos) {
        if (channel != INPUT_1_CHANNEL && channel != INPUT_2_CHANNEL) return;
        Map<Long, Integer> sources = channel == INPUT_1_CHANNEL ? input1Sources : input2Sources;
        long key = sourcePos != null ? sourcePos.asLong() : channel == INPUT_1_CHANNEL ? LEGACY_INPUT_1_SOURCE : LEGACY_INPUT_2_SOURCE;
        // Power is clamped to 0..15, so 20 is stored as 15. Zero or less removes the source, so an
        // unpowered wire stops counting.
        int clamped = Math.max(0, Math.min(15, power));
        if (clamped == 0) sources.remove(key); else sources.put(key, clamped);
        // With no level the tick falls back to 0, which would become the activation tick.
        updateInputState(level != null ? level.getGameTime() : 0L);
    }

    public boolean setPrimaryBarrierLink(BlockPos pos, UUID id) {
        // Null arguments and links to this alarm's own position are rejected. An identical link
        // returns true without syncing.
        if (pos == null || id == null || pos.equals(worldPosition)) return false;
        RailroadCrossingLinkRef next = new RailroadCrossingLinkRef(pos, id);
        if (next.equals(primaryBarrierLink)) return true;
        primaryBarrierLink = next; sync();
        // When the alarm is already active, the barriers are commanded using the original
        // activation tick, so the delays still count from activation.
        if (active && level != null && !level.isClientSide) commandLinkedBarriers(level, true, activationTick);
        return true;
    }

    public void clearPrimaryBarrierLink() { if (primaryBarrierLink != null) { primaryBarrierLink = null; sync(); } }

    /** Explicitly releases linked barriers before block entity data disappears. */
    public void onAboutToRemove() {
        if (level == null || level.isClientSide) return;
        // Passing false means a failed lookup leaves the field alone. It is nulled at the end
        // either way.
        RailroadCrossingBarrierBlockEntity primary = resolvePrimaryBarrier(level, false);
        if (primary != null) {
            RailroadCrossingBarrierBlockEntity peer = resolvePeer(level, primary, false);
            long gameTime = level.getGameTime();
            primary.commandLowered(false, gameTime); primary.clearLinks();
            if (peer != null) { peer.commandLowered(false, gameTime); peer.clearLinks(); }
        }
        primaryBarrierLink = null;
    }

    @Nullable public RailroadCrossingLinkRef getPrimaryBarrierLink() { return primaryBarrierLink; }
    @Nullable public BlockPos getPrimaryBarrierPos() { return primaryBarrierLink != null ? primaryBarrierLink.pos() : null; }
    @Nullable public UUID getPrimaryBarrierId() { return primaryBarrierLink != null ? primaryBarrierLink.id() : null; }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RailroadCrossingAlarmBlockEntity self) {
        if (level.isClientSide) return;
        self.tickConnectionReplay(level);
        // With cleanInvalid true, a loaded primary barrier that no longer matches is unlinked here
        // each tick.
        self.resolvePrimaryBarrier(level, true);

        // Re-validate occasionally so disconnected or permanently invalid wires cannot leave phantom power.
        if ((level.getGameTime() + pos.asLong()) % 20L == 0L) {
            boolean changed = self.pruneInvalidLoadedSources(level, self.input1Sources, INPUT_1_CHANNEL);
            // The |= runs both prunes even when the first one reports a change.
            changed |= self.pruneInvalidLoadedSources(level, self.input2Sources, INPUT_2_CHANNEL);
            if (changed) self.updateInputState(level.getGameTime());
        }
        if (!self.active) return;

        // Keep commanding linked barriers while the alarm is active.
        self.commandLinkedBarriers(level, true, self.activationTick);
        // Without a valid primary barrier the stage stays START while the alarm is active.
        SoundStage desired = self.areRequiredBarriersClosed(level) ? SoundStage.CLOSED : SoundStage.START;
        if (self.soundStage != desired) { self.soundStage = desired; self.sync(); }
    }

    private void updateInputState(long gameTime) {
        // Example: only input 1 powered gives mask 1; both inputs give 3.
        int nextMask = (hasPower(input1Sources) ? 1 : 0) | (hasPower(input2Sources) ? 2 : 0);
        boolean nextActive = nextMask != 0;
        // A mask change, such as 1 to 3 while already active, is synced even though activity
        // itself did not change.
        boolean dirty = nextMask != inputMask;
        inputMask = nextMask;

        if (nextActive != active) {
            active = nextActive; dirty = true;
            if (active) {
                // The tick is reset only on the off-to-on change, so a second input turning on
                // does not restart the barrier delays.
                activationTick = gameTime;
                soundStage = SoundStage.START;
                if (level != null && !level.isClientSide) commandLinkedBarriers(level, true, activationTick);
            } else {
                soundStage = SoundStage.OFF;
                if (level != null && !level.isClientSide) commandLinkedBarriers(level, false, gameTime);
            }
        }
        if (dirty) sync();
    }

    /**
     * The loop returns true at the first value above 0 and false for an empty map.
     */
    private static boolean hasPower(Map<Long, Integer> sources) { for (int v : sources.values()) if (v > 0) return true; return false; }

    /**
     * Returns true if any entry was removed. Sources in unloaded chunks are kept. A node that no
     * longer lists this alarm on the channel is removed, and so is a position holding no node at
     * all.
     */
    private boolean pruneInvalidLoadedSources(Level level, Map<Long, Integer> sources, int channel) {
        return sources.entrySet().removeIf(entry -> {
            long key = entry.getKey();
            if (key == LEGACY_INPUT_1_SOURCE || key == LEGACY_INPUT_2_SOURCE) return false;
            BlockPos pos = BlockPos.of(key);
            if (!level.hasChunkAt(pos)) return false;
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof RSNodeBlockEntity rs) return !rs.getConnectionsForChannel(channel).contains(worldPosition);
            if (be instanceof WireNodeBlockEntity wire) return !wire.getRSConnectionsForChannel(channel).contains(worldPosition);
            return true;
        });
    }

    /**
     * Example with baseTick 1000: from tick 1060 the primary is told to lower with start tick
     * 1060, and from 1140 the secondary with 1140. Raising uses the current tick. The secondary is
     * only reached through a resolved primary.
     */
    private void commandLinkedBarriers(Level level, boolean lowered, long baseTick) {
        RailroadCrossingBarrierBlockEntity primary = resolvePrimaryBarrier(level, true);
        if (primary == null) return;
        long now = level.getGameTime();
        if (!lowered) primary.commandLowered(false, now);
        else if (now >= baseTick + PRIMARY_START_DELAY_TICKS) primary.commandLowered(true, baseTick + PRIMARY_START_DELAY_TICKS);

        RailroadCrossingBarrierBlockEntity secondary = resolvePeer(level, primary, true);
        if (secondary == null) return;
        if (!lowered) secondary.commandLowered(false, now);
        else if (now >= baseTick + SECONDARY_START_DELAY_TICKS) secondary.commandLowered(true, baseTick + SECONDARY_START_DELAY_TICKS);
    }

    /**
     * A primary without a peer link is enough by itself. With a peer link, the peer must also
     * resolve and be fully lowered.
     */
    private boolean areRequiredBarriersClosed(Level level) {
        RailroadCrossingBarrierBlockEntity primary = resolvePrimaryBarrier(level, true);
        long now = level.getGameTime();
        if (primary == null || !primary.isFullyLowered(now)) return false;
        if (primary.getPeerLink() == null) return true;
        RailroadCrossingBarrierBlockEntity peer = resolvePeer(level, primary, true);
        return peer != null && peer.isFullyLowered(now);
    }

    @Nullable
    private RailroadCrossingBarrierBlockEntity resolvePrimaryBarrier(Level level, boolean cleanInvalid) {
        RailroadCrossingLinkRef ref = primaryBarrierLink;
        // An unloaded chunk returns null without clearing the link.
        if (ref == null || !level.hasChunkAt(ref.pos())) return null;
        BlockEntity be = level.getBlockEntity(ref.pos());
        // The barrier must carry the linked crossing id, must not be secondary, and must link back
        // to this alarm's position and id.
        if (be instanceof RailroadCrossingBarrierBlockEntity barrier && ref.id().equals(barrier.getCrossingId()) && !barrier.isSecondary()
                && linkMatches(barrier.getAlarmLink(), worldPosition, crossingId)) return barrier;
        if (cleanInvalid) clearPrimaryBarrierLink();
        return null;
    }

    @Nullable
    private RailroadCrossingBarrierBlockEntity resolvePeer(Level level, RailroadCrossingBarrierBlockEntity primary, boolean cleanInvalid) {
        RailroadCrossingLinkRef ref = primary.getPeerLink();
        if (ref == null || !level.hasChunkAt(ref.pos())) return null;
        BlockEntity be = level.getBlockEntity(ref.pos());
        // The peer must be secondary and link back both to the primary and to this alarm.
        if (be instanceof RailroadCrossingBarrierBlockEntity peer && ref.id().equals(peer.getCrossingId()) && peer.isSecondary()
                && linkMatches(peer.getPeerLink(), primary.getBlockPos(), primary.getCrossingId())
                && linkMatches(peer.getAlarmLink(), worldPosition, crossingId)) return peer;
        if (cleanInvalid) primary.clearPeer();
        return null;
    }

    private static boolean linkMatches(@Nullable RailroadCrossingLinkRef ref, BlockPos pos, UUID id) {
        return ref != null && ref.pos().equals(pos) && ref.id().equals(id);
    }

    private void syncPoleYawBelow() {
        if (level == null || level.isClientSide) return;
        BlockPos.MutableBlockPos cursor = worldPosition.below().mutable();
        // The walk goes down at most 64 blocks and stops at the first block that is not a pole.
        for (int i = 0; i < 64; i++) {
            if (!(level.getBlockEntity(cursor) instanceof RailroadCrossingPoleBlockEntity pole)) break;
            pole.setRotationDeg(rotationDeg); cursor.move(0, -1, 0);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putUUID("CrossingId", crossingId);
        tag.putFloat("RotationDeg", rotationDeg);
        tag.putInt("InputMask", inputMask);
        tag.putBoolean("Active", active);
        tag.putLong("ActivationTick", activationTick);
        tag.putInt("SoundStage", soundStage.ordinal());
        saveSources(tag, "Input1Sources", input1Sources);
        saveSources(tag, "Input2Sources", input2Sources);
        if (primaryBarrierLink != null) tag.put("PrimaryBarrier", primaryBarrierLink.save());
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without CrossingId gets a new random id, so barrier links naming another id will
        // not resolve.
        crossingId = tag.hasUUID("CrossingId") ? tag.getUUID("CrossingId") : UUID.randomUUID();
        rotationDeg = CrossingPlacementSettings.normalizeRotation(tag.getFloat("RotationDeg"));
        loadSources(tag, "Input1Sources", input1Sources);
        loadSources(tag, "Input2Sources", input2Sources);
        // The & 3 keeps only the two input bits. Tags without InputMask rebuild the mask from the
        // loaded sources.
        inputMask = tag.contains("InputMask") ? tag.getInt("InputMask") & 3 : (hasPower(input1Sources)?1:0)|(hasPower(input2Sources)?2:0);
        active = tag.contains("Active") ? tag.getBoolean("Active") : inputMask != 0;
        activationTick = tag.contains("ActivationTick") ? tag.getLong("ActivationTick") : -1L;
        // A missing SoundStage reads as 0, which is OFF.
        soundStage = SoundStage.byId(tag.getInt("SoundStage"));
        primaryBarrierLink = RailroadCrossingLinkRef.load(tag, "PrimaryBarrier");
    }

    private static void saveSources(CompoundTag owner, String key, Map<Long, Integer> sources) {
        ListTag list = new ListTag();
        for (Map.Entry<Long, Integer> entry : sources.entrySet()) {
            CompoundTag source = new CompoundTag(); source.putLong("Pos", entry.getKey());
            // Power is clamped to 0..15 before the narrowing cast to byte.
            source.putByte("Power", (byte) Math.max(0, Math.min(15, entry.getValue()))); list.add(source);
        }
        owner.put(key, list);
    }

    private static void loadSources(CompoundTag owner, String key, Map<Long, Integer> destination) {
        destination.clear(); ListTag list = owner.getList(key, 10);
        for (int i = 0; i < list.size(); i++) {
            // The & 255 reads the byte unsigned. Zero entries are dropped and larger values are
            // capped at 15.
            CompoundTag source = list.getCompound(i); int power = source.getByte("Power") & 255;
            if (power > 0) destination.put(source.getLong("Pos"), Math.min(15, power));
        }
    }

    @Override
    public AABB getRenderBoundingBox() {
        // The model box spans from 2 blocks out on each horizontal side, 1 below and up to 4
        // above. Merging with the default box means it is never smaller than the default.
        AABB modelBox = new AABB(worldPosition.getX() - 2.0, worldPosition.getY() - 1.0, worldPosition.getZ() - 2.0,
                worldPosition.getX() + 3.0, worldPosition.getY() + 4.0, worldPosition.getZ() + 3.0);
        return modelBox.minmax(super.getRenderBoundingBox());
    }
}
