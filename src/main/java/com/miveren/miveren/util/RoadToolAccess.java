/*
 * Gatekeeping helpers for the road tools: creative-mode checks that warn the player from the
 * server side, detection of the mod's creative-only items, stack ownership checked by identity,
 * clearing stored selection points when a tag comes from another dimension, and finding the block
 * beneath stacked road lines and markings.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.RoadMarkingBlock;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class RoadToolAccess {
    /**
     * Item paths that are creative-only only within the "miveren" namespace.
     */
    private static final Set<String> CREATIVE_ONLY_TOOLS = Set.of(
            "road_paver_linear", "road_branch", "y_branch");

    private RoadToolAccess() {}

    public static boolean canUse(Player player) {
        return player != null && player.isCreative();
    }

    /**
     * A null player is refused silently; the warning is sent only from the server side.
     */
    public static boolean requireCreative(Player player) {
        if (canUse(player)) return true;
        if (player != null && !player.level().isClientSide) {
            player.displayClientMessage(
                    Component.translatable("msg.miveren.road_tool.creative_only"), true);
        }
        return false;
    }

    public static boolean isCreativeOnly(ItemStack stack) {
        if (stack.isEmpty()) return false;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && "miveren".equals(id.getNamespace())
                && CREATIVE_ONLY_TOOLS.contains(id.getPath());
    }

    /**
     * A null kind is always refused; kinds other than ROAD_PAVER are allowed for any player, even
     * null.
     */
    public static boolean allowsEdit(Player player, EditableLineData.Kind kind) {
        return kind != null && (kind != EditableLineData.Kind.ROAD_PAVER
                || canUse(player));
    }

    public static boolean owns(Player player, ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int index = 0; index < player.getInventory().getContainerSize(); index++) {
            // Compares by reference, so an equal copy of the stack in the inventory does not
            // count.
            if (player.getInventory().getItem(index) == stack) return true;
        }
        return false;
    }

    public static boolean hasSideBlock(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BlockItem;
    }

    public static void keepSelectionInDimension(Level level, CompoundTag tag) {
        String dimension = level.dimension().location().toString();
        // A stored dimension that differs clears the X, Y and Z of Start, End, Control and
        // Control2; either way the current dimension is written back, so a tag without one is
        // simply stamped.
        if (tag.contains("RoadSelectionDimension")
                && !dimension.equals(tag.getString("RoadSelectionDimension"))) {
            for (String prefix : new String[] {"Start", "End", "Control", "Control2"}) {
                for (String axis : new String[] {"X", "Y", "Z"}) tag.remove(prefix + axis);
            }
        }
        tag.putString("RoadSelectionDimension", dimension);
    }

    public static BlockPos normalizeSurfacePos(BlockGetter level, BlockPos hitPos) {
        BlockPos result = hitPos;
        // Steps down through road lines and markings until another block or the minimum build
        // height; a marking at y 65 on a line at 64 over stone at 63 gives y 63.
        while (result.getY() > level.getMinBuildHeight()) {
            Block block = level.getBlockState(result).getBlock();
            if (block instanceof RoadLineBlock || block instanceof RoadMarkingBlock) {
                result = result.below();
            } else {
                break;
            }
        }
        return result;
    }
}
