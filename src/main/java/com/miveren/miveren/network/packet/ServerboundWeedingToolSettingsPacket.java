/*
 * Carries a hand and a range from client to server, where the range is written onto the weeding
 * tool held in that hand. The codec writes the hand as an enum and then the range as a VarInt, and
 * the buffer constructor reads them back in that order. On the server, handle defers the work to
 * the main thread and does nothing unless that hand holds a weeding tool.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.WeedingToolItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundWeedingToolSettingsPacket implements CustomPacketPayload {
    public static final Type<ServerboundWeedingToolSettingsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_weeding_tool_settings"));

    /**
     * Pairs encode with the buffer constructor, so the two must read and write fields in the same
     * order.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundWeedingToolSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundWeedingToolSettingsPacket::encode, ServerboundWeedingToolSettingsPacket::new);

    private final InteractionHand hand;
    private final int range;

    public ServerboundWeedingToolSettingsPacket(InteractionHand hand, int range) {
        this.hand = hand;
        this.range = range;
    }

    public ServerboundWeedingToolSettingsPacket(FriendlyByteBuf buffer) {
        this.hand = buffer.readEnum(InteractionHand.class);
        this.range = buffer.readVarInt();
    }

    @Override
    public Type<ServerboundWeedingToolSettingsPacket> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeEnum(hand);
        buffer.writeVarInt(range);
    }

    public void handle(IPayloadContext context) {
        // enqueueWork runs the lambda on the main server thread, so the inventory read and the
        // stack change happen there instead of on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();

            if (player == null) {
                return;
            }

            // The stack is looked up on the server when the packet is handled, not taken from the
            // client.
            ItemStack stack = player.getItemInHand(this.hand);
            if (!(stack.getItem() instanceof WeedingToolItem)) {
                return;
            }

            WeedingToolItem.setRange(stack, this.range);
        });
    }
}
