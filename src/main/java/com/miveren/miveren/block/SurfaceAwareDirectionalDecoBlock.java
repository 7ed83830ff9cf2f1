/*
 * Keeps two extra state values in step with the block beneath. Placement and any update from below
 * recompute them through MiveRenPlantBlock.applySurfaceHeight, using this block's own position.
 * Both the outline and the collision shape are then moved vertically by
 * MiveRenPlantBlock.getVerticalOffset of that state. Facing and the north-based shape come
 * unchanged from DirectionalDecoBlock.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Directional deco (post box, septic tank cap) that sinks onto slabs, snow and other partial
 * surfaces like the MiveRen plants. It carries the plants' LOWERED and SURFACE_HEIGHT, so its
 * shape and its model (wrapped in SlabAwarePlantBakedModel) move down by the same amount.
 */
public class SurfaceAwareDirectionalDecoBlock extends DirectionalDecoBlock {
    public SurfaceAwareDirectionalDecoBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties, northShape);
        // Builds on the parent's default, so facing keeps its default value; LOWERED false and
        // SURFACE_HEIGHT 16 are only starting values until placement recomputes them.
        this.registerDefaultState(this.defaultBlockState()
                .setValue(MiveRenPlantBlock.LOWERED, false)
                .setValue(MiveRenPlantBlock.SURFACE_HEIGHT, 16));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(MiveRenPlantBlock.LOWERED, MiveRenPlantBlock.SURFACE_HEIGHT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return MiveRenPlantBlock.applySurfaceHeight(super.getStateForPlacement(context),
                context.getLevel(), context.getClickedPos());
    }

    /**
     * Updates from other sides return the state unchanged, so this method never removes the block
     * or turns it to air.
     */
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only the block below can change the surface height.
        return direction == Direction.DOWN ? MiveRenPlantBlock.applySurfaceHeight(state, level, pos) : state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // getShape and getCollisionShape both go through lowered, so the outline and the collision
        // box always sit at the same height.
        return lowered(super.getShape(state, level, pos, context), state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return lowered(super.getCollisionShape(state, level, pos, context), state);
    }

    private static VoxelShape lowered(VoxelShape shape, BlockState state) {
        float offset = MiveRenPlantBlock.getVerticalOffset(state);
        // A zero offset returns the parent's shape itself, so a block that is not lowered builds
        // no new shape.
        return offset == 0.0F ? shape : shape.move(0.0D, offset, 0.0D);
    }
}
