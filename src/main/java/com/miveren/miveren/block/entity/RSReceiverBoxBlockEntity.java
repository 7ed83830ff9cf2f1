/*
 * Passes power onto eight wire channels, combining two inputs: a single level given to
 * handleRedstoneSignal that applies to all channels, and a separate level per channel given to
 * handleWireSignal. Each channel outputs the higher of the two, and sendSignalToChannel is called
 * only when that output changes. A forwarding flag makes both handlers ignore input that arrives
 * while a send is in progress, which stops a signal from looping back through linked nodes. The
 * tick only runs the inherited connection replay.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RSReceiverBoxBlockEntity extends RSNodeBlockEntity {
    /**
     * Last output per channel (the higher of the two inputs), used to skip repeated sends.
     */
    private final int[] lastReceivedPower = new int[8];
    private final int[] wireReceivedPower = new int[8];
    private int vanillaReceivedPower;

    private boolean forwarding = false;

    public RSReceiverBoxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RS_RECEIVER_BOX_BE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RSReceiverBoxBlockEntity entity) {
        entity.tickConnectionReplay(level);
    }

    public void handleRedstoneSignal(int power) {
        if (forwarding) return;

        int clampedPower = Math.max(0, Math.min(15, power));
        if (vanillaReceivedPower == clampedPower) return;
        vanillaReceivedPower = clampedPower;

        for (int ch = 0; ch < 8; ch++) {
            forwardIfChanged(ch);
        }
        setChanged();
    }

    public void handleWireSignal(int channel, int power) {
        if (forwarding) return;
        if (channel < 0 || channel >= 8) return;

        int clampedPower = Math.max(0, Math.min(15, power));
        if (wireReceivedPower[channel] == clampedPower) return;
        wireReceivedPower[channel] = clampedPower;

        forwardIfChanged(channel);
        setChanged();
    }

    private void forwardIfChanged(int channel) {
        // For example, a level of 7 from handleRedstoneSignal and 12 from a wire on channel 3 give
        // 12; if the wire later drops to 0, the output falls to 7, not 0.
        int effectivePower = Math.max(vanillaReceivedPower, wireReceivedPower[channel]);
        if (effectivePower != lastReceivedPower[channel]) {
            lastReceivedPower[channel] = effectivePower;
            forwarding = true;
            try {
                sendSignalToChannel(channel, effectivePower);
            } finally {
                forwarding = false;
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putIntArray("lastReceivedPower", lastReceivedPower);
        tag.putIntArray("wireReceivedPower", wireReceivedPower);
        tag.putInt("vanillaReceivedPower", vanillaReceivedPower);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        int[] saved = tag.getIntArray("lastReceivedPower");
        int[] savedWire = tag.getIntArray("wireReceivedPower");
        for (int i = 0; i < lastReceivedPower.length; i++) {
            lastReceivedPower[i] = i < saved.length ? Math.max(0, Math.min(15, saved[i])) : 0;
            wireReceivedPower[i] = i < savedWire.length ? Math.max(0, Math.min(15, savedWire[i])) : 0;
            // The base class's stored output is set to the same value so replay and onLoad resend
            // what this box last forwarded.
            restoreCurrentOutputPower(i, lastReceivedPower[i]);
        }
        // A missing key falls back to 0, and the value is clamped like the arrays.
        vanillaReceivedPower = tag.contains("vanillaReceivedPower")
            ? Math.max(0, Math.min(15, tag.getInt("vanillaReceivedPower"))) : 0;
    }
}
