/*
 * Soap cleans weathering from the clicked block by handing the position, face, sneak state and
 * player to WeatheringService.remove on the server. A quiet splash plays only when the service
 * reports a change. The same handler also serves onItemUseFirst.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.weathering.WeatheringService;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class SoapItem extends Item {
    public SoapItem(Properties properties) {
        // Forces a stack size of 1 whatever properties are passed in.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // onItemUseFirst runs before the clicked block handles the use, so cleaning takes priority
        // over the block's own right-click.
        return useOn(context);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // With no player or a spectator the use fails, and WeatheringService is never called.
        if (player == null) {
            return InteractionResult.FAIL;
        }
        if (player.isSpectator()) {
            return InteractionResult.FAIL;
        }
        Level level = context.getLevel();
        if (level instanceof ServerLevel serverLevel) {
            boolean changed = WeatheringService.remove(
                serverLevel,
                context.getClickedPos(),
                context.getClickedFace(),
                player.isShiftKeyDown(),
                player
            );
            if (changed) {
                level.playSound(null, context.getClickedPos(), SoundEvents.GENERIC_SPLASH, SoundSource.BLOCKS, 0.2F, 1.4F);
            }
        }
        // Returned on both sides even when nothing was cleaned; the client never calls the
        // service.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Two fixed lines, the second in darker grey.
        tooltip.add(Component.translatable("tooltip.miveren.soap.use").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.soap.all_faces").withStyle(ChatFormatting.DARK_GRAY));
    }
}
