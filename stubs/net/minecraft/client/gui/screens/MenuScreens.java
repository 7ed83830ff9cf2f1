// Stand-in for the host type net.minecraft.client.gui.screens.MenuScreens: holds only the members the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Menu-screen factories, registered per menu type through the host's menu-screen event. */
public class MenuScreens {
    private MenuScreens() {
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory playerInventory, Component title);
    }
}
