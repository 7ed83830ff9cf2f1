/*
 * Defines a looping crossing-alarm sound anchored to a block. It plays at full volume until the
 * sound manager calls requestStop. After that, tick lowers the volume over a fixed number of ticks
 * and then stops the sound itself.
 */
package com.miveren.miveren.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

final class RailroadCrossingAlarmSoundInstance extends AbstractTickableSoundInstance {
    /**
     * The number of ticks the fade-out lasts once a stop is requested; 2 gives a short fade rather
     * than a hard cut.
     */
    private static final int FADE_OUT_TICKS = 2;

    private boolean stopping;
    private int fadeTicks;

    RailroadCrossingAlarmSoundInstance(final SoundEvent sound, final BlockPos pos) {
        super(sound, SoundSource.BLOCKS, RandomSource.create());
        this.x = pos.getX() + 0.5D;
        // Places the source at the horizontal centre of the block and three quarters of the way up
        // it.
        this.y = pos.getY() + 0.75D;
        this.z = pos.getZ() + 0.5D;
        this.volume = 1.0F;
        this.pitch = 1.0F;
        this.looping = true;
        this.delay = 0;
        this.relative = false;
        this.attenuation = SoundInstance.Attenuation.LINEAR;
    }

    /**
     * Only sets a flag; the fade and the stop happen in later tick calls, so calling this more
     * than once has no extra effect.
     */
    void requestStop() {
        stopping = true;
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    @Override
    public void tick() {
        if (!stopping) {
            return;
        }

        fadeTicks++;
        // With FADE_OUT_TICKS at 2, the first tick after a stop request sets the volume to 0.5 and
        // the second sets it to 0.0 and stops the sound.
        this.volume = Math.max(0.0F, 1.0F - fadeTicks / (float) FADE_OUT_TICKS);
        if (fadeTicks >= FADE_OUT_TICKS) {
            stop();
        }
    }
}
