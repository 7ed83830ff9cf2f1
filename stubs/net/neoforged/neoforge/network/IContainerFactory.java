// Stand-in for the host type net.neoforged.neoforge.network.IContainerFactory: holds only the members the mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Builds a client menu from the extra data the server sent when it opened the menu. */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inv, RegistryFriendlyByteBuf data);

    /** Without extra data the buffer is null. */
    @Override
    default T create(int windowId, Inventory inv) {
        return create(windowId, inv, null);
    }
}
