/*
 * Sends railroad crossing placement settings, a followPlayer flag and a rotation in degrees, from
 * client to server. On the server they are written onto the RailroadCrossingBlockItem held in the
 * given hand. The client-side constructor unpacks a CrossingPlacementSettings record. The server
 * handler normalises the angle, builds a new record and lets it write itself into the stack.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.RailroadCrossingBlockItem;
import com.miveren.miveren.util.CrossingPlacementSettings;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerboundRailroadCrossingPlacementSettingsPacket implements CustomPacketPayload {
    public static final Type<ServerboundRailroadCrossingPlacementSettingsPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_railroad_crossing_placement_settings"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundRailroadCrossingPlacementSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(
                    ServerboundRailroadCrossingPlacementSettingsPacket::encode,
                    ServerboundRailroadCrossingPlacementSettingsPacket::new);

    private final InteractionHand hand;
    private final boolean followPlayer;
    private final float rotationDeg;

    @Override
    public Type<ServerboundRailroadCrossingPlacementSettingsPacket> type() {
        return TYPE;
    }

    public ServerboundRailroadCrossingPlacementSettingsPacket(InteractionHand hand, CrossingPlacementSettings settings) {
        this.hand = hand;
        this.followPlayer = settings.followPlayer();
        this.rotationDeg = settings.rotationDeg();
    }

    public ServerboundRailroadCrossingPlacementSettingsPacket(FriendlyByteBuf buffer) {
        this.hand = buffer.readEnum(InteractionHand.class);
        this.followPlayer = buffer.readBoolean();
        this.rotationDeg = buffer.readFloat();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeEnum(hand);
        buffer.writeBoolean(followPlayer);
        buffer.writeFloat(rotationDeg);
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            // A NaN or infinite angle would come out of the modulo below as NaN, so such packets
            // are dropped here.
            if (player == null || !Float.isFinite(rotationDeg)) {
                return;
            }

            ItemStack stack = player.getItemInHand(hand);
            // Only the stack in the named hand is changed, and only if it is still a crossing item
            // when the packet arrives.
            if (!(stack.getItem() instanceof RailroadCrossingBlockItem)) {
                return;
            }

            // Java's % keeps the sign of the dividend, so negative angles need the +360 step: -90
            // stays -90 after the modulo and then becomes 270, while 725 becomes 5.
            float normalized = rotationDeg % 360.0F;
            if (normalized < 0.0F) {
                normalized += 360.0F;
            }
            new CrossingPlacementSettings(followPlayer, normalized).write(stack);
        });
    }
}
