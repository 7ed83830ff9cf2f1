/*
 * Defines the signal block as a shell around its block entity. The block draws no baked model and
 * ticks its block entity through RoadConstructionSignalBlockEntity.serverTick, on the server only.
 * Both vanilla use paths go into useLegacy, which filters by the main-hand item. On the client
 * side only, useLegacy opens the settings screen for the block entity at the clicked position,
 * while both sides report the click as handled.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.block.entity.RoadConstructionSignalBlockEntity;
import com.miveren.miveren.client.gui.RoadConstructionSignalScreen;
import com.miveren.miveren.compat.BlockInteractions;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Road-construction signal. RoadConstructionSignalRenderer draws the housing, the lamps and the
 * countdown, turned by the block entity's rotation; using it opens RoadConstructionSignalScreen to
 * set the countdown and the rotation.
 */
public class RoadConstructionSignalBlock extends BaseEntityBlock {

    public RoadConstructionSignalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends RoadConstructionSignalBlock> codec() {
        // The codec rebuilds the block from its Properties alone, so the constructor must keep
        // taking just Properties.
        return simpleCodec(RoadConstructionSignalBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // No baked model is drawn at the cell; everything visible comes from the block entity
        // renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RoadConstructionSignalBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The type check makes the cast inside the lambda hold; on the client, or for any other
        // type, null means no ticking.
        if (!level.isClientSide && type == ModBlockEntities.ROAD_CONSTRUCTION_SIGNAL_BE.get()) {
            return (tickLevel, tickPos, tickState, blockEntity) -> RoadConstructionSignalBlockEntity.serverTick(
                    tickLevel, tickPos, tickState, (RoadConstructionSignalBlockEntity) blockEntity);
        }
        return null;
    }

    /**
     * Opens the screen with an empty main hand or with this signal's own item, the two cases the
     * settings packet accepts; other items keep their own use.
     */
    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        ItemStack mainHand = player.getMainHandItem();
        // True only for a BlockItem that places this very block instance, not some other block.
        boolean ownItem = mainHand.getItem() instanceof BlockItem blockItem && blockItem.getBlock() == this;
        if (!mainHand.isEmpty() && !ownItem) {
            return InteractionResult.PASS;
        }
        // The screen is client-side only and the server opens nothing; a missing or different
        // block entity at pos skips the screen but still reports success.
        if (level.isClientSide && level.getBlockEntity(pos) instanceof RoadConstructionSignalBlockEntity signal) {
            RoadConstructionSignalScreen.open(signal);
        }
        // On the client this gives SUCCESS, which swings the arm, and on the server CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // The item path runs the same handler, with its result turned into the item-use result
        // type.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // This path has no hand parameter, so MAIN_HAND is passed; useLegacy checks the main-hand
        // stack either way.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }
}
