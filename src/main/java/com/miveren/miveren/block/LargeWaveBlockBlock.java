package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.LargeWaveBlockBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Four-legged wave-dissipating block (tetrapod). LargeWaveBlockRenderer draws the
 * four_leg_wave_block_5t item model turned to ROTATION in sixteen steps, so the block can face
 * any way the player stood; the block itself draws nothing.
 */
public class LargeWaveBlockBlock extends BaseEntityBlock {
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 15);

    private static final VoxelShape SHAPE = Block.box(1.0D, 0.0D, 1.0D, 15.0D, 16.0D, 15.0D);

    /**
     * Size classes of the block, with the bounds of their model. The model's feet sit minY above
     * its origin, and it stands groundedHeight tall once lowered onto the floor.
     */
    public enum Size {
        /**
         * Model bounds (HarborDecorationVariant.FOUR_LEG_WAVE_BLOCK): x and z 0.0193..0.9807, y
         * 0.0714..1.08. Turned by any angle, the corners reach 0.4807 * sqrt 2 from the centre.
         */
        FIVE_TON(0.68D, 1.0086D, 0.0714D);

        private final double horizontalRenderRadius;
        private final double groundedHeight;
        private final double minY;

        Size(double horizontalRenderRadius, double groundedHeight, double minY) {
            this.horizontalRenderRadius = horizontalRenderRadius;
            this.groundedHeight = groundedHeight;
            this.minY = minY;
        }

        public double horizontalRenderRadius() {
            return horizontalRenderRadius;
        }

        public double groundedHeight() {
            return groundedHeight;
        }

        public double minY() {
            return minY;
        }
    }

    public LargeWaveBlockBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(ROTATION, 0));
    }

    /**
     * Every block of this class is the five-ton size; the only registered one is
     * four_leg_wave_block_5t.
     */
    public static Size sizeOf(BlockState state) {
        return Size.FIVE_TON;
    }

    /**
     * 22.5 degrees per step, negated like vanilla standing signs so the model turns with the
     * player's yaw.
     */
    public static float rotationDegrees(BlockState state) {
        return state.hasProperty(ROTATION) ? -state.getValue(ROTATION) * 22.5F : 0.0F;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // As for vanilla standing signs, the yaw is turned half round first: yaw 0 (looking south)
        // gives 8, and each 22.5 degrees more is one step.
        int rotation = Mth.floor((context.getRotation() + 180.0F) * 16.0F / 360.0F + 0.5D) & 15;
        return this.defaultBlockState().setValue(ROTATION, rotation);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(ROTATION, rotation.rotate(state.getValue(ROTATION), 16));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.setValue(ROTATION, mirror.mirror(state.getValue(ROTATION), 16));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LargeWaveBlockBlockEntity(pos, state);
    }

    @Override
    protected MapCodec<? extends LargeWaveBlockBlock> codec() {
        return simpleCodec(LargeWaveBlockBlock::new);
    }
}
