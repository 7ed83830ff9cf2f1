/*
 * Places a signage block and opens its editing screen, or reopens the screen for signage already
 * placed. useOn either targets an existing signage block entity or places a new block on the
 * clicked face, copies any SG-prefixed editing values from the held stack's data into the new
 * block entity, and sets an initial yaw and pitch derived from the clicked face. Both sides
 * compute the same rotation, so the client can open the screen with it while the server writes it
 * into the block entity. The vertical-scroll flag given at construction is pushed to each block
 * entity this item places.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.SignageBlockEntity;
import com.miveren.miveren.client.gui.SignageScreen;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.miverenBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SignageItem extends Item {

    /**
     * Fixed per item instance; it decides the scroll mode of placed blocks and which placement
     * message the player receives.
     */
    private final boolean isVerticalScroll;

    public SignageItem(Properties props, boolean isVerticalScroll) {
        super(props);
        this.isVerticalScroll = isVerticalScroll;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Clicking air opens the screen with a null position, since no block was clicked.
        if (level.isClientSide) {
            // 对空气右键：打开编辑界面
            SignageScreen.open(null);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level  = ctx.getLevel();
        Player player = ctx.getPlayer();
        // Without a player there is no one to show a message or screen to, so the use passes.
        if (player == null) return InteractionResult.PASS;

        // The new block goes into the neighbour across the clicked face, e.g. clicking the top of
        // a block at y=64 targets y=65.
        BlockPos placePos = ctx.getClickedPos().relative(ctx.getClickedFace());

        BlockEntity existingBE = level.getBlockEntity(ctx.getClickedPos());
        // An existing signage block reopens its editor instead of getting a second block placed
        // beside it; this check must precede the space check, or a sign with no free neighbour
        // could never be edited.
        if (existingBE instanceof SignageBlockEntity) {
            if (level.isClientSide) {
                SignageScreen.open(ctx.getClickedPos());
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Evaluated on both sides so client and server agree on FAIL; only the server sends the
        // action-bar message.
        if (!level.getBlockState(placePos).canBeReplaced()) {
            if (!level.isClientSide)
                player.displayClientMessage(Component.translatable("msg.miveren.signage.no_space"), true);
            return InteractionResult.FAIL;
        }

        // Computed before the side split so the client screen and the server block entity start
        // from identical angles.
        float initialRotY = calcRotY(player, ctx.getClickedFace());
        float initialRotX = calcRotX(ctx.getClickedFace());
        if (!level.isClientSide) {
            // Flag 3 notifies neighbours and sends the change to clients; the block entity is
            // looked up only after setBlock has put the block in place.
            level.setBlock(placePos, miverenBlocks.SIGNAGE_BLOCK.get().defaultBlockState(), 3);

            BlockEntity be = level.getBlockEntity(placePos);
            if (be instanceof SignageBlockEntity s) {
                s.setVerticalScroll(isVerticalScroll);
                // 从手持物品继承编辑参数
                ItemStack stack = ctx.getItemInHand();
                CompoundTag tag = com.miveren.miveren.compat.ItemData.get(stack);
                // Stacks without data keep the block entity's own defaults, and each key is
                // applied only when present, so a partly edited stack overrides just those fields.
                if (tag != null) {
                    if (tag.contains("SGText"))     s.setText(tag.getString("SGText"));
                    if (tag.contains("SGSize"))     s.setTextSize(tag.getFloat("SGSize"));
                    if (tag.contains("SGColor"))    s.setTextColor(tag.getInt("SGColor"));
                    if (tag.contains("SGSpeed"))    s.setScrollSpeed(tag.getFloat("SGSpeed"));
                    if (tag.contains("SGRangeW"))   s.setScrollRangeW(tag.getInt("SGRangeW"));
                    if (tag.contains("SGRangeH"))   s.setScrollRangeH(tag.getInt("SGRangeH"));
                    // The offset is written as a triple: if any one axis key exists, all three are
                    // set, and a missing axis reads as 0 from getFloat.
                    if (tag.contains("SGOffsetX") || tag.contains("SGOffsetY") || tag.contains("SGOffsetZ"))
                        s.setOffset(tag.getFloat("SGOffsetX"), tag.getFloat("SGOffsetY"), tag.getFloat("SGOffsetZ"));
                    if (tag.contains("SGEmitsLight")) s.setEmitsLight(tag.getBoolean("SGEmitsLight"));
                    if (tag.contains("SGGlowText")) s.setGlowText(tag.getBoolean("SGGlowText"));
                }
                // Rotation always comes from the clicked face and player, never from the stack's
                // data.
                s.setRotationY(initialRotY);
                s.setRotationX(initialRotX);
            }
            player.displayClientMessage(Component.translatable(
                    isVerticalScroll ? "msg.miveren.signage.placed_vertical"
                                     : "msg.miveren.signage.placed_horizontal"), true);
        }

        if (level.isClientSide) {
            // tell queues the screen opening on the client's main thread instead of opening it in
            // the middle of this interaction call.
            Minecraft.getInstance().tell(() ->
                    SignageScreen.openWithRotation(placePos, initialRotY, initialRotX));
        }

        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** 侧面放置时按点击面取朝向；顶/底面放置时用玩家水平朝向反转 180°。 */
    private float calcRotY(Player player, Direction face) {
        // Side faces give fixed yaws; top and bottom use the player's yaw turned 180°, e.g. a
        // player yaw of -90 gives 90.
        return switch (face) {
            case UP, DOWN  ->
                normalize(player.getYRot() + 180f);
            case NORTH     -> 180f;
            case SOUTH     ->   0f;
            case WEST      -> 270f;
            case EAST      ->  90f;
        };
    }

    /**
     * 根据点击面计算初始俯仰角。
     * UP: xRot=-90°
     * DOWN: xRot=90°
     * 侧面放置: xRot=0
     */
    private float calcRotX(Direction face) {
        // Only the top and bottom faces tilt the sign; every side face yields a pitch of 0.
        return switch (face) {
            case UP   -> -90f;
            case DOWN  ->  90f;
            default    ->  0f;
        };
    }

    /** 将角度规范化到 0~360 */
    private static float normalize(float a) {
        // The double modulo handles negative input: -450 % 360 is -90, adding 360 gives 270, and
        // the final % 360 keeps results below 360, e.g. 450 becomes 90.
        return (a % 360f + 360f) % 360f;
    }
}
