// Stand-in for the host type net.minecraft.client.gui.screens.inventory.MenuAccess: holds only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen that shows a menu. */
public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
