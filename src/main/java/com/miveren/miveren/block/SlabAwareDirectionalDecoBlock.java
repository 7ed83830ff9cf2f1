/*
 * Extends the directional decoration block with a LOWERED flag that drops its shapes half a block
 * when it stands on the lower half of a slab. The flag is set at placement and recalculated when
 * the block below changes, and both shape queries move the inherited shape down by half a block
 * while it is set.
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabAwareDirectionalDecoBlock extends DirectionalDecoBlock {

    /**
     * True when the block below is a bottom slab or a slab-like block whose "top" flag is false;
     * false otherwise.
     */
    public static final BooleanProperty LOWERED = BooleanProperty.create("lowered");

    public SlabAwareDirectionalDecoBlock(BlockBehaviour.Properties properties, VoxelShape northShape) {
        super(properties, northShape);
        // This works because createBlockStateDefinition adds LOWERED, so the parent's default
        // state already carries the property; FACING keeps the parent's default value.
        this.registerDefaultState(this.defaultBlockState().setValue(LOWERED, false));
    }

    public SlabAwareDirectionalDecoBlock(BlockBehaviour.Properties properties, VoxelShape northShape, boolean fixedBudgetBreakParticles) {
        super(properties, northShape, fixedBudgetBreakParticles);
        this.registerDefaultState(this.defaultBlockState().setValue(LOWERED, false));
    }

    public SlabAwareDirectionalDecoBlock(BlockBehaviour.Properties properties, VoxelShape northCollision, VoxelShape northOutline) {
        super(properties, northCollision, northOutline);
        this.registerDefaultState(this.defaultBlockState().setValue(LOWERED, false));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // Checks the position below the one being placed into, not the block that was clicked.
        return state.setValue(LOWERED, shouldLower(context.getLevel(), context.getClickedPos()));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only changes from the neighbour below can affect LOWERED, so changes from any other
        // direction leave the state unchanged.
        return direction == Direction.DOWN
                ? state.setValue(LOWERED, shouldLower(level, pos))
                : state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return lowerIfNeeded(super.getShape(state, level, pos, context), state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return lowerIfNeeded(super.getCollisionShape(state, level, pos, context), state);
    }

    private VoxelShape lowerIfNeeded(VoxelShape shape, BlockState state) {
        // The offset is in whole blocks, so -0.5 moves the shape down 8 pixels; a shape spanning y
        // 0 to 8 ends up spanning y -8 to 0, in the empty top half of the slab below.
        return state.getValue(LOWERED) ? shape.move(0, -0.5, 0) : shape;
    }

    private boolean shouldLower(BlockGetter level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // TOP and DOUBLE slabs return false, because only a BOTTOM slab leaves an empty upper half
        // to sink into.
        if (below.hasProperty(BlockStateProperties.SLAB_TYPE)) {
            return below.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.BOTTOM;
        }
        // fallback for custom slab-like blocks using a "top" boolean if present
        for (Property<?> property : below.getProperties()) {
            if (!property.getName().equals("top") || property.getValueClass() != Boolean.class) {
                continue;
            }

            // The first "top" Boolean property decides the result; false means the block occupies
            // the lower half, so this block is lowered.
            return !((Boolean) below.getValue(property));
        }
        // Reached for air and for any block without a slab type or a Boolean "top" property.
        return false;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The state definition holds exactly FACING and LOWERED.
        builder.add(FACING, LOWERED);
    }
}
