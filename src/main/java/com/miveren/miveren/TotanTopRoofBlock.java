/*
 * Defines a horizontally facing half-height roof block that joins matching neighbours into rows
 * and can sit lowered on a bottom slab. Placement sets the facing from the player and the half
 * from the hit height, then updateConnections derives LOWERED and PART from the surrounding world.
 * Every neighbour update reruns the same derivation, so both values are recomputed from the world
 * and are not choices kept from placement. PART comes from checking the cells to the left and
 * right of the facing, and getShape chooses a box from LOWERED and HALF.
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

public class TotanTopRoofBlock extends HorizontalDirectionalBlock {

    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final EnumProperty<RoofPart> PART = EnumProperty.create("part", RoofPart.class);
    public static final BooleanProperty LOWERED = BooleanProperty.create("lowered");

    protected static final VoxelShape SHAPE_BOTTOM = Block.box(0, 0, 0, 16, 8, 16);
    protected static final VoxelShape SHAPE_TOP = Block.box(0, 8, 0, 16, 16, 16);

    /**
     * Covers the top half of the cell below, pixels -8 to 0. It is returned whenever LOWERED is
     * set, before HALF is consulted.
     */
    protected static final VoxelShape SHAPE_SHIFTED = Block.box(0, -8, 0, 16, 0, 16);

    @Override
    protected MapCodec<? extends TotanTopRoofBlock> codec() {
        return simpleCodec(TotanTopRoofBlock::new);
    }

    public TotanTopRoofBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, Half.BOTTOM)
                .setValue(PART, RoofPart.SINGLE)
                .setValue(LOWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, PART, LOWERED);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.getValue(LOWERED)) {
            return SHAPE_SHIFTED;
        }
        return state.getValue(HALF) == Half.TOP ? SHAPE_TOP : SHAPE_BOTTOM;
    }
    

    @Override
    public boolean useShapeForLightOcclusion(BlockState state) {
        // Light occlusion uses the half-height box rather than a full cube, so light can pass
        // through the open half of the cell.
        return true;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        LevelAccessor level = context.getLevel();
        Direction dir = context.getHorizontalDirection().getOpposite();
        
        // Unlike the corner block, the clicked face is ignored and only the hit height within the
        // cell decides. A click on the top face of the block below lands at 0.0 and gives BOTTOM,
        // and a click on the underside of the block above lands at 1.0 and gives TOP.
        Half half = context.getClickLocation().y - pos.getY() > 0.5D ? Half.TOP : Half.BOTTOM;
        
        BlockState state = this.defaultBlockState()
                .setValue(FACING, dir)
                .setValue(HALF, half);

        // Connections are computed at once, so the placed state already matches its neighbours.
        return updateConnections(state, level, pos);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dirTo, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Any neighbour change, in any direction, recomputes both LOWERED and PART, and the
        // direction and neighbour arguments go unused.
        return updateConnections(state, level, pos);
    }

    private BlockState updateConnections(BlockState state, LevelAccessor level, BlockPos pos) {
        // Stays false for top-half blocks and for any block below that has neither a slab type nor
        // a boolean "top" property.
        boolean isLoweredAgainstSlab = false;

        if (state.getValue(HALF) == Half.BOTTOM) {
            BlockState neighbor = level.getBlockState(pos.below());

            // Any block exposing the standard slab type property counts, not only SlabBlock
            // subclasses, and only the bottom type lowers the roof.
            if (neighbor.hasProperty(BlockStateProperties.SLAB_TYPE)) {
                isLoweredAgainstSlab = neighbor.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.BOTTOM;
            }

            else {
                // Slab-like blocks from other mods may expose a boolean "top" property instead of a slab type
                for (Property<?> prop : neighbor.getProperties()) {
                    if (prop.getName().equals("top") && prop.getValueClass() == Boolean.class) {
                        // A false "top" value is read as a bottom slab and lowers the roof, and
                        // the first property matching both name and type ends the search.
                        isLoweredAgainstSlab = !(Boolean) neighbor.getValue(prop);
                        break;
                    }
                }
            }
        }

        Direction facing = state.getValue(FACING);
        RoofPart part = getPart(level, pos, facing);

        return state
                .setValue(LOWERED, isLoweredAgainstSlab)
                .setValue(PART, part);
    }

    /**
     * Left and right are taken relative to the facing. A neighbour counts only if it is a
     * TotanTopRoofBlock with the identical facing, whatever its HALF or LOWERED. In a row of three
     * facing north, the west end sees only its east neighbour (clockwise of north) and becomes
     * LEFT, the middle becomes CENTER, and the east end becomes RIGHT.
     */
    private RoofPart getPart(LevelAccessor level, BlockPos pos, Direction facing) {
        Direction left = facing.getCounterClockWise();
        Direction right = facing.getClockWise();

        BlockState leftState = level.getBlockState(pos.relative(left));
        BlockState rightState = level.getBlockState(pos.relative(right));

        boolean hasLeft = leftState.getBlock() instanceof TotanTopRoofBlock && leftState.getValue(FACING) == facing;
        boolean hasRight = rightState.getBlock() instanceof TotanTopRoofBlock && rightState.getValue(FACING) == facing;

        if (hasLeft && hasRight) return RoofPart.CENTER;
        if (hasLeft) return RoofPart.RIGHT;
        if (hasRight) return RoofPart.LEFT;
        return RoofPart.SINGLE;
    }

    public enum RoofPart implements StringRepresentable {
        SINGLE("single"),
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");

        private final String name;
        RoofPart(String name) { this.name = name; }

        public String getSerializedName() {
            return name;
        }
    }
}
