package com.miveren.miveren.block;

import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.WireNodeBlockEntity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Wire node for insulators and hooks. FACING points away from the surface it is mounted on; the
 * wire renderers anchor wires at the centre moved 1/16 toward FACING. Like PoleBlock it carries a
 * WireNodeBlockEntity, and takes part in RS wiring: the neighbours' vanilla signal and the wire
 * signals go to the node, and the node's wire output is the block's own redstone signal.
 */
public class InsulatorBlock extends Block implements EntityBlock, IRedstoneSignalReceiver {

    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * A 6-by-6 pixel insulator standing 10 pixels out from the face it is mounted on.
     */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        SHAPES.put(Direction.UP, Block.box(5.0D, 0.0D, 5.0D, 11.0D, 10.0D, 11.0D));
        SHAPES.put(Direction.DOWN, Block.box(5.0D, 6.0D, 5.0D, 11.0D, 16.0D, 11.0D));
        SHAPES.put(Direction.NORTH, Block.box(5.0D, 5.0D, 6.0D, 11.0D, 11.0D, 16.0D));
        SHAPES.put(Direction.SOUTH, Block.box(5.0D, 5.0D, 0.0D, 11.0D, 11.0D, 10.0D));
        SHAPES.put(Direction.WEST, Block.box(6.0D, 5.0D, 5.0D, 16.0D, 11.0D, 11.0D));
        SHAPES.put(Direction.EAST, Block.box(0.0D, 5.0D, 5.0D, 10.0D, 11.0D, 11.0D));
    }

    public InsulatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The insulator sticks out of the face that was clicked.
        return this.defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The block model draws the insulator; the wire-node renderer adds only the wires.
        return RenderShape.MODEL;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WireNodeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Same server-only wire-node ticker as PoleBlock.
        if (!level.isClientSide && type == ModBlockEntities.WIRE_NODE_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> WireNodeBlockEntity.serverTick(tickLevel, tickPos, tickState, (WireNodeBlockEntity) blockEntity);
        }
        return null;
    }

    /**
     * The strongest neighbour signal is the node's vanilla input; the node ignores repeats.
     */
    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                BlockPos fromPos, boolean movedByPiston) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof WireNodeBlockEntity node) {
            node.setVanillaInputPower(level.getBestNeighborSignal(pos));
        }
    }

    @Override
    public void onReceiveRedstoneSignal(Level level, BlockPos pos, BlockState state, Direction fromSide, int power) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof WireNodeBlockEntity node) {
            node.setVanillaInputPower(power);
        }
    }

    @Override
    public void onReceiveRedstoneSignalFromWire(Level level, BlockPos pos, BlockState state, int channel, int power) {
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof WireNodeBlockEntity node) {
            node.setRSInput(channel, power);
        }
    }

    /**
     * The largest wire input over all channels, the same on every side.
     */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return level.getBlockEntity(pos) instanceof WireNodeBlockEntity node ? node.getRSOutputPower() : 0;
    }
}
