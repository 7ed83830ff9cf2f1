package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.RubberPoleBlockEntity;
import com.miveren.miveren.util.SupportSurfaceHeight;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Flexible lane-divider post standing on a road line. Road building places it with its default
 * state and then sets a horizontal offset on the RubberPoleBlockEntity, which also carries the
 * line segments painted under the post. RubberPoleRenderer draws the block model moved by that
 * offset and down onto the support surface, so the shapes follow the same move.
 */
public class RubberPoleBlock extends BaseEntityBlock {

    /**
     * A 4-pixel post, one block tall, centred in the cell before the offset is applied.
     */
    private static final VoxelShape POST_SHAPE = Block.box(6, 0, 6, 10, 16, 10);

    public RubberPoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RubberPoleBlockEntity(pos, state);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The offset is looked up on every call, so the shape follows setOffset and changes of
        // the support below. Collision, if the properties give any, uses the same shape.
        return placedShape(level, pos);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The renderer draws the block model itself, at the offset; no baked model at the cell.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * Same move as RubberPoleRenderer: by (offsetX - 0.5, offsetZ - 0.5) across and by the
     * support's vertical offset down. Without the block entity the post stays centred.
     */
    private static VoxelShape placedShape(BlockGetter level, BlockPos pos) {
        double dx = 0.0D;
        double dz = 0.0D;
        if (level.getBlockEntity(pos) instanceof RubberPoleBlockEntity pole) {
            dx = pole.getOffsetX() - 0.5D;
            dz = pole.getOffsetZ() - 0.5D;
        }
        return POST_SHAPE.move(dx, SupportSurfaceHeight.getVerticalOffset(level, pos), dz);
    }

    @Override
    protected MapCodec<? extends RubberPoleBlock> codec() {
        // The codec rebuilds the block from its Properties alone.
        return simpleCodec(RubberPoleBlock::new);
    }
}
