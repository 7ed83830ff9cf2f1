/*
 * Defines a thin ceiling-height rack that aligns itself with racks on its four horizontal sides.
 * Placement and every neighbour update both run updateState, which sets CORNER and FACING from
 * which sides hold a rack. So once any neighbour exists, the state follows the surroundings rather
 * than the placing player.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CableRackBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty CORNER = BooleanProperty.create("corner");

    /**
     * Top two pixels of the cell over the whole footprint, the same for every facing and corner
     * state.
     */
    protected static final VoxelShape SHAPE = Block.box(0, 14, 0, 16, 16, 16);

    public CableRackBlock(Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(CORNER, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CORNER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        return updateState(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        return updateState(state, level, currentPos);
    }

    private BlockState updateState(BlockState state, LevelAccessor level, BlockPos pos) {
        // Any rack counts as a neighbour, whatever its facing or corner state.
        boolean n = level.getBlockState(pos.north()).is(this);
        boolean s = level.getBlockState(pos.south()).is(this);
        boolean e = level.getBlockState(pos.east()).is(this);
        boolean w = level.getBlockState(pos.west()).is(this);

        // A corner has exactly two neighbours that are not opposite each other.
        int connections = (n ? 1 : 0) + (s ? 1 : 0) + (e ? 1 : 0) + (w ? 1 : 0);
        // Example: racks north, east and west make three connections, so not a corner; a
        // north-south pair is ruled out as a straight line.
        boolean isCorner = connections == 2 && !(n && s) && !(e && w);

        Direction finalFacing = state.getValue(FACING);
        if (isCorner) {
            // Each non-opposite pair maps to one facing: north+east NORTH, south+east EAST,
            // south+west SOUTH, north+west WEST.
            if (n && e) finalFacing = Direction.NORTH;
            else if (s && e) finalFacing = Direction.EAST;
            else if (s && w) finalFacing = Direction.SOUTH;
            else if (n && w) finalFacing = Direction.WEST;
        } else {
            // Otherwise the first neighbour in south, north, east, west order wins, so a
            // north-south run faces SOUTH; with no neighbours the incoming facing is kept.
            if (s) finalFacing = Direction.SOUTH;
            else if (n) finalFacing = Direction.NORTH;
            else if (e) finalFacing = Direction.EAST;
            else if (w) finalFacing = Direction.WEST;
        }

        return state.setValue(CORNER, isCorner).setValue(FACING, finalFacing);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected MapCodec<? extends CableRackBlock> codec() {
        return simpleCodec(CableRackBlock::new);
    }
}
