package com.miveren.miveren.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The fixed post of a large sliding gate. A closing LargeGateBlock never crushes it, and a gate
 * run that ends next to this post takes the cell beside it as the root the leaves slide into.
 */
public class LargeGateFixedBlock extends DirectionalDecoBlock {
    /**
     * A post 6 pixels square, in line with the gate leaves (z 5..11 facing north).
     */
    private static final VoxelShape POST_NORTH = Block.box(5.0D, 0.0D, 5.0D, 11.0D, 16.0D, 11.0D);

    public LargeGateFixedBlock(BlockBehaviour.Properties properties) {
        super(properties, POST_NORTH);
    }
}
