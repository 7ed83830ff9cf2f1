/*
 * Builds a horizontally facing block whose outline and collision box is one full-width,
 * full-height panel. The constructor creates the north-facing panel from the two depth bounds and
 * precomputes a rotated copy for each of the four horizontal facings. Placement sets FACING, and
 * both shape queries then look up the stored shape for that facing.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SimpleDirectionalBlock extends HorizontalDirectionalBlock {
    /**
     * Built once per block instance in the constructor and only read afterwards; it holds an entry
     * for each of NORTH, EAST, SOUTH and WEST.
     */
    private final Map<Direction, VoxelShape> shapes;

    public SimpleDirectionalBlock(BlockBehaviour.Properties properties, double zMin, double zMax) {
        super(properties);
        // Block.box works in sixteenths of a block, so zMin 12 and zMax 16 give a panel 4 pixels
        // thick that spans the full width and height.
        VoxelShape northShape = Block.box(0, 0, zMin, 16, 16, zMax);

        shapes = createDirectionalShapes(northShape);
        
        // Sets the state used when no placement context applies; getStateForPlacement overrides
        // FACING when a player places the block.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Uses the opposite of the player's horizontal look direction, so a player looking north
        // places a block facing south, toward them.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getDirectionalShape(state);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getDirectionalShape(state);
    }

    private VoxelShape getDirectionalShape(BlockState state) {
        // FACING here only holds the four horizontal values, all of which are in the map, so the
        // NORTH fallback only applies if a facing is missing.
        return shapes.getOrDefault(state.getValue(FACING), shapes.get(Direction.NORTH));
    }

    /**
     * NORTH keeps the given shape; EAST, SOUTH and WEST pass 1, 2 and 3 quarter turns to
     * VoxelShapeRotation, and EnumMap keeps the lookups keyed by enum ordinal.
     */
    private static Map<Direction, VoxelShape> createDirectionalShapes(VoxelShape northShape) {
        Map<Direction, VoxelShape> directionalShapes = new EnumMap<>(Direction.class);
        directionalShapes.put(Direction.NORTH, northShape);
        directionalShapes.put(Direction.EAST, VoxelShapeRotation.rotateQuarterTurns(northShape, 1));
        directionalShapes.put(Direction.SOUTH, VoxelShapeRotation.rotateQuarterTurns(northShape, 2));
        directionalShapes.put(Direction.WEST, VoxelShapeRotation.rotateQuarterTurns(northShape, 3));
        return directionalShapes;

    }

    @Override
    protected MapCodec<? extends SimpleDirectionalBlock> codec() {
        return RegisteredBlockCodec.of(SimpleDirectionalBlock.class);
    }
}
