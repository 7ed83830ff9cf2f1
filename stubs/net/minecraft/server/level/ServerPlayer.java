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

    public ServerPlayer(MinecraftServer server, ServerLevel level, BlockPos pos, float yRot) {
        super(level, pos, yRot);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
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
