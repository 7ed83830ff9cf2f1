/*
 * Only registers the pole's block entity type; it adds no fields, ticking or saved data beyond
 * BlockEntity.
 */
package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

// 工事中信号用のポール。状態は持たない。
public class RoadConstructionSignalPoleBlockEntity extends BlockEntity {
    public RoadConstructionSignalPoleBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROAD_CONSTRUCTION_SIGNAL_POLE_BE.get(), pos, state);
    }
}
