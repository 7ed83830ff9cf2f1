/*
 * Adapts the vanilla stair block to hold copied material in a CopyMaterialBlockEntity created for
 * each placed block. Use, clone-item and drop handling go to CopyMaterialSupport, and any
 * neighbour change asks it to refresh the model data at this position after the vanilla update has
 * run. The connection tool either flips the stair between bottom and top half or turns it
 * clockwise. Then, on the server only, it recomputes the stair shape before storing the new state.
 */
package com.miveren.miveren.block.copy;

import com.miveren.miveren.IConnectionToolAction;
import com.miveren.miveren.block.CopyMaterialBlock;
import com.miveren.miveren.block.entity.CopyMaterialBlockEntity;
import com.miveren.miveren.block.material.CopyMaterialSupport;
import com.miveren.miveren.compat.BlockInteractions;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public class CopyMaterialStairsBlock extends StairBlock implements EntityBlock, CopyMaterialBlock, IConnectionToolAction {
    public CopyMaterialStairsBlock(BlockBehaviour.Properties properties) {
        // Passes stone's default state as the base state that the vanilla stair constructor
        // requires.
        super(Blocks.STONE.defaultBlockState(), properties);
    }

    @Nullable @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new CopyMaterialBlockEntity(pos, state); }

    /**
     * Shared entry point for both modern use hooks, so item and empty-hand clicks reach the same
     * CopyMaterialSupport logic.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return CopyMaterialSupport.usePlacedBlock(level, pos, player, hand);
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // BlockInteractions.withItem converts the plain InteractionResult into the item-use result
        // type this hook returns.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // No hand is given for an empty-hand use, so the main hand is assumed.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return CopyMaterialSupport.cloneStack(this, level, pos);
    }

    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // A count of 1 is passed because a stair occupies a single block.
        return CopyMaterialSupport.drops(this, builder, 1);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean moving) {
        // The vanilla update runs first so that any state change is in place before the model data
        // is refreshed.
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, moving);
        CopyMaterialSupport.refreshContextualModelDataAt(level, pos);
    }

    @Override public InteractionResult useConnectionTool(BlockState state, UseOnContext context) {
        BlockState next;
        // Sneaking toggles HALF between BOTTOM and TOP, and otherwise FACING steps one quarter
        // turn clockwise.
        if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) next = state.setValue(HALF, state.getValue(HALF) == Half.BOTTOM ? Half.TOP : Half.BOTTOM);
        else { Direction facing = state.getValue(FACING); next = state.setValue(FACING, facing.getClockWise()); }
        // Re-run the shape update against one neighbour so the stair shape is recomputed for the new state.
        if (!context.getLevel().isClientSide) { BlockPos pos = context.getClickedPos(); Direction probeDirection = Direction.NORTH; BlockPos neighborPos = pos.relative(probeDirection); next = next.updateShape(probeDirection, context.getLevel().getBlockState(neighborPos), context.getLevel(), pos, neighborPos); context.getLevel().setBlock(pos, next, 3); }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
