/*
 * Carries a hand and a channel number from client to server. The server clamps the channel, writes
 * it as "rsChannel" into the custom data of the item held in that hand, and removes "start_pos"
 * from the same tag. The codec writes the hand enum and then the channel as a VarInt, and the
 * buffer constructor reads them back in that order. The handler runs on the server thread through
 * enqueueWork and does nothing unless the held item is an RSLinkToolItem.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.RSLinkToolItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client→Server：RS 通道変更
 *
 * サーバー側でアイテムNBTの "rsChannel" を更新し、準備中フラグ "start_pos" をクリアする。
 */
public class ServerboundRSLinkChannelPacket implements CustomPacketPayload {

    public static final Type<ServerboundRSLinkChannelPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_rslink_channel"));

    /**
     * ofMember pairs encode with the buffer constructor, so the two must always read and write the
     * same fields in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundRSLinkChannelPacket> STREAM_CODEC =
        StreamCodec.ofMember(ServerboundRSLinkChannelPacket::encode, ServerboundRSLinkChannelPacket::new);

    private final InteractionHand hand;
    private final int channel;

    @Override
    public Type<ServerboundRSLinkChannelPacket> type() { return TYPE; }

    public ServerboundRSLinkChannelPacket(InteractionHand hand, int channel) {
        this.hand = hand; this.channel = channel;
    }

    public ServerboundRSLinkChannelPacket(FriendlyByteBuf buf) {
        this.hand    = buf.readEnum(InteractionHand.class);
        this.channel = buf.readVarInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeEnum(hand);
        buf.writeVarInt(channel);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            ItemStack stack = player.getItemInHand(hand);
            // The hand is resolved again on the server, so if the player has swapped items since
            // sending, the packet is ignored instead of writing to an unrelated stack.
            if (!(stack.getItem() instanceof RSLinkToolItem)) return;

            // Client values are forced into 0..7, so 12 is stored as 7 and -3 as 0.
            int safeChannel = Mth.clamp(channel, 0, 7);
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("rsChannel", safeChannel));

            // start_pos をクリア
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove("start_pos"));

            // クライアントのインベントリ / スロットキャッシュを両方更新
            player.getInventory().setChanged();
            player.containerMenu.broadcastChanges();
        });
    }
}
