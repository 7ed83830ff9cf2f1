/*
 * Leaves all barrier state to RailroadCrossingBarrierBlockEntity and supplies only the block side.
 * It creates that block entity and a server-only ticker that drives the arm animation. Both use
 * paths are routed into useLegacy, and on real removal the block calls onAboutToRemove before the
 * superclass discards the block entity. The outline is one fixed column, and drawing is left to
 * the block entity renderer.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.RailroadCrossingBarrierBlockEntity;
import com.miveren.miveren.compat.BlockInteractions;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Railroad crossing barrier machine. The block entity holds the yaw, the arm length and the links
 * to its alarm and peer barrier (made with the connection tool) and animates the arm. Using it with
 * an empty hand cycles the arm length.
 */
public class RailroadCrossingBarrierBlock extends BaseEntityBlock {

    /**
     * A full-height column 10 pixels wide (3 to 13 on x and z) in the middle of the cell. It is
     * the same for every yaw and arm length, so the outline covers only the machine body.
     */
    private static final VoxelShape SHAPE = Block.box(3.0D, 0.0D, 3.0D, 13.0D, 16.0D, 13.0D);

    public RailroadCrossingBarrierBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends RailroadCrossingBarrierBlock> codec() {
        return simpleCodec(RailroadCrossingBarrierBlock::new);
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED keeps the block out of the baked chunk model, so the body and arm
        // are drawn by the block entity renderer, which can use the stored yaw and the animated
        // arm angle.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RailroadCrossingBarrierBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Server only and matched to the barrier block entity type, so the cast is valid and the
        // client never runs the ticker.
        if (!level.isClientSide && type == ModBlockEntities.RAILROAD_CROSSING_BARRIER_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> RailroadCrossingBarrierBlockEntity.serverTick(
                    tickLevel, tickPos, tickState, (RailroadCrossingBarrierBlockEntity) blockEntity);
        }
        return null;
    }

    /**
     * An empty hand steps the arm length 1..8 and back to 1. Held items (the connection tool in
     * particular) keep their own use.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        // Only the stack in the hand passed in is checked; a stack in the other hand does not stop
        // the cycle.
        if (!player.getItemInHand(hand).isEmpty()) return InteractionResult.PASS;
        // The length is changed on the server only. Without this check, the client would step its
        // own copy as well and could run ahead of the server's value.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof RailroadCrossingBarrierBlockEntity barrier) {
            barrier.cycleBarLength();
        }
        // Success is returned even when the block entity is missing and nothing changed, so the
        // click is still taken as used.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any non-empty stack makes useLegacy return PASS here, so an item use never changes the
        // arm length; BlockInteractions.withItem turns that result into the item-use result.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // MAIN_HAND means the empty-hand check in useLegacy looks at the main hand.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * Cleanup runs only when the block becomes a different block, on the server, and with the
     * barrier block entity present; a state change of the same block skips it. super.onRemove
     * comes last because it discards the block entity that onAboutToRemove still needs.
     */
    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Unlinks the alarm and peer before the block entity goes away.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof RailroadCrossingBarrierBlockEntity barrier) {
            barrier.onAboutToRemove();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
