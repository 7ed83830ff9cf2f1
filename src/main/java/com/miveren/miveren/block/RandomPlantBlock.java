/*
 * Places a plant that faces a horizontal direction hashed from its position, so the same spot
 * always gets the same facing. The state is then passed to applySurfaceHeight, which adjusts it
 * for the level.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class RandomPlantBlock extends MiveRenPlantBlock {
    public RandomPlantBlock(BlockBehaviour.Properties properties, double height) {
        super(properties, height);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        long seed = pos.asLong();

        // Mix the packed position so the facing is stable per position but varies between neighbours
        seed ^= seed >>> 33;
        seed *= 0xFF51AFD7ED558CCDL;
        seed ^= seed >>> 33;

        // The low two bits give 0 to 3, each mapping to one horizontal direction. LOWERED false
        // and SURFACE_HEIGHT 16 are the starting values before the surface adjustment.
        Direction facing = Direction.from2DDataValue((int) (seed & 3L));
        BlockState state = this.defaultBlockState().setValue(FACING, facing).setValue(LOWERED, false).setValue(SURFACE_HEIGHT, 16);
        return applySurfaceHeight(state, context.getLevel(), pos);
    }
}
