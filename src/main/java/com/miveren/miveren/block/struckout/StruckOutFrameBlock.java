/*
 * A horizontally facing block drawn from its model but with no collision, so entities pass through
 * it. Placed by hand, it turns its front toward the placer; otherwise it defaults to north.
 * StruckOutBlockEntity places it in front of the controller when a game starts and removes it when
 * the game ends.
 */
package com.miveren.miveren.block.struckout;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Struck Out 游戏中的框体方块。
 * 游戏开始时放在控制台正前方 16 格、y+1 的位置，游戏结束时移除。
 */
public class StruckOutFrameBlock extends HorizontalDirectionalBlock {

    /**
     * The default facing is north, used whenever no placement context sets it.
     */
    public StruckOutFrameBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends StruckOutFrameBlock> codec() {
        // Lets the block be rebuilt from its properties through the constructor.
        return simpleCodec(StruckOutFrameBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // getHorizontalDirection is where the player is looking, so the opposite turns the front
        // toward the player.
        return defaultBlockState().setValue(FACING,
                ctx.getHorizontalDirection().getOpposite());
    }

    // 无碰撞体积（玩家可以穿过）
    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Only collision is emptied; the outline shape is not overridden here.
        return Shapes.empty();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // Rendered from its block model.
        return RenderShape.MODEL;
    }
}
