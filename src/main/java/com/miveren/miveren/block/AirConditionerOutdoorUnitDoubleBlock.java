/*
 * Provides a full-height variant of the rotatable outdoor unit, with an outline that runs from the
 * floor to the top of the cell and is 14 wide and 8 deep. FACING is set at placement to point back
 * at the player and is the sole state property. getShape looks FACING up to pick one of four boxes
 * that fill the half of the cell behind the front. No extra data is kept, so the codec needs only
 * the block properties.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 室外機ブロック（高さ1ブロック）
 * 
 * - Y=0～16（高さ1ブロック）底面は設置面
 * - 東西南北可向き
 */
public class AirConditionerOutdoorUnitDoubleBlock extends HorizontalDirectionalBlock {
    
    public AirConditionerOutdoorUnitDoubleBlock(BlockBehaviour.Properties pProperties) {
        // Calling super first is required, because it constructs stateDefinition from
        // createBlockStateDefinition, and the default state below depends on it.
        super(pProperties);
        // デフォルトブロック状態を設定
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }
    
    /**
     * getOpposite reverses the player's horizontal look; for example, looking south stores FACING
     * NORTH.
     */
    @Override
    public net.minecraft.world.level.block.state.BlockState getStateForPlacement(BlockPlaceContext pContext) {
        // 東西南北可向き
        return this.defaultBlockState().setValue(FACING, pContext.getHorizontalDirection().getOpposite());
    }
    
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, net.minecraft.world.level.block.state.BlockState> pBuilder) {
        // FACINGプロパティを追加
        pBuilder.add(FACING);
    }
    
    // 様々な方向の形状を設定
    // 北 Z=8
    private static final VoxelShape SHAPE_NORTH = Block.box(1, 0, 0, 15, 16, 8);
    // 南 Z=8
    private static final VoxelShape SHAPE_SOUTH = Block.box(1, 0, 8, 15, 16, 16);
    // 西 X=8
    private static final VoxelShape SHAPE_WEST = Block.box(0, 0, 1, 8, 16, 15);
    // 東 X=8
    private static final VoxelShape SHAPE_EAST = Block.box(8, 0, 1, 16, 16, 15);
    
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /**
     * Each box is 14/16 wide and 8/16 deep, measured from the back of the cell, and a full 16/16
     * tall.
     */
    @Override
    public VoxelShape getShape(net.minecraft.world.level.block.state.BlockState pState, 
                              BlockGetter pLevel, BlockPos pPos, 
                              CollisionContext pContext) {
        // FACINGプロパティに基づいて形状を返す
        Direction facing = pState.getValue(FACING);
        return switch (facing) {
            case NORTH -> SHAPE_SOUTH;
            case SOUTH -> SHAPE_NORTH;
            case WEST -> SHAPE_EAST;
            // Trace for FACING EAST: this arm returns SHAPE_WEST, spanning x 0 to 8, which keeps
            // the east half from x 8 to 16 free.
            case EAST -> SHAPE_WEST;
            // FACING never holds UP or DOWN here, so this arm is only a fallback.
            default -> SHAPE_NORTH;
        };
    }

    @Override
    protected MapCodec<? extends AirConditionerOutdoorUnitDoubleBlock> codec() {
        // The block carries no fields of its own, so a properties-only codec is enough.
        return simpleCodec(AirConditionerOutdoorUnitDoubleBlock::new);
    }
    
    @Override
    public RenderShape getRenderShape(net.minecraft.world.level.block.state.BlockState pState) {
        // モデルレンダリングを使用
        return RenderShape.MODEL;
    }
}
