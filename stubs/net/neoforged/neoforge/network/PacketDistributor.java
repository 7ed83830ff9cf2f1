// Stand-in for the host type net.neoforged.neoforge.network.PacketDistributor: holds only the members the mod calls.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Sends payloads. Both sides live in this process, so sending encodes the payload through its
 * registered stream codec into a byte buffer, decodes it again and runs the registered handler.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Client to server; the handler's context player is the sender as the server knows it: the server
     * player with the client player's profile id, or the client player itself when none joined.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        ServerPlayer joined = client == null ? null : ServerPlayer.joinedAs(client.getUUID());
        Player sender = joined != null ? joined : client;
        deliver(payload, true, sender);
        for (CustomPacketPayload next : payloads) deliver(next, true, sender);
    }

    /** Server to one player; on the client the context player is the client player. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player receiver = Minecraft.getInstance().player;
        deliver(payload, false, receiver);
        for (CustomPacketPayload next : payloads) deliver(next, false, receiver);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player contextPlayer) {
        NetworkRegistry.Registration registration = NetworkRegistry.get(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was never registered");
        }
        if (toServer ? !registration.toServer() : !registration.toClient()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go "
                    + (toServer ? "to the server" : "to the client"));
        }
        ByteBuf bytes = Unpooled.buffer();
        try {
            RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(bytes);
            registration.codec().encode(out, payload);
            RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(bytes);
            Object received = registration.codec().decode(in);
            if (bytes.isReadable()) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + bytes.readableBytes()
                        + " bytes unread after decoding");
            }
            registration.handler().handle(received, new Context(contextPlayer));
        } finally {
            bytes.release();
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
