// Stand-in for the host type net.minecraft.world.inventory.AbstractContainerMenu: holds only the members the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** An open container screen's server-side state: its type and window id. */
public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    /** Whether the player may keep the menu open. */
    public abstract boolean stillValid(Player player);

    /** Shift-click on a slot: what moved; EMPTY when nothing did. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Sends changed slots to the viewer; the in-process stand-in has nothing to send. */
    public void broadcastChanges() {
    }
}
