/*
 * Tool item that paints a weathering pattern onto supported blocks and keeps its pattern and
 * opacity in the stack's tag. The static getters and setSettings form the read/write API for that
 * tag. The tooltip and the use path both read through the same getters, so every reader sees the
 * same defaults and clamping. A click on a block applies the pattern on the server through
 * WeatheringService. A sneak-click on a block, or any click in the air, opens the settings screen
 * on the client.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.client.gui.WeatheringToolScreen;
import com.miveren.miveren.compat.ClientOnly;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.weathering.WeatheringPattern;
import com.miveren.miveren.weathering.WeatheringService;
import com.miveren.miveren.weathering.WeatheringSupport;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class WeatheringToolItem extends Item {
    private static final String NBT_PATTERN = "WeatheringPattern";
    private static final String NBT_OPACITY = "WeatheringOpacity";
    public static final int DEFAULT_OPACITY = 70;

    public WeatheringToolItem(Properties properties) {
        // Limited to one per stack, so each tool carries its own settings in its own tag.
        super(properties.stacksTo(1));
    }

    /**
     * Matches the stored id against each pattern's id(). A missing tag, a missing key or an
     * unknown id all give CONCRETE_RUST.
     */
    public static WeatheringPattern getPattern(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        if (tag != null) {
            String id = tag.getString(NBT_PATTERN);
            for (WeatheringPattern pattern : WeatheringPattern.values()) {
                if (pattern.id().equals(id)) {
                    return pattern;
                }
            }
        }
        return WeatheringPattern.CONCRETE_RUST;
    }

    /**
     * A missing tag or a non-numeric value gives 70. Any stored number is clamped to 1..100, so
     * 250 reads as 100 and 0 reads as 1.
     */
    public static int getOpacity(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        return tag == null || !tag.contains(NBT_OPACITY, Tag.TAG_ANY_NUMERIC)
            ? DEFAULT_OPACITY
            : Math.max(1, Math.min(100, tag.getInt(NBT_OPACITY)));
    }

    /**
     * Clamps opacity the same way before writing, so a saved value already lies in 1..100.
     */
    public static void setSettings(ItemStack stack, WeatheringPattern pattern, int opacity) {
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            tag.putString(NBT_PATTERN, pattern.id());
            tag.putInt(NBT_OPACITY, Math.max(1, Math.min(100, opacity)));
        }
    }

    public static Component patternName(WeatheringPattern pattern) {
        return Component.translatable("weathering.miveren.pattern." + pattern.id());
    }

    /**
     * Clicking in the air only opens the settings screen on the client. sidedSuccess reports
     * SUCCESS there and CONSUME on the server.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        openSettings(level, stack, hand);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Delegates to useOn, so this earlier hook runs the same sneak and apply logic.
     */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return useOn(context);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null || player.isSpectator()) {
            return InteractionResult.FAIL;
        }

        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();
        // Sneaking turns a block click into opening the settings instead of painting.
        if (player.isShiftKeyDown()) {
            openSettings(level, stack, context.getHand());
            return InteractionResult.sidedSuccess(level.isClientSide());
        }

        // Only the server checks support and applies the pattern. The client falls through to
        // sidedSuccess with no change.
        if (level instanceof ServerLevel serverLevel) {
            if (!WeatheringSupport.isSupported(level, context.getClickedPos(), level.getBlockState(context.getClickedPos()))) {
                player.displayClientMessage(Component.translatable("message.miveren.weathering_tool.unsupported"), true);
                // Unsupported blocks still consume the click after the message is shown.
                return InteractionResult.CONSUME;
            }

            boolean changed = WeatheringService.apply(
                serverLevel,
                context.getClickedPos(),
                context.getClickedFace(),
                getPattern(stack),
                getOpacity(stack),
                player
            );
            // The sound plays only when WeatheringService.apply reports a change. With a null
            // player it is heard by everyone nearby, the user included.
            if (changed) {
                level.playSound(null, context.getClickedPos(), SoundEvents.SLIME_BLOCK_PLACE, SoundSource.BLOCKS, 0.35F, 1.1F);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /**
     * Does nothing on the server. The screen class is reached only through the nested ClientAccess
     * class, inside the supplier passed to ClientOnly.run.
     */
    private static void openSettings(Level level, ItemStack stack, InteractionHand hand) {
        if (level.isClientSide()) {
            ClientOnly.run(() -> () -> ClientAccess.open(stack, hand));
        }
    }

    private static final class ClientAccess {
        private static void open(ItemStack stack, InteractionHand hand) {
            WeatheringToolScreen.open(stack, hand);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(
            "tooltip.miveren.weathering_tool.pattern",
            patternName(getPattern(stack))
        ).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable(
            "tooltip.miveren.weathering_tool.opacity",
            getOpacity(stack)
        ).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.weathering_tool.use").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.weathering_tool.configure").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.miveren.weathering_tool.support").withStyle(ChatFormatting.DARK_GRAY));
    }
}
