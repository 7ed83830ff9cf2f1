/*
 * Defines a half-height roof peak block that faces horizontally and sits in the lower or upper
 * half of its cell. It can drop half a block when it rests on a bottom slab or a lower sloped
 * block. Placement chooses the facing and the half. Both placement and every neighbour shape
 * update recompute SHIFTED from the block below, and getShape uses that flag to pick one of three
 * boxes.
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 屋脊方块 — 半格高度（16×8）。
 * HALF = bottom（下半）或 top（上半）。
 * 下半格时根据下方的台阶或坡度决定是否下移半格。
 */
public class RoofPeakBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    // 下方为下半台阶或下半坡时为 true，此时形状下移半格
    public static final BooleanProperty SHIFTED = BooleanProperty.create("shifted");

    protected static final VoxelShape SHAPE_BOTTOM = Block.box(0, 0, 0, 16, 8, 16);
    protected static final VoxelShape SHAPE_TOP = Block.box(0, 8, 0, 16, 16, 16);
    /**
     * Spans y -8 to 0, the upper half of the cell below, which a bottom slab leaves empty.
     */
    protected static final VoxelShape SHAPE_SHIFTED = Block.box(0, -8, 0, 16, 0, 16);

    public RoofPeakBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, Half.BOTTOM)
                .setValue(SHIFTED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, SHIFTED);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // SHIFTED takes priority over HALF; updateConnections only ever sets it for a bottom-half
        // block.
        if (state.getValue(SHIFTED)) {
            return SHAPE_SHIFTED;
        }
        return state.getValue(HALF) == Half.TOP ? SHAPE_TOP : SHAPE_BOTTOM;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction facing = ctx.getHorizontalDirection();
        // The click height within the cell picks the half. Placing on the top face of a block
        // gives a difference of 0 and so BOTTOM, while clicking the underside of a block above
        // gives 1 and so TOP.
        Half half = ctx.getClickLocation().y - ctx.getClickedPos().getY() > 0.5 ? Half.TOP : Half.BOTTOM;
        BlockState state = defaultBlockState().setValue(FACING, facing).setValue(HALF, half);
        return updateConnections(state, ctx.getLevel(), ctx.getClickedPos());
    }

    /**
     * Runs on a change from any side but only reads the block below, so the shift follows that
     * block when it is replaced or removed.
     */
    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return updateConnections(state, level, pos);
    }

    private BlockState updateConnections(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // Stays false for a top-half block and for any block below that is neither a slab nor has
        // a Boolean top property.
        boolean shifted = false;
        // 下半格时，检查下方是否为下半台阶或下半坡
        if (state.getValue(HALF) == Half.BOTTOM) {
            // 检查台阶
            if (below.hasProperty(BlockStateProperties.SLAB_TYPE)) {
                shifted = below.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.BOTTOM;
            } else {
                // 检查下方是否是下半坡
                for (Property<?> prop : below.getProperties()) {
                    // Any block with a Boolean property named top counts as a slope, and the peak
                    // shifts when that property is false. The first such property found decides
                    // the result.
                    if (prop.getName().equals("top") && prop.getValueClass() == Boolean.class) {
                        shifted = !((Boolean) below.getValue(prop));
                        break;
                    }
                }
            }
        }
        return state.setValue(SHIFTED, shifted);
    }

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        // Light occlusion follows the half-height shape rather than treating the block as a full
        // cube.
        return true;
    }

    @Override
    protected MapCodec<? extends RoofPeakBlock> codec() {
        return simpleCodec(RoofPeakBlock::new);
    }
}
