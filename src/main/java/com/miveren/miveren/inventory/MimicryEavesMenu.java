package com.miveren.miveren.inventory;

import com.miveren.miveren.init.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu that copies a block's look onto the held item (mimicry eaves, custom-sash glass wall or
 * copy-material block): one slot for the sample block. The item being configured stays in the
 * hand that opened the menu; its hotbar slot is locked while the menu is open.
 */
public class MimicryEavesMenu extends BlockSampleMenu {
    private final Inventory inventory;
    private final InteractionHand hand;
    /**
     * The hotbar index of the main-hand item, or -1 for the off hand.
     */
    private final int targetSlot;

    /**
     * Client side. Reads the hand, then the hotbar index (-1 for the off hand), as the items write
     * them.
     */
    public MimicryEavesMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, buf.readEnum(InteractionHand.class), buf.readVarInt());
    }

    public MimicryEavesMenu(int containerId, Inventory inventory, InteractionHand hand) {
        this(containerId, inventory, hand, hand == InteractionHand.MAIN_HAND ? inventory.selected : -1);
    }

    private MimicryEavesMenu(int containerId, Inventory inventory, InteractionHand hand, int targetSlot) {
        super(ModMenus.MIMICRY_EAVES_MENU.get(), containerId, 1);
        this.inventory = inventory;
        this.hand = hand;
        this.targetSlot = hand == InteractionHand.MAIN_HAND ? targetSlot : -1;
        // Positions match MimicryEavesScreen's 176x130 panel.
        addSampleSlot(0, 80, 35);
        for (int column = 0; column < 9; column++) {
            boolean locked = column == this.targetSlot;
            addSlot(new Slot(inventory, column, 8 + column * 18, 106) {
                @Override
                public boolean mayPickup(Player player) {
                    return !locked;
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    return !locked;
                }
            });
        }
    }

    /**
     * The live stack being configured: the packet writes the copied block into it in place.
     */
    public ItemStack getTargetStack() {
        return targetSlot >= 0 ? inventory.getItem(targetSlot) : inventory.player.getOffhandItem();
    }

    /**
     * Open while the opening hand still holds an item and, for the main hand, the same hotbar slot
     * is still selected.
     */
    @Override
    public boolean stillValid(Player player) {
        if (hand == InteractionHand.MAIN_HAND && player.getInventory().selected != targetSlot) {
            return false;
        }
        return !getTargetStack().isEmpty();
    }
}
