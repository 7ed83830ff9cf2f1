/*
 * Runs a timed pulse program on eight channels. While running, each enabled channel waits its
 * delay, then outputs 15 for onTicks and 0 for offTicks, repeating if loop is set and otherwise
 * stopping after one period. serverTick measures time from startTick and compares each channel's
 * on/off state with lastPowerState, so it sends only on a change. The console stops itself once no
 * enabled channel is still in its delay or inside a period. setRunning(false) turns off any
 * channel that is still on, and settings, run state and channel states persist through NBT.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RSReceiverConsoleBlockEntity extends RSNodeBlockEntity {
    public static final int MAX_CHANNELS = 8;

    // 채널별 설정 상태
    public static class ChannelConfig {
        public boolean enabled = false;
        public int delayTicks = 0;
        public int onTicks = 20;
        public int offTicks = 20;
        public boolean loop = true;

        public void save(CompoundTag tag) {
            tag.putBoolean("enabled", enabled);
            tag.putInt("delayTicks", delayTicks);
            tag.putInt("onTicks", onTicks);
            tag.putInt("offTicks", offTicks);
            tag.putBoolean("loop", loop);
        }

        public void load(CompoundTag tag) {
            enabled = tag.getBoolean("enabled");
            // Missing keys keep the defaults, and enabled becomes false because getBoolean reads a
            // missing key as false.
            delayTicks = tag.contains("delayTicks") ? tag.getInt("delayTicks") : 0;
            this.onTicks = tag.contains("onTicks") ? tag.getInt("onTicks") : 20;
            this.offTicks = tag.contains("offTicks") ? tag.getInt("offTicks") : 20;
            loop = tag.contains("loop") ? tag.getBoolean("loop") : true;
        }
    }

    private final ChannelConfig[] channels = new ChannelConfig[MAX_CHANNELS];
    /**
     * Whether each channel is currently sending 15; compared every tick to avoid repeated sends.
     */
    private final boolean[] lastPowerState = new boolean[MAX_CHANNELS];

    /**
     * -1 means no start time is recorded; serverTick fills it in on the first running tick if
     * setRunning had no level.
     */
    private long startTick = -1;
    private boolean running = false; // 가동 상태

    public RSReceiverConsoleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RS_RECEIVER_CONSOLE_BE.get(), pos, state);
        for (int i = 0; i < MAX_CHANNELS; i++) channels[i] = new ChannelConfig();
    }

    public ChannelConfig getChannel(int ch) {
        // Out-of-range indices return channel 0 instead of throwing, so the caller ends up editing
        // channel 0.
        if (ch < 0 || ch >= MAX_CHANNELS) return channels[0];
        return channels[ch];
    }

    public boolean isRunning() { return running; }

    public void setRunning(boolean running) {
        this.running = running;
        // Starting again while already running keeps the old startTick, so the program does not
        // restart.
        if (running && startTick < 0 && level != null) {
            startTick = level.getGameTime();
        }
        if (!running) {
            startTick = -1;
            for (int ch = 0; ch < MAX_CHANNELS; ch++) {
                if (lastPowerState[ch]) {
                    sendSignalToChannel(ch, 0);
                    lastPowerState[ch] = false;
                }
            }
        }
        setChanged();
        sync();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RSReceiverConsoleBlockEntity be) {
        be.tickConnectionReplay(level);

        if (!be.running) return;

        if (be.startTick < 0) {
            be.startTick = level.getGameTime();
        }

        long elapsed = level.getGameTime() - be.startTick;
        boolean hasPendingOrLoopingChannel = false;

        for (int ch = 0; ch < MAX_CHANNELS; ch++) {
            ChannelConfig cfg = be.channels[ch];
            if (!cfg.enabled) {
                if (be.lastPowerState[ch]) {
                    be.sendSignalToChannel(ch, 0);
                    be.lastPowerState[ch] = false;
                }
                continue;
            }

            // During its delay a channel counts as pending and is forced off.
            if (elapsed < cfg.delayTicks) {
                hasPendingOrLoopingChannel = true;
                if (be.lastPowerState[ch]) {
                    be.sendSignalToChannel(ch, 0);
                    be.lastPowerState[ch] = false;
                }
                continue;
            }

            long effectiveElapsed = elapsed - cfg.delayTicks;
            int period = cfg.onTicks + cfg.offTicks;
            // A period of 0 or less leaves the channel unchanged and does not count as pending.
            if (period <= 0) continue;

            if (cfg.loop) {
                hasPendingOrLoopingChannel = true;
            } else if (effectiveElapsed < period) {
                hasPendingOrLoopingChannel = true;
            }

            boolean isOn;
            if (cfg.loop) {
                // With delay 10, on 5 and off 15: at elapsed 32 the effective time is 22 and 22 %
                // 20 = 2 < 5, so the channel is on; at elapsed 40 the phase is 10, so it is off.
                long phase = effectiveElapsed % period;
                isOn = phase < cfg.onTicks;
            } else {
                // Without loop, the channel is on for the first onTicks of a single period and
                // stays off after it.
                if (effectiveElapsed >= period) {
                    isOn = false;
                } else {
                    isOn = effectiveElapsed < cfg.onTicks;
                }
            }

            if (isOn != be.lastPowerState[ch]) {
                be.sendSignalToChannel(ch, isOn ? 15 : 0);
                be.lastPowerState[ch] = isOn;
            }
        }

        // Stops automatically once no channel is looping or in its delay and every one-shot
        // channel is past its period.
        if (!hasPendingOrLoopingChannel) {
            be.running = false;
            be.startTick = -1;
            be.setChanged();
            be.sync();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("running", running);
        tag.putLong("startTick", startTick);

        // On/off states pack into bits 0..7; channels 0 and 2 on give a mask of 5.
        int lastPowerMask = 0;
        for (int i = 0; i < MAX_CHANNELS; i++) {
            if (lastPowerState[i]) {
                lastPowerMask |= (1 << i);
            }
        }
        tag.putInt("lastPowerMask", lastPowerMask);

        for (int i = 0; i < MAX_CHANNELS; i++) {
            CompoundTag chTag = new CompoundTag();
            channels[i].save(chTag);
            tag.put("channel" + i, chTag);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        running = tag.getBoolean("running");
        // A missing startTick reads as 0, which serverTick treats as a real start time.
        startTick = tag.getLong("startTick");

        int lastPowerMask = tag.contains("lastPowerMask") ? tag.getInt("lastPowerMask") : 0;
        for (int i = 0; i < MAX_CHANNELS; i++) {
            lastPowerState[i] = (lastPowerMask & (1 << i)) != 0;
            // The base output is set to 15 or 0 to match, so replay and onLoad resend the same
            // state.
            restoreCurrentOutputPower(i, lastPowerState[i] ? 15 : 0);
        }

        for (int i = 0; i < MAX_CHANNELS; i++) {
            // Channels missing from the tag keep their current settings.
            if (tag.contains("channel" + i)) channels[i].load(tag.getCompound("channel" + i));
        }
    }
}
