/*
 * Gives a facing block a fixed outline and a set of state flags that are recomputed from the
 * world: legs when anything sits below, and one connect flag per horizontal side that holds this
 * same block. Placement and every neighbor update both call calcState, which reads the five
 * surrounding positions and builds a fresh state from the default. Each caller then reapplies
 * FACING, from the player on placement or from the old state on updates, because calcState always
 * leaves it at NORTH.
 */
package com.miveren.miveren.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A facing block with a fixed shape that tracks whether something is below it
 * and which horizontal neighbors are the same block.
 */
public class EngawaBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Set by calcState whenever the block directly below is anything other than air.
     */
    public static final BooleanProperty LEGS = BooleanProperty.create("legs");
    /**
     * The four connect flags are true only when the neighbor on that side is this very block
     * instance; another EngawaBlock registered with a different shape does not count as a match.
     */
    public static final BooleanProperty CONNECT_NORTH = BooleanProperty.create("cn");
    public static final BooleanProperty CONNECT_SOUTH = BooleanProperty.create("cs");
    public static final BooleanProperty CONNECT_EAST = BooleanProperty.create("ce");
    public static final BooleanProperty CONNECT_WEST = BooleanProperty.create("cw");

    /**
     * Supplied once at construction and returned for every state, so facing, legs and connections
     * never change the outline or collision box.
     */
    private final VoxelShape shape;

    public EngawaBlock(BlockBehaviour.Properties properties, VoxelShape shape) {
        super(properties);
        this.shape = shape;
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(LEGS, false)
                .setValue(CONNECT_NORTH, false)
                .setValue(CONNECT_SOUTH, false)
                .setValue(CONNECT_EAST, false)
                .setValue(CONNECT_WEST, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LEGS, CONNECT_NORTH, CONNECT_SOUTH, CONNECT_EAST, CONNECT_WEST);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockPos pos = ctx.getClickedPos();
        // calcState leaves FACING at the default NORTH, so it is set here; the opposite of the
        // player's horizontal direction makes the block face back toward the player, e.g. a player
        // looking east places a west-facing block.
        return calcState(ctx.getLevel(), pos)
                .setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Every flag is recomputed from the world on any neighbor change, not only the side that
        // changed, and the old facing is copied back because calcState would otherwise reset it to
        // NORTH.
        return calcState(level, pos).setValue(FACING, state.getValue(FACING));
    }

    /** Looks at neighbors and the block below to fill in our legs and connection flags. */
    private BlockState calcState(LevelAccessor level, BlockPos pos) {
        // Fluids, plants and other non-solid blocks are not air, so they also turn the legs on.
        boolean hasBlockBelow = !level.getBlockState(pos.below()).isAir();
        Block self = this;
        boolean north = level.getBlockState(pos.north()).is(self);
        boolean south = level.getBlockState(pos.south()).is(self);
        boolean east = level.getBlockState(pos.east()).is(self);
        boolean west = level.getBlockState(pos.west()).is(self);
        // Built from defaultBlockState rather than the current state, so the result always has
        // FACING NORTH and callers must set it afterwards.
        return defaultBlockState()
                .setValue(LEGS, hasBlockBelow)
                .setValue(CONNECT_NORTH, north)
                .setValue(CONNECT_SOUTH, south)
                .setValue(CONNECT_EAST, east)
                .setValue(CONNECT_WEST, west);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shape;
    }
}
