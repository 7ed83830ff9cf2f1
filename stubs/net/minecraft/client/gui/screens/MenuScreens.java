// Stand-in for the host type net.minecraft.client.gui.screens.MenuScreens: holds only the members the mod calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Menu-screen factories, bound per menu type through the host's menu-screen event, and the client's
 * handling of the server's open-screen message.
 */
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    /** Binds the screen factory to the menu type; the menu-screen event registers through here. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type,
            ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate screen registration for menu type " + type);
        }
    }

    /**
     * The open-screen message arriving on the client: the menu type's factory makes the client menu from
     * the extra data, it becomes the client player's container menu, and the screen bound to the type
     * opens on it. With no client player or no screen bound, nothing opens.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void open(MenuType<T> type, int containerId, Component title,
            RegistryFriendlyByteBuf extraData) {
        Minecraft minecraft = Minecraft.getInstance();
        ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
        if (constructor == null || minecraft.player == null) {
            return;
        }
        Inventory inventory = minecraft.player.getInventory();
        Screen screen = constructor.create(type.create(containerId, inventory, extraData), inventory, title);
        minecraft.player.containerMenu = ((MenuAccess<?>) screen).getMenu();
        minecraft.setScreen(screen);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory playerInventory, Component title);
    }
}
