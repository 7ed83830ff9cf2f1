/*
 * Defines the road-sign item, whose stack records one chosen sign identifier in its item data; the
 * tooltip name and the model path are both derived from that identifier. Using the item on the
 * client opens an editing screen for the held stack, and getVariant and setVariant read and write
 * the identifier under NBT_VARIANT. VARIANTS and VARIANT_NAMES are parallel arrays: the name at
 * index i must belong to the identifier at index i. Adding, removing or reordering an entry in one
 * therefore needs the same change in the other, or tooltips show the wrong name.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.client.ClientScreenHelper;
import com.miveren.miveren.compat.ClientOnly;
import com.miveren.miveren.compat.ItemData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 道路交通标志物品：包含多种预制标志 + GUI编辑界面。
 *
 * 使用物品 → 打开编辑界面
 */
public class RoadSignItem extends SignalItem {

    /** 所有标志标识 */
    public static final String[] VARIANTS = {
        "road_sign_no_entry",
        "road_sign_no_parking",
        "road_sign_no_parking_allowed",
        "all_stop",
        "no_non_motorized_vehicle",
        "no_motorcycle",
        "no_bicycle",
        "no_height",
        "no_dangerous_goods",
        "road_sign_no_turn",
        "road_sign_stop",
        "road_sign_40km",
        "road_sign_50km",
        "no_large_vehicles_allowed",
        "no_overtaking",
        "left_turn_or_straight_ahead_only",
        "left_turn_only",
        "go_straight_only",
        "for_automobiles_only",
        "pedestrian_only",
        "pedestrian_and_bicycle_only",
        "two_way_traffic",
        "beware_of_falling_rocks",
        "construction_notice",
        "warning_closs",
        "warning_curve_left",
        "warning_curve_right",
        "warning_left",
        "warning_right",
        "warning_t",
        "warning_train",
        "warning_signal",
        "waring_creeper",
        "waring_skeleton",
        "warning_enderman",
        "waring_penguin",
        "waring_huh",
        "waring_width",
        "waring",
        "waring_qu",
        "start_a",
        "start_b",
        "end_a",
        "end_b",
        "blue_center_line",
        "blue_parking",
        "blue_stop_line"
    };

    /** 变体显示名称 */
    public static final Component[] VARIANT_NAMES = {
        Component.translatable("road_sign.miveren.road_sign_no_entry"),
        Component.translatable("road_sign.miveren.road_sign_no_parking"),
        Component.translatable("road_sign.miveren.road_sign_no_parking_allowed"),
        Component.translatable("road_sign.miveren.all_stop"),
        Component.translatable("road_sign.miveren.no_non_motorized_vehicle"),
        Component.translatable("road_sign.miveren.no_motorcycle"),
        Component.translatable("road_sign.miveren.no_bicycle"),
        Component.translatable("road_sign.miveren.no_height"),
        Component.translatable("road_sign.miveren.no_dangerous_goods"),
        Component.translatable("road_sign.miveren.road_sign_no_turn"),
        Component.translatable("road_sign.miveren.road_sign_stop"),
        Component.translatable("road_sign.miveren.road_sign_40km"),
        Component.translatable("road_sign.miveren.road_sign_50km"),
        Component.translatable("road_sign.miveren.no_large_vehicles_allowed"),
        Component.translatable("road_sign.miveren.no_overtaking"),
        Component.translatable("road_sign.miveren.left_turn_or_straight_ahead_only"),
        Component.translatable("road_sign.miveren.left_turn_only"),
        Component.translatable("road_sign.miveren.go_straight_only"),
        Component.translatable("road_sign.miveren.for_automobiles_only"),
        Component.translatable("road_sign.miveren.pedestrian_only"),
        Component.translatable("road_sign.miveren.pedestrian_and_bicycle_only"),
        Component.translatable("road_sign.miveren.two_way_traffic"),
        Component.translatable("road_sign.miveren.beware_of_falling_rocks"),
        Component.translatable("road_sign.miveren.construction_notice"),
        Component.translatable("road_sign.miveren.warning_closs"),
        Component.translatable("road_sign.miveren.warning_curve_left"),
        Component.translatable("road_sign.miveren.warning_curve_right"),
        Component.translatable("road_sign.miveren.warning_left"),
        Component.translatable("road_sign.miveren.warning_right"),
        Component.translatable("road_sign.miveren.warning_t"),
        Component.translatable("road_sign.miveren.warning_train"),
        Component.translatable("road_sign.miveren.warning_signal"),
        Component.translatable("road_sign.miveren.waring_creeper"),
        Component.translatable("road_sign.miveren.waring_skeleton"),
        Component.translatable("road_sign.miveren.warning_enderman"),
        Component.translatable("road_sign.miveren.waring_penguin"),
        Component.translatable("road_sign.miveren.waring_huh"),
        Component.translatable("road_sign.miveren.waring_width"),
        Component.translatable("road_sign.miveren.waring"),
        Component.translatable("road_sign.miveren.waring_qu"),
        Component.translatable("road_sign.miveren.start_a"),
        Component.translatable("road_sign.miveren.start_b"),
        Component.translatable("road_sign.miveren.end_a"),
        Component.translatable("road_sign.miveren.end_b"),
        Component.translatable("road_sign.miveren.blue_center_line"),
        Component.translatable("road_sign.miveren.blue_parking"),
        Component.translatable("road_sign.miveren.blue_stop_line")
    };

