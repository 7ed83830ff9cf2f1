/*
 * Gives a one-cell vending machine a LIT state that follows the time of day on the server.
 * Placement turns the front toward the player and sets LIT from the current day time. onPlace then
 * starts a tick loop that checks again every LIGHT_CHECK_INTERVAL_TICKS and rewrites LIT when the
 * hours change. The hours come from VendingMachineBlock.isVendingLightTime, so both machine kinds
 * switch together. Only instances built with hasLit true run the loop or make a
 * TallVendingMachineBlockEntity.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.TallVendingMachineBlockEntity;
import com.miveren.miveren.compat.RegisteredBlockCodec;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
 * Single-cell vending machine whose model stands taller than one block. At night (LIT, 13000 to
 * 23000) TallVendingMachineRenderer lays the matching *_NIGHT block over it at full brightness.
 * The *_NIGHT blocks are this class with hasLit false: they carry FACING and LIT only for their
 * model and make no block entity.
 */
public class TallVendingMachineBlock extends HorizontalEntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * Outline per facing, built once from the north box and shared by every instance; it stays
     * inside the block's own cell.
     */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        // North-facing box: the whole cell except a one-pixel strip at z 0..1 on the front side.
        VoxelShape north = Block.box(0.0D, 0.0D, 1.0D, 16.0D, 16.0D, 16.0D);
        SHAPES.put(Direction.NORTH, north);
        // The other facings are the north box turned by quarter turns: east 1, south 2, west 3.
        SHAPES.put(Direction.EAST, VoxelShapeRotation.rotateQuarterTurns(north, 1));
        SHAPES.put(Direction.SOUTH, VoxelShapeRotation.rotateQuarterTurns(north, 2));
        SHAPES.put(Direction.WEST, VoxelShapeRotation.rotateQuarterTurns(north, 3));
    }

    /**
     * False for the *_NIGHT render blocks; it gates LIT at placement, the tick loop and the block
     * entity.
     */
    private final boolean hasLit;

    public TallVendingMachineBlock(BlockBehaviour.Properties properties, boolean hasLit) {
        super(properties);
        this.hasLit = hasLit;
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(LIT, false));
    }

    public boolean hasLit() {
        return hasLit;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getOpposite turns the front toward the placing player. LIT starts correct, so the
        // machine is not dark until the first tick; for example, day time 37000 wraps to 13000 and
        // places it lit.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(LIT, hasLit && VendingMachineBlock.isVendingLightTime(context.getLevel().getDayTime()));
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a block newly put here starts the loop. The LIT rewrite in tick replaces this block
        // with itself, so without the oldState check each change would add another scheduled tick.
        if (hasLit && !level.isClientSide && !oldState.is(this)) {
            level.scheduleTick(pos, this, 1);
        }
    }

    /**
     * Follows the vending light hours and checks again every 100 ticks.
     */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Guards a tick that reaches a *_NIGHT block, which never schedules one itself.
        if (!hasLit) {
            return;
        }
        boolean lit = VendingMachineBlock.isVendingLightTime(level.getDayTime());
        // Writes only on a change, so while the hours hold the check makes no block update.
        if (state.getValue(LIT) != lit) {
            level.setBlock(pos, state.setValue(LIT, lit), Block.UPDATE_ALL);
        }
        // Rescheduled on every run, lit or not; this keeps alive the loop that onPlace started.
        level.scheduleTick(pos, this, VendingMachineBlock.LIGHT_CHECK_INTERVAL_TICKS);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The body is the block model; the renderer adds only the night overlay.
        return RenderShape.MODEL;
    }

    /**
     * The *_NIGHT overlays make no block entity.
     */
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return hasLit ? new TallVendingMachineBlockEntity(pos, state) : null;
    }

    @Override
    protected MapCodec<? extends TallVendingMachineBlock> codec() {
        return RegisteredBlockCodec.of(TallVendingMachineBlock.class);
    }
}
