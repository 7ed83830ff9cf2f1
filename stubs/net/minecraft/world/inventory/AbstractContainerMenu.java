// Stand-in for the host type net.minecraft.world.inventory.AbstractContainerMenu: holds only the members the mod calls.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
