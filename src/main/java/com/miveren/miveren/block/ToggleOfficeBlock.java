/*
 * Office deco whose OPEN state flips on the server when it is used with an empty hand, with an
 * iron trapdoor sound for opening or closing. The item and no-item use paths both end in
 * useLegacy. The outline is a slightly inset box passed to DirectionalDecoBlock.
 */
package com.miveren.miveren.block;

import com.miveren.miveren.compat.BlockInteractions;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Office deco with a lid or door (laptop PC, office chest). Use with an empty hand opens or
 * closes it; ConvertedBlockInteractions cycles the same OPEN inside converted entities.
 */
public class ToggleOfficeBlock extends DirectionalDecoBlock {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    public ToggleOfficeBlock(BlockBehaviour.Properties properties) {
        // Box inset one pixel on each horizontal side and one pixel below the top: x and z 1..15,
        // y 0..15.
        super(properties, Block.box(1.0D, 0.0D, 1.0D, 15.0D, 15.0D, 15.0D));
        // New blocks start closed.
        registerDefaultState(defaultBlockState().setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(OPEN);
    }

    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        // An item in hand passes, so it can be placed next to the block.
        if (!player.getItemInHand(hand).isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            // cycle on a boolean property flips it, so false becomes true and true becomes false.
            BlockState toggled = state.cycle(OPEN);
            level.setBlock(pos, toggled, Block.UPDATE_ALL);
            // The sound follows the new state: the open sound plays when OPEN is now true. A null
            // player sends it to everyone nearby, the user included.
            level.playSound(null, pos,
                    toggled.getValue(OPEN) ? SoundEvents.IRON_TRAPDOOR_OPEN : SoundEvents.IRON_TRAPDOOR_CLOSE,
                    SoundSource.BLOCKS, 0.5F, 1.2F);
        }
        // SUCCESS on the client and CONSUME on the server; the client does not change the state
        // itself.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // With an item held, useLegacy passes, and its result goes through
        // BlockInteractions.withItem.
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // No hand is given on this path, so the main hand is the one checked for an item.
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }
}
