/*
 * Keeps the server-side state of one crossing barrier arm: its rotation, a bar length clamped to
 * 1..8, a lowering motion and links to an alarm and to one other barrier. The motion is stored as
 * a target, a start progress and a start tick, so any tick can compute progress by interpolation
 * and nothing is written per tick. commandLowered starts motions. serverTick snaps a finished
 * motion to its endpoint and, once per 20 ticks, runs validateLoadedLinks, which raises the arm
 * and drops links whose loaded counterpart does not point back. Setters call syncToClient only
 * when a value actually changes, and the update tag carries the full saved state.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.util.CrossingPlacementSettings;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

// 鉄道踏切の遮断かん制御 BlockEntity。
// - barLength: 1..8 の遮断かん長。
// - peer (ペア): 同種の遮断かんとのリンク。プライマリ/セカンダリの関係を持ち、
//   アラームとのリンクと合わせて定期的に整合性を検証する。
public class RailroadCrossingBarrierBlockEntity extends BlockEntity {

    public static final int MIN_BAR_LENGTH = 1;
    public static final int MAX_BAR_LENGTH = 8;

    /**
     * Every motion takes this long, whatever its distance, because progress is interpolated from
     * the start value to the target over a fixed span; a reversal from 0.5 also takes the full 60
     * ticks.
     */
    public static final int MOTION_DURATION_TICKS = 60; // 3.0 秒

    /**
     * A fresh random id for each new entity, replaced by the saved one on load; links compare it
     * together with the position, so a different barrier placed at the same spot does not match.
     */
    private UUID crossingId = UUID.randomUUID();
    private float rotationDeg = 0.0f;
    private int barLength = MIN_BAR_LENGTH; // 1..8

    // ↓ アラーム/ペアの双方向参照。両方永続化する。
    @Nullable private RailroadCrossingLinkRef alarmLink;
    /**
     * For a primary this names its secondary; for a secondary it names its primary.
     */
    @Nullable private RailroadCrossingLinkRef peerLink;
    /**
     * validateLoadedLinks treats a secondary flag without a peer or an alarm as broken.
     */
    private boolean secondary;

    /**
     * Progress 0 is raised and 1 is lowered. When motionStartTick is -1 the arm rests at
     * motionStartProgress; otherwise it travels from there toward targetLowered.
     */
    private boolean targetLowered;
    private float motionStartProgress;
    private long motionStartTick = -1L;

    public RailroadCrossingBarrierBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RAILROAD_CROSSING_BARRIER_BE.get(), pos, state);
    }

    public UUID getCrossingId() {
        return crossingId;
    }

    public float getRotationDeg() {
        return rotationDeg;
    }

    public float getYaw() {
        return rotationDeg;
    }

    public void setRotationDeg(float yaw) {
        float normalized = CrossingPlacementSettings.normalizeRotation(yaw);
        if (Float.compare(this.rotationDeg, normalized) != 0) {
            this.rotationDeg = normalized;
            syncToClient();
        }
    }

    public void setYaw(float yaw) {
        setRotationDeg(yaw);
    }

    public int getBarLength() {
        return barLength;
    }

    public void setBarLength(int length) {
        int clamped = Math.max(MIN_BAR_LENGTH, Math.min(MAX_BAR_LENGTH, length));
        if (this.barLength != clamped) {
            this.barLength = clamped;
            syncToClient();
        }
    }

    public int cycleBarLength() {
        int next = (barLength >= MAX_BAR_LENGTH) ? MIN_BAR_LENGTH : barLength + 1;
        setBarLength(next);
        return barLength;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public boolean isTargetLowered() {
        return targetLowered;
    }

    /**
     * Example: start 0, lowering, start tick 100, gameTime 130 → elapsed 30, normalized 0.5,
     * progress 0.5. If the arm then reverses at tick 130 from 0.5, at tick 160 it is 0.5 + (0 −
     * 0.5) × 0.5 = 0.25.
     */
    public float getAnimationProgress(long gameTime, float partialTick) {
        if (motionStartTick < 0) {
            return clampProgress(motionStartProgress);
        }
        float elapsed = (gameTime - motionStartTick) + partialTick;
        float normalized = clampProgress(elapsed / MOTION_DURATION_TICKS);
        float target = targetLowered ? 1.0f : 0.0f;
        return clampProgress(motionStartProgress + ((target - motionStartProgress) * normalized));
    }

    public boolean isFullyLowered(long gameTime) {
        return targetLowered && getAnimationProgress(gameTime, 0.0f) >= 1.0f;
    }

    /**
     * Uses the level clock when attached; the gameTime argument only matters for back-dating a
     * start from rest.
     */
    public void commandLowered(boolean lowered, long gameTime) {
        long activeGameTime = level != null ? level.getGameTime() : gameTime;
        // Settles a motion that has run its course before serverTick got to it, so current reads
        // exactly 0 or 1 below.
        if (motionStartTick >= 0 && (activeGameTime - motionStartTick) >= MOTION_DURATION_TICKS) {
            motionStartProgress = targetLowered ? 1.0f : 0.0f;
            motionStartTick = -1L;
        }
        float current = getAnimationProgress(activeGameTime, 0.0f);
        // A repeated command is ignored while moving or once at the target. A same-target command
        // while resting short of the target, such as after a load, restarts the motion.
        if (targetLowered == lowered) {
            boolean alreadyAtTarget = lowered ? current >= 1.0f : current <= 0.0f;
            if (motionStartTick >= 0 || alreadyAtTarget) {
                return;
            }
        }

        // A start from rest at the opposite end may be back-dated to the caller's tick if it is
        // not in the future. For example, gameTime 95 at level time 100 gives progress 5/60 right
        // away. A mid-travel start always uses the level time, because current was computed at
        // that time and back-dating would make progress jump.
        boolean wasSettledAtOpposite = motionStartTick < 0
            && (lowered ? current <= 0.0f : current >= 1.0f);
        targetLowered = lowered;
        motionStartProgress = current;
        motionStartTick = wasSettledAtOpposite && gameTime <= activeGameTime
            ? gameTime
            : activeGameTime;
        syncToClient();
    }

    public static void serverTick(
        Level level,
        BlockPos pos,
        BlockState state,
        RailroadCrossingBarrierBlockEntity barrier
    ) {
        if (level.isClientSide) {
            return;
        }
        // The low four bits of the packed position offset each barrier's check, and floorMod keeps
        // the result non-negative; with an offset of 5, validation runs on ticks where gameTime
        // mod 20 is 15.
        if (Math.floorMod(level.getGameTime() + (pos.asLong() & 0xFL), 20L) == 0L) {
            barrier.validateLoadedLinks(level);
        }
        if (barrier.motionStartTick < 0) {
            return;
        }
        float progress = barrier.getAnimationProgress(level.getGameTime(), 0.0f);
        // Snaps to the exact endpoint and clears the start tick, so getAnimationProgress takes the
        // resting branch; the sync lets clients see the settled state.
        if ((barrier.targetLowered && progress >= 1.0f) || (!barrier.targetLowered && progress <= 0.0f)) {
            barrier.motionStartProgress = barrier.targetLowered ? 1.0f : 0.0f;
            barrier.motionStartTick = -1L;
            barrier.syncToClient();
        }
    }

    /** Validates every link whose target is loaded and clears links that no longer match. */
    private void validateLoadedLinks(Level level) {
        // Without an alarm, a secondary flag or a peer is inconsistent. A primary with neither
        // simply stays as it is.
        if (alarmLink == null) {
            if (secondary || peerLink != null) {
                invalidateAndRaise(level);
            }
            return;
        }

        RailroadCrossingAlarmBlockEntity loadedAlarm = null;
        // Counterparts in unloaded chunks are not checked and their links are left as they are.
        if (level.hasChunkAt(alarmLink.pos())) {
            BlockEntity alarmBe = level.getBlockEntity(alarmLink.pos());
            if (!(alarmBe instanceof RailroadCrossingAlarmBlockEntity alarm)
                || !alarmLink.id().equals(alarm.getCrossingId())) {
                invalidateAndRaise(level);
                return;
            }
            loadedAlarm = alarm;
        }

        // A secondary stays linked only if the alarm names its peer as primary, and if that
        // primary is not itself secondary, points back here and shares the same alarm link.
        if (secondary) {
            if (peerLink == null) {
                invalidateAndRaise(level);
                return;
            }
            if (loadedAlarm != null
                && !linkMatches(loadedAlarm.getPrimaryBarrierLink(), peerLink.pos(), peerLink.id())) {
                invalidateAndRaise(level);
                return;
            }
            if (level.hasChunkAt(peerLink.pos())) {
                BlockEntity primaryBe = level.getBlockEntity(peerLink.pos());
                if (!(primaryBe instanceof RailroadCrossingBarrierBlockEntity primary)
                    || !peerLink.id().equals(primary.getCrossingId())
                    || primary.isSecondary()
                    || !linkMatches(primary.getPeerLink(), worldPosition, crossingId)
                    || !sameLink(primary.getAlarmLink(), alarmLink)) {
                    invalidateAndRaise(level);
                }
            }
            return;
        }

        // A primary needs the alarm to name this barrier as its primary barrier.
        if (loadedAlarm != null
            && !linkMatches(loadedAlarm.getPrimaryBarrierLink(), worldPosition, crossingId)) {
            invalidateAndRaise(level);
            return;
        }
        // A mismatched secondary only costs the primary its peer link; the primary keeps its alarm
        // and its arm state.
        if (peerLink != null && level.hasChunkAt(peerLink.pos())) {
            BlockEntity secondaryBe = level.getBlockEntity(peerLink.pos());
            if (!(secondaryBe instanceof RailroadCrossingBarrierBlockEntity secondaryBarrier)
                || !peerLink.id().equals(secondaryBarrier.getCrossingId())
                || !secondaryBarrier.isSecondary()
                || !linkMatches(secondaryBarrier.getPeerLink(), worldPosition, crossingId)
                || !sameLink(secondaryBarrier.getAlarmLink(), alarmLink)) {
                clearPeer();
            }
        }
    }

    /** Raises this body and clears local link metadata; peers self-heal on their turn. */
    private void invalidateAndRaise(Level level) {
        // Raises before clearing; both steps sync on their own when they change something.
        commandLowered(false, level.getGameTime());
        clearLinks();
    }

    private static boolean sameLink(
        @Nullable RailroadCrossingLinkRef first,
        @Nullable RailroadCrossingLinkRef second
    ) {
        // False when first is null, even if second is null too, so two missing links never count
        // as the same.
        return first != null && first.equals(second);
    }

    private static boolean linkMatches(
        @Nullable RailroadCrossingLinkRef link,
        BlockPos pos,
        UUID id
    ) {
        return link != null && link.pos().equals(pos) && link.id().equals(id);
    }

    // ===== リンク設定 =====

    public boolean setAlarmLink(BlockPos pos, UUID id) {
        // Rejects null input and a link to this block's own position. It returns true when the
        // link is accepted, even if it was already set.
        if (pos == null || id == null || pos.equals(worldPosition)) {
            return false;
        }
        RailroadCrossingLinkRef next = new RailroadCrossingLinkRef(pos, id);
        if (!next.equals(this.alarmLink)) {
            this.alarmLink = next;
            syncToClient();
        }
        return true;
    }

    public boolean setPeerLink(BlockPos pos, UUID id, boolean secondary) {
        if (pos == null || id == null || pos.equals(worldPosition)) {
            return false;
        }
        RailroadCrossingLinkRef next = new RailroadCrossingLinkRef(pos, id);
        // changed is computed before assignment, so a repeated identical call sends no update.
        boolean changed = !next.equals(this.peerLink) || this.secondary != secondary;
        this.peerLink = next;
        this.secondary = secondary;
        if (changed) syncToClient();
        return true;
    }

    public void clearAlarmLink() {
        if (this.alarmLink != null) {
            this.alarmLink = null;
            syncToClient();
        }
    }

    public void clearPeer() {
        // Resetting secondary turns a former secondary into a standalone barrier.
        if (this.peerLink != null || this.secondary) {
            this.peerLink = null;
            this.secondary = false;
            syncToClient();
        }
    }

    public void clearLinks() {
        if (this.alarmLink != null || this.peerLink != null || this.secondary) {
            this.alarmLink = null;
            this.peerLink = null;
            this.secondary = false;
            syncToClient();
        }
    }

    /**
     * Clears unambiguous references to this barrier before removal when their
     * chunks are observable here.
     */
    public void onAboutToRemove() {
        if (level == null || level.isClientSide) return;
        // The alarm's primary link is cleared only when the alarm still names this barrier as its
        // primary.
        if (alarmLink != null && level.hasChunkAt(alarmLink.pos())
            && level.getBlockEntity(alarmLink.pos()) instanceof RailroadCrossingAlarmBlockEntity alarm
            && alarmLink.id().equals(alarm.getCrossingId())
            && crossingId.equals(alarm.getPrimaryBarrierId())) {
            alarm.clearPrimaryBarrierLink();
        }
        if (peerLink != null && level.hasChunkAt(peerLink.pos())
            && level.getBlockEntity(peerLink.pos()) instanceof RailroadCrossingBarrierBlockEntity peer
            && peerLink.id().equals(peer.getCrossingId())
            && crossingId.equals(peer.getPeerId())) {
            // If this barrier is the secondary, the primary just loses its peer and keeps its
            // alarm. If it is the primary, the secondary is raised and fully unlinked, since a
            // secondary is invalid without a primary.
            if (secondary) {
                peer.clearPeer();
            } else {
                peer.commandLowered(false, level.getGameTime());
                peer.clearLinks();
            }
        }
        // Local fields are cleared without a sync, because the block is being removed.
        this.alarmLink = null;
        this.peerLink = null;
        this.secondary = false;
    }

    @Nullable public RailroadCrossingLinkRef getAlarmLink() { return alarmLink; }
    @Nullable public RailroadCrossingLinkRef getPeerLink() { return peerLink; }

    /**
     * These return null when the corresponding link is absent.
     */
    @Nullable public BlockPos getAlarmPos() { return alarmLink != null ? alarmLink.pos() : null; }
    @Nullable public UUID getAlarmId() { return alarmLink != null ? alarmLink.id() : null; }
    @Nullable public BlockPos getPeerPos() { return peerLink != null ? peerLink.pos() : null; }
    @Nullable public UUID getPeerId() { return peerLink != null ? peerLink.id() : null; }

    private static float clampProgress(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    // ===== NBT =====

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        tag.putUUID("CrossingId", crossingId);
        tag.putFloat("RotationDeg", rotationDeg);
        tag.putInt("BarLength", barLength);
        tag.putBoolean("Secondary", secondary);
        tag.putBoolean("TargetLowered", targetLowered);
        tag.putFloat("MotionStartProgress", motionStartProgress);
        tag.putLong("MotionStartTick", motionStartTick);
        // Absent links are not written, and RailroadCrossingLinkRef.load then yields null for
        // them.
        if (alarmLink != null) tag.put("AlarmLink", alarmLink.save());
        if (peerLink != null) tag.put("PeerLink", peerLink.save());
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        // A save without an id gets a new random one, so old links to this barrier stop matching.
        this.crossingId = tag.hasUUID("CrossingId") ? tag.getUUID("CrossingId") : UUID.randomUUID();
        this.rotationDeg = CrossingPlacementSettings.normalizeRotation(tag.getFloat("RotationDeg"));
        int loadedLength = tag.contains("BarLength") ? tag.getInt("BarLength") : MIN_BAR_LENGTH;
        // Clamped like setBarLength, so a stored 0 loads as 1 and a stored 12 loads as 8.
        this.barLength = Math.max(MIN_BAR_LENGTH, Math.min(MAX_BAR_LENGTH, loadedLength));
        this.secondary = tag.getBoolean("Secondary");
        this.targetLowered = tag.getBoolean("TargetLowered");
        this.motionStartProgress = clampProgress(tag.getFloat("MotionStartProgress"));
        // A missing tick loads as resting.
        this.motionStartTick = tag.contains("MotionStartTick") ? tag.getLong("MotionStartTick") : -1L;
        this.alarmLink = RailroadCrossingLinkRef.load(tag, "AlarmLink");
        this.peerLink = RailroadCrossingLinkRef.load(tag, "PeerLink");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        CompoundTag tag = super.getUpdateTag(lookup);
        // The full save data goes to clients, so they can interpolate the motion and see the
        // links.
        saveAdditional(tag, lookup);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * setChanged marks the chunk for saving; the block update that sends the packet goes out only
     * on a server level.
     */
    public void syncToClient() {
        setChanged();
        if (level instanceof ServerLevel serverLevel) {
            BlockState state = getBlockState();
            serverLevel.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    /**
     * The box is 19 blocks wide in X and Z around the block and spans from one block below it to
     * ten blocks above.
     */
    public AABB getRenderBoundingBox() {
        // 遮断かんは最大 8 ブロック外向きにはみ出すため広めに取る。
        return new AABB(
            worldPosition.getX() - 9.0,
            worldPosition.getY() - 1.0,
            worldPosition.getZ() - 9.0,
            worldPosition.getX() + 10.0,
            worldPosition.getY() + 10.0,
            worldPosition.getZ() + 10.0
        );
    }
}
