/*
 * Converts between a free rotation in degrees and the block state's 16-step ROTATION_16 value,
 * where each step is 22.5 degrees, along with the MIRRORED flag. resolveDegrees works out a stored
 * free angle after the state's step or mirror has changed. getDegrees reads the angle from a light
 * or pole block entity when one is present and falls back to the state's step otherwise.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.CurvedStreetLightBlock;
import com.miveren.miveren.block.entity.CurvedStreetLightBlockEntity;
import com.miveren.miveren.block.entity.CurvedStreetLightPoleBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class CurvedStreetLightRotation {
    private CurvedStreetLightRotation() {
    }

    public static float normalize(float degrees) {
        if (!Float.isFinite(degrees)) return 0.0F;
        float normalized = degrees % 360.0F;
        if (normalized < 0.0F) normalized += 360.0F;
        // A small negative input plus 360 can round to exactly 360 in float, so both 360 and 0 are
        // returned as 0. This keeps the result from 0 up to but not including 360.
        return normalized == 0.0F || normalized >= 360.0F ? 0.0F : normalized;
    }

    public static float legacyDegrees(BlockState state) {
        // With no ROTATION_16 property the step is 0, so the result is 0 degrees.
        return stateStep(state) * 22.5F;
    }

    public static int stateStep(BlockState state) {
        return state.hasProperty(CurvedStreetLightBlock.ROTATION_16)
                ? state.getValue(CurvedStreetLightBlock.ROTATION_16) : 0;
    }

    public static boolean isMirrored(BlockState state) {
        return state.hasProperty(CurvedStreetLightBlock.MIRRORED)
                && state.getValue(CurvedStreetLightBlock.MIRRORED);
    }

    /**
     * Rounds to the nearest step and masks it, so 350 degrees gives 15.56, then 16, then 0.
     */
    public static int legacyStep(float degrees) {
        return Math.round(normalize(degrees) / 22.5F) & 15;
    }

    /**
     * If the step and the mirror flag match what was saved, the saved angle is kept. If not, the
     * saved fine offset from its step is carried onto the new step, negated when the mirror flag
     * changed. For example, saved 50 at step 2 (45) with the state now at step 4 gives 95, or 85
     * if the mirror flipped.
     */
    public static float resolveDegrees(float savedDegrees, int savedStep, boolean savedMirrored,
                                       int currentStep, boolean currentMirrored) {
        float currentDegrees = (currentStep & 15) * 22.5F;
        // A saved angle that isn't finite falls back to the current step's angle.
        if (!Float.isFinite(savedDegrees)) return currentDegrees;
        if ((savedStep & 15) == (currentStep & 15) && savedMirrored == currentMirrored) {
            return normalize(savedDegrees);
        }

        // The offset is wrapped into -180 to 180, so saved 355 at step 0 gives -5 and not 355.
        float savedDelta = savedDegrees - (savedStep & 15) * 22.5F;
        if (savedDelta > 180.0F) savedDelta -= 360.0F;
        if (savedDelta < -180.0F) savedDelta += 360.0F;
        return normalize(currentDegrees + (savedMirrored == currentMirrored ? savedDelta : -savedDelta));
    }

    public static float getDegrees(BlockGetter level, BlockPos pos, BlockState state) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof CurvedStreetLightBlockEntity light) return light.getRotationDegrees();
        if (blockEntity instanceof CurvedStreetLightPoleBlockEntity pole) return pole.getRotationDegrees();
        return legacyDegrees(state);
    }
}
