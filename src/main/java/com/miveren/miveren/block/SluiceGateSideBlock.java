/*
 * Provides the side post of a sluice gate: a 4-by-4-pixel column, optionally waterlogged, that
 * sits in one of the two back corners of its cell. MIRRORED picks which corner. It is copied from
 * a side post directly below, or else chosen from whether a sluice gate block lies only to the
 * right. Placement and horizontal neighbour updates both go through detectMirrored, and getShape
 * maps FACING and MIRRORED to one of eight fixed boxes.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.miverenBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SluiceGateSideBlock extends HorizontalDirectionalBlock implements SimpleWaterloggedBlock {
    /**
     * The same property object as the parent's FACING, repeated here so it can be referenced from
     * this class.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty MIRRORED = BooleanProperty.create("mirrored");
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * Unmirrored posts sit against the side opposite FACING. For example, facing NORTH puts the
     * post at x 0 to 4, z 12 to 16, on the south edge.
     */
    private static final VoxelShape VS_N = Block.box(0,  0, 12,  4, 16,  16);
    private static final VoxelShape VS_S = Block.box(12, 0,   0, 16, 16,  4);
    private static final VoxelShape VS_E = Block.box(0,  0,   0,  4, 16,  4);
    private static final VoxelShape VS_W = Block.box(12, 0,  12, 16, 16,  16);

    /**
     * Mirrored posts use the other back corner. Facing NORTH then puts the post at x 12 to 16, z
     * 12 to 16.
     */
    private static final VoxelShape VS_N_RE = Block.box(12, 0,  12, 16, 16,  16);
    private static final VoxelShape VS_S_RE = Block.box(0,  0,   0,  4, 16,  4);
    private static final VoxelShape VS_E_RE = Block.box(0,  0,  12,  4, 16,  16);
    private static final VoxelShape VS_W_RE = Block.box(12, 0,   0, 16, 16,  4);


    public SluiceGateSideBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(MIRRORED, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MIRRORED, WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        FluidState fluid = context.getLevel().getFluidState(context.getClickedPos());
        Direction facing = context.getHorizontalDirection().getOpposite();

        boolean mirrored = detectMirrored(context.getLevel(), context.getClickedPos(), facing);
        // Only a water source counts: Fluids.WATER is the source fluid, so flowing water, which is
        // a different Fluid, leaves WATERLOGGED false.
        return this.defaultBlockState().setValue(FACING, facing).setValue(MIRRORED, mirrored).setValue(WATERLOGGED, fluid.getType() == Fluids.WATER);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
        // Scheduling a water tick keeps the held water flowing into newly opened neighbours.
        if (state.getValue(WATERLOGGED)) {
            world.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(world));
        }

        // Up and down changes leave MIRRORED as it is; only horizontal neighbours trigger a new
        // check.
        if (direction.getAxis().isHorizontal()) {
            Direction facing = state.getValue(FACING);
            boolean mirrored = detectMirrored(world, pos, facing);
            return state.setValue(MIRRORED, mirrored);
        }

        return state;
    }

    private boolean detectMirrored(BlockGetter world, BlockPos pos, Direction facing) {
        BlockState below = world.getBlockState(pos.below());
        // A post stacked on another side post copies its MIRRORED value, so a column stays
        // consistent whatever its own neighbours are.
        if (below.getBlock() instanceof SluiceGateSideBlock) {
            return below.getValue(MIRRORED);
        }

        Direction right = facing.getClockWise();
        Direction left = facing.getCounterClockWise();
        boolean gateRight = isSluiceGate(world, pos.relative(right));
        boolean gateLeft = isSluiceGate(world, pos.relative(left));

        // Facing NORTH, right is EAST, so a gate only to the east mirrors the post. A gate on both
        // sides, or on neither, leaves it unmirrored.
        if (gateRight && !gateLeft) return true;

        return false;
    }

    private boolean isSluiceGate(BlockGetter world, BlockPos pos) {
        return world.getBlockState(pos).getBlock() == miverenBlocks.SLUICE_GATE.get();
    }

    @SuppressWarnings("deprecation")
	@Override
    public FluidState getFluidState(BlockState state) {
        // A waterlogged post reports a still water source, matching the placement rule.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @SuppressWarnings("deprecation")
	@Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        Direction facing = state.getValue(FACING);
        boolean mirrored = state.getValue(MIRRORED);

        // FACING only holds horizontal values here, so each switch picks one of its four named
        // boxes.
        if (!mirrored) {
            return switch (facing) {
                case NORTH -> VS_N;
                case SOUTH -> VS_S;
                case EAST  -> VS_E;
                case WEST  -> VS_W;
                default -> VS_N;
            };
        } else {
            return switch (facing) {
                case NORTH -> VS_N_RE;
                case SOUTH -> VS_S_RE;
                case EAST  -> VS_E_RE;
                case WEST  -> VS_W_RE;
                default -> VS_N_RE;
            };
        }
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Draws the block with its block model.
        return RenderShape.MODEL;
    }

    @Override
    protected MapCodec<? extends SluiceGateSideBlock> codec() {
        return simpleCodec(SluiceGateSideBlock::new);
    }
}
