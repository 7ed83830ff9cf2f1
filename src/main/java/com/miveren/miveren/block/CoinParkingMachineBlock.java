package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.CoinParkingMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Coin-parking pay machine, beside the ticket machine and the parking bar.
 * CoinParkingMachineRenderer draws the machine model turned to FACING.
 */
public class CoinParkingMachineBlock extends HorizontalEntityBlock {

    public CoinParkingMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends CoinParkingMachineBlock> codec() {
        return simpleCodec(CoinParkingMachineBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The machine is drawn by the block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CoinParkingMachineBlockEntity(pos, state);
    }
}
