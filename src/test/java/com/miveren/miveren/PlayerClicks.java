package com.miveren.miveren;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A right-click on a block face as the host's game mode runs it (used by the building, weathering, clothing,
 * traffic and lighting tests): the held item's onItemUseFirst, then the block's
 * useItemOn (and useWithoutItem for the main hand), then the item's useOn.
 */
final class PlayerClicks {
    private PlayerClicks() {
    }

    /** Right-clicks the centre of {@code face} of the block at {@code pos} with the main hand. */
    static InteractionResult click(Player player, BlockPos pos, Direction face) {
        return click(player, InteractionHand.MAIN_HAND, pos, face, at(pos, face));
    }

    static InteractionResult click(Player player, InteractionHand hand, BlockPos pos, Direction face, Vec3 location) {
        Level level = player.level();
        BlockHitResult hit = new BlockHitResult(location, face, pos, false);
        ItemStack stack = player.getItemInHand(hand);
        UseOnContext context = new UseOnContext(level, player, hand, stack, hit);
        if (!stack.isEmpty()) {
            InteractionResult first = stack.getItem().onItemUseFirst(stack, context);
            if (first != InteractionResult.PASS) {
                return first;
            }
        }
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isShiftKeyDown() && holding)) {
            BlockState state = level.getBlockState(pos);
            ItemInteractionResult withItem = state.useItemOn(stack, level, player, hand, hit);
            if (withItem != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                    && withItem != ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION) {
                return InteractionResult.SUCCESS;
            }
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult without = state.useWithoutItem(level, player, hit);
                if (without != InteractionResult.PASS && without != InteractionResult.FAIL) {
                    return without;
                }
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(context);
    }

    /** Puts a fresh stack of {@code item} in the main hand and returns it. */
    static ItemStack hold(Player player, Item item) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Right-clicks {@code face} of the block at {@code pos} holding {@code item} (an empty hand when null). */
    static InteractionResult clickWith(Player player, Item item, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.EMPTY : new ItemStack(item));
        return click(player, pos, face);
    }

    /** The centre of a block face. */
    static Vec3 at(BlockPos pos, Direction face) {
        return new Vec3(pos.getX() + 0.5D + face.getStepX() * 0.5D, pos.getY() + 0.5D + face.getStepY() * 0.5D,
                pos.getZ() + 0.5D + face.getStepZ() * 0.5D);
    }
}
