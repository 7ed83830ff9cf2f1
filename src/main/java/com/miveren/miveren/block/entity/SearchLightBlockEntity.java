/*
 * Holds a search light's beam settings (colour, intensity, cone angle, distance, yaw and pitch), a
 * keyframe animation and blink settings, saves them to NBT and pushes them to clients. Redstone
 * input arrives from the vanilla signal and from eight wire channels. updateCombinedPower ORs
 * these inputs together: a rising edge starts the animation at the current game time and a falling
 * edge stops it. Renderers call getCurrentAnimState with game time and partial tick to blend
 * keyframes, and call isBlinkOn for the blink phase. Client preview fields override distance, lit
 * and blink state until clearClientPreview resets them to null.
 */
package com.miveren.miveren.block.entity;

import com.miveren.miveren.block.SearchLightBlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class SearchLightBlockEntity extends BlockEntity {

    /**
     * Stored as 24-bit RGB; both setColor and loadAdditional drop the top byte.
     */
    private int color = 0xFFFFFF;
    private float intensity = 0.8f;
    private float angle = 30f;
    private float distance = 16f;

    private float yaw = 0f;
    private float pitch = 0f;

    /**
     * Sorted by tick after setKeyframes and loadAdditional, and the interpolation search depends
     * on that order; getKeyframes hands out this live list, so direct edits skip the sort and the
     * size cap.
     */
    private final List<SearchLightKeyframe> keyframes = new ArrayList<>();
    private boolean looping = false;
    /**
     * Ticks spent blending from the last keyframe back to the first when looping; always even,
     * between 2 and 1200.
     */
    private int loopReturnTicks = 20;

    public static final int MAX_ANIM_TICKS = 400;
    public static final int MAX_KEYFRAMES = 128;
    public static final int MIN_TIME_STEP_TICKS = 2;
    public static final int MAX_LOOP_RETURN_TICKS = 1200;

    private boolean blinking = false;
    private int blinkPeriodTicks = 20;
    /**
     * Game time when blinking last switched on; isBlinkOn measures the phase from here.
     */
    private long blinkStartTick = 0;
    public static final int MAX_BLINK_PERIOD_TICKS = 1200;

    private boolean animPlaying = false;
    private long animStartTick = 0;
    /**
     * Combined power seen at the previous update, used to detect rising and falling edges.
     */
    private boolean lastPowered = false;
    private boolean vanillaPowered = false;
    /**
     * One flag per wire channel 0 to 7, saved as a bitmask.
     */
    private final boolean[] wirePowered = new boolean[8];

    /**
     * None of the preview fields is written by saveAdditional; null means no override is active.
     */
    private transient SearchLightKeyframe clientPreviewState;
    private transient Float clientPreviewDistance;
    private transient Boolean clientPreviewLit;
    private transient Boolean clientPreviewBlinking;
    private transient Integer clientPreviewBlinkPeriodTicks;
    private transient long clientPreviewBlinkStartTick;

    public SearchLightBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEARCH_LIGHT_BE.get(), pos, state);
    }

    public int getColor() { return color; }
    /**
     * Masking keeps the low 24 bits, e.g. 0xFF123456 becomes 0x123456.
     */
    public void setColor(int color) { this.color = color & 0xFFFFFF; }

    public float getIntensity() { return intensity; }
    public void setIntensity(float intensity) {
        // Non-finite input falls back to the field's default instead of being clamped.
        this.intensity = Float.isFinite(intensity) ? Math.max(0f, Math.min(1f, intensity)) : 0.8f;
    }

    public float getAngle() { return angle; }
    public void setAngle(float angle) {
        this.angle = Float.isFinite(angle) ? Math.max(5f, Math.min(90f, angle)) : 30f;
    }

    public float getDistance() { return distance; }
    public void setDistance(float distance) {
        this.distance = Float.isFinite(distance) ? Math.max(1f, Math.min(32f, distance)) : 16f;
    }

    public float getYaw() { return yaw; }
    public void setYaw(float yaw) {
        if (!Float.isFinite(yaw)) yaw = 0f;
        // Normalises into (-180, 180]: for example -190 % 360 is -190, which is at or below -180,
        // so it becomes 170.
        yaw %= 360f;
        if (yaw > 180f) yaw -= 360f;
        if (yaw <= -180f) yaw += 360f;
        this.yaw = yaw;
    }

    public float getPitch() { return pitch; }
    public void setPitch(float pitch) {
        this.pitch = Float.isFinite(pitch) ? Math.max(-90f, Math.min(90f, pitch)) : 0f;
    }

    public boolean isLooping() { return looping; }
    public void setLooping(boolean looping) { this.looping = looping; }

    public int getLoopReturnTicks() { return loopReturnTicks; }
    public void setLoopReturnTicks(int ticks) {
        this.loopReturnTicks = clampTimeTicks(ticks, MIN_TIME_STEP_TICKS, MAX_LOOP_RETURN_TICKS);
    }

    public boolean isAnimPlaying() { return animPlaying; }
    public long getAnimStartTick() { return animStartTick; }

    public boolean isBlinking() { return blinking; }

    public void setBlinking(boolean blinking) {
        // Only a false-to-true switch resets the phase, so repeated setBlinking(true) calls keep
        // the blink running smoothly.
        if (this.blinking != blinking && blinking && level != null) {
            this.blinkStartTick = level.getGameTime();
        }
        this.blinking = blinking;
    }

    public int getBlinkPeriodTicks() {
        return blinkPeriodTicks;
    }

    public void setBlinkPeriodTicks(int ticks) {
        this.blinkPeriodTicks = clampTimeTicks(ticks, MIN_TIME_STEP_TICKS, MAX_BLINK_PERIOD_TICKS);
    }

    /**
     * The period is always even after clampTimeTicks, so the on and off halves add up exactly to
     * the period.
     */
    public int getBlinkOnTicks() {
        return blinkPeriodTicks / 2;
    }

    public int getBlinkOffTicks() {
        return blinkPeriodTicks / 2;
    }

    /**
     * Both setters rewrite the whole period, e.g. setBlinkOnTicks(7) gives a period of 14 with 7
     * ticks on and 7 off.
     */
    public void setBlinkOnTicks(int ticks) {
        setBlinkPeriodTicks(Math.max(1, ticks) * 2);
    }

    public void setBlinkOffTicks(int ticks) {
        setBlinkPeriodTicks(Math.max(1, ticks) * 2);
    }

    public void setClientPreviewState(SearchLightKeyframe state) {
        this.clientPreviewState = state == null ? null : state.copy();
    }

    /**
     * The preview blink phase restarts at the current game time on every call.
     */
    public void setClientBasicPreview(SearchLightKeyframe state, float distance, boolean lit, boolean previewBlinking, int periodTicks) {
        setClientPreviewState(state);
        this.clientPreviewDistance = Math.max(1f, Math.min(32f, distance));
        this.clientPreviewLit = lit;
        this.clientPreviewBlinking = previewBlinking;
        this.clientPreviewBlinkPeriodTicks = clampTimeTicks(periodTicks, MIN_TIME_STEP_TICKS, MAX_BLINK_PERIOD_TICKS);
        if (level != null) {
            this.clientPreviewBlinkStartTick = level.getGameTime();
        }
    }

    public void clearClientPreview() {
        this.clientPreviewState = null;
        this.clientPreviewDistance = null;
        this.clientPreviewLit = null;
        this.clientPreviewBlinking = null;
        this.clientPreviewBlinkPeriodTicks = null;
    }

    public SearchLightKeyframe getPreviewState() {
        return this.clientPreviewState;
    }

    public float getRenderDistance() {
        return this.clientPreviewDistance != null ? this.clientPreviewDistance : distance;
    }

    public boolean isRenderLit() {
        // Without a preview override this reads the LIT property of the block state.
        return this.clientPreviewLit != null ? this.clientPreviewLit : getBlockState().getValue(SearchLightBlock.LIT);
    }

    public boolean isRenderBlinking() {
        return this.clientPreviewBlinking != null ? this.clientPreviewBlinking : blinking;
    }

    public List<SearchLightKeyframe> getKeyframes() { return keyframes; }

    /**
     * Each entry is copied, so later edits to the caller's objects don't reach this list; at most
     * the first 128 are kept.
     */
    public void setKeyframes(List<SearchLightKeyframe> newKeyframes) {
        keyframes.clear();
        int count = Math.min(MAX_KEYFRAMES, newKeyframes.size());
        for (int i = 0; i < count; i++) {
            keyframes.add(newKeyframes.get(i).copy());
        }
        keyframes.sort(Comparator.comparingInt(k -> k.tick));
    }

    /**
     * Restarts from tick 0 only while powered and with keyframes present; otherwise playback
     * stops.
     */
    public void restartAnimationAfterEdit(long gameTime) {
        this.animPlaying = this.lastPowered && !this.keyframes.isEmpty();
        if (this.animPlaying) {
            this.animStartTick = gameTime;
        }
    }

    /**
     * The list is sorted, so the last keyframe's tick is the length; an empty list gives 0.
     */
    public int getEffectiveAnimLength() {
        if (keyframes.isEmpty()) return 0;
        return keyframes.get(keyframes.size() - 1).tick;
    }

    /**
     * Yaw 0, pitch 0 gives (0, 0, -1), pointing towards negative Z; yaw 90 gives (1, 0, 0) and
     * pitch 90 gives (0, 1, 0).
     */
    public float[] getDirectionFromYawPitch() {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        float dx = (float) (Math.sin(yawRad) * Math.cos(pitchRad));
        float dy = (float) Math.sin(pitchRad);
        float dz = (float) (-Math.cos(yawRad) * Math.cos(pitchRad));
        return new float[]{dx, dy, dz};
    }

    /**
     * With a period of 20, phases 0 to 9 are on and 10 to 19 are off; floorMod keeps the phase
     * non-negative even if gameTime is before start.
     */
    public boolean isBlinkOn(long gameTime) {
        if (!isRenderBlinking()) return true;
        int period = clientPreviewBlinkPeriodTicks != null ? clientPreviewBlinkPeriodTicks : blinkPeriodTicks;
        // Whether a preview period is set decides both the period and the start tick, so the two
        // always come from the same source.
        long start = clientPreviewBlinkPeriodTicks != null ? clientPreviewBlinkStartTick : blinkStartTick;
        long phase = Math.floorMod(gameTime - start, period);
        return phase < (period / 2);
    }

    public void onRedstoneChanged(boolean powered, long gameTime) {
        onVanillaRedstoneChanged(powered, gameTime);
    }

    public void onVanillaRedstoneChanged(boolean powered, long gameTime) {
        // Repeated identical signals return early, so setChanged runs only on a real change.
        if (vanillaPowered == powered) return;
        vanillaPowered = powered;
        updateCombinedPower(gameTime);
        setChanged();
    }

    public void onWireRedstoneChanged(int channel, boolean powered, long gameTime) {
        // Channels outside 0 to 7 are ignored.
        if (channel < 0 || channel >= wirePowered.length) return;
        if (wirePowered[channel] == powered) return;
        wirePowered[channel] = powered;
        updateCombinedPower(gameTime);
        setChanged();
    }

    // Powered if the vanilla signal or any wire channel is on; starts/stops the animation on edges.
    private void updateCombinedPower(long gameTime) {
        boolean powered = vanillaPowered;
        for (boolean channelPowered : wirePowered) {
            powered |= channelPowered;
        }

        // A rising edge with no keyframes leaves animPlaying false, but lastPowered still updates
        // below; keyframes added later need restartAnimationAfterEdit to start.
        if (powered && !lastPowered) {
            if (!keyframes.isEmpty()) {
                animPlaying = true;
                animStartTick = gameTime;
                setChanged();
                syncToClient();
            }
        } else if (!powered && lastPowered) {
            animPlaying = false;
            setChanged();
            syncToClient();
        }

        lastPowered = powered;
    }

    /**
     * Returns null when nothing is playing; a single keyframe is returned as the live object
     * rather than a copy.
     */
    public SearchLightKeyframe getCurrentAnimState(long gameTime, float partialTick) {
        if (!animPlaying || keyframes.isEmpty()) {
            return null;
        }

        if (keyframes.size() == 1) {
            return keyframes.get(0);
        }

        int animLength = getEffectiveAnimLength();
        if (animLength < 0) return null;

        // Adding partialTick gives a fractional position so rendering between ticks stays smooth.
        float elapsed = (gameTime - animStartTick) + partialTick;

        if (looping) {
            // Example: last tick 40 and loopReturnTicks 20 give a cycle of 60; elapsed 125.5 wraps
            // to floorMod(125, 60) + 0.5 = 5.5.
            int cycleLength = animLength + loopReturnTicks;
            if (cycleLength <= 0) return keyframes.get(0);
            elapsed = Math.floorMod((long) Math.floor(elapsed), cycleLength) + (elapsed - (float) Math.floor(elapsed));

            // Past the last keyframe: blend back towards the first one
            if (elapsed > animLength) {
                // Continuing that example, elapsed 50 gives returnT = 10 / 20 = 0.5, halfway from
                // the last keyframe back to the first.
                float returnT = (elapsed - animLength) / loopReturnTicks;
                return SearchLightKeyframe.lerp(
                        keyframes.get(keyframes.size() - 1),
                        keyframes.get(0),
                        returnT);
            }
        } else {
            // Without looping the light holds the last keyframe once the animation ends.
            elapsed = Math.min(elapsed, animLength);
        }

        SearchLightKeyframe before = keyframes.get(0);
        SearchLightKeyframe after = keyframes.get(keyframes.size() - 1);

        // Finds the adjacent pair that brackets elapsed, e.g. ticks 0, 20, 40 and elapsed 25 pick
        // 20 and 40. Before the first keyframe's tick no pair matches, so t comes out negative and
        // lerp clamps it to 0.
        for (int i = 0; i < keyframes.size() - 1; i++) {
            if (keyframes.get(i).tick <= elapsed && keyframes.get(i + 1).tick >= elapsed) {
                before = keyframes.get(i);
                after = keyframes.get(i + 1);
                break;
            }
        }

        // Equal ticks would divide by zero below, so that keyframe is returned as it is.
        if (before == after || before.tick == after.tick) return before;

        // Example: before at 20, after at 40 and elapsed 25 give t = 5 / 20 = 0.25.
        float t = (elapsed - before.tick) / (float) (after.tick - before.tick);
        return SearchLightKeyframe.lerp(before, after, t);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);

        tag.putInt("color", color);
        tag.putFloat("intensity", intensity);
        tag.putFloat("angle", angle);
        tag.putFloat("distance", distance);
        tag.putFloat("yaw", yaw);
        tag.putFloat("pitch", pitch);

        tag.putBoolean("looping", looping);
        tag.putInt("loopReturnTicks", loopReturnTicks);

        tag.putBoolean("animPlaying", animPlaying);
        tag.putLong("animStartTick", animStartTick);
        tag.putBoolean("lastPowered", lastPowered);
        tag.putBoolean("vanillaPowered", vanillaPowered);
        // Bit i holds channel i, e.g. channels 0 and 3 give 0b1001 = 9.
        int wirePowerMask = 0;
        for (int i = 0; i < wirePowered.length; i++) {
            if (wirePowered[i]) wirePowerMask |= (1 << i);
        }
        tag.putInt("wirePowerMask", wirePowerMask);

        tag.putBoolean("blinking", blinking);
        tag.putInt("blinkPeriodTicks", blinkPeriodTicks);
        tag.putLong("blinkStartTick", blinkStartTick);
        // Also writes the halves under the separate on/off keys that loadAdditional falls back to
        // when blinkPeriodTicks is absent.
        tag.putInt("blinkOnTicks", blinkPeriodTicks / 2);
        tag.putInt("blinkOffTicks", blinkPeriodTicks / 2);

        ListTag keyframeList = new ListTag();
        for (SearchLightKeyframe kf : keyframes) {
            keyframeList.add(kf.toNBT());
        }
        tag.put("keyframes", keyframeList);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);

        // Values go through their setters, so stored values out of range or non-finite get clamped
        // or replaced, and missing keys get defaults.
        color = tag.contains("color") ? tag.getInt("color") & 0xFFFFFF : 0xFFFFFF;
        setIntensity(tag.contains("intensity") ? tag.getFloat("intensity") : 0.8f);
        setAngle(tag.contains("angle") ? tag.getFloat("angle") : 30f);
        setDistance(tag.contains("distance") ? tag.getFloat("distance") : 16f);
        setYaw(tag.contains("yaw") ? tag.getFloat("yaw") : 0f);
        setPitch(tag.contains("pitch") ? tag.getFloat("pitch") : 0f);

        looping = tag.getBoolean("looping");
        setLoopReturnTicks(tag.contains("loopReturnTicks") ? tag.getInt("loopReturnTicks") : 20);
        animPlaying = tag.getBoolean("animPlaying");
        animStartTick = tag.getLong("animStartTick");
        lastPowered = tag.getBoolean("lastPowered");
        // When no vanillaPowered flag is stored, the saved combined power stands in for it.
        vanillaPowered = tag.contains("vanillaPowered") ? tag.getBoolean("vanillaPowered") : lastPowered;
        int wirePowerMask = tag.contains("wirePowerMask") ? tag.getInt("wirePowerMask") : 0;
        for (int i = 0; i < wirePowered.length; i++) {
            wirePowered[i] = (wirePowerMask & (1 << i)) != 0;
        }

        blinking = tag.getBoolean("blinking");
        if (tag.contains("blinkPeriodTicks")) {
            setBlinkPeriodTicks(tag.getInt("blinkPeriodTicks"));
        } else {
            // Older data stored separate on/off durations
            int legacyOn = tag.contains("blinkOnTicks") ? tag.getInt("blinkOnTicks") : 10;
            int legacyOff = tag.contains("blinkOffTicks") ? tag.getInt("blinkOffTicks") : 10;
            // Example: on 7 and off 9 give a period of 16.
            setBlinkPeriodTicks(legacyOn + legacyOff);
        }
        blinkStartTick = tag.contains("blinkStartTick") ? tag.getLong("blinkStartTick") : 0L;

        keyframes.clear();
        // Type 10 is the NBT compound tag, the form written by SearchLightKeyframe.toNBT.
        ListTag keyframeList = tag.getList("keyframes", 10);
        HashSet<Integer> usedTicks = new HashSet<>();
        // Ticks are clamped to 0 to 400, and after clamping a repeated tick is dropped (the first
        // one wins); loading stops once 128 keyframes are kept.
        for (int i = 0; i < keyframeList.size() && keyframes.size() < MAX_KEYFRAMES; i++) {
            SearchLightKeyframe keyframe = SearchLightKeyframe.fromNBT(keyframeList.getCompound(i));
            keyframe.tick = Math.max(0, Math.min(MAX_ANIM_TICKS, keyframe.tick));
            if (usedTicks.add(keyframe.tick)) {
                keyframes.add(keyframe);
            }
        }
        keyframes.sort(Comparator.comparingInt(k -> k.tick));
    }

    // Clamps to [min, max] and rounds to an even number of ticks
    private static int clampTimeTicks(int ticks, int min, int max) {
        int clamped = Math.max(min, Math.min(max, ticks));
        return Math.max(min, Math.min(max, Math.round(clamped / 2f) * 2));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public void syncToClient() {
        if (level instanceof ServerLevel serverLevel) {
            // Runs only on a ServerLevel; the block update sends getUpdatePacket data to clients
            // tracking this block.
            serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    public AABB getRenderBoundingBox() {
        // Grows the box by the stored beam distance plus 2 in every direction so the beam isn't
        // culled; a preview distance is not used here.
        double d = distance + 2;
        return new AABB(
            worldPosition.getX() - d,
            worldPosition.getY() - d,
            worldPosition.getZ() - d,
            worldPosition.getX() + 1 + d,
            worldPosition.getY() + 1 + d,
            worldPosition.getZ() + 1 + d);
    }
}
