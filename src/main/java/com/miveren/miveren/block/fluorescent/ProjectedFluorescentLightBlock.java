package com.miveren.miveren.block.fluorescent;

import com.miveren.miveren.block.entity.FluorescentFixtureBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Invisible light that a fluorescent fixture projects onto the floor below it. It has no block
 * entity: its owner is the fixture above whose projected position is this cell.
 */
public class ProjectedFluorescentLightBlock extends Block {
    /**
     * How often a placed light checks that a fixture still owns it.
     */
    private static final int OWNER_CHECK_INTERVAL_TICKS = 100;

    public ProjectedFluorescentLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Walks up the column from the light through air and other projected lights. The first other
     * block is the owner only if it is a fixture whose projection is this exact cell.
     */
    @Nullable
    public static BlockPos findOwner(Level level, BlockPos lightPos) {
        BlockPos.MutableBlockPos cursor = lightPos.mutable();
        for (int y = lightPos.getY() + 1; y < level.getMaxBuildHeight(); y++) {
            cursor.setY(y);
            if (!level.hasChunkAt(cursor)) return null;
            BlockState state = level.getBlockState(cursor);
            if ((state.isAir() && !state.is(Blocks.LIGHT)) || state.getBlock() instanceof ProjectedFluorescentLightBlock) {
                continue;
            }
            return level.getBlockEntity(cursor) instanceof FluorescentFixtureBlockEntity fixture
                    && lightPos.equals(fixture.getProjectedLightPos()) ? cursor.immutable() : null;
        }
        return null;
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
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (!oldState.is(state.getBlock()) && !level.isClientSide) {
            level.scheduleTick(pos, this, OWNER_CHECK_INTERVAL_TICKS);
        }
    }

    /**
     * A light whose fixture is gone (or projects elsewhere now) removes itself; otherwise it checks
     * again later.
     */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (findOwner(level, pos) == null) {
            level.removeBlock(pos, false);
            return;
        }
        level.scheduleTick(pos, this, OWNER_CHECK_INTERVAL_TICKS);
    }
}
