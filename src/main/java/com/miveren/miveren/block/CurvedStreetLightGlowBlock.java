package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.CurvedStreetLightGlowBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible light cell that curved street lights place on the ground under their heads at night.
 * Its light level comes from the registry's properties; the block entity keeps the owning lights
 * and clears the cell once none is left.
 */
public class CurvedStreetLightGlowBlock extends BaseEntityBlock {

    public CurvedStreetLightGlowBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends CurvedStreetLightGlowBlock> codec() {
        return simpleCodec(CurvedStreetLightGlowBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CurvedStreetLightGlowBlockEntity(pos, state);
    }

    /**
     * The first tick is scheduled by the block entity's onLoad. Each tick drops owners that no
     * longer claim this cell (and all of them by day); an unowned glow removes itself there, and a
     * glow that is still here checks again 100 ticks later.
     */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockEntity(pos) instanceof CurvedStreetLightGlowBlockEntity glow) {
            glow.validateOwners();
        } else {
            // A glow cell without its entity has no owners to keep it.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        if (level.getBlockState(pos).is(this)) {
            level.scheduleTick(pos, this, NightLightingSchedule.UPDATE_INTERVAL_TICKS);
        }
    }
}