    /**
     * Key under which the variant identifier is stored in the stack's item data; renaming it makes
     * every existing stack fall back to the default variant in getVariant.
     */
    public static final String NBT_VARIANT = "RoadSignVariant";

    /**
     * Fixes the signal type to ROAD_SIGN and goes through the two-argument parent constructor, so
     * getSignalPattern on this item returns null.
     */
    public RoadSignItem(Properties properties) {
        super(properties, SignalType.ROAD_SIGN);
    }

    /**
     * Right-clicking in air opens the editing screen only on the logical client; the server side
     * just reports the result and leaves the stack untouched.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) {
            // The nested supplier-of-runnable form keeps the call to the client screen helper
            // inside a lambda body that runs only when ClientOnly.run invokes it, rather than
            // calling the helper directly here.
            ClientOnly.run(() -> () -> ClientScreenHelper.openRoadSignScreen(stack, hand));
        }
        // sidedSuccess yields SUCCESS on the client and CONSUME on the server; the stack is
        // returned unchanged because any editing happens through the screen, not in this method.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** 获取物品当前变体标识 */
    public static String getVariant(ItemStack stack) {
        // A null tag (stack without data) and a tag lacking the key both fall through to the
        // default below.
        CompoundTag tag = com.miveren.miveren.compat.ItemData.get(stack);
        if (tag != null && tag.contains(NBT_VARIANT)) {
            return tag.getString(NBT_VARIANT);
        }
        // Index 1 of VARIANTS is "road_sign_no_parking", so reordering VARIANTS silently changes
        // the default for stacks that never had a variant set.
        return VARIANTS[1]; // 默认禁止停车
    }

    /** 设置物品变体标识 */
    public static void setVariant(ItemStack stack, String variant) {
        // Stores the identifier exactly as given, with no check against VARIANTS; an unknown value
        // is kept, later produces no tooltip line, and still gets a model path from getModelPath.
        com.miveren.miveren.compat.ItemData.update(stack, tag -> tag.putString(NBT_VARIANT, variant));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        String variant = getVariant(stack);
        // Linear search for the stored identifier; its index selects the matching translated name
        // from VARIANT_NAMES. If nothing matches, the loop ends without adding a line, so the
        // tooltip simply omits the variant.
        for (int i = 0; i < VARIANTS.length; i++) {
            if (VARIANTS[i].equals(variant)) {
                // withStyle modifies the component it is called on, so copying first keeps the
                // shared static entry in VARIANT_NAMES unstyled for other callers.
                tooltip.add(VARIANT_NAMES[i].copy().withStyle(net.minecraft.ChatFormatting.GRAY));
                break;
            }
        }
    }

    /** 获取模型JSON路径 */
    public static String getModelPath(String variant) {
        // Plain prefix concatenation, e.g. "all_stop" becomes "road_sign/all_stop"; the identifier
        // is not validated here.
        return "road_sign/" + variant;
    }
}
