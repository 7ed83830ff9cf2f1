/*
 * A cycle is countdownSeconds of red followed by 20 seconds of go. The phase is (gameTime −
 * cycleStartTick) modulo the cycle length, so any side holding the same start tick gets the same
 * state without per-tick packets. serverTick only fills in an unset start tick; setSettings and
 * resetCycle restart the cycle at a given tick.
 */
package com.miveren.miveren.block.entity;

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

// 工事中信号。サーバー同期したサイクル開始tickとゲーム時刻から赤/進行フェーズを算出する。
public class RoadConstructionSignalBlockEntity extends BlockEntity {

    public static final int MIN_COUNTDOWN_SECONDS = 1;
    public static final int MAX_COUNTDOWN_SECONDS = 99;
    public static final int DEFAULT_COUNTDOWN_SECONDS = 10;
    public static final int GO_DURATION_SECONDS = 20;
    private static final int TICKS_PER_SECOND = 20;

    private static final String TAG_COUNTDOWN_SECONDS = "CountdownSeconds";
    private static final String TAG_ROTATION_DEG = "RotationDeg";
    private static final String TAG_CYCLE_START_TICK = "CycleStartTick";

    private int countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
    private float rotationDeg;
    /**
     * -1 means not started; the phase then reads 0, which shows red with the full count.
     */
    private long cycleStartTick = -1L;

    public RoadConstructionSignalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROAD_CONSTRUCTION_SIGNAL_BE.get(), pos, state);
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public float getRotationDeg() {
        return rotationDeg;
    }

    public long getCycleStartTick() {
        return cycleStartTick;
    }

    /** Returns the red duration in ticks. */
    public int getRedDurationTicks() {
        return countdownSeconds * TICKS_PER_SECOND;
    }

    /** Returns the complete RED+GO cycle length in ticks. */
    public int getCycleLengthTicks() {
        // Example: 10 seconds gives 200 red ticks + 400 go ticks = 600 ticks.
        return getRedDurationTicks() + (GO_DURATION_SECONDS * TICKS_PER_SECOND);
    }

    /** Returns the current position within the deterministic server-clock cycle. */
    public long getCyclePhaseTicks(long gameTime) {
        if (cycleStartTick < 0) return 0L;
        long cycleLength = getCycleLengthTicks();
        // floorMod keeps the phase in [0, length) even when gameTime is before the start. Example:
        // start 1000, gameTime 1850, length 600 → 250, which is at least 200 and so in the go
        // phase.
        return Math.floorMod(gameTime - cycleStartTick, cycleLength);
    }

    public boolean isRedPhase(long gameTime) {
        return getCyclePhaseTicks(gameTime) < getRedDurationTicks();
    }

    public boolean isGoPhase(long gameTime) {
        return !isRedPhase(gameTime);
    }

    /** Returns the remaining red seconds (at least 1 while red), or 0 during GO. */
    public int getRemainingSeconds(long gameTime) {
        long elapsed = getCyclePhaseTicks(gameTime);
        if (elapsed >= getRedDurationTicks()) {
            return 0;
        }
        // Whole seconds elapsed are subtracted: 25 ticks gives 10 − 1 = 9, and 199 ticks gives 10
        // − 9 = 1.
        return Math.max(MIN_COUNTDOWN_SECONDS, countdownSeconds - (int) (elapsed / TICKS_PER_SECOND));
    }

    public void setSettings(int countdownSeconds, float rotationDeg) {
        // Without a level, the cycle starts at tick 0.
        long gameTime = level != null ? level.getGameTime() : 0L;
        setSettings(countdownSeconds, rotationDeg, gameTime);
    }

    /**
     * Any change to the settings restarts the cycle at the start of red.
     */
    public void setSettings(int countdownSeconds, float rotationDeg, long gameTime) {
        this.countdownSeconds = clampCountdown(countdownSeconds);
        this.rotationDeg = normalizeRotation(rotationDeg);
        this.cycleStartTick = gameTime;
        setChanged();
        syncToClient();
    }

    public void resetCycle() {
        resetCycle(level != null ? level.getGameTime() : 0L);
    }

    public void resetCycle(long gameTime) {
        this.cycleStartTick = gameTime;
        setChanged();
        syncToClient();
    }

    public static void serverTick(
        Level level,
        BlockPos pos,
        BlockState state,
        RoadConstructionSignalBlockEntity signal
    ) {
        if (level.isClientSide) return;
        // Runs only while unset, so after the first tick the signal sends nothing further on its
        // own.
        if (signal.cycleStartTick < 0L) {
            signal.cycleStartTick = level.getGameTime();
            signal.setChanged();
            signal.syncToClient();
        }
    }

    private static int clampCountdown(int seconds) {
        return Math.max(MIN_COUNTDOWN_SECONDS, Math.min(MAX_COUNTDOWN_SECONDS, seconds));
    }

    /**
     * Example: -90 → 270, and NaN or infinity → 0. The final check covers float rounding, where a
     * tiny negative value plus 360 rounds to exactly 360.
     */
    private static float normalizeRotation(float rotationDeg) {
        if (!Float.isFinite(rotationDeg)) return 0.0f;
        float normalized = rotationDeg % 360.0f;
        if (normalized < 0.0f) normalized += 360.0f;
        return normalized >= 360.0f ? 0.0f : normalized;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider holder) {
        super.saveAdditional(tag, holder);
        tag.putInt(TAG_COUNTDOWN_SECONDS, countdownSeconds);
        tag.putFloat(TAG_ROTATION_DEG, rotationDeg);
        tag.putLong(TAG_CYCLE_START_TICK, cycleStartTick);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider holder) {
        super.loadAdditional(tag, holder);
        // Missing or out-of-range values fall back to defaults or are clamped, so a stored 0 loads
        // as 1.
        countdownSeconds = clampCountdown(tag.contains(TAG_COUNTDOWN_SECONDS) ? tag.getInt(TAG_COUNTDOWN_SECONDS) : DEFAULT_COUNTDOWN_SECONDS);
        rotationDeg = normalizeRotation(tag.contains(TAG_ROTATION_DEG) ? tag.getFloat(TAG_ROTATION_DEG) : 0.0f);
        cycleStartTick = tag.contains(TAG_CYCLE_START_TICK) ? tag.getLong(TAG_CYCLE_START_TICK) : -1L;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider holder) {
        CompoundTag tag = super.getUpdateTag(holder);
        saveAdditional(tag, holder);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Unlike setSettings and resetCycle, this does not call setChanged, so callers that need the
     * change saved must call it themselves.
     */
    public void syncToClient() {
        if (level instanceof ServerLevel serverLevel) {
            BlockState state = getBlockState();
            serverLevel.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
    }

    /**
     * Spans one block beyond each side horizontally and from the block's base up to three blocks
     * above.
     */
    public AABB getRenderBoundingBox() {
        return new AABB(
            worldPosition.getX() - 1.0,
            worldPosition.getY(),
            worldPosition.getZ() - 1.0,
            worldPosition.getX() + 2.0,
            worldPosition.getY() + 3.0,
            worldPosition.getZ() + 2.0
        );
    }
}
