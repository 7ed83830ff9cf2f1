package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shared base of the invisible text blocks (SignageBlock, TextDisplayBlock). The text lives in the
 * block entity and its renderer draws it; the block itself is invisible. EMITS_LIGHT is written by
 * the block entity's setEmitsLight, and the block's light level (set where it is registered)
 * follows it.
 */
public abstract class FloatingTextBlock extends BaseEntityBlock {

    public static final BooleanProperty EMITS_LIGHT = BooleanProperty.create("emits_light");

    /**
     * A small cube at the centre, where the text is anchored, so the display can be clicked and
     * broken.
     */
    private static final VoxelShape SHAPE = Block.box(4, 4, 4, 12, 12, 12);

    protected FloatingTextBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(EMITS_LIGHT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(EMITS_LIGHT);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Drawn only by the block entity renderer, not by a baked block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
