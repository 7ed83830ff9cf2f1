/*
 * Defines a horizontally facing roof block that always fills the lower half of its cell and
 * carries a LOWERED flag. Placement sets only the facing, and the cycle interface toggles LOWERED.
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

public class TotanTopRoofEvenBlock extends HorizontalDirectionalBlock implements ICycleable {
    public static final BooleanProperty LOWERED = BooleanProperty.create("lowered");

    protected static final VoxelShape BOTTOM_AABB = box(0, 0, 0, 16, 8, 16);

    public TotanTopRoofEvenBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(LOWERED, false));
    }
    
    @Override
    public BlockState getNextState(BlockState state) {
        // Cycling flips LOWERED, the only property it touches, and the facing stays fixed.
        return state.cycle(LOWERED);
    }

    public VoxelShape getShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext collisionContext) {
        // The box stays the lower half even when LOWERED is true, because only the state flag
        // changes and the shape does not.
        return BOTTOM_AABB;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // LOWERED keeps its default of false, and the facing is the reverse of the player's look
        // direction.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LOWERED);
    }

    @Override
    protected MapCodec<? extends TotanTopRoofEvenBlock> codec() { return simpleCodec(TotanTopRoofEvenBlock::new); }
}
