/*
 * Stores a sign variant name on the item stack and places a sign entity carrying it. The name is
 * read and written through ItemData under NBT_VARIANT, chosen on the client screen that use opens,
 * copied onto the new entity by useOn and shown by the tooltip. Only the server spawns the entity,
 * pushed half a sign depth off the clicked face.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.client.ClientScreenHelper;
import com.miveren.miveren.compat.ClientOnly;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.entity.HoloSignEntity;
import com.miveren.miveren.util.EntityPlacementHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.phys.Vec3;

/**
 * 立牌アイテム。右クリックでバリアント選択GUIを開く。
 * 壁面（上下含む）に設置する。上下設置時はプレイヤーの向きで自動で向きを決定。
 */
public class HoloSignItem extends Item {

    public static final String NBT_VARIANT = "HoloSignVariant";

    public HoloSignItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns the stored name as it is, or the first entry of HoloSignEntity.VARIANTS when there
     * is no data or no key; the name is not checked against that list here.
     */
    public static String getVariant(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        if (tag != null && tag.contains(NBT_VARIANT)) {
            return tag.getString(NBT_VARIANT);
        }
        return HoloSignEntity.VARIANTS[0];
    }

    public static void setVariant(ItemStack stack, String variant) {
        ItemData.update(stack, itemTag -> itemTag.putString(NBT_VARIANT, variant));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The screen opens on the client only; the server just returns the result.
        if (level.isClientSide) {
            ClientOnly.run(() -> () -> ClientScreenHelper.openHoloSignScreen(stack, hand));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        Direction face = context.getClickedFace();
        boolean roadOverlay = EntityPlacementHelper.isRoadOverlay(context);

        if (level.isClientSide()) {
            return InteractionResult.sidedSuccess(level.isClientSide());
        }

        Vec3 clickLocation = EntityPlacementHelper.resolvePlacementPosition(context);
        double spawnX = clickLocation.x;
        double spawnY = clickLocation.y;
        double spawnZ = clickLocation.z;
        // Half of this 1/16 depth, 0.03125, moves the entity off the face, so a north-face click
        // at z = 5.0 spawns at z = 4.96875.
        double depth = 0.0625;
        float yRot;

        // Road overlays skip the side-face branches and are handled like a top-face click, shifted
        // upward with yaw from the player's facing.
        if (!roadOverlay && face == Direction.NORTH) {
            yRot = 0;
            spawnZ -= depth / 2.0;
        } else if (!roadOverlay && face == Direction.SOUTH) {
            yRot = 180;
            spawnZ += depth / 2.0;
        } else if (!roadOverlay && face == Direction.WEST) {
            yRot = 270;
            spawnX -= depth / 2.0;
        } else if (!roadOverlay && face == Direction.EAST) {
            yRot = 90;
            spawnX += depth / 2.0;
        } else {
            // 上下面・道路オーバーレイ: プレイヤーの向きで決定
            yRot = (player != null) ? player.getDirection().toYRot() : 0;
            if (roadOverlay || face == Direction.UP) {
                spawnY += depth / 2.0;
            } else {
                spawnY -= depth / 2.0;
            }
        }

        HoloSignEntity entity = new HoloSignEntity(level, spawnX, spawnY, spawnZ, yRot);
        // The stack's name, or the default first entry, is copied to the new entity.
        entity.setVariant(getVariant(stack));
        level.addFreshEntity(entity);

        level.playSound(null, spawnX, spawnY, spawnZ, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);

        // Creative players and placements without a player keep the item; anyone else uses one.
        if (player != null && !player.isCreative()) {
            stack.shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        String variant = getVariant(stack);
        // A line is added only when the stored name matches an entry in VARIANTS, so an unknown
        // name shows no variant line.
        for (int i = 0; i < HoloSignEntity.VARIANTS.length; i++) {
            if (HoloSignEntity.VARIANTS[i].equals(variant)) {
                tooltip.add(HoloSignEntity.getVariantName(variant).copy().withStyle(ChatFormatting.GRAY));
                break;
            }
        }
    }
}
