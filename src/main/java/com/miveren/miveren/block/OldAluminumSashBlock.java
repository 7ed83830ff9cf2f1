package com.miveren.miveren.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 오래된 알루미늄 창틀 블록.
 *
 * 위아래로 쌓인 같은 블록을 보고 PART 상태를 자동으로 정한다.
 */
public class OldAluminumSashBlock extends Block {
    /**
     * Uses the vanilla horizontal facing property, so FACING is never UP or DOWN.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * 세로 방향 위치 (상하 연결용)
     * SINGLE = 짝이 없는 칸 (홀수 높이 더미의 맨 위, 또는 1칸)
     * LOWER  = 아래에서부터 짝수 번째 칸
     * UPPER  = 아래에서부터 홀수 번째 칸
     */
    public enum PartType implements StringRepresentable {
        SINGLE("single"),
        LOWER("lower"),
        UPPER("upper");

        private final String name;
        PartType(String name) { this.name = name; }
        @Override public String getSerializedName() { return name; }
    }

    /**
     * PART is never chosen at placement. It is recomputed from the vertical column of the same
     * block.
     */
    public static final EnumProperty<PartType> PART = EnumProperty.create("part", PartType.class);

    public OldAluminumSashBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, PartType.SINGLE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The sash faces back toward the placing player.
        Direction facing = ctx.getHorizontalDirection().getOpposite();
        return this.defaultBlockState().setValue(FACING, facing);
    }

    // 선택 윤곽: 두께 2픽셀, 옆 칸까지 두 칸 길이
    private static final VoxelShape SHAPE_NORTH =
            Block.box(-16.0, 0.0, 1.0, 16.0, 16.0, 3.0);
    /**
     * Each outline reaches one cell past its own: north toward -x, south toward +x, west toward +z
     * and east toward -z. Collision stays inside the cell.
     */
    private static final VoxelShape SHAPE_SOUTH =
            Block.box(0.0, 0.0, 13.0, 32.0, 16.0, 15.0);
    private static final VoxelShape SHAPE_WEST =
            Block.box(1.0, 0.0, 0.0, 3.0, 16.0, 32.0);
    private static final VoxelShape SHAPE_EAST =
            Block.box(13.0, 0.0, -16.0, 15.0, 16.0, 16.0);

    // 충돌: 자기 칸 안의 두께 2픽셀 판
    private static final VoxelShape COLLISION_NORTH =
            Block.box(0.0, 0.0, 1.0, 16.0, 16.0, 3.0);
    private static final VoxelShape COLLISION_SOUTH =
            Block.box(0.0, 0.0, 13.0, 16.0, 16.0, 15.0);
    private static final VoxelShape COLLISION_WEST =
            Block.box(1.0, 0.0, 0.0, 3.0, 16.0, 16.0);
    private static final VoxelShape COLLISION_EAST =
            Block.box(13.0, 0.0, 0.0, 15.0, 16.0, 16.0);

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case WEST -> SHAPE_WEST;
            case EAST -> SHAPE_EAST;
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        return switch (state.getValue(FACING)) {
            case SOUTH -> COLLISION_SOUTH;
            case WEST -> COLLISION_WEST;
            case EAST -> COLLISION_EAST;
            default -> COLLISION_NORTH;
        };
    }

    /**
     * 해당 위치가 같은 블록인지 확인.
     */
    private boolean isSameBlock(LevelAccessor world, BlockPos pos) {
        // Only this exact block instance counts as part of the stack.
        return world.getBlockState(pos).getBlock() == this;
    }

    @Override
    public BlockState updateShape(BlockState state, Direction dir, BlockState neighbor, LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
        // Sideways neighbours cannot change the stack's parity, so PART is left as it is.
        if (dir != Direction.UP && dir != Direction.DOWN) {
            return state;
        }
        // The whole column is rescanned, so the cost grows with stack height.
        return state.setValue(PART, calculatePart(world, pos));
    }

    @Override
    public void setPlacedBy(Level world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(world, pos, state, placer, stack);
        // Only the server recomputes. Flag 3 notifies neighbours and sends the change to clients.
        if (world.isClientSide()) return;
        // 배치 직후 위/아래 블록을 보고 PART 재계산
        PartType part = calculatePart(world, pos);
        // Skips the write when PART is already correct.
        if (part != state.getValue(PART)) {
            world.setBlock(pos, state.setValue(PART, part), 3);
        }
    }

    /**
     * PART 계산 규칙:
     * - 더미 맨 아래에서 k번째 칸: k가 짝수면 LOWER, 홀수면 UPPER
     * - 홀수 높이 더미의 맨 위 칸(짝 없음)은 SINGLE
     */
    private PartType calculatePart(LevelAccessor world, BlockPos pos) {
        // 아래 끝 찾음
        BlockPos bottom = pos;
        while (isSameBlock(world, bottom.below())) bottom = bottom.below();

        // pos가 아래 끝에서 몇 칸 위인지
        int k = 0;
        // bottom is always at or below pos, so stepping up always reaches it. k is 0 at the
        // bottom of the stack.
        BlockPos cursor = bottom;
        while (!cursor.equals(pos)) {
            cursor = cursor.above();
            k++;
        }

        // 위 끝 찾음
        BlockPos sectionEnd = pos;
        while (isSameBlock(world, sectionEnd.above())) sectionEnd = sectionEnd.above();

        // 총 높이 (bottom부터 sectionEnd까지)
        int height = 0;
        // height counts cells inclusively, so it is at least 1.
        BlockPos countCursor = bottom;
        while (true) {
            height++;
            if (countCursor.equals(sectionEnd)) break;
            countCursor = countCursor.above();
        }

        boolean atTop = pos.equals(sectionEnd);   // pos가 더미 맨 위
        boolean evenFromBottom = (k % 2 == 0);    // k가 짝수
        // Example: a 3-high stack gives LOWER, UPPER, SINGLE and a 4-high stack gives LOWER,
        // UPPER, LOWER, UPPER.
        if (atTop && evenFromBottom && height % 2 == 1) {
            return PartType.SINGLE;
        }

        if (evenFromBottom) return PartType.LOWER;
        return PartType.UPPER;
    }
}
