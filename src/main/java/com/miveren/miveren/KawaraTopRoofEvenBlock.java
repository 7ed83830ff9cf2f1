/*
 * Provides a half-height ridge block variant whose LOWERED flag is not derived from neighbours. It
 * changes only through getNextState, which flips it, and the collision shape ignores it. Placement
 * sets FACING toward the player and leaves LOWERED at its default of false.
 */
package com.miveren.miveren;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class KawaraTopRoofEvenBlock extends HorizontalDirectionalBlock implements ICycleable {

    public static final BooleanProperty LOWERED = BooleanProperty.create("lowered");
    // ハーフ高さ（0〜8）
    protected static final VoxelShape BOTTOM_AABB = Block.box(0, 0, 0, 16, 8, 16);

    public KawaraTopRoofEvenBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(LOWERED, false));
    }

    /**
     * Flips LOWERED: false becomes true and true becomes false, so repeated calls alternate.
     * FACING is carried over unchanged.
     */
    @Override
    public BlockState getNextState(BlockState currentState) {
        return currentState.cycle(LOWERED);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // LOWERED に関係なく常にハーフ高さ（0-8）
        return BOTTOM_AABB;
    }

    /**
     * Only FACING is set here, so a newly placed block is unlowered until it is cycled.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState()
            .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Registering LOWERED here lets it be stored and toggled even though getShape never reads
        // it.
        builder.add(FACING, LOWERED);
    }

    /**
     * The codec rebuilds the block from its properties alone. It has no extra fields to serialize.
     */
    @Override
    protected MapCodec<? extends KawaraTopRoofEvenBlock> codec() {
        return simpleCodec(KawaraTopRoofEvenBlock::new);
    }
}
