/*
 * Provides a half-height roof ridge block whose state holds FACING, PART and LOWERED.
 * getStateForPlacement turns the block toward the player, then fills PART through getPart and
 * LOWERED through shouldBeLowered. updateShape reruns the same two helpers when a neighbour
 * changes: LOWERED on a change below, PART on a change to any side. This keeps the stored state
 * matched to the surrounding blocks. getShape reads only LOWERED, to decide whether the
 * half-height box drops by half a block.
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

// 瓦の屋根の頂上ブロック。下段ハーフブロックの上では下げて表示し、同じ向きの左右の同ブロックと連結する
public class KawaraTopRoofBlock extends HorizontalDirectionalBlock {

    // 左右の連結位置
    public enum RoofPart implements StringRepresentable {
        /**
         * The serialized names are the values written for the "part" property in block states, so
         * renaming them changes saved and model-facing state names.
         */
        SINGLE("single"), LEFT("left"), CENTER("center"), RIGHT("right");
        private final String name;
        RoofPart(String name) { this.name = name; }
        public String getSerializedName() { return name; }
    }

    /**
     * Filled only by getPart, from the left and right neighbours. The front and back neighbours
     * never affect it.
     */
    public static final EnumProperty<RoofPart> PART = EnumProperty.create("part", RoofPart.class);
    // ハーフブロック（下段）上に配置されているときtrue
    public static final BooleanProperty LOWERED = BooleanProperty.create("lowered");
    
    // ハーフ高さ（0〜8）
    protected static final VoxelShape BOTTOM_AABB = Block.box(0, 0, 0, 16, 8, 16);

    /**
     * The defaults are placeholders: getStateForPlacement overwrites all three values when the
     * block is actually placed.
     */
    public KawaraTopRoofBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
            .setValue(FACING, Direction.NORTH)
            .setValue(PART, RoofPart.SINGLE)
            .setValue(LOWERED, false));
    }

    /**
     * BOTTOM_AABB spans 0 to 8 pixels. When LOWERED, moving it by -0.5 blocks makes it span -8 to
     * 0 pixels, so it fills the empty upper half of the bottom slab below.
     */
    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // LOWERED の時はシェイプを下に0.5移動
        return state.getValue(LOWERED) ? BOTTOM_AABB.move(0, -0.5, 0) : BOTTOM_AABB;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        LevelAccessor level = context.getLevel();
        // Opposite of the player's horizontal look direction. For example, a player looking north
        // places a block facing south, toward them.
        Direction facing = context.getHorizontalDirection().getOpposite();
        return this.defaultBlockState()
            .setValue(FACING, facing)
            .setValue(PART, getPart(level, pos, facing))
            .setValue(LOWERED, shouldBeLowered(level, pos));
    }

    // 周囲ブロック変化時に PART と LOWERED を再計算
    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        BlockState newState = state;
        // 下側ブロックの変化を検出
        if (direction == Direction.DOWN) {
            // LOWERED is recomputed only for changes from below, such as a slab being placed,
            // broken or changed there.
            newState = newState.setValue(LOWERED, shouldBeLowered(level, pos));
        }
        if (direction.getAxis().isHorizontal()) {
            // Any horizontal change recomputes PART, including changes in front or behind. Those
            // give the same result because getPart reads only the left and right blocks. The
            // stored FACING is used, since updateShape never changes it.
            newState = newState.setValue(PART, getPart(level, pos, state.getValue(FACING)));
        }
        return newState;
    }

    /**
     * True only when the block below is a SlabBlock of type BOTTOM. Top slabs, double slabs and
     * any other block give false.
     */
    private boolean shouldBeLowered(LevelAccessor level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.getBlock() instanceof SlabBlock
            && below.getValue(SlabBlock.TYPE) == SlabType.BOTTOM;
    }

    /**
     * Left is counter-clockwise of facing and right is clockwise. For a north-facing block that is
     * west and east. A neighbour counts only if it is exactly this block (==this) with the same
     * facing. With only a left match the block is the right end of a run, so it gets RIGHT. With
     * only a right match it gets LEFT, and with both it gets CENTER.
     */
    private RoofPart getPart(LevelAccessor level, BlockPos pos, Direction facing) {
        Direction left = facing.getCounterClockWise();
        Direction right = facing.getClockWise();
        BlockState leftState = level.getBlockState(pos.relative(left));
        BlockState rightState = level.getBlockState(pos.relative(right));
        boolean hasLeft = leftState.getBlock() == this && leftState.getValue(FACING) == facing;
        boolean hasRight = rightState.getBlock() == this && rightState.getValue(FACING) == facing;
        if (hasLeft && hasRight) return RoofPart.CENTER;
        if (hasLeft) return RoofPart.RIGHT;
        if (hasRight) return RoofPart.LEFT;
        return RoofPart.SINGLE;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here. Otherwise the setValue calls in the
        // constructor and placement would fail for unknown properties.
        builder.add(FACING, PART, LOWERED);
    }

    @Override
    protected MapCodec<? extends KawaraTopRoofBlock> codec() {
        // The codec rebuilds the block only from its properties, through the same constructor.
        return simpleCodec(KawaraTopRoofBlock::new);
    }
}
