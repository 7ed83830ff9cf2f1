package com.miveren.miveren.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of a truss curve point. It stores no data of its own: the curve point is the
 * block's snap point. It only attaches TRUSS_CURVE_POINT_BE, so TrussCurvePointRenderer can draw
 * the marker.
 */
public class TrussCurvePointBlockEntity extends BlockEntity {
    public TrussCurvePointBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRUSS_CURVE_POINT_BE.get(), pos, state);
    }
}
