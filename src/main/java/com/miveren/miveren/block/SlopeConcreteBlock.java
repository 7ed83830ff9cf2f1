package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Layered concrete for slopes, as laid by the slope tool: 1 to 8 layers of 2 pixels (8 is a full
 * block), FACING toward the high side of the slope, and one of five random surface VARIANTs. The
 * creative tab offers one stack per layer count through the item's "layers" block-state tag.
 */
public class SlopeConcreteBlock extends Block {

    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final IntegerProperty VARIANT = IntegerProperty.create("variant", 1, 5);

    /**
     * Index = layer count, so index 3 is 6 pixels tall. Index 0 is unused, as LAYERS starts at 1.
     */
    private static final VoxelShape[] SHAPE_BY_LAYER = new VoxelShape[9];

    static {
        for (int layers = 0; layers <= 8; layers++) {
            SHAPE_BY_LAYER[layers] = Block.box(0, 0, 0, 16, layers * 2, 16);
        }
    }

    public SlopeConcreteBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(LAYERS, 8)
                .setValue(FACING, Direction.NORTH)
                .setValue(VARIANT, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS, FACING, VARIANT);
    }

    /**
     * By hand the slope rises the way the player looks, and the variant is picked at random like
     * the slope tool does. A "layers" value on the item is applied afterwards by the block item.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection())
                .setValue(VARIANT, context.getLevel().getRandom().nextInt(5) + 1);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE_BY_LAYER[state.getValue(LAYERS)];
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        // A partial layer only hides what its shape covers.
        return true;
    }
}
