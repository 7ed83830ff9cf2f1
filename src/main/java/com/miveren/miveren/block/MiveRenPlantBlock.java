package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.compat.RegisteredBlockCodec;
import com.miveren.miveren.util.SupportSurfaceHeight;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Ground-cover plant that sinks onto the surface it stands on: slabs, snow, road layers and other
 * PlantSurfaceProvider blocks. SURFACE_HEIGHT is the support's top in pixels (16 = full block);
 * the shape and, through SlabAwarePlantBakedModel, the model move down by (16 - height) / 16.
 */
public class MiveRenPlantBlock extends BushBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    /**
     * True while the plant stands lower than a full block (kept for models keyed on it).
     */
    public static final BooleanProperty LOWERED = BooleanProperty.create("lowered");
    public static final IntegerProperty SURFACE_HEIGHT = IntegerProperty.create("surface_height", 1, 16);

    private final double height;
    private final VoxelShape shape;

    /**
     * @param height plant height in pixels; 16 is one block, taller plants reach into the cell above
     */
    public MiveRenPlantBlock(BlockBehaviour.Properties properties, double height) {
        super(properties);
        this.height = height;
        this.shape = Block.box(2.0D, 0.0D, 2.0D, 14.0D, height, 14.0D);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(LOWERED, false)
                .setValue(SURFACE_HEIGHT, 16));
    }

    /**
     * A plant taller than one block needs the cell above it free.
     */
    public boolean requiresUpperClearance() {
        return height > SupportSurfaceHeight.FULL_HEIGHT_PIXELS;
    }

    public static int resolveSurfaceHeight(BlockGetter level, BlockPos pos) {
        return SupportSurfaceHeight.resolveBelow(level, pos);
    }

    public static float getVerticalOffset(int surfaceHeight) {
        return SupportSurfaceHeight.getVerticalOffset(surfaceHeight);
    }

    /**
     * Works on any state: SURFACE_HEIGHT decides when present, else LOWERED stands for a bottom
     * slab (half a block down), else there is no offset.
     */
    public static float getVerticalOffset(BlockState state) {
        if (state.hasProperty(SURFACE_HEIGHT)) {
            return getVerticalOffset(state.getValue(SURFACE_HEIGHT));
        }
        if (state.hasProperty(LOWERED) && state.getValue(LOWERED)) {
            return -0.5F;
        }
        return 0.0F;
    }

    /**
     * Writes the support height below pos into SURFACE_HEIGHT and LOWERED, for every state that
     * has them (plants, KuzuSurfaceBlock, SurfaceAwareDirectionalDecoBlock).
     */
    public static BlockState applySurfaceHeight(BlockState state, BlockGetter level, BlockPos pos) {
        int surfaceHeight = resolveSurfaceHeight(level, pos);
        if (state.hasProperty(SURFACE_HEIGHT)) {
            state = state.setValue(SURFACE_HEIGHT, surfaceHeight);
        }
        if (state.hasProperty(LOWERED)) {
            state = state.setValue(LOWERED, surfaceHeight < SupportSurfaceHeight.FULL_HEIGHT_PIXELS);
        }
        return state;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
        return applySurfaceHeight(state, context.getLevel(), context.getClickedPos());
    }

    /**
     * Needs something to stand on: a surface provider that offers a height, a slab or snow layer,
     * or a block with a sturdy top, the same rule the weed tool places by.
     */
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos supportPos = pos.below();
        BlockState support = level.getBlockState(supportPos);
        if (support.isAir() || !support.getFluidState().isEmpty()) {
            return false;
        }
        if (support.getBlock() instanceof PlantSurfaceProvider provider) {
            return provider.getPlantSurfaceHeightPixels(support).isPresent();
        }
        if (support.getBlock() instanceof SlabBlock || support.getBlock() instanceof SnowLayerBlock) {
            return true;
        }
        return support.isFaceSturdy(level, supportPos, Direction.UP);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                  LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (direction == Direction.DOWN) {
            if (!state.canSurvive(level, pos)) {
                return Blocks.AIR.defaultBlockState();
            }
            return applySurfaceHeight(state, level, pos);
        }
        return state;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        float offset = getVerticalOffset(state);
        return offset == 0.0F ? shape : shape.move(0.0D, offset, 0.0D);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LOWERED, SURFACE_HEIGHT);
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected MapCodec<? extends MiveRenPlantBlock> codec() {
        return RegisteredBlockCodec.of(MiveRenPlantBlock.class);
    }
}
