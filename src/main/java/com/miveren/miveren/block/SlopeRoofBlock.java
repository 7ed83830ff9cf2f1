/*
 * Models a half-height roof slope that links to neighbouring roof pieces. Placement picks the
 * facing and the half from the click, then updateConnections derives three values from nearby
 * blocks. SHIFTED drops a bottom piece into the block below when that block is a bottom slab.
 * RIDGE marks a straight piece that meets a back-to-back partner, and SHAPE follows stair rules
 * for inner and outer corners. Every neighbour update reruns the same derivation, so these values
 * are always recomputed and never stored as set by the player.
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlopeRoofBlock extends HorizontalDirectionalBlock {
    
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty SHIFTED = BooleanProperty.create("shifted");
    public static final BooleanProperty RIDGE = BooleanProperty.create("ridge");
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.STAIRS_SHAPE;

    /**
     * Heights are in pixels: SHAPE_BOTTOM fills y 0 to 8 and SHAPE_TOP fills y 8 to 16.
     * SHAPE_SHIFTED fills y -8 to 0, which is the empty upper half of a bottom slab below.
     */
    protected static final VoxelShape SHAPE_BOTTOM = Block.box(0, 0, 0, 16, 8, 16);
    protected static final VoxelShape SHAPE_TOP = Block.box(0, 8, 0, 16, 16, 16);
    protected static final VoxelShape SHAPE_SHIFTED = Block.box(0, -8, 0, 16, 0, 16);

    public SlopeRoofBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
        .setValue(FACING, Direction.NORTH)
        .setValue(HALF, Half.BOTTOM)
        .setValue(SHIFTED, false)
        .setValue(RIDGE, false)
        .setValue(SHAPE, StairsShape.STRAIGHT));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, SHIFTED, RIDGE, SHAPE);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // SHIFTED wins over HALF; updateConnections only ever sets it on BOTTOM pieces.
        if (state.getValue(SHIFTED)) {
            return SHAPE_SHIFTED;
        }
        return state.getValue(HALF) == Half.TOP ? SHAPE_TOP : SHAPE_BOTTOM;
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        return true;
    }
    
    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Returning full brightness stops ambient-occlusion darkening on neighbouring faces.
        return 1.0F;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos){
        // Lets skylight pass straight down through the roof piece.
        return true;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        // Compares the hit point with the base of the target block: a click at y 64.7 on block y
        // 64 gives 0.7, which is TOP. Exactly 0.5 gives BOTTOM.
        Half half = context.getClickLocation().y - context.getClickedPos().getY() > 0.5
                ? Half.TOP
                : Half.BOTTOM;

        BlockState state = this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(HALF, half);
                
        // Runs the same neighbour-derived update as updateShape, so a freshly placed piece already
        // has SHIFTED, RIDGE and SHAPE set.
        return updateConnections(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Recomputes everything on any neighbour change, whatever its direction.
        return updateConnections(state, level, pos);
    }

    private BlockState updateConnections(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState belowState = level.getBlockState(pos.below());
        boolean isShifted = false;

        // Only bottom pieces can shift. The slab check comes first; otherwise the first Boolean
        // "top" property decides, and false means shifted.
        if (state.getValue(HALF) == Half.BOTTOM) {
            if (belowState.hasProperty(BlockStateProperties.SLAB_TYPE)) {
                isShifted = belowState.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.BOTTOM;
            } else {
                for (Property<?> property : belowState.getProperties()) {
                    if (property.getName().equals("top") && property.getValueClass() == Boolean.class) {
                        isShifted = !((Boolean) belowState.getValue(property));
                        break;
                    }
                }
            }
        }

        // The piece behind this one counts as a ridge partner only if it faces the opposite way,
        // with the same half and the same SHIFTED value, so the two slopes meet back to back.
        Direction upDir = state.getValue(FACING).getOpposite();
        BlockState peakState = level.getBlockState(pos.relative(upDir));
        boolean hasRidge = peakState.getBlock() instanceof SlopeRoofBlock 
                && peakState.getValue(FACING) == upDir
                && peakState.getValue(HALF) == state.getValue(HALF)
                && peakState.getValue(SHIFTED) == isShifted;
            
        StairsShape shape = getShapeProperty(state, level, pos);
        // Corner pieces never show a ridge, even when a matching partner exists behind them.
        if (shape != StairsShape.STRAIGHT) hasRidge = false;

        return state.setValue(SHIFTED, isShifted)
                .setValue(RIDGE, hasRidge)
                .setValue(SHAPE, shape);
    }

    private StairsShape getShapeProperty(BlockState state, BlockGetter level, BlockPos pos) {
        Direction dir = state.getValue(FACING);
        BlockState front = level.getBlockState(pos.relative(dir));
        
        // Follows stair corner rules. The && checks that front is a SlopeRoofBlock before it reads
        // front's HALF, so that read is always valid. Inner corners are tested first and win over
        // outer ones.
        if (front.getBlock() instanceof SlopeRoofBlock && state.getValue(HALF) == front.getValue(HALF)) {
            Direction frontDir = front.getValue(FACING);
            if (frontDir.getAxis() != state.getValue(FACING).getAxis() 
                    && canTakeShape(state, level, pos, frontDir.getOpposite())) {
                // With dir NORTH, a front piece facing WEST, the counter-clockwise side, gives
                // INNER_LEFT; a front piece facing EAST gives INNER_RIGHT.
                return frontDir == dir.getCounterClockWise() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
            }
        }
        
        BlockState back = level.getBlockState(pos.relative(dir.getOpposite()));
        // A perpendicular roof piece behind this one makes an outer corner, subject to the same
        // side check.
        if (back.getBlock() instanceof SlopeRoofBlock && state.getValue(HALF) == back.getValue(HALF)) {
            Direction backDir = back.getValue(FACING);
            if (backDir.getAxis() != state.getValue(FACING).getAxis()
                    && canTakeShape(state, level, pos, backDir)) {
                return backDir == dir.getCounterClockWise() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
            }
        }
        
        return StairsShape.STRAIGHT;
    }

    private boolean canTakeShape(BlockState state, BlockGetter level, BlockPos pos, Direction dir) {
        BlockState offsetState = level.getBlockState(pos.relative(dir));
        // Blocks a corner only when the side block is a roof piece with the same facing and half,
        // because then the straight run continues on that side.
        return !(offsetState.getBlock() instanceof SlopeRoofBlock) 
                || offsetState.getValue(FACING) != state.getValue(FACING) 
                || offsetState.getValue(HALF) != state.getValue(HALF);
    }

    @Override
    protected MapCodec<? extends SlopeRoofBlock> codec() {
        return simpleCodec(SlopeRoofBlock::new);
    }
}
