/*
 * Block item for copy-material blocks. Using it in the air opens MimicryEavesMenu on the server.
 * The client receives the hand and, for the main hand, the selected hotbar slot (otherwise -1).
 * When the block is placed, the server copies the material stored on the stack onto the new block
 * entity through CopyMaterialSupport. The tooltip names the source block of the stored material,
 * or reports that none is set.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.material.CopiedMaterial;
import com.miveren.miveren.block.material.CopyMaterialSupport;
import com.miveren.miveren.inventory.MimicryEavesMenu;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class CopyMaterialBlockItem extends BlockItem {
    public CopyMaterialBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // Returning BlockItem placement from this early use hook sends a block click straight to
        // placement, ahead of the clicked block's own interaction.
        return super.useOn(context);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new MenuProvider() {
                                      @Override
                                      public Component getDisplayName() {
                                          return Component.translatable("ui.miveren.copy_material.title");
                                      }

                                      @Override
                                      public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
                                          // The server-side menu gets the hand directly; the
                                          // client side relies on the data written below.
                                          return new MimicryEavesMenu(containerId, inventory, hand);
                                      }
                                  },
                    data -> {
                        // The hand is written before the slot, so whatever reads this buffer must
                        // read them in the same order.
                        data.writeEnum(hand);
                        // -1 marks the off hand, where no hotbar slot applies.
                        data.writeVarInt(hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : -1);
                    }
            );
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        boolean placed = super.placeBlock(context, state);
        // The material is applied only on the server and only after a successful placement, so a
        // failed placement writes nothing.
        if (placed && !context.getLevel().isClientSide) {
            CopyMaterialSupport.applyItemToBlockEntity(context.getLevel(), context.getClickedPos(), context.getItemInHand());
        }
        return placed;
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        Optional<CopiedMaterial> material = CopyMaterialSupport.readItem(stack);
        if (material.isPresent()) {
            // Only the source block's name is shown, taken from its stored block state.
            tooltip.add(Component.translatable("tooltip.miveren.copy_material.source", material.get().sourceState().getBlock().getName()));
        } else {
            tooltip.add(Component.translatable("tooltip.miveren.copy_material.unconfigured"));
        }
        // The base tooltip lines come after the material line.
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
