/*
 * Keeps LIT in step with the time of day through NightLightingSchedule. Placement first sets the
 * facing, then passes that state to stateForCurrentTime. onPlace schedules the first tick for a
 * newly placed block, and each scheduled tick hands the current state to updateAndReschedule. The
 * block passes itself to both scheduling calls, so the ticks they arrange are for this block.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.StreetLightBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Street lamp that lights at night. The body is a normal block model; the block entity renderer
 * adds the lit bulb, turned by FACING.
 */
public class StreetLightBlock extends HorizontalEntityBlock {

    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * A 10-pixel-wide lamp head in the lower half of the cell, above the bulb.
     */
    private static final VoxelShape SHAPE = Block.box(3.0D, 0.0D, 3.0D, 13.0D, 8.0D, 13.0D);

    public StreetLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts from the default the superclass constructor registered and changes only LIT, so
        // every other default value stays as it was.
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends StreetLightBlock> codec() {
        return simpleCodec(StreetLightBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Calling super first keeps the parent's properties, including FACING, which placement
        // sets and the renderer turns by.
        builder.add(LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getOpposite turns the lamp toward the placer: a player looking north places a lamp
        // facing south.
        BlockState state = defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        return NightLightingSchedule.stateForCurrentTime(state, context.getLevel());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Unlike the siren's animated render shape, MODEL keeps the static body in the normal
        // block model pass.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StreetLightBlockEntity(pos, state);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a new block starts the tick loop; LIT changes also call onPlace.
        if (!oldState.is(state.getBlock())) NightLightingSchedule.scheduleInitialTick(level, pos, this);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The state passed in is the one present at tick time, so any LIT change made since
        // placement is what the schedule sees.
        NightLightingSchedule.updateAndReschedule(state, level, pos, this);
    }
}
