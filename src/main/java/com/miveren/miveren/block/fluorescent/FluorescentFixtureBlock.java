/*
 * Defines fluorescent light fixtures in plain, hanging and faulty variants, where the long variant
 * stretches the shape past its own cell. Placing a fixture on the server starts a scheduled tick
 * loop. Each tick fixes or toggles LIT, asks the FluorescentFixtureBlockEntity to refresh its
 * projection, and schedules the next tick. isProjecting decides which states should project. When
 * the fixture is replaced by a different block, the block entity's projection is cleared before
 * the parent removal logic runs.
 */
package com.miveren.miveren.block.fluorescent;

import com.miveren.miveren.block.LightFixtureBlock;
import com.miveren.miveren.block.entity.FluorescentFixtureBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Fluorescent light fixtures. Hanging fixtures mounted on the ceiling project light through their
 * {@link FluorescentFixtureBlockEntity}; faulty fixtures flicker by toggling their lit state.
 */
public final class FluorescentFixtureBlock extends LightFixtureBlock implements EntityBlock {
    /**
     * Every fixture state carries LIT. The constructor defaults it to true, ticks relight
     * non-faulty fixtures, and faulty fixtures cycle it.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /** Tick interval between projection updates for non-faulty fixtures. */
    public static final int PROJECTION_INTERVAL_TICKS = 20;

    /**
     * Fixed per block instance. It forces ceiling placement and the hanging shape, and it is
     * required for projection.
     */
    private final boolean hanging;
    /**
     * Fixed per block instance. It selects the random toggling tick and rules out projection.
     */
    private final boolean faulty;

    /**
     * Builds the standard-length fixture.
     */
    public FluorescentFixtureBlock(BlockBehaviour.Properties properties, boolean hanging, boolean faulty) {
        this(properties, hanging, faulty, false);
    }

    /**
     * longFixture widens the X extent from 0..16 to -12..28 pixels, 40 pixels centred on x=8, so
     * the shape reaches into neighbouring cells.
     */
    public FluorescentFixtureBlock(BlockBehaviour.Properties properties, boolean hanging, boolean faulty,
                                   boolean longFixture) {
        // Hanging and faulty fixtures emit no light from the block itself.
        super(hanging || faulty ? properties.lightLevel(state -> 0) : properties,
                hanging ? hangingShape(longFixture) : Block.box(longFixture ? -12.0D : 0.0D, 12.0D, 4.0D,
                        longFixture ? 28.0D : 16.0D, 16.0D, 12.0D));
        this.hanging = hanging;
        this.faulty = faulty;
        // LIT defaults to true, so newly placed fixtures start lit.
        registerDefaultState(defaultBlockState().setValue(LIT, true));
    }

    /**
     * Builds the shape from a body at y 4..8, two rails at y 2..4, and two 1-pixel rods from y 8
     * up to the ceiling at 16. The rods sit at x 3 and 13 for the standard fixture, and at -4.5
     * and 20.5 for the long one, which is 12.5 either side of the centre 8.
     */
    private static VoxelShape hangingShape(boolean longFixture) {
        double minX = longFixture ? -12.0D : 0.0D;
        double maxX = longFixture ? 28.0D : 16.0D;
        double left = longFixture ? -4.5D : 3.0D;
        double right = longFixture ? 20.5D : 13.0D;
        return Shapes.or(
                Block.box(minX, 4.0D, 3.0D, maxX, 8.0D, 13.0D),
                Block.box(minX, 2.0D, 5.0D, maxX, 4.0D, 7.0D),
                Block.box(minX, 2.0D, 9.0D, maxX, 4.0D, 11.0D),
                Block.box(left - 0.5D, 8.0D, 7.5D, left + 0.5D, 16.0D, 8.5D),
                Block.box(right - 0.5D, 8.0D, 7.5D, right + 0.5D, 16.0D, 8.5D)
        ).optimize();
    }

    public boolean isHanging() {
        return hanging;
    }

    public boolean isFaulty() {
        return faulty;
    }

    /**
     * Whether this fixture currently projects light: only lit, non-faulty hanging fixtures
     * attached to the ceiling do.
     */
    public boolean isProjecting(net.minecraft.world.level.block.state.BlockState state) {
        // All four conditions must hold. For example, a lit faulty hanging fixture on the ceiling
        // still never projects.
        return hanging
                && !faulty
                && state.getValue(LIT)
                && state.getValue(LightFixtureBlock.FACE)
                == net.minecraft.world.level.block.state.properties.AttachFace.CEILING;
    }

    /**
     * Calling super first keeps the parent's FACE and FACING properties, and LIT is then added
     * alongside them.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Hanging fixtures ignore the clicked face, go on the ceiling, and face the player's
        // horizontal direction.
        if (hanging) {
            return defaultBlockState()
                    .setValue(LightFixtureBlock.FACE, AttachFace.CEILING)
                    .setValue(LightFixtureBlock.FACING, context.getHorizontalDirection());
        }
        return super.getStateForPlacement(context);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Hanging fixtures always use the ceiling shape.
        return super.getShape(hanging ? state.setValue(LightFixtureBlock.FACE, AttachFace.CEILING) : state,
                level, pos, context);
    }

    /**
     * Every variant gets a block entity, even though only hanging ones can project.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FluorescentFixtureBlockEntity(pos, state);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // The oldState check starts the loop only when this block newly appears. A LIT change made
        // by tick calls setBlock with the same block, and it must not schedule a second loop.
        if (!level.isClientSide && !oldState.is(this)) {
            // Start the tick loop; each tick schedules the next one.
            level.scheduleTick(pos, this, 1);
        }
    }

    /**
     * Server tick that drives the loop. The lit state is adjusted first, then the projection is
     * refreshed, and the next tick is scheduled last; without that final step the loop would stop.
     */
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (faulty) {
            // Faulty fixtures toggle their lit state every 3-12 ticks.
            level.setBlock(pos, state.cycle(LIT), UPDATE_CLIENTS);
        } else if (!state.getValue(LIT)) {
            // A non-faulty fixture found unlit, for example after its state was set from outside,
            // is relit.
            level.setBlock(pos, state.setValue(LIT, true), UPDATE_CLIENTS);
        }
        // The pattern match skips the refresh when no fixture entity is present at pos.
        if (level.getBlockEntity(pos) instanceof FluorescentFixtureBlockEntity fixture) {
            fixture.updateProjection();
        }
        // A faulty fixture uses 3 + nextInt(10), which gives 3 to 12 ticks. A steady fixture uses
        // 20 ticks, which is one second at the normal tick rate.
        level.scheduleTick(pos, this, faulty ? 3 + random.nextInt(10) : PROJECTION_INTERVAL_TICKS);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The projection is cleared only when the block really changes. Cycling LIT keeps the same
        // block and leaves it alone. Clearing happens before super so the entity is still
        // reachable.
        if (!state.is(newState.getBlock())
                && level.getBlockEntity(pos) instanceof FluorescentFixtureBlockEntity fixture) {
            fixture.clearProjection();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
