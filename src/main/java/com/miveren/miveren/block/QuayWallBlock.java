/*
 * Picks one of 16 wall variants from the placement position. The variants tile a four by four grid
 * whose columns follow x + z and whose rows follow y. The index is set only in
 * getStateForPlacement and never recomputed.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class QuayWallBlock extends Block {
    /**
     * Runs 1 to 16, matching the smallest and largest index the placement formula can produce.
     */
    public static final IntegerProperty INDEX = IntegerProperty.create("index", 1, 16);

    public QuayWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(INDEX, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(INDEX);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        int col = Math.floorMod(pos.getX() + pos.getZ(), 4);
        int row = Math.floorMod(pos.getY(), 4);
        int invertedRow = 3 - row;
        // Rows are counted from the top, so y mod 4 = 3 maps to the first row. At x 2, z 3, y 5,
        // col is 1, row is 1 and the inverted row is 2, giving 2 * 4 + 1 + 1 = 10.
        int index = invertedRow * 4 + col + 1;
        return this.defaultBlockState().setValue(INDEX, index);
    }
}
