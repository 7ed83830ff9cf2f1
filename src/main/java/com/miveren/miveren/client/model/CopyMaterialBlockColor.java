/*
 * Tints copy-material blocks with the colour vanilla gives their source block at the same
 * position, leaving unconfigured blocks untinted. The block entity supplies the copied material,
 * and its effective state replaces the shape state. The tint index passes through unchanged,
 * matching the source face's tint index set on the remapped quads.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.entity.CopyMaterialBlockEntity;
import com.miveren.miveren.block.material.CopyMaterialSupport;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public enum CopyMaterialBlockColor implements BlockColor {
    INSTANCE;

    @Override
    public int getColor(BlockState shapeState, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        // -1 means no tint; without a level and position there is no block entity to read.
        if (level == null || pos == null) {
            return -1;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BlockState sourceState = Blocks.STONE.defaultBlockState();
        if (blockEntity instanceof CopyMaterialBlockEntity copyMaterialBlockEntity
                && copyMaterialBlockEntity.isMaterialConfigured()) {
            sourceState = CopyMaterialSupport.effectiveState(copyMaterialBlockEntity.getCopiedMaterial(), level, pos);
            if (!CopyMaterialSupport.isValidSourceState(sourceState)) {
                sourceState = Blocks.STONE.defaultBlockState();
            }
        }
        // An unconfigured block is left untinted.
        if (sourceState.is(Blocks.STONE)
                && (!(blockEntity instanceof CopyMaterialBlockEntity copyMaterialBlockEntity)
                || !copyMaterialBlockEntity.isMaterialConfigured())) {
            return -1;
        }
        // Delegating lets the source block's own colour handler apply, so a biome-tinted source
        // follows the local biome.
        return Minecraft.getInstance().getBlockColors().getColor(sourceState, level, pos, tintIndex);
    }
}
