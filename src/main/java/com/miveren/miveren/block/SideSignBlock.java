/*
 * Gives a sign variant an outline that hugs one side or corner of its cell, picked from its
 * eight-step ROTATION_8 value. Lighting and rotation cycling come unchanged from SignBlock.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SideSignBlock extends SignBlock {

    /**
     * Each side shape is a 4-pixel slab, 14 pixels tall, against the named side.
     */
    private static final VoxelShape SHAPE_S = Block.box(0,0,12,16,14,16);
    private static final VoxelShape SHAPE_N = Block.box(0,0,0,16,14,4);
    private static final VoxelShape SHAPE_W = Block.box(0,0,0,4,14,16);
    private static final VoxelShape SHAPE_E = Block.box(12,0,0,16,14,16);
    /**
     * Each diagonal shape joins two boxes: a 12-by-12 block and a 4-by-4 post that fills one
     * remaining corner.
     */
    private static final VoxelShape SHAPE_SW = Shapes.or(Block.box(0,0,4,12,14,16), Block.box(0,0,0,4,14,4));
    private static final VoxelShape SHAPE_NW = Shapes.or(Block.box(0,0,0,12,14,12), Block.box(0,0,12,4,14,16));
    private static final VoxelShape SHAPE_NE = Shapes.or(Block.box(4,0,0,16,14,12), Block.box(12,0,12,16,14,16));
    private static final VoxelShape SHAPE_SE = Shapes.or(Block.box(4,0,4,16,14,16), Block.box(12,0,0,16,14,4));

    private static final VoxelShape[] SHAPES = {
        // indexed by ROTATION_8: 0=N, 1=NE, 2=E, 3=SE, 4=S, 5=SW, 6=W, 7=NW
        SHAPE_N, SHAPE_NE, SHAPE_E, SHAPE_SE, SHAPE_S, SHAPE_SW, SHAPE_W, SHAPE_NW
    };

    public SideSignBlock(Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level,
            BlockPos pos, CollisionContext context) {
        // The array has eight entries, matching the values 0 to 7 that getNextState cycles through
        // with modulo 8.
        return SHAPES[state.getValue(ROTATION_8)];
    }
}
