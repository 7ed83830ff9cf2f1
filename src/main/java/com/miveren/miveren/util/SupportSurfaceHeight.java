/*
 * Works out how high, in pixels from 1 to 16, the top surface of a supporting block sits, and
 * turns that into offsets in block units. A PlantSurfaceProvider block's own value is tried first,
 * then bottom slabs and snow layers, and anything else counts as a full block.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.PlantSurfaceProvider;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

/** 支持ブロック上面の高さ（ピクセル単位）を求める共通処理を提供する。 */
public final class SupportSurfaceHeight {
    public static final int FULL_HEIGHT_PIXELS = 16;

    private SupportSurfaceHeight() {
    }

    /**
     * Reads the block directly beneath attachedPos.
     */
    public static int resolveBelow(BlockGetter level, BlockPos attachedPos) {
        return resolve(level.getBlockState(attachedPos.below()));
    }

    public static int resolve(BlockState support) {
        if (support.getBlock() instanceof PlantSurfaceProvider provider) {
            // If the provider returns nothing, the checks fall through to the slab, snow and
            // full-block cases.
            OptionalInt provided = provider.getPlantSurfaceHeightPixels(support);
            if (provided.isPresent()) {
                return clamp(provided.getAsInt());
            }
        }

        if (support.getBlock() instanceof SlabBlock && support.hasProperty(BlockStateProperties.SLAB_TYPE)) {
            // A bottom slab is 8 pixels; top and double slabs are full height.
            return support.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.BOTTOM ? 8 : FULL_HEIGHT_PIXELS;
        }

        if (support.getBlock() instanceof SnowLayerBlock && support.hasProperty(BlockStateProperties.LAYERS)) {
            // Two pixels per layer: for example, 3 layers give 6, and 8 layers give 16.
            return clamp(support.getValue(BlockStateProperties.LAYERS) * 2);
        }

        return FULL_HEIGHT_PIXELS;
    }

    public static float getVerticalOffset(BlockGetter level, BlockPos attachedPos) {
        return getVerticalOffset(resolveBelow(level, attachedPos));
    }

    /**
     * How far below a full block the surface lies: 8 pixels gives (8 − 16) / 16 = −0.5, and 16
     * gives 0. The result stays within −15/16 to 0.
     */
    public static float getVerticalOffset(int heightPixels) {
        return (clamp(heightPixels) - FULL_HEIGHT_PIXELS) / 16.0F;
    }

    /**
     * The same amount as a positive gap, for example 0.5 above a bottom slab.
     */
    public static float getGapHeight(BlockGetter level, BlockPos attachedPos) {
        return -getVerticalOffset(level, attachedPos);
    }

    /**
     * Uses supportPos itself, not the block below; a bottom slab at y 64 gives 64.5.
     */
    public static double getWorldTopY(BlockGetter level, BlockPos supportPos) {
        return supportPos.getY() + resolve(level.getBlockState(supportPos)) / 16.0;
    }

    /**
     * Heights of 0 or less become 1, so a surface is never treated as flat zero.
     */
    private static int clamp(int height) {
        return Math.max(1, Math.min(FULL_HEIGHT_PIXELS, height));
    }
}
