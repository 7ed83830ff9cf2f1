package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.RegisteredBlockCodec;
import com.miveren.miveren.util.SupportSurfaceHeight;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Asphalt laid in layers like snow: 1 to 8 layers of 2 pixels each, 8 being a full block. The
 * same block item adds a layer while the block is not full. Road building reads and writes LAYERS
 * directly, and the top surface is y + layers / 8.
 */
public class RoadLayerBlock extends Block implements PlantSurfaceProvider {

    /**
     * The vanilla layers property, so code that only knows BlockStateProperties.LAYERS reads the
     * same value. Its name is "layers", the key item block-state tags use.
     */
    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;
    public static final int MAX_LAYERS = 8;

    /**
     * Index = layer count, so index 3 is 6 pixels tall. Index 0 is unused, as LAYERS starts at 1.
     */
    private static final VoxelShape[] SHAPE_BY_LAYER = new VoxelShape[MAX_LAYERS + 1];

    static {
        for (int layers = 0; layers <= MAX_LAYERS; layers++) {
            SHAPE_BY_LAYER[layers] = Block.box(0, 0, 0, 16, layers * 2, 16);
        }
    }

    public RoadLayerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // One layer, as a fresh hand placement starts thin and grows with each further click.
        this.registerDefaultState(this.stateDefinition.any().setValue(LAYERS, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE_BY_LAYER[state.getValue(LAYERS)];
    }

    /**
     * Unlike snow, asphalt is walked on at its full height.
     */
    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE_BY_LAYER[state.getValue(LAYERS)];
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        // A partial layer only hides what its shape covers, so light passes over thin asphalt.
        return true;
    }

    /**
     * The same block item stacks onto a block that is not full yet: from any side when the new
     * block would land in this cell, but only through the top face when this block itself was
     * clicked. Any other item never replaces the asphalt.
     */
    @Override
    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        if (!context.getItemInHand().is(this.asItem()) || state.getValue(LAYERS) >= MAX_LAYERS) {
            return false;
        }
        if (context.replacingClickedOnBlock()) {
            return context.getClickedFace() == Direction.UP;
        }
        return true;
    }

    /**
     * Placing into an existing layer of this block adds one layer and keeps its other properties
     * (a cracked layer keeps its pattern). Anywhere else the placement starts from the default.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState existing = context.getLevel().getBlockState(context.getClickedPos());
        if (existing.is(this)) {
            return existing.setValue(LAYERS, Math.min(MAX_LAYERS, existing.getValue(LAYERS) + 1));
        }
        return super.getStateForPlacement(context);
    }

    /**
     * Two pixels per layer, so plants, poles and lines standing on the asphalt sit on its top.
     */
    @Override
    public OptionalInt getPlantSurfaceHeightPixels(BlockState state) {
        return OptionalInt.of(state.getValue(LAYERS) * 2);
    }

    /**
     * How far, in blocks, a block at pos hangs above the surface below it. A 3-layer road under
     * pos gives 1 - 6/16 = 0.625; a full block or anything that is not a partial surface gives 0.
     */
    public static float getGapHeight(BlockGetter level, BlockPos pos) {
        return SupportSurfaceHeight.getGapHeight(level, pos);
    }

    @Override
    protected MapCodec<? extends RoadLayerBlock> codec() {
        // The cracked and crackable subclasses take counterpart suppliers, so the block is
        // identified by its registry name rather than rebuilt from Properties.
        return RegisteredBlockCodec.of(RoadLayerBlock.class);
    }
}
