/*
 * A directional block whose only state is a horizontal FACING, set on placement to face back
 * toward the placing player. It has no collision shape, is drawn with its block model, and
 * provides a codec built from its properties constructor.
 */
package com.miveren.miveren.block.darts;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 다트 판을 놓기 위한 프레임 블록.
 * FACING 방향만 지정하는 용도이며, 기능은 거의 없음.
 * 블록 자체는 충돌 없음 (VoxelShape 비움).
 */
public class DartsFrameBlock extends HorizontalDirectionalBlock {

    public DartsFrameBlock(BlockBehaviour.Properties props) {
        super(props);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The block constructor calls this before registerDefaultState, so FACING must be added
        // here for the default state to set it.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // getHorizontalDirection is the way the player looks, so the opposite turns the front
        // toward them; a player facing north gives FACING south.
        return this.defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Entities and players move through the block.
        return Shapes.empty();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected MapCodec<? extends DartsFrameBlock> codec() {
        return simpleCodec(DartsFrameBlock::new);
    }
}
