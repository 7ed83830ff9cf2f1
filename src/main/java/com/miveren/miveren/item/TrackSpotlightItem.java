/*
 * Places its block like any block item, except on a lighting_track_rail, which it swaps for a
 * lighting_track_spot facing the same way. A rail that already holds a spot is refused. Permission
 * checks run before the swap. On the server the swap then records the placement, uses up one item
 * unless the player is in creative mode, plays a sound and emits a block-change event.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.DirectionalDecoBlock;
import com.miveren.miveren.init.ModBlocks;

import java.util.List;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * 轨道射灯物品。
 * <p>
 * 右键 {@code lighting_track_rail} 时将其替换为 {@code lighting_track_spot}（保留朝向）；
 * 右键其他方块时按普通方块物品放置。
 */
public final class TrackSpotlightItem extends BlockItem {

    public TrackSpotlightItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.miveren.track_spot.attach"));
        tooltip.add(Component.translatable("tooltip.miveren.track_spot.detach"));
    }

    /**
     * Chooses between refusing, normal placement and converting a rail by checking the block that
     * was clicked.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);

        // The assembled block is looked up from the fixture registry on every use and is compared
        // against the clicked state.
        Block assembled = ModBlocks.LIGHTING_FIXTURES.get("lighting_track_spot").get();

        // 右键已装有射灯的轨道 → 拒绝
        if (state.is(assembled)) {
            // Clicking a rail that already has a spot fails, so it never falls through to normal
            // placement.
            return InteractionResult.FAIL;
        }

        // 右键非轨道方块 → 走默认 BlockItem 放置
        if (!state.is(ModBlocks.LIGHTING_FIXTURES.get("lighting_track_rail").get())) {
            // Any block other than a bare rail gets ordinary BlockItem placement against the
            // clicked face.
            return super.useOn(context);
        }

        // 右键轨道 → 替换为带射灯的轨道
        Player player = context.getPlayer();
        // Conversion needs a real player who may build here and use the item at this face, and a
        // non-empty stack.
        if (player == null
                || !player.getAbilities().mayBuild
                || !level.mayInteract(player, pos)
                || !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand())
                || context.getItemInHand().isEmpty()) {
            return InteractionResult.FAIL;
        }

        // Only FACING is copied from the rail; every other property takes the spot block's
        // defaults.
        BlockState result = assembled.defaultBlockState()
                .setValue(DirectionalDecoBlock.FACING, state.getValue(DirectionalDecoBlock.FACING));

        if (!level.isClientSide) {
            // If the world refuses the block change, the item is not used up and nothing else
            // happens.
            if (!level.setBlock(pos, result, Block.UPDATE_ALL)) {
                return InteractionResult.FAIL;
            }

            if (player instanceof ServerPlayer serverPlayer) {
                CriteriaTriggers.PLACED_BLOCK.trigger(serverPlayer, pos, context.getItemInHand());
            }

            // Creative players keep the item; everyone else loses one.
            if (!player.getAbilities().instabuild) {
                context.getItemInHand().shrink(1);
            }

            level.playSound(null, pos, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 0.7F, 1.1F);
            level.gameEvent(player, (Holder) GameEvent.BLOCK_CHANGE, pos);
        }

        // The client changes nothing itself and reports success; the server does the swap and
        // sends the update.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
