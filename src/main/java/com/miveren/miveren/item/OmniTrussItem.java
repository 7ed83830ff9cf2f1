/*
 * Connects two clicks into one truss line placed in the world, with all placement and style state
 * kept in the held stack's custom data. A first click on a block face stores the start point and
 * that face's normal. An optional click on a curve-point block stores a control point. A second
 * click on any other block passes start, end, control and the stored style settings to the line
 * data and line manager. Sneaking resets the pending points, and clicking air opens a settings
 * menu seeded with the same tag that the tooltip later reads with the same defaults.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.TrussCurvePointBlock;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.OmniTrussMenu;
import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.OmniTrussLineManager;
import com.miveren.miveren.util.OmniTrussProfile;
import com.miveren.miveren.util.OmniTrussType;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class OmniTrussItem extends Item {
    /**
     * Keys in the stack's custom data. The start and curve coordinate keys must stay equal to the
     * prefix plus "X", "Y" or "Z" that putVec and getVec build, since those helpers write and read
     * them by prefix.
     */
    public static final String NBT_SIZE_PX = "OmniTrussSizePx";
    public static final String NBT_DYE_COLOR = "OmniTrussDyeColor";
    public static final String NBT_TEXTURE_RL = "OmniTrussTextureRL";
    public static final String NBT_PROFILE = "OmniTrussProfile";
    public static final String NBT_THICKNESS_PX = "OmniTrussThicknessPx";
    public static final String NBT_ENDPOINT_BEZIER = "OmniTrussEndpointBezier";
    public static final String NBT_START_SET = "OmniTrussStartSet";
    public static final String NBT_START_X = "OmniTrussStartX";
    public static final String NBT_START_Y = "OmniTrussStartY";
    public static final String NBT_START_Z = "OmniTrussStartZ";
    public static final String NBT_START_NORMAL_X = "OmniTrussStartNormalX";
    public static final String NBT_START_NORMAL_Y = "OmniTrussStartNormalY";
    public static final String NBT_START_NORMAL_Z = "OmniTrussStartNormalZ";
    public static final String NBT_CURVE_SET = "OmniTrussCurveSet";
    public static final String NBT_CURVE_X = "OmniTrussCurveX";
    public static final String NBT_CURVE_Y = "OmniTrussCurveY";
    public static final String NBT_CURVE_Z = "OmniTrussCurveZ";

    public OmniTrussItem(Properties properties) {
        super(properties);
    }

    /**
     * Protected so a subclass can change the kind passed into every line this item builds; here
     * every line is a beam.
     */
    protected OmniTrussType getTrussType() {
        return OmniTrussType.BEAM;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (player.isShiftKeyDown()) {
            resetPlacement(stack);
            if (!level.isClientSide) player.displayClientMessage(Component.translatable("msg.miveren.omni_truss.reset"), true);
            return InteractionResultHolder.success(stack);
        }

        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            // The same settings tag is given to the server-side menu and written into the open
            // packet, so both sides of the menu start from the stack's current values.
            try (ItemData.Edit itemData = ItemData.edit(stack)) {
                CompoundTag settings = itemData.tag();
                serverPlayer.openMenu(new MenuProvider() {
                    @Override
                    public Component getDisplayName() {
                        return Component.translatable("container.omni_truss");
                    }

                    @Override
                    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                        return new OmniTrussMenu(id, inventory, settings);
                    }
                }, buffer -> buffer.writeNbt(settings));
            }
        }

        return InteractionResultHolder.success(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player there is no sneak state or chat target, so the click is ignored.
        if (player == null) return InteractionResult.PASS;

        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();

        try (ItemData.Edit itemData = ItemData.edit(stack)) {
            CompoundTag tag = itemData.tag();

            if (player.isShiftKeyDown()) {
                // Writes this edit's pending tag back before resetPlacement opens its own edit on
                // the same stack.
                itemData.flush();
                resetPlacement(stack);
                if (!level.isClientSide) player.displayClientMessage(Component.translatable("msg.miveren.omni_truss.reset"), true);
                return InteractionResult.SUCCESS;
            }

            BlockPos clickedPos = context.getClickedPos();
            BlockState clickedState = level.getBlockState(clickedPos);
            // Clicking a curve-point block only records the control point and never counts as a
            // start or end click. It can be done before or after the start is set.
            if (clickedState.getBlock() instanceof TrussCurvePointBlock) {
                Vec3 curvePoint = TrussCurvePointBlock.getSnapPoint(clickedPos, clickedState);
                tag.putBoolean(NBT_CURVE_SET, true);
                putVec(tag, "OmniTrussCurve", curvePoint);
                if (!level.isClientSide) player.displayClientMessage(
                        Component.translatable("msg.miveren.omni_truss.curve_set", format(curvePoint)), true);
                return InteractionResult.SUCCESS;
            }

            Vec3 clickedPoint = context.getClickLocation();
            if (!tag.getBoolean(NBT_START_SET)) {
                tag.putBoolean(NBT_START_SET, true);
                putVec(tag, "OmniTrussStart", clickedPoint);
                // The clicked face's normal is kept with the start. For example, a top-face click
                // stores (0, 1, 0), and the end click later passes it as the profile normal.
                Vec3 normal = Vec3.atLowerCornerOf(context.getClickedFace().getNormal());
                tag.putDouble(NBT_START_NORMAL_X, normal.x);
                tag.putDouble(NBT_START_NORMAL_Y, normal.y);
                tag.putDouble(NBT_START_NORMAL_Z, normal.z);
                if (!level.isClientSide) player.displayClientMessage(
                        Component.translatable("msg.miveren.omni_truss.start_set", format(clickedPoint)), true);
                return InteractionResult.SUCCESS;
            }

            Vec3 start = getVec(tag, "OmniTrussStart");
            Vec3 profileNormal = new Vec3(tag.getDouble(NBT_START_NORMAL_X),
                    tag.getDouble(NBT_START_NORMAL_Y), tag.getDouble(NBT_START_NORMAL_Z));
            // Both flags are cleared before building, so even a rejected build (too close or no
            // space) forces a fresh start click and drops the control point.
            tag.putBoolean(NBT_START_SET, false);
            Vec3 control = tag.getBoolean(NBT_CURVE_SET) ? getVec(tag, "OmniTrussCurve") : null;
            tag.putBoolean(NBT_CURVE_SET, false);
            if (!level.isClientSide) buildTrussLine(level, player, start, clickedPoint, tag, control, profileNormal);
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * Reads the style from the tag, filling defaults for missing keys, then asks the line manager
     * to place the line and reports how many pieces it placed.
     */
    private void buildTrussLine(Level level, Player player, Vec3 start, Vec3 end, CompoundTag tag, @Nullable Vec3 control, Vec3 profileNormal) {
        // Rejects endpoints under half a block apart, for example a start at (0, 64, 0) and an end
        // at (0.3, 64, 0).
        if (start.distanceTo(end) < 0.5) {
            player.displayClientMessage(Component.translatable("msg.miveren.omni_truss.too_close"), true);
            return;
        }

        // Size defaults to 8 px, and thickness falls back to the size, so a tag holding only size
        // 12 builds a 12 by 12 profile.
        int sizePx = tag.contains(NBT_SIZE_PX) ? tag.getInt(NBT_SIZE_PX) : 8;
        int thicknessPx = tag.contains(NBT_THICKNESS_PX) ? tag.getInt(NBT_THICKNESS_PX) : sizePx;
        OmniTrussProfile profile = tag.contains(NBT_PROFILE)
                ? OmniTrussProfile.byName(tag.getString(NBT_PROFILE))
                : OmniTrussProfile.RECTANGLE;
        // A colour of -1 means no dye; the tooltip shows a colour only for values of 0 and above.
        int dyeColor = tag.contains(NBT_DYE_COLOR) ? tag.getInt(NBT_DYE_COLOR) : -1;
        OmniTrussLineData line = OmniTrussLineData.create(start, end, sizePx, thicknessPx, profile, profileNormal,
                getTrussType(), dyeColor, tag.getString(NBT_TEXTURE_RL), control, tag.getBoolean(NBT_ENDPOINT_BEZIER));
        // A count of zero means the manager placed nothing, which is reported as no space.
        int placedCount = OmniTrussLineManager.place(level, line);
        if (placedCount == 0) {
            player.displayClientMessage(Component.translatable("msg.miveren.omni_truss.no_space"), true);
            return;
        }

        player.displayClientMessage(Component.translatable("msg.miveren.omni_truss.placed", placedCount), true);
    }

    /**
     * Clears only the two flags. Stored coordinates stay in the tag, but they are ignored until
     * the flags are set again.
     */
    private static void resetPlacement(ItemStack stack) {
        try (ItemData.Edit itemData = ItemData.edit(stack)) {
            CompoundTag tag = itemData.tag();
            tag.putBoolean(NBT_START_SET, false);
            tag.putBoolean(NBT_CURVE_SET, false);
        }
    }

    private static void putVec(CompoundTag tag, String prefix, Vec3 value) {
        tag.putDouble(prefix + "X", value.x);
        tag.putDouble(prefix + "Y", value.y);
        tag.putDouble(prefix + "Z", value.z);
    }

    private static Vec3 getVec(CompoundTag tag, String prefix) {
        return new Vec3(tag.getDouble(prefix + "X"), tag.getDouble(prefix + "Y"), tag.getDouble(prefix + "Z"));
    }

    /**
     * Two decimals per axis for the chat messages, for example "1.50, 64.00, -3.25".
     */
    private static String format(Vec3 point) {
        return String.format("%.2f, %.2f, %.2f", point.x, point.y, point.z);
    }

    /**
     * Reads a copy of the data with the same defaults as buildTrussLine, so the tooltip shows the
     * values that a build would use.
     */
    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        CompoundTag tag = ItemData.copy(stack);
        int sizePx = tag.contains(NBT_SIZE_PX) ? tag.getInt(NBT_SIZE_PX) : 8;
        OmniTrussProfile profile = tag.contains(NBT_PROFILE)
                ? OmniTrussProfile.byName(tag.getString(NBT_PROFILE))
                : OmniTrussProfile.RECTANGLE;
        int thicknessPx = tag.contains(NBT_THICKNESS_PX) ? tag.getInt(NBT_THICKNESS_PX) : sizePx;
        int dyeColor = tag.contains(NBT_DYE_COLOR) ? tag.getInt(NBT_DYE_COLOR) : -1;
        String texture = tag.getString(NBT_TEXTURE_RL);

        tooltip.add(Component.translatable("tooltip.miveren.omni_truss.size", sizePx));
        tooltip.add(Component.translatable("tooltip.miveren.omni_truss.profile",
                Component.translatable("ui.miveren.omni_truss.profile." + profile.getSerializedName())));
        // Thickness is listed only for the rectangle profile.
        if (profile == OmniTrussProfile.RECTANGLE) {
            tooltip.add(Component.translatable("tooltip.miveren.omni_truss.thickness", thicknessPx));
        }
        if (dyeColor >= 0) tooltip.add(Component.translatable("tooltip.miveren.omni_truss.color", dyeColorName(dyeColor)));
        if (!texture.isEmpty()) tooltip.add(Component.translatable("tooltip.miveren.omni_truss.texture", texture));
        tooltip.add(Component.translatable("tooltip.miveren.omni_truss.endpoint_bezier",
                Component.translatable(tag.getBoolean(NBT_ENDPOINT_BEZIER)
                        ? "ui.miveren.omni_truss.on"
                        : "ui.miveren.omni_truss.off")));
        tooltip.add(Component.translatable(tag.getBoolean(NBT_START_SET)
                ? "tooltip.miveren.omni_truss.start_set"
                : "tooltip.miveren.omni_truss.click_to_start"));
        if (tag.getBoolean(NBT_CURVE_SET)) {
            tooltip.add(Component.translatable("tooltip.miveren.omni_truss.curve_set"));
        }
        tooltip.add(Component.translatable("tooltip.miveren.omni_truss.air_click_settings"));
        tooltip.add(Component.translatable("tooltip.miveren.omni_truss.shift_reset"));
    }

    /**
     * Maps an index from 0 to 15 to an English colour name; any other index, including -1, gives
     * "Unknown".
     */
    private static String dyeColorName(int index) {
        String[] names = {"Black", "Red", "Green", "Brown", "Blue", "Purple", "Cyan", "Light Gray",
                "Gray", "Pink", "Lime", "Yellow", "Light Blue", "Magenta", "Orange", "White"};
        return index >= 0 && index < names.length ? names[index] : "Unknown";
    }
}
