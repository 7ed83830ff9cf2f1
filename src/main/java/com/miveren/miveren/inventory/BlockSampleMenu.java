package com.miveren.miveren.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/**
 * Shared layout of the tool menus: a few slots that each take a block item as a sample, plus the
 * player's hotbar in a single row. The tool screens draw their settings where the three main
 * inventory rows would be, so those rows are left out. Nothing consumes the samples; they go back
 * to the player when the menu closes.
 */
public abstract class BlockSampleMenu extends AbstractContainerMenu {
    /**
     * Screens read the samples from here on the client, and packets compare against it on the
     * server, so the server copy holds the real stacks.
     */
    public final Container container;

    protected BlockSampleMenu(MenuType<?> type, int containerId, int sampleSlots) {
        super(type, containerId);
        this.container = new SimpleContainer(sampleSlots);
    }

    /**
     * Slot coordinates are relative to the screen panel and must match the frames the screen draws.
     */
    protected void addSampleSlot(int index, int x, int y) {
        addSlot(new Slot(container, index, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof BlockItem;
            }
        });
    }

    /**
     * The nine hotbar slots, 18 px apart from x.
     */
    protected void addHotbar(Inventory inventory, int x, int y) {
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, x + column * 18, y));
        }
    }

    /**
     * Shift-click moves a sample back to the hotbar, or a hotbar block into the first free sample
     * slot that takes it.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int samples = container.getContainerSize();
        boolean moved = index < samples
                ? moveItemStackTo(stack, samples, slots.size(), true)
                : moveItemStackTo(stack, 0, samples, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, container);
    }
}
