/*
 * Links two traffic cone entities with a bar entity through a two-click selection stored on the
 * held stack's tag. The first click on a cone records its UUID and dimension id. The second click,
 * handled on the server, checks that selection against the clicked cone and spawns the bar only if
 * all checks pass: same dimension, a different cone, first cone still present, a distance in
 * range, no existing bar between them, and fewer than four bars on either cone. The selection keys
 * also drive the glint and an extra tooltip line, so they stay on the stack until a link succeeds
 * or the selection turns invalid.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.entity.TrafficConeBarEntity;
import com.miveren.miveren.entity.TrafficConeEntity;
import com.miveren.miveren.init.ModItems;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Tool for connecting two traffic cones with a TrafficConeBarEntity.
 */
public class TrafficConeBarItem extends Item {
    /**
     * Holds the first cone's UUID; its presence alone marks a pending selection, as checked here,
     * in isFoil and in the tooltip.
     */
    private static final String TAG_SELECTED_CONE = "SelectedCone";
    /**
     * Dimension id stored with the selection so that a UUID picked in another level is never
     * looked up in this one.
     */
    private static final String TAG_SELECTED_DIMENSION = "SelectedDimension";

    public TrafficConeBarItem(Properties properties) {
        super(properties);
    }

    /**
     * Returns PASS for any other held item so other handlers can still run. Rejections return
     * CONSUME with an action-bar message, so the click is used up without effect.
     */
    public static InteractionResult interactWithCone(TrafficConeEntity clickedCone, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ModItems.TRAFFIC_CONE_BAR.get())) return InteractionResult.PASS;

        Level level = clickedCone.level();
        // The client reports success without touching the tag; selection state is only written on
        // the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.FAIL;

        // All tag changes go through this edit, which try-with-resources closes on every return
        // path below.
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag nbt = edit.tag();
            ResourceKey<Level> dimension = level.dimension();
            String dimensionId = dimension.location().toString();
            if (!nbt.hasUUID(TAG_SELECTED_CONE)) {
                select(nbt, clickedCone, dimensionId);
                message(player, "selected");
                return InteractionResult.CONSUME;
            }
            // A selection from another dimension is dropped, and this click does not start a new
            // one.
            if (!dimensionId.equals(nbt.getString(TAG_SELECTED_DIMENSION))) {
                clearSelection(nbt);
                message(player, "invalid_first");
                return InteractionResult.CONSUME;
            }

            UUID selectedId = nbt.getUUID(TAG_SELECTED_CONE);
            // Clicking the selected cone again keeps the selection unchanged.
            if (selectedId.equals(clickedCone.getUUID())) {
                message(player, "same_cone");
                return InteractionResult.CONSUME;
            }
            // Also covers a UUID that no longer resolves in this level, for example an unloaded or
            // killed cone; the selection is cleared so the next click starts fresh.
            if (!(serverLevel.getEntity(selectedId) instanceof TrafficConeEntity firstCone) || firstCone.isRemoved()) {
                clearSelection(nbt);
                message(player, "invalid_first");
                return InteractionResult.CONSUME;
            }

            double distance = firstCone.position().distanceTo(clickedCone.position());
            // The small epsilon accepts values just under one block: 0.99995 + 0.0001 = 1.00005,
            // which is not below 1.0. Too-close and too-far clicks keep the selection, so another
            // second cone can be tried.
            if (distance + 0.0001D < 1.0D) {
                message(player, "too_close");
                return InteractionResult.CONSUME;
            }
            if (distance > 2.05D) {
                message(player, "too_far");
                return InteractionResult.CONSUME;
            }

            // Only bars within 3.05 blocks of the first cone's box are searched for one that
            // already connects these two UUIDs.
            AABB area = firstCone.getBoundingBox().inflate(3.05D);
            for (TrafficConeBarEntity bar : serverLevel.getEntitiesOfClass(TrafficConeBarEntity.class, area)) {
                if (bar.connects(selectedId, clickedCone.getUUID())) {
                    message(player, "duplicate");
                    return InteractionResult.CONSUME;
                }
            }
            // A cone that already has four bars in range blocks any new link on either end.
            if (countConnections(serverLevel, firstCone) >= 4
                    || countConnections(serverLevel, clickedCone) >= 4) {
                message(player, "too_many");
                return InteractionResult.CONSUME;
            }

            TrafficConeBarEntity bar = new TrafficConeBarEntity(level, firstCone, clickedCone);
            // If the world refuses the entity, the selection is kept and FAIL is returned.
            if (!serverLevel.addFreshEntity(bar)) {
                message(player, "invalid_first");
                return InteractionResult.FAIL;
            }
            // The selection is cleared only once the bar is in the world.
            clearSelection(nbt);
            serverLevel.playSound(null, bar.getX(), bar.getY() + 0.75D, bar.getZ(),
                    SoundEvents.METAL_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
            // In creative mode the item is kept; otherwise one item is used per bar.
            if (!player.isCreative()) stack.shrink(1);
            message(player, "connected");
            return InteractionResult.CONSUME;
        }
    }

    /**
     * Counts only bars found within 3.05 blocks of this cone's box whose isConnectedTo matches its
     * UUID.
     */
    private static int countConnections(ServerLevel level, TrafficConeEntity cone) {
        AABB area = cone.getBoundingBox().inflate(3.05D);
        return level.getEntitiesOfClass(TrafficConeBarEntity.class, area, bar -> bar.isConnectedTo(cone.getUUID())).size();
    }

    private static void select(CompoundTag nbt, TrafficConeEntity cone, String dimensionId) {
        nbt.putUUID(TAG_SELECTED_CONE, cone.getUUID());
        nbt.putString(TAG_SELECTED_DIMENSION, dimensionId);
    }

    private static void clearSelection(CompoundTag nbt) {
        nbt.remove(TAG_SELECTED_CONE);
        nbt.remove(TAG_SELECTED_DIMENSION);
    }

    /**
     * Builds the key from a suffix, e.g. "too_far" gives
     * "message.miveren.traffic_cone_bar.too_far"; true sends it to the action bar.
     */
    private static void message(Player player, String key) {
        player.displayClientMessage(Component.translatable("message.miveren.traffic_cone_bar." + key), true);
    }

    /**
     * The stack glints while a first cone is selected, or whenever the base item would.
     */
    @Override public boolean isFoil(ItemStack stack) {
        return (ItemData.has(stack) && ItemData.get(stack).hasUUID(TAG_SELECTED_CONE)) || super.isFoil(stack);
    }

    @Override public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.miveren.traffic_cone_bar.use"));
        if (ItemData.has(stack) && ItemData.get(stack).hasUUID(TAG_SELECTED_CONE)) {
            tooltip.add(Component.translatable("tooltip.miveren.traffic_cone_bar.selected"));
        }
    }
}
