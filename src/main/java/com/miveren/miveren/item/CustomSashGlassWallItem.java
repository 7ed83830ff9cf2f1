/*
 * Block item for a custom sash glass wall that also carries a chosen material block id. Using it
 * in the air opens a MimicryEavesMenu on the server for the hand holding it. Placing it copies the
 * stack's SashMaterialBlock string into the new block entity, and the tooltip names that block
 * when the id resolves.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.CustomSashGlassWallBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.MimicryEavesMenu;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CustomSashGlassWallItem extends BlockItem {
    public CustomSashGlassWallItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The menu opens only on the server for a ServerPlayer; the client just gets the sided
        // success result.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return Component.translatable("ui.miveren.custom_sash.title");
                }

                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
                    return new MimicryEavesMenu(containerId, inventory, hand);
                }
            }, data -> {
                // Extra opening data goes to the client in this order: the hand, then the selected
                // hotbar slot for the main hand or -1 for the off hand. Whatever reads it must use
                // the same order.
                data.writeEnum(hand);
                data.writeVarInt(hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : -1);
            });
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        boolean placed = super.placeBlock(context, state);
        // Runs only after a successful server-side placement, when the block entity exists. A
        // stack without the key yields an empty string, which is passed on as is.
        if (placed && !context.getLevel().isClientSide) {
            BlockPos pos = context.getClickedPos();
            BlockEntity blockEntity = context.getLevel().getBlockEntity(pos);
            String material = ItemData.copy(context.getItemInHand()).getString("SashMaterialBlock");
            if (blockEntity instanceof CustomSashGlassWallBlockEntity customSash) {
                customSash.setSashMaterialBlock(material);
            }
        }
        return placed;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        String material = ItemData.copy(stack).getString("SashMaterialBlock");
        // Empty, unparseable or unregistered ids add no line; the default tooltip is appended
        // afterward in every case.
        if (!material.isEmpty()) {
            ResourceLocation blockId = ResourceLocation.tryParse(material);
            Block block = blockId == null ? null : BuiltInRegistries.BLOCK.getOptional(blockId).orElse(null);
            if (block != null) {
                tooltip.add(Component.translatable("tooltip.miveren.custom_sash.material", block.getName()));
            }
        }
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
