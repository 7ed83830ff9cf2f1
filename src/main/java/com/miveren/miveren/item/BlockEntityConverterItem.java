/*
 * Item whose block clicks are all handed to BlockEntityConversion.convert, which decides the
 * outcome; using it in the air passes, and the tooltip shows five lines of usage hints.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.util.BlockEntityConversion;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class BlockEntityConverterItem extends ConnectionToolItem {

    public BlockEntityConverterItem(Properties properties) {
        super(properties);
    }

    /**
     * Both this hook and useOn give the same context to BlockEntityConversion.convert and return
     * its result unchanged, so the two paths behave the same way.
     */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return BlockEntityConversion.convert(context);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return BlockEntityConversion.convert(context);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // PASS with the held stack leaves the stack untouched and lets other handling of an air
        // click go ahead.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context,
                                List<Component> lines, TooltipFlag flag) {
        // Translation keys only; the shown text comes from the language files, with the first
        // three lines in gray and the last two in dark gray.
        lines.add(Component.translatable("tooltip.miveren.block_entity_converter.convert").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.miveren.block_entity_converter.edit").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.miveren.block_entity_converter.restore").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("tooltip.miveren.block_entity_converter.functions").withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("tooltip.miveren.block_entity_converter.light").withStyle(ChatFormatting.DARK_GRAY));
    }
}
