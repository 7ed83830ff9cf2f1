// Stand-in for the host type net.minecraft.server.level.ServerPlayer: holds only the members the mod calls.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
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
     * Opens the provider's menu as this player's container menu, closing any other open one. The
     * extra data the writer puts in the buffer would go to the client menu; the stand-in has no
     * client, so the buffer is dropped.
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
        extraDataWriter.accept(new RegistryFriendlyByteBuf(Unpooled.buffer()));
        this.containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
}
