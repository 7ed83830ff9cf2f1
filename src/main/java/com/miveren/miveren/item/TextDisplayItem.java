/*
 * Places a text display block against the clicked face, or opens the editor when the clicked block
 * is already a display. On the server, `useOn` places the block, sets its vertical flag and copies
 * preset fields from the stack's item data. It then applies a rotation derived from the clicked
 * face and the player's yaw, replacing any preset rotation. On the client, the editing screen is
 * opened with the same three rotation values, which each side computes from the same use context.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.TextDisplayBlockEntity;
import com.miveren.miveren.client.gui.TextDisplayScreen;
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

public class TextDisplayItem extends Item {

    /**
     * Fixed for each item instance; it is copied into every block entity this item places and
     * picks which placement message is shown.
     */
    private final boolean isVertical;

    public TextDisplayItem(Properties props, boolean isVertical) {
        super(props);
        this.isVertical = isVertical;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // A null position opens the screen with no target block, as when the item is used in the
        // air.
        if (level.isClientSide) TextDisplayScreen.open(null);
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        if (player == null) return InteractionResult.PASS;

        // The display goes into the neighbour on the clicked face, so clicking the top of a block
        // at y=64 places it at y=65.
        BlockPos placePos = ctx.getClickedPos().relative(ctx.getClickedFace());

        // Click on existing text display → open editor
        BlockEntity existingBE = level.getBlockEntity(ctx.getClickedPos());
        // This runs before the space check, so an existing display can be edited even when its
        // neighbouring space is occupied.
        if (existingBE instanceof TextDisplayBlockEntity) {
            if (level.isClientSide) TextDisplayScreen.open(ctx.getClickedPos());
            return InteractionResult.sidedSuccess(level.isClientSide);
        }

        // Both sides return FAIL, but only the server sends the message, so it appears once.
        if (!level.getBlockState(placePos).canBeReplaced()) {
            if (!level.isClientSide) player.displayClientMessage(
                    Component.translatable("msg.miveren.text_display.no_space"), true);
            return InteractionResult.FAIL;
        }

        // Calculate initial rotation
        float initialRotY = calculateInitialRotY(player, ctx.getClickedFace());
        float initialRotX = calculateInitialRotX(ctx.getClickedFace());
        // Tilt starts at the preset's value — we read it before the block is placed
        // so the GUI opens with the correct value already in place.
        CompoundTag preset = ItemData.get(ctx.getItemInHand());
        // The preset tilt is read on both sides, so the client screen and the server block start
        // from the same normalized value.
        float initialRotZ = preset == null ? 0f
                : TextDisplayBlockEntity.normalizeTilt(preset.getFloat("TDRotZ"));

        if (!level.isClientSide) {
            // Flag 3 combines a neighbour update with sending the change to clients.
            level.setBlock(placePos, (miverenBlocks.TEXT_DISPLAY_BLOCK.get()).defaultBlockState(),
                    3);
            BlockEntity be = level.getBlockEntity(placePos);
            if (be instanceof TextDisplayBlockEntity textBE) {
                textBE.setVertical(isVertical);

                // Apply preset data if available
                ItemStack stack = ctx.getItemInHand();
                CompoundTag tag = ItemData.get(stack);
                if (tag != null) {
                    if (tag.contains("TDText")) textBE.setText(tag.getString("TDText"));
                    if (tag.contains("TDSize")) textBE.setTextSize(tag.getFloat("TDSize"));
                    if (tag.contains("TDColor")) textBE.setTextColor(tag.getInt("TDColor"));
                    // If any one offset key is present, all three are set, and a missing one reads
                    // as 0 from getFloat.
                    if (tag.contains("TDOffsetX") || tag.contains("TDOffsetY") || tag.contains("TDOffsetZ")) {
                        textBE.setOffset(
                                tag.getFloat("TDOffsetX"),
                                tag.getFloat("TDOffsetY"),
                                tag.getFloat("TDOffsetZ"));
                    }
                    if (tag.contains("TDEmitsLight")) textBE.setEmitsLight(tag.getBoolean("TDEmitsLight"));
                    if (tag.contains("TDGlowText")) textBE.setGlowText(tag.getBoolean("TDGlowText"));
                }

                // Apply calculated rotation on top of preset
                textBE.setRotationY(initialRotY);
                textBE.setRotationX(initialRotX);
                // Rotation Z comes from the preset tilt computed earlier, not from the face.
                textBE.setRotationZ(initialRotZ);
            }
            player.displayClientMessage(Component.translatable(
                    isVertical ? "msg.miveren.text_display.placed_vertical"
                               : "msg.miveren.text_display.placed_horizontal"), true);
        }

        // The client does not place the block; the server's placement must reach it before the
        // screen can edit a real block entity.
        if (level.isClientSide) {
            // Open editing screen with calculated rotation
            // Queued on the client thread so the screen opens after this use call has finished.
            Minecraft.getInstance().tell(() -> TextDisplayScreen.openWithRotation(placePos, initialRotY, initialRotX, initialRotZ));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * For the top and bottom faces the display faces the player: yaw+180 is wrapped into [0,360).
     * The second modulo handles Java's negative remainders, so yaw -200 gives -20, which becomes
     * 340.
     */
    private float calculateInitialRotY(Player player, Direction clickedFace) {
        if (clickedFace == Direction.UP || clickedFace == Direction.DOWN) {
            return ((player.getYRot() + 180f) % 360f + 360f) % 360f;
        } else {
            // Side faces ignore the player and take a fixed yaw per face, for example NORTH gives
            // 180.
            return switch (clickedFace) {
                case NORTH -> 180f;
                case SOUTH -> 0f;
                case WEST  -> 270f;
                case EAST  -> 90f;
                default    -> ((player.getYRot() + 180f) % 360f + 360f) % 360f;
            };
        }
    }

    /**
     * The pitch lays the display flat on top faces (-90) and bottom faces (90); side faces keep it
     * upright at 0.
     */
    private float calculateInitialRotX(Direction clickedFace) {
        return switch (clickedFace) {
            case UP   -> -90f;
            case DOWN -> 90f;
            default   -> 0f;
        };
    }
}
