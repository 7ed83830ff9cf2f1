/*
 * Sittable decoration that passes its decoration shape and seat height unchanged to
 * SittableDecoBlock and only overrides collision, which returns an empty shape so entities pass
 * through the block.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Sittable decoration block without a collision shape.
 */
public class NonCollidingSittableDecoBlock extends SittableDecoBlock {
    public NonCollidingSittableDecoBlock(Properties properties, VoxelShape decorShape, double seatY) {
        super(properties, decorShape, seatY);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }
}
