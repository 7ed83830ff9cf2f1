/*
 * Lets the client choose a variant for the road sign item held in one hand. The variant string and
 * hand flag travel with a 256-character cap on both read and write. On the server thread the
 * handler changes the stack only when that hand holds a RoadSignItem and the name exactly matches
 * an entry in RoadSignItem.VARIANTS.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.RoadSignItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server packet to set the RoadSign item's variant. */
public class ServerboundRoadSignVariantPacket implements CustomPacketPayload {
    public static final Type<ServerboundRoadSignVariantPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_road_sign_variant"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundRoadSignVariantPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundRoadSignVariantPacket::encode, ServerboundRoadSignVariantPacket::new);

    /**
     * Limited to 256 characters by both encode and decode; a longer string fails at the codec.
     */
    private final String variant;
    /**
     * True selects the main hand, false the off hand.
     */
    private final boolean mainHand;

    @Override
    public Type<ServerboundRoadSignVariantPacket> type() { return TYPE; }

    public ServerboundRoadSignVariantPacket(String variant, boolean mainHand) {
        this.variant = variant;
        this.mainHand = mainHand;
    }

    public ServerboundRoadSignVariantPacket(FriendlyByteBuf buf) {
        this.variant = buf.readUtf(256);
        this.mainHand = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(variant, 256);
        buf.writeBoolean(mainHand);
    }

    /**
     * Any mismatch, such as another item in that hand or an unknown variant, leaves the stack
     * unchanged and sends nothing back.
     */
    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            InteractionHand hand = mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof RoadSignItem) {
                boolean valid = false;
                // Linear search with case-sensitive equals, so only exact names count.
                for (String v : RoadSignItem.VARIANTS) {
                    if (v.equals(variant)) { valid = true; break; }
                }
                if (valid) {
                    RoadSignItem.setVariant(stack, variant);
                    // Puts the updated stack back into the same hand.
                    player.setItemInHand(hand, stack);
                }
            }
        });
    }
}
