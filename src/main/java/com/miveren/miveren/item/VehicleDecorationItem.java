/*
 * Spawns a VehicleDecorationEntity where a top face or road overlay is clicked.
 * EntityPlacementHelper gives the position and the player's yaw gives the facing. The client only
 * reports success. The server builds and adds the entity, plays the sound, then takes one item
 * unless the player is in creative mode.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.entity.VehicleDecorationEntity;
import com.miveren.miveren.entity.VehicleDecorationVariant;
import com.miveren.miveren.util.EntityPlacementHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * This item places a vehicle decoration entity of the variant it was built with. Breaking the
 * entity gives back the variant's item (VehicleDecorationVariant#getItem).
 */
public class VehicleDecorationItem extends Item {
    /**
     * Fixed for each item instance and handed to every entity this item spawns.
     */
    private final VehicleDecorationVariant variant;

    public VehicleDecorationItem(VehicleDecorationVariant variant, Properties properties) {
        super(properties);
        this.variant = variant;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // A single gray hint line, the same for every stack.
        tooltip.add(Component.translatable("tooltip.miveren.vehicle_decoration.edit").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Clicks on any other face pass, so other use handling can still run.
        if (!EntityPlacementHelper.isRoadOverlay(context) && context.getClickedFace() != Direction.UP) return InteractionResult.PASS;
        Level level = context.getLevel();
        // The client stops after the face check, and spawning happens only on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        // Holds the resolved placement point, not the raw hit location.
        Vec3 click = EntityPlacementHelper.resolvePlacementPosition(context);
        // With no player, the vehicle faces yaw 0.
        float yaw = player == null ? 0.0F : player.getYRot();
        VehicleDecorationEntity entity = new VehicleDecorationEntity(level, variant, click.x, click.y, click.z, yaw);
        // A failed spawn consumes nothing.
        if (!level.addFreshEntity(entity)) return InteractionResult.FAIL;
        level.playSound(null, click.x, click.y, click.z, SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
        // Creative players keep the item, and a missing player takes nothing from the stack.
        if (player != null && !player.isCreative()) stack.shrink(1);
        return InteractionResult.CONSUME;
    }
}
