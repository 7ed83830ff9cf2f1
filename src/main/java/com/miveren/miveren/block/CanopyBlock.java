/*
 * Defines a horizontally facing block whose outline and collision are one of four precomputed
 * shapes chosen by FACING, which placement sets to face the placing player. The constructor takes
 * the four shapes ready-made, while the static create factory derives them from one north-facing
 * box, so callers describe only the north case.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CanopyBlock extends Block {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    private final VoxelShape shapeNorth;
    private final VoxelShape shapeSouth;
    private final VoxelShape shapeWest;
    private final VoxelShape shapeEast;

    public CanopyBlock(Properties props, VoxelShape north, VoxelShape south, VoxelShape west, VoxelShape east) {
        super(props);
        this.shapeNorth = north;
        this.shapeSouth = south;
        this.shapeWest = west;
        this.shapeEast = east;
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    // Builds the four facings from a north-facing box.
    public static CanopyBlock create(Properties props, double x1, double y1, double z1, double x2, double y2, double z2) {
        VoxelShape north = Block.box(x1, y1, z1, x2, y2, z2);
        // South mirrors both x and z; west uses z for x and 16 minus x for z, east the reverse.
        // Example: north box 0,12,0 to 16,16,4 hugs the north edge, giving south z 12 to 16, west
        // x 0 to 4, east x 12 to 16.
        VoxelShape south = Block.box(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
        VoxelShape west  = Block.box(z1, y1, 16 - x2, z2, y2, 16 - x1);
        VoxelShape east  = Block.box(16 - z2, y1, x1, 16 - z1, y2, x2);
        return new CanopyBlock(props, north, south, west, east);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> shapeSouth;
            case WEST -> shapeWest;
            case EAST -> shapeEast;
            default -> shapeNorth;
        };
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Collision reuses the outline, so entities are stopped exactly where the outline is
        // drawn.
        return getShape(state, world, pos, context);
    }
}
