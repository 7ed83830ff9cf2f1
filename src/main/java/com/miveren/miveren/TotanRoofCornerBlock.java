/*
 * Defines a horizontally facing half-height roof corner whose state records its facing, an
 * inside/outside corner flag, whether it fills the upper or lower half of its cell, and whether it
 * drops half a block onto a bottom slab. Placement takes the facing from the player's look
 * direction, the half from the clicked face and hit height, and the lowered flag from the block
 * below. After placement, only a change reported from below recomputes the lowered flag. The
 * inside flag keeps its default at placement and changes only through the cycle interface.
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
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TotanRoofCornerBlock extends HorizontalDirectionalBlock implements ICycleable {
    /**
     * Starts false and is never set during placement, so it changes only through getNextState.
     */
    public static final BooleanProperty INSIDE = BooleanProperty.create("inside");
    public static final EnumProperty<VerticalDirection> VERTICAL_DIRECTION = EnumProperty.create("vertical_direction", VerticalDirection.class);
    public static final BooleanProperty LOWERED = BooleanProperty.create("lowered");

    protected static final VoxelShape BOTTOM_AABB = box(0, 0, 0, 16, 8, 16);
    protected static final VoxelShape UP_AABB = box(0, 8, 0, 16, 16, 16);

    public TotanRoofCornerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(INSIDE, false)
                .setValue(VERTICAL_DIRECTION, VerticalDirection.BOTTOM)
                .setValue(LOWERED, false));
    }
    
    @Override
    public BlockState getNextState(BlockState state) {
        // Cycling flips only INSIDE; facing, half and lowered are left as they were.
        return state.cycle(INSIDE);
    }

    /**
     * Picks the upper or lower 8-pixel box, then moves it down by half a block when lowered. A
     * lowered bottom box, y 0 to 0.5, becomes -0.5 to 0 and fills the empty top of the slab
     * beneath, while a lowered upper box becomes 0 to 0.5.
     */
    public VoxelShape getShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext collisionContext) {
        VoxelShape shape = state.getValue(VERTICAL_DIRECTION) == VerticalDirection.UP ? UP_AABB : BOTTOM_AABB;
        if (state.getValue(LOWERED)) return shape.move(0, -0.5, 0);
        return shape;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos blockpos = context.getClickedPos();
        Direction clickedFace = context.getClickedFace();

        VerticalDirection vd = VerticalDirection.BOTTOM;
        // The underside of a block, or a side face hit above its midpoint, gives the upper half,
        // and a top face always gives the lower half. For example, a side hit at y = 64.7 for a
        // block at y = 64 gives 0.7 > 0.5, so UP.
        if (clickedFace == Direction.DOWN || (clickedFace != Direction.UP && context.getClickLocation().y - blockpos.getY() > 0.5D)) {
            vd = VerticalDirection.UP;
        }

        // The facing is the reverse of the player's horizontal look direction, so the corner faces
        // the placer.
        return this.defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(VERTICAL_DIRECTION, vd)
                .setValue(LOWERED, shouldBeLowered(context.getLevel(), blockpos));
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dirTo, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only an update from below can change LOWERED, and updates from other directions fall
        // through to the inherited handling.
        if (dirTo == Direction.DOWN) {
            return state.setValue(LOWERED, shouldBeLowered(level, pos));
        }
        return super.updateShape(state, dirTo, neighbor, level, pos, neighborPos);
    }

    private boolean shouldBeLowered(LevelAccessor level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        // True only for a SlabBlock in its bottom type, so double or top slabs and any other block
        // leave the corner at normal height.
        return below.getBlock() instanceof SlabBlock && below.getValue(SlabBlock.TYPE) == SlabType.BOTTOM;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property given a value in the constructor must be registered here, because
        // setValue on an unregistered property throws.
        builder.add(FACING, INSIDE, VERTICAL_DIRECTION, LOWERED);
    }

    /**
     * The serialized names up and bottom are the values stored for the vertical_direction state
     * property.
     */
    public enum VerticalDirection implements StringRepresentable {
        UP("up"),
        BOTTOM("bottom");

        private final String name;
        VerticalDirection(String name) { this.name = name; }
        public String getSerializedName() { return this.name; }
    }

    @Override
    protected MapCodec<? extends TotanRoofCornerBlock> codec() { return simpleCodec(TotanRoofCornerBlock::new); }
}
