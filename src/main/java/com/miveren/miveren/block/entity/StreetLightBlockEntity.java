/*
 * Block entity type for the street light block; it stores no extra data and adds no ticking or
 * syncing.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StreetLightBlockEntity extends BlockEntity {
    public StreetLightBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STREET_LIGHT_BE.get(), pos, state);
    }
}
