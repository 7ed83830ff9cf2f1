package com.miveren.miveren.block;

import java.util.Map;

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

/**
 * Weathered concrete full block with connected textures. Each of the six flags says whether the
 * neighbour on that side is the same block, so the model can leave out the edge between two
 * pieces. The flags depend on the neighbours only: DamageConcreteChunkMigrationEvents re-derives
 * them after a chunk loads through resolveConnections and writes the result straight into the
 * chunk section.
 */
public class DamageConcreteBlock extends Block {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty UP = BlockStateProperties.UP;
    public static final BooleanProperty DOWN = BlockStateProperties.DOWN;

    private static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(
            Direction.NORTH, NORTH,
            Direction.EAST, EAST,
            Direction.SOUTH, SOUTH,
            Direction.WEST, WEST,
            Direction.UP, UP,
            Direction.DOWN, DOWN);

    public DamageConcreteBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(NORTH, false)
                .setValue(EAST, false)
                .setValue(SOUTH, false)
                .setValue(WEST, false)
                .setValue(UP, false)
                .setValue(DOWN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return resolveConnections(this.defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        return resolveConnections(state, level, pos);
    }

    /**
     * Sets each flag from the neighbour on that side. Block states are shared instances and
     * setValue returns the same state for an unchanged value, so when every flag is already right
     * the very same instance comes back; the chunk-load repair tests that with ==. A neighbour in
     * an unloaded chunk reads as air there, which simply counts as not connected.
     */
    public BlockState resolveConnections(BlockState state, BlockGetter level, BlockPos pos) {
        BlockState resolved = state;
        for (Direction direction : Direction.values()) {
            boolean connected = level.getBlockState(pos.relative(direction)).is(this);
            resolved = resolved.setValue(PROPERTY_BY_DIRECTION.get(direction), connected);
        }
        return resolved;
    }
}
