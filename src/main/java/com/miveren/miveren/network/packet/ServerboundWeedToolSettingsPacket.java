/*
 * Carries a weed tool's range, enabled mask, six weights and six selected ids for the item in a
 * given hand, and writes them onto that stack on the server. The constructors bring both arrays to
 * six entries: weights are padded with 100, and ids go through normalizeSelectedWeedIds. The
 * decoder always reads exactly six of each, so the wire format depends on those fixed lengths. The
 * handler only checks that the stack is a WeedToolItem and passes the values unchanged to
 * setSettings.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.WeedToolItem;

import java.util.Arrays;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundWeedToolSettingsPacket implements CustomPacketPayload {

    public static final Type<ServerboundWeedToolSettingsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_weed_tool_settings"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundWeedToolSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundWeedToolSettingsPacket::encode, ServerboundWeedToolSettingsPacket::new);

    private final InteractionHand hand;
    private final int range;
    private final int enabledMask;
    private final int[] weights;
    private final ResourceLocation[] selectedIds;

    @Override
    public Type<ServerboundWeedToolSettingsPacket> type() {
        return TYPE;
    }

    public ServerboundWeedToolSettingsPacket(
            InteractionHand hand,
            int range,
            int enabledMask,
            int[] weights,
            ResourceLocation[] selectedIds
    ) {
        this.hand = hand;
        this.range = range;
        this.enabledMask = enabledMask;
        // fixedLengthCopy builds a new array, so later changes to the caller's array do not reach
        // the packet.
        this.weights = fixedLengthCopy(weights);
        // The decoder reads back exactly six ids, so encode relies on this array holding six.
        this.selectedIds = fixedLengthIdCopy(selectedIds);
    }

    public ServerboundWeedToolSettingsPacket(InteractionHand hand, int range, int enabledMask, int[] weights) {
        // Uses the tool's default ids when the caller gives none.
        this(hand, range, enabledMask, weights, WeedToolItem.getDefaultSelectedWeedIds());
    }

    // All six plants enabled, default weights.
    public ServerboundWeedToolSettingsPacket(InteractionHand hand, int range) {
        this(hand, range, 0b111111, null, WeedToolItem.getDefaultSelectedWeedIds());
    }

    public ServerboundWeedToolSettingsPacket(FriendlyByteBuf buffer) {
        this.hand = buffer.readEnum(InteractionHand.class);
        this.range = buffer.readVarInt();
        this.enabledMask = buffer.readVarInt();
        // Always six weights, to match the length set by the constructors.
        this.weights = new int[6];
        for (int i = 0; i < 6; i++) {
            this.weights[i] = buffer.readVarInt();
        }
        this.selectedIds = new ResourceLocation[6];
        for (int i = 0; i < 6; i++) {
            this.selectedIds[i] = buffer.readResourceLocation();
        }
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeEnum(hand);
        buffer.writeVarInt(range);
        buffer.writeVarInt(enabledMask);
        // Writes every element, so the count sent is the array length set at construction.
        for (int weight : weights) {
            buffer.writeVarInt(weight);
        }
        for (ResourceLocation selectedId : selectedIds) {
            buffer.writeResourceLocation(selectedId);
        }
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;
            // The hand comes from the packet; if that hand does not hold a WeedToolItem, nothing
            // is written.
            ItemStack stack = player.getItemInHand(hand);
            if (!(stack.getItem() instanceof WeedToolItem)) {
                return;
            }
            WeedToolItem.setSettings(stack, range, enabledMask, weights, selectedIds);
        });
    }

    /**
     * Example: {50, 20} becomes {50, 20, 100, 100, 100, 100}; arrays longer than six are cut to
     * six, and null gives six entries of 100.
     */
    private static int[] fixedLengthCopy(int[] source) {
        int[] result = new int[6];
        Arrays.fill(result, 100);
        if (source != null) {
            System.arraycopy(source, 0, result, 0, Math.min(source.length, result.length));
        }
        return result;
    }

    private static ResourceLocation[] fixedLengthIdCopy(ResourceLocation[] source) {
        return WeedToolItem.normalizeSelectedWeedIds(source);
    }
}
