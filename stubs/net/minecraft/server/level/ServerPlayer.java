// Stand-in for the host type net.minecraft.server.level.ServerPlayer: holds only the members the mod calls.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int containerCounter;

    /**
     * The players that joined, newest first: the stand-in of the server's player list, through which a
     * payload from a client reaches the server player of the same profile (UUID).
     */
    private static final java.util.List<java.lang.ref.WeakReference<ServerPlayer>> JOINED = new java.util.ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, BlockPos pos, float yRot) {
        super(level, pos, yRot);
        this.server = server;
        synchronized (JOINED) {
            JOINED.removeIf(ref -> ref.get() == null);
            JOINED.add(0, new java.lang.ref.WeakReference<>(this));
        }
    }

    /** The newest joined server player with this profile id, or null (a client with no server player). */
    public static ServerPlayer joinedAs(java.util.UUID profileId) {
        synchronized (JOINED) {
            for (java.lang.ref.WeakReference<ServerPlayer> ref : JOINED) {
                ServerPlayer player = ref.get();
                if (player != null && player.getUUID().equals(profileId)) return player;
            }
        }
        return null;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * Opens the provider's menu as this player's container menu, closing any other open one, and sends
     * the open-screen message: the container id, the menu type, the title and the extra data the writer
     * put in a buffer. Its client (the client player of the same profile id; none, nothing opens there)
     * makes the client menu from that data and opens the screen bound to the menu type.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        // A menu that is still open is closed first, as the host does.
        if (containerMenu != inventoryMenu) {
            containerMenu.removed(this);
            containerMenu = inventoryMenu;
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        ByteBuf extraData = Unpooled.buffer();
        extraDataWriter.accept(new RegistryFriendlyByteBuf(extraData));
        this.containerMenu = menu;
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(getUUID())) {
            MenuScreens.open(menu.getType(), containerCounter, provider.getDisplayName(), new RegistryFriendlyByteBuf(extraData));
        }
        return OptionalInt.of(containerCounter);
    }
}
