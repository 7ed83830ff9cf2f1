package com.miveren.miveren.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Two-high glass-door commercial refrigerator. Placement, removal and the structure-edit guard
 * come from TallDirectionalDecoBlock.
 */
public class CommercialRefrigeratorBlock extends TallDirectionalDecoBlock {
    /**
     * Each half fills the cell except a one-pixel gap at the front (north) for the doors.
     */
    private static final VoxelShape CELL_NORTH = Block.box(0.0D, 0.0D, 1.0D, 16.0D, 16.0D, 16.0D);

    public CommercialRefrigeratorBlock(BlockBehaviour.Properties properties) {
        super(properties, CELL_NORTH);
    }
}
