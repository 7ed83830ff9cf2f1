/*
 * Defines a thin platform block in the top quarter of its cell that records which horizontal sides
 * have no neighbouring frame. FACING is taken directly from the placer's look direction. BORDER_N,
 * BORDER_E, BORDER_S and BORDER_W are filled in by updateBorders on placement and again on every
 * neighbour update. The outline is one fixed slab whatever the state holds, and the codec needs
 * only the block properties.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BalconyFrameBlock extends HorizontalDirectionalBlock {
    
    /**
     * Each BORDER flag is true when the cell on that compass side is not a balcony frame, meaning
     * that edge is exposed.
     */
    public static final BooleanProperty BORDER_N = BooleanProperty.create("border_n");
    public static final BooleanProperty BORDER_E = BooleanProperty.create("border_e");
    public static final BooleanProperty BORDER_S = BooleanProperty.create("border_s");
    public static final BooleanProperty BORDER_W = BooleanProperty.create("border_w");

    /**
     * Full 16x16 footprint at y 12 to 16, a slab four sixteenths thick flush with the top of the
     * cell.
     */
    protected static final VoxelShape SHAPE = Block.box(0.0D, 12.0D, 0.0D, 16.0D, 16.0D, 16.0D);

    public BalconyFrameBlock(BlockBehaviour.Properties pProperties) {
        super(pProperties);
        this.registerDefaultState(this.stateDefinition.any()
            .setValue(FACING, net.minecraft.core.Direction.NORTH)
            .setValue(BORDER_N, false)
            .setValue(BORDER_E, false)
            .setValue(BORDER_S, false)
            .setValue(BORDER_W, false));
    }

    @Override
    protected MapCodec<? extends BalconyFrameBlock> codec() {
        return simpleCodec(BalconyFrameBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> pBuilder) {
        pBuilder.add(FACING, BORDER_N, BORDER_E, BORDER_S, BORDER_W);
    }

    @Override
    public VoxelShape getShape(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        return SHAPE;
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext pContext) {
        // The look direction is not reversed here: looking east stores FACING EAST.
        BlockState state = this.defaultBlockState()
            .setValue(FACING, pContext.getHorizontalDirection());
        return this.updateBorders(state, pContext.getLevel(), pContext.getClickedPos());
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState updateShape(BlockState pState, net.minecraft.core.Direction pDirection, BlockState pNeighborState, net.minecraft.world.level.LevelAccessor pLevel, BlockPos pPos, BlockPos pNeighborPos) {
        // Neighbour changes above or below also arrive here, and recomputing all four sides does
        // no harm because only horizontal neighbours are read.
        return this.updateBorders(pState, pLevel, pPos);
    }

    // 隣に同じ枠がない辺を縁として表示する
    private BlockState updateBorders(BlockState state, net.minecraft.world.level.LevelAccessor level, BlockPos pos) {
        // Example: a lone frame gets all four flags true; with another frame directly east, e
        // becomes false. Subclasses of this block also count as frames because of instanceof.
        boolean n = !(level.getBlockState(pos.north()).getBlock() instanceof BalconyFrameBlock);
        boolean e = !(level.getBlockState(pos.east()).getBlock() instanceof BalconyFrameBlock);
        boolean s = !(level.getBlockState(pos.south()).getBlock() instanceof BalconyFrameBlock);
        boolean w = !(level.getBlockState(pos.west()).getBlock() instanceof BalconyFrameBlock);
        
        return state
            .setValue(BORDER_N, n)
            .setValue(BORDER_E, e)
            .setValue(BORDER_S, s)
            .setValue(BORDER_W, w);
    }

    /**
     * Returning true tells lighting to work from the block's shape face by face rather than
     * treating the whole cell alike.
     */
    @Override
    public boolean useShapeForLightOcclusion(BlockState pState) {
        return true;
    }
}
