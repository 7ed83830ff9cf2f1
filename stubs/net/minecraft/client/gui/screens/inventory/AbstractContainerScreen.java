// Stand-in for the host type net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: holds only the members the mod calls.
package net.minecraft.client.gui.screens.inventory;

public class AbstractContainerScreen<T extends AbstractContainerMenu> {
}
