/*
 * Models a half-height roof slab that records, for each horizontal side, whether the neighbour
 * there is another flat roof, so its model can mark edges where a roof area ends. The four flags
 * are set on placement and recomputed on every neighbour shape update by updateBorders, which
 * reads all four sides each time.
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FlatRoofBlock extends HorizontalDirectionalBlock {
    /**
     * Each BORDER_ flag is true when the neighbour on that side is not a flat roof; for a roof
     * with another roof only to its east, BORDER_E is false and the other three are true.
     */
    public static final BooleanProperty BORDER_N = BooleanProperty.create("border_n");
    public static final BooleanProperty BORDER_E = BooleanProperty.create("border_e");
    public static final BooleanProperty BORDER_S = BooleanProperty.create("border_s");
    public static final BooleanProperty BORDER_W = BooleanProperty.create("border_w");

    /** The block's shape: the lower half (0-8). */
    protected static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 8, 16);

    public FlatRoofBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(BORDER_N, false).setValue(BORDER_E, false)
                .setValue(BORDER_S, false).setValue(BORDER_W, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, BORDER_N, BORDER_E, BORDER_S, BORDER_W);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Unlike the fire escape stairs, FACING here is the player's own looking direction, not
        // its opposite.
        BlockState state = this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
        return updateBorders(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction,
            BlockState neighborState, LevelAccessor level,
            BlockPos pos, BlockPos neighborPos) {
        // All four sides are recomputed whatever direction changed, so an update from above or
        // below reruns the four lookups without changing the result.
        return updateBorders(state, level, pos);
    }

    // A side has a border when the neighbour on that side is not a flat roof.
    private BlockState updateBorders(BlockState state, LevelAccessor level, BlockPos pos) {
        // The instanceof test also counts subclasses of FlatRoofBlock as roof, so they join
        // without a border.
        boolean n = !(level.getBlockState(pos.north()).getBlock() instanceof FlatRoofBlock);
        boolean e = !(level.getBlockState(pos.east()).getBlock() instanceof FlatRoofBlock);
        boolean s = !(level.getBlockState(pos.south()).getBlock() instanceof FlatRoofBlock);
        boolean w = !(level.getBlockState(pos.west()).getBlock() instanceof FlatRoofBlock);
        return state.setValue(BORDER_N, n).setValue(BORDER_E, e).setValue(BORDER_S, s).setValue(BORDER_W, w);
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        // Light occlusion uses the lower-half SHAPE rather than a full cube.
        return true;
    }

    @Override
    protected MapCodec<? extends FlatRoofBlock> codec() {
        // Rebuilt from Properties only.
        return simpleCodec(FlatRoofBlock::new);
    }
}
