/*
 * Defines a thin vertical post that carries a wire-node block entity and an eight-step rotation.
 * The entity is ticked only on the server, and the block is drawn through its entity rather than a
 * static model. A new post copies the rotation of a post directly beneath it, otherwise it rounds
 * the player's yaw to the nearest 45-degree step; getNextState advances the step by one.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.ICycleable;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.WireNodeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PoleBlock extends Block implements EntityBlock, ICycleable {

    /**
     * Each step is 45 degrees, so 0 to 7 cover a full turn.
     */
    public static final IntegerProperty ROTATION_8 = IntegerProperty.create("rotation", 0, 7);
    /**
     * A 6 by 6 pixel post centred in the block and running its full height.
     */
    protected static final VoxelShape SHAPE = Block.box(5.0D, 0.0D, 5.0D, 11.0D, 16.0D, 11.0D);

    public PoleBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(ROTATION_8, 0));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the baked block model, so what is seen depends on the block
        // entity's renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WireNodeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, and the type check guards the cast to WireNodeBlockEntity.
        if (!level.isClientSide && type == ModBlockEntities.WIRE_NODE_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> WireNodeBlockEntity.serverTick(tickLevel, tickPos, tickState, (WireNodeBlockEntity) blockEntity);
        }
        return null;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState below = context.getLevel().getBlockState(context.getClickedPos().below());
        // Stacked posts inherit the rotation of the one below so a column stays aligned.
        if (below.getBlock() instanceof PoleBlock) {
            return this.defaultBlockState().setValue(ROTATION_8, below.getValue(ROTATION_8));
        }
        // Yaw plus 180 is divided into 45-degree steps and rounded: yaw 90 gives 270 / 45 = 6, yaw
        // 170 gives 7.78 rounding to 8, which & 7 wraps to 0. The mask also maps negative results
        // into 0 to 7.
        return this.defaultBlockState().setValue(ROTATION_8, Math.round((context.getRotation() + 180.0F) / 45.0F) & 7);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION_8);
    }

    @Override
    public BlockState getNextState(BlockState state) {
        // Steps 0 to 7 and wraps 7 back to 0.
        return state.setValue(ROTATION_8, (state.getValue(ROTATION_8) + 1) % 8);
    }
}
