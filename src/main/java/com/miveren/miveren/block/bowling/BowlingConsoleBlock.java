package com.miveren.miveren.block.bowling;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.HorizontalEntityBlock;
import com.miveren.miveren.client.gui.BowlingConsoleScreen;
import com.miveren.miveren.compat.BlockInteractions;
import com.miveren.miveren.item.BowlingLinkToolItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Bowling console. Linked to a lane with the bowling link tool; using it opens
 * BowlingConsoleScreen, which starts or resets the game on that lane.
 */
public class BowlingConsoleBlock extends HorizontalEntityBlock {

    public BowlingConsoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BowlingConsoleBlock> codec() {
        return simpleCodec(BowlingConsoleBlock::new);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // No block entity renderer is registered for the console; its block model draws it.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BowlingConsoleBlockEntity(pos, state);
    }

    public InteractionResult useLegacy(BlockState state, Level level, BlockPos pos, Player player,
                                       InteractionHand hand, BlockHitResult hit) {
        // The link tool gets PASS so its own useOn links the console to the selected lane.
        if (player.getItemInHand(hand).getItem() instanceof BowlingLinkToolItem) {
            return InteractionResult.PASS;
        }
        if (level.isClientSide && level.getBlockEntity(pos) instanceof BowlingConsoleBlockEntity console) {
            // Only the client opens the screen; the setup packet does the work on the server.
            BowlingConsoleScreen.open(console);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return BlockInteractions.withItem(useLegacy(state, level, pos, player, hand, hit));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        return useLegacy(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }
}
