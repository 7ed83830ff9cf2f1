package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A pole whose shape is loaded from its block model JSON, rotated in eight steps.
 */
public class ModelPoleBlock extends PoleBlock {
    /**
     * The array is indexed by the ROTATION_8 value, 0 to 7.
     */
    private final VoxelShape[] shapes = new VoxelShape[8];

    public ModelPoleBlock(Properties properties, String modelPath) {
        super(properties);
        VoxelShape source = ModelVoxelShapeLoader.load(modelPath);
        // For example, i = 0 gives a rotation of 180 degrees, i = 2 gives 90 and i = 4 gives 0.
        // The source shape comes from the loader's cache.
        for (int i = 0; i < shapes.length; i++) {
            // Eight 45 degree steps, offset by 180 degrees.
            shapes[i] = VoxelShapeRotation.rotateY(source, 180.0 - 45.0 * i);
        }
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes[state.getValue(ROTATION_8)];
    }
}
