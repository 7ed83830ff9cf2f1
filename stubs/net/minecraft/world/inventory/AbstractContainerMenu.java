// Stand-in for the host type net.minecraft.world.inventory.AbstractContainerMenu: holds only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** An open container screen's state, on the server or (made from the server's data) on the client: its type, window id and slots. */
public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** The menu type, by which the client makes its copy of this menu. */
    public MenuType<?> getType() {
        return menuType;
    }

    /** Whether the player may keep the menu open. */
    public abstract boolean stillValid(Player player);

    /** Shift-click on a slot: what moved; EMPTY when nothing did. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Adds the slot and gives it the next menu index. */
    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /**
     * Moves as much of the stack as fits into slots start (inclusive) to end (exclusive), first
     * onto equal stacks, then into empty slots that accept it; backwards when reverse is true.
     * What moves is taken out of {@code stack}. Returns true when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                if (stack.isEmpty()) {
                    break;
                }
                Slot slot = slots.get(i);
                ItemStack existing = slot.getItem();
                if (pass == 0 && !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                    int room = slot.getMaxStackSize(existing) - existing.getCount();
                    int count = Math.min(room, stack.getCount());
                    if (count > 0) {
                        existing.grow(count);
                        stack.shrink(count);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && existing.isEmpty() && slot.mayPlace(stack)) {
                    int count = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                    slot.set(stack.copyWithCount(count));
                    stack.shrink(count);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Called when the menu closes. */
    public void removed(Player player) {
    }

    /**
     * Gives every stack in the container back to the player (dropping what does not fit, or all
     * of it when the player is dead) and empties the container.
     */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            container.setItem(i, ItemStack.EMPTY);
            if (stack.isEmpty()) {
                continue;
            }
            if (!player.isAlive() || !player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    /** Sends changed slots to the viewer; the in-process stand-in has nothing to send. */
    public void broadcastChanges() {
    }
}
