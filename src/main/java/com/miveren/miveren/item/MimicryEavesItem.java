/*
 * Block item for the mimicry eaves. Using it in hand opens a menu tied to the hand that holds it,
 * and placing it copies the block id stored under MimickedBlockId in the stack's tag into the new
 * MimicryEavesBlockEntity. The tooltip reads that same key, so the id shown is the one that
 * placement applies.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.entity.MimicryEavesBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.MimicryEavesMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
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

/**
 * 擬態の軒 (Item)。
 * 
 * <p>右クリックで GUI を開き、テクスチャを転写したい対象ブロックを選択する。</p>
 * <p>設置時、選択したブロックのテクスチャを {@link MimicryEavesBlockEntity} に引き継ぐ。</p>
 */
public class MimicryEavesItem extends BlockItem {

    public MimicryEavesItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The menu is opened only on the server; the client only receives the sided result.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return Component.translatable("msg.miveren.mimicry_eaves.copied_texture_settings");
                }

                @Override
                public AbstractContainerMenu createMenu(int id, net.minecraft.world.entity.player.Inventory inv, Player p) {
                    return new MimicryEavesMenu(id, inv, hand);
                }
            }, data -> {
                // The client rebuilds the menu from this buffer: the hand, and for the main hand
                // the selected hotbar slot, with -1 standing for the off hand.
                data.writeEnum(hand);
                data.writeVarInt(hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : -1);
            });
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    protected boolean placeBlock(BlockPlaceContext ctx, BlockState state) {
        // The block entity only exists after super has placed the block, so the copy runs
        // afterwards and only when placement succeeded on the server.
        boolean placed = super.placeBlock(ctx, state);
        if (placed && !ctx.getLevel().isClientSide) {
            BlockPos pos = ctx.getClickedPos();
            BlockEntity be = ctx.getLevel().getBlockEntity(pos);
            if (be instanceof MimicryEavesBlockEntity mimicryBE) {
                ItemStack stack = ctx.getItemInHand();
                CompoundTag tag = ItemData.get(stack);
                // Without the key the block entity keeps whatever texture it starts with.
                if (tag != null && tag.contains("MimickedBlockId")) {
                    mimicryBE.setMimickedBlock(tag.getString("MimickedBlockId"));
                }
            }
        }
        return placed;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = ItemData.get(stack);
        if (tag != null && tag.contains("MimickedBlockId")) {
            String blockId = tag.getString("MimickedBlockId");
            // A present but empty id adds no tooltip line.
            if (!blockId.isEmpty()) {
                tooltip.add(Component.translatable("msg.miveren.mimicry_eaves.copied_texture", blockId));
            }
        }
        // The vanilla lines from super come after the copied texture line.
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
