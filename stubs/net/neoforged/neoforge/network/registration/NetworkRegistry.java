// Stand-in for the host type net.neoforged.neoforge.network.registration.NetworkRegistry: holds only what the
// stand-in's own payload registrar and PacketDistributor need (the live table of registered payloads).
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The payloads registered by the last posted RegisterPayloadHandlersEvent, by type. */
public final class NetworkRegistry {
    /** One registered payload: its codec, handler, protocol version and the directions it may travel. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            String version, boolean toServer, boolean toClient) {
    }

    private static Map<CustomPacketPayload.Type<?>, Registration<?>> live = Map.of();

    private NetworkRegistry() {}

    /** Starts a new table; the registration event fills it and it becomes the live one. */
    public static Map<CustomPacketPayload.Type<?>, Registration<?>> beginRegistration() {
        Map<CustomPacketPayload.Type<?>, Registration<?>> table = new LinkedHashMap<>();
        live = table;
        return table;
    }

    /** All registered payloads in registration order (read-only). */
    public static Map<CustomPacketPayload.Type<?>, Registration<?>> getPayloads() {
        return Collections.unmodifiableMap(live);
    }

    public static Registration<?> get(CustomPacketPayload.Type<?> type) {
        return live.get(type);
    }
}
