// Stand-in for the host type net.neoforged.neoforge.network.registration.PayloadRegistrar: holds only the members the mod calls.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Records each payload's type, stream codec, handler and direction under one protocol version. */
public class PayloadRegistrar {
    /**
     * Writes each payload registration straight into the table that RegisterPayloadHandlersEvent
     * hands over, the same table NetworkRegistry.get reads when PacketDistributor delivers, and
     * registering one type twice throws IllegalStateException.
     */
    private final String version;
    private final Map<CustomPacketPayload.Type<?>, NetworkRegistry.Registration<?>> target;

    public PayloadRegistrar(String version, Map<CustomPacketPayload.Type<?>, NetworkRegistry.Registration<?>> target) {
        this.version = version;
        this.target = target;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new NetworkRegistry.Registration<>(type, codec, handler, version, true, false));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new NetworkRegistry.Registration<>(type, codec, handler, version, false, true));
    }

    private PayloadRegistrar add(NetworkRegistry.Registration<?> registration) {
        if (target.putIfAbsent(registration.type(), registration) != null) {
            throw new IllegalStateException("Payload " + registration.type().id() + " is already registered");
        }
        return this;
    }
}
