/*
 * Sends a bus stop's company and stop names from the client to the server and applies them to the
 * sign entity. Both strings go through BusStopEntity.sanitizeText in the constructor, which the
 * buffer constructor also calls. The text is therefore sanitized when built on the client and
 * again when decoded on the server. handle queues apply on the server thread, and apply updates
 * the sign only when the entity exists, is a bus stop and allows the player to edit it.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.entity.BusStopEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerboundBusStopTextPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ServerboundBusStopTextPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_bus_stop_text"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundBusStopTextPacket> STREAM_CODEC = StreamCodec.ofMember(
            ServerboundBusStopTextPacket::encode, ServerboundBusStopTextPacket::new);
    private static final int MAX_WIRE_CHARS = 64;

    private final int entityId;
    private final String company;
    private final String stop;

    public ServerboundBusStopTextPacket(int entityId, String company, String stop) {
        this.entityId = entityId;
        this.company = BusStopEntity.sanitizeText(company);
        this.stop = BusStopEntity.sanitizeText(stop);
    }

    public ServerboundBusStopTextPacket(FriendlyByteBuf buffer) {
        // Java evaluates the arguments left to right, so the ID and the two strings are read in
        // the same order encode writes them. A string over 64 characters fails decoding.
        this(buffer.readInt(), buffer.readUtf(MAX_WIRE_CHARS), buffer.readUtf(MAX_WIRE_CHARS));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(entityId);
        buffer.writeUtf(company, MAX_WIRE_CHARS);
        buffer.writeUtf(stop, MAX_WIRE_CHARS);
    }

    public boolean apply(ServerPlayer player) {
        // The instanceof pattern binds sign only when the check passes, so setNames is reached
        // only for an existing, editable bus stop. A null player, an unknown ID or another entity
        // type returns false.
        if (player == null || !(player.level().getEntity(entityId) instanceof BusStopEntity sign) || !sign.canEdit(player)) {
            return false;
        }
        sign.setNames(company, stop);
        return true;
    }

    public void handle(IPayloadContext context) {
        // The boolean from apply is discarded here. A rejected update leaves the sign unchanged
        // and sends nothing back.
        context.enqueueWork(() -> apply((ServerPlayer) context.player()));
    }

    @Override
    public CustomPacketPayload.Type<ServerboundBusStopTextPacket> type() {
        return TYPE;
    }
}
