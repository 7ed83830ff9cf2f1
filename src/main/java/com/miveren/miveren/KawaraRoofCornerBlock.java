/*
 * A roof corner block with a horizontal facing, a top or bottom half, an inside or outside form,
 * and a lowered flag. The flag sinks it half a block when it sits on a bottom slab. The connection
 * tool flips the inside flag through getNextState. Placement picks the half from the click, and
 * the block below sets the lowered flag both at placement and when that block changes later. The
 * hit shape is always a half block, moved down half a block when lowered.
 */
package com.miveren.miveren;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class KawaraRoofCornerBlock extends HorizontalDirectionalBlock
        implements ICycleable {

    public static final BooleanProperty INSIDE = BooleanProperty.create("inside");

    public static final EnumProperty<VerticalDirection> VERTICAL_DIRECTION = EnumProperty.create("vertical_direction",
            VerticalDirection.class);

    public static final BooleanProperty LOWERED = BooleanProperty.create("lowered");

    protected static final VoxelShape BOTTOM_AABB = Block.box(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D);
    protected static final VoxelShape UP_AABB = Block.box(0.0D, 8.0D, 0.0D, 16.0D, 16.0D, 16.0D);

    public KawaraRoofCornerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every property set here must also be added in createBlockStateDefinition, because
        // setValue throws for a property the block does not have.
        this.registerDefaultState(this.stateDefinition
                .any().setValue(FACING, Direction.NORTH)
                .setValue(KawaraRoofCornerBlock.INSIDE, false)
                .setValue(KawaraRoofCornerBlock.VERTICAL_DIRECTION,
                        KawaraRoofCornerBlock.VerticalDirection.BOTTOM)
                .setValue(LOWERED, false));
    }

    @Override
    public BlockState getNextState(BlockState currentState) {
        return currentState.cycle(KawaraRoofCornerBlock.INSIDE);
    }

    /**
     * A bottom-half shape that is lowered moves from y 0..0.5 to -0.5..0 of its cell. That fills
     * the empty upper half of the bottom slab below.
     */
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        VoxelShape shape = (state.getValue(KawaraRoofCornerBlock.VERTICAL_DIRECTION) == KawaraRoofCornerBlock.VerticalDirection.UP)
                ? UP_AABB
                : BOTTOM_AABB;
        if (state.getValue(LOWERED)) {
            return shape.move(0.0D, -0.5D, 0.0D);
        }
        return shape;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Direction clickedFace = context.getClickedFace();
        // Clicking the underside of a block gives UP, and clicking the top gives BOTTOM. On a side
        // face, the click height inside the cell decides: for example, a click at y 64.7 on a
        // block at y 64 is 0.7 above its base, more than 0.5, so the result is UP.
        KawaraRoofCornerBlock.VerticalDirection verticalDir = ((clickedFace != Direction.DOWN)
                && (clickedFace == Direction.UP || !(context.getClickLocation().y - pos.getY() > 0.5D)))
                        ? KawaraRoofCornerBlock.VerticalDirection.BOTTOM
                        : KawaraRoofCornerBlock.VerticalDirection.UP;
        // Facing is the opposite of the player's horizontal direction, so a player looking north
        // places a block facing south.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(KawaraRoofCornerBlock.VERTICAL_DIRECTION, verticalDir)
                .setValue(LOWERED, shouldBeLowered(context.getLevel(), pos));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
            BlockPos currentPos, BlockPos neighborPos) {
        // Only a change of the block below can change LOWERED. Updates from other directions fall
        // through to the parent class.
        if (direction == Direction.DOWN) {
            return state.setValue(LOWERED, shouldBeLowered(level, currentPos));
        }
        return super.updateShape(state, direction, neighborState, level, currentPos, neighborPos);
    }

    private boolean shouldBeLowered(LevelAccessor level, BlockPos pos) {
        BlockState belowState = level.getBlockState(pos.below());
        // Only a bottom slab lowers the block. Top slabs, double slabs and other blocks do not.
        return belowState.getBlock() instanceof SlabBlock
                && belowState.getValue(SlabBlock.TYPE) == SlabType.BOTTOM;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[] { FACING, KawaraRoofCornerBlock.INSIDE, KawaraRoofCornerBlock.VERTICAL_DIRECTION,
                LOWERED });
    }

    /**
     * The serialized names are the values written in block state strings for VERTICAL_DIRECTION.
     */
    public enum VerticalDirection implements StringRepresentable {
        UP("up"),
        BOTTOM("bottom");

        private final String name;

        VerticalDirection(String name) {
            this.name = name;
        }

        public String getSerializedName() {
            return this.name;
        }
    }

    protected MapCodec<? extends KawaraRoofCornerBlock> codec() {
        return simpleCodec(KawaraRoofCornerBlock::new);
    }
}
