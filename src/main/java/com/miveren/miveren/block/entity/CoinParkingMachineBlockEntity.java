package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the coin-parking pay machine. It stores no data of its own; it only attaches
 * COIN_PARKING_MACHINE_BE, so CoinParkingMachineRenderer can draw the machine model.
 */
public class CoinParkingMachineBlockEntity extends BlockEntity {
    public CoinParkingMachineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COIN_PARKING_MACHINE_BE.get(), pos, state);
    }
}
