package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.TextDisplayBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Floating text. Text, size, colour, offset and rotation live in the TextDisplayBlockEntity and
 * TextDisplayRenderer draws them; the block itself is invisible. EMITS_LIGHT is written by the
 * block entity's setEmitsLight, and the block's light level (set where it is registered) follows
 * it. TextDisplayItem places the block and opens the editor when it is clicked again.
 */
public class TextDisplayBlock extends BaseEntityBlock {

    public static final BooleanProperty EMITS_LIGHT = BooleanProperty.create("emits_light");

    /**
     * A small cube at the centre, where the text is anchored, so the display can be clicked and
     * broken.
     */
    private static final VoxelShape SHAPE = Block.box(4, 4, 4, 12, 12, 12);

    public TextDisplayBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(EMITS_LIGHT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(EMITS_LIGHT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TextDisplayBlockEntity(pos, state);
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

    @Override
    protected MapCodec<? extends TextDisplayBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(TextDisplayBlock::new);
    }
}
