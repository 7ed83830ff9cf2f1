package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Render-only bulb of the pole security light. PoleRenderer draws this block's model at full
 * brightness over a lit PoleSecurityLightBlock, turned by the pole's ROTATION_8. It makes no block
 * entity, since it is never a wire node.
 */
public class PoleSecurityLightBulbBlock extends Block {

    public PoleSecurityLightBulbBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(PoleBlock.ROTATION_8, 0));
    }

    @Override
    protected MapCodec<? extends PoleSecurityLightBulbBlock> codec() {
        return simpleCodec(PoleSecurityLightBulbBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PoleBlock.ROTATION_8);
    }
}
