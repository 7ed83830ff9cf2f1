/*
 * Provides a corrugated roof block whose derived state is recomputed in full by updateConnections.
 * This happens on placement and on every neighbour update from any direction. That method sets
 * SHIFTED from the block below and RIDGE from the block behind. It sets SHAPE from stair-style
 * corner rules in getShapeProperty and canTakeShape, and PART from the left and right neighbours.
 * FACING and HALF are fixed at placement and never recomputed. getShape reads only SHIFTED and
 * HALF, so RIDGE, SHAPE and PART change the block state but never the collision or outline box.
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
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

// トタン屋根ブロック。階段アルゴリズムに基づく動的形状と、左右の隣接接続（PART）を持つ
public class TotanRoofBlock extends HorizontalDirectionalBlock {

    /**
     * Chosen once in getStateForPlacement from the click height. It also gates SHIFTED and the
     * corner and ridge matching.
     */
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty SHIFTED = BooleanProperty.create("shifted");
    public static final BooleanProperty RIDGE = BooleanProperty.create("ridge");
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.STAIRS_SHAPE;
    public static final EnumProperty<RoofPart> PART = EnumProperty.create("part", RoofPart.class);

    // 単純なハーフブロック用の形状
    protected static final VoxelShape SHAPE_BOTTOM = Block.box(0, 0, 0, 16, 8, 16);
    /**
     * Upper half of the block, 8 to 16 pixels, used for TOP placements.
     */
    protected static final VoxelShape SHAPE_TOP = Block.box(0, 8, 0, 16, 16, 16);
    // 半段下げられた（shifted）状態の基準形状
    protected static final VoxelShape SHAPE_SHIFTED = Block.box(0, -8, 0, 16, 0, 16);

    /**
     * The defaults are placeholders: placement sets FACING and HALF and then runs
     * updateConnections over the rest.
     */
    public TotanRoofBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(HALF, Half.BOTTOM)
            .setValue(SHIFTED, false)
            .setValue(RIDGE, false)
            .setValue(SHAPE, StairsShape.STRAIGHT)
            .setValue(PART, RoofPart.SINGLE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, SHIFTED, RIDGE, SHAPE, PART);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // SHIFTED takes priority over HALF. updateConnections sets it only for BOTTOM blocks, so a
        // TOP block never takes the shifted shape.
        if (state.getValue(SHIFTED)) {
            return SHAPE_SHIFTED;
        }
        return state.getValue(HALF) == Half.TOP ? SHAPE_TOP : SHAPE_BOTTOM;
    }

    /**
     * Light occlusion follows the half-height shape rather than a full cube.
     */
    @Override
    public boolean useShapeForLightOcclusion(BlockState state) { return true; }

    /**
     * A brightness of 1.0 means neighbouring faces get no darkening from this block.
     */
    @Override
    public float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) { return 1.0F; }

    /**
     * Skylight passes down through the block, as if it were not a full roof.
     */
    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) { return true; }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        // Compares the click's height within the clicked block. For example, clicking at y 64.7 on
        // a block at y 64 gives 0.7, which selects TOP. Exactly 0.5 or less selects BOTTOM.
        Half half = (context.getClickLocation().y - context.getClickedPos().getY() > 0.5) ? Half.TOP : Half.BOTTOM;
        BlockState state = this.defaultBlockState()
            .setValue(FACING, facing)
            .setValue(HALF, half);
        
        // 初期状態でも隣接判定を行う
        return updateConnections(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState dirState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The neighbour's direction and state are ignored: every update recomputes all four
        // derived properties from the world.
        return updateConnections(state, level, pos);
    }

    private BlockState updateConnections(BlockState state, LevelAccessor level, BlockPos pos) {
        // 1. 下辺判定 (SHIFTED)
        BlockState belowState = level.getBlockState(pos.below());
        // Stays false for TOP blocks, since only BOTTOM blocks are checked below.
        boolean isShifted = false;

        // 現在が下段(BOTTOM)の場合のみ判定できる
        if (state.getValue(HALF) == Half.BOTTOM) {
            // Any block with a SLAB_TYPE property counts, not only SlabBlock. Only the BOTTOM type
            // shifts; top and double slabs do not.
            if (belowState.hasProperty(BlockStateProperties.SLAB_TYPE)) {
                // スラブなどの下段判定
                isShifted = belowState.getValue(BlockStateProperties.SLAB_TYPE) == SlabType.BOTTOM;
            } else {
                // "top" という Boolean プロパティを持つブロックは、その値が false のとき shifted
                for (Property<?> prop : belowState.getProperties()) {
                    // The fallback takes the first Boolean property named "top" on the block
                    // below. A value of false means shifted. A block with neither property leaves
                    // isShifted false.
                    if (prop.getName().equals("top") && prop.getValueClass() == Boolean.class) {
                        isShifted = !(Boolean)belowState.getValue(prop);
                        break;
                    }
                }
            }
        }

        // 2. 棟判定 (RIDGE) - 空間的な隣接で判定
        Direction forward = state.getValue(FACING);
        // The ridge partner sits on the side opposite FACING and must face that way itself. For
        // example, a north-facing block at z needs a south-facing block at z+1. The partner's
        // stored SHIFTED is compared with this block's freshly computed value.
        Direction frontDir = forward.getOpposite(); // 棟がある方向
        BlockState frontState = level.getBlockState(pos.relative(frontDir));
        
        // 棟ルール:
        // 1. 棟方向に、その方向を向いた「同じ Half」の自クラスが存在する
        // 2. かつ、そのブロックの isShifted が自分と同じである
        boolean hasRidge = frontState.getBlock() instanceof TotanRoofBlock
            && frontState.getValue(FACING) == frontDir
            && frontState.getValue(HALF) == state.getValue(HALF)
            && frontState.getValue(SHIFTED) == isShifted;

        // 3. 形状判定 (SHAPE) - 階段アルゴリズム
        StairsShape shape = getShapeProperty(state, level, pos);
        
        // 階段形状(コーナー)の場合は RIDGE は常に false
        if (shape != StairsShape.STRAIGHT) {
            // Any corner shape clears RIDGE, even when the ridge rule above matched.
            hasRidge = false;
        }

        // 4. 左右位置判定 (PART) - 左右の隣接判定
        RoofPart part = getPart(level, pos, state.getValue(FACING));

        // 5. 状態更新
        return state.setValue(SHIFTED, isShifted)
                    .setValue(RIDGE, hasRidge)
                    .setValue(SHAPE, shape)
                    .setValue(PART, part);
    }

    /**
     * Uses instanceof, so subclasses of TotanRoofBlock also join a run. HALF is not compared. For
     * an east-facing block, left is north and right is south. Only a left match gives RIGHT, only
     * a right match gives LEFT, and both give CENTER.
     */
    private RoofPart getPart(LevelAccessor level, BlockPos pos, Direction facing) {
        Direction left = facing.getCounterClockWise();
        Direction right = facing.getClockWise();
        BlockState leftState = level.getBlockState(pos.relative(left));
        BlockState rightState = level.getBlockState(pos.relative(right));

        boolean hasLeft = leftState.getBlock() instanceof TotanRoofBlock && leftState.getValue(FACING) == facing;
        boolean hasRight = rightState.getBlock() instanceof TotanRoofBlock && rightState.getValue(FACING) == facing;

        if (hasLeft && hasRight) return RoofPart.CENTER;
        if (hasLeft) return RoofPart.RIGHT;
        if (hasRight) return RoofPart.LEFT;
        return RoofPart.SINGLE;
    }

    // 周囲のブロックを見てコーナーの形状を決定
    private StairsShape getShapeProperty(BlockState state, BlockGetter level, BlockPos pos) {
        Direction dir = state.getValue(FACING);

        // front neighbor
        BlockState front = level.getBlockState(pos.relative(dir));
        if (front.getBlock() instanceof TotanRoofBlock && state.getValue(HALF) == front.getValue(HALF)) {
            Direction frontFacing = front.getValue(FACING);
            if (frontFacing.getAxis() != state.getValue(FACING).getAxis() && canTakeShape(state, level, pos, frontFacing.getOpposite())) {
                if (frontFacing == dir.getCounterClockWise()) {
                    return StairsShape.INNER_LEFT;
                }
                return StairsShape.INNER_RIGHT;
            }
        }

        // back neighbor
        BlockState back = level.getBlockState(pos.relative(dir.getOpposite()));
        if (back.getBlock() instanceof TotanRoofBlock && state.getValue(HALF) == back.getValue(HALF)) {
            Direction backFacing = back.getValue(FACING);
            // Outer corners use the back neighbour's facing directly as the side to test. For a
            // north-facing block with a west-facing block south of it, the west side is tested,
            // and a pass gives OUTER_LEFT.
            if (backFacing.getAxis() != state.getValue(FACING).getAxis() && canTakeShape(state, level, pos, backFacing)) {
                if (backFacing == dir.getCounterClockWise()) {
                    return StairsShape.OUTER_LEFT;
                }
                return StairsShape.OUTER_RIGHT;
            }
        }

        return StairsShape.STRAIGHT;
    }

    /**
     * Returns false only when the block on that side is a TotanRoofBlock with the same FACING and
     * HALF. A straight continuation there keeps the block from turning the corner.
     */
    private boolean canTakeShape(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        BlockState neighborState = level.getBlockState(pos.relative(face));
        return !(neighborState.getBlock() instanceof TotanRoofBlock)
                || neighborState.getValue(FACING) != state.getValue(FACING)
                || neighborState.getValue(HALF) != state.getValue(HALF);
    }

    @Override
    protected MapCodec<? extends TotanRoofBlock> codec() {
        return simpleCodec(TotanRoofBlock::new);
    }
    
    /**
     * Both the serialized name and toString return the lowercase name, so each value is shown the
     * same way as it is stored.
     */
    public static enum RoofPart implements StringRepresentable {
        SINGLE("single"), LEFT("left"), CENTER("center"), RIGHT("right");

        private final String name;
        RoofPart(String name) { this.name = name; }
        @Override
        public String getSerializedName() { return this.name; }
        @Override
        public String toString() { return this.name; }
    }
}
