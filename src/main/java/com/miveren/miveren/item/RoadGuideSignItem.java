/*
 * Road sign item that is always a SignalType.ROAD_SIGN through SignalItem and carries a board
 * variant name fixed at construction, which callers read through getFixedVariant.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.SignalType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * 道路案内図アイテム。板タイプ（variant）はアイテムごとに固定される。
 */
public class RoadGuideSignItem extends SignalItem {

    /**
     * Set once in the constructor and shared by every stack of this item.
     */
    private final String fixedVariant;
    private final String displayName;

    public RoadGuideSignItem(Properties properties, String variant, String displayName) {
        super(properties, SignalType.ROAD_SIGN);
        this.fixedVariant = variant;
        this.displayName  = displayName;
    }

    /** このアイテムに固定された板タイプ名。 */
    public String getFixedVariant() {
        return fixedVariant;
    }

    /**
     * The tooltip holds one gray line, the translated description id; super is not called, so no
     * parent tooltip lines are added.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        // 表示名は言語ファイルのキーから取得
        tooltip.add(Component.translatable(getDescriptionId()).withStyle(ChatFormatting.GRAY));
    }
}
