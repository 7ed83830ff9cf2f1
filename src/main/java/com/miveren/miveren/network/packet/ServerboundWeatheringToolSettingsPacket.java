/*
 * Updates the pattern and opacity stored on a weathering tool that the player holds. The server
 * checks that the player is present and not a spectator, that the slot is 0–8 and, for the main
 * hand, that it is the currently selected hotbar slot. The held stack must then be a
 * WeatheringToolItem and the pattern id must match a WeatheringPattern; an unknown id changes
 * nothing. After writing, the inventory is marked changed and the open menu broadcasts, so the
 * client receives the updated stack.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.item.WeatheringToolItem;
import com.miveren.miveren.weathering.WeatheringPattern;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerboundWeatheringToolSettingsPacket implements CustomPacketPayload {
    public static final Type<ServerboundWeatheringToolSettingsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_weathering_tool_settings"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundWeatheringToolSettingsPacket> STREAM_CODEC = StreamCodec.ofMember(ServerboundWeatheringToolSettingsPacket::encode, ServerboundWeatheringToolSettingsPacket::new);

    private final InteractionHand hand;
    private final int selectedSlot;
    private final String patternId;
    private final int opacity;

    @Override
    public Type<ServerboundWeatheringToolSettingsPacket> type() {
        return TYPE;
    }

    public ServerboundWeatheringToolSettingsPacket(InteractionHand hand, int selectedSlot, String patternId, int opacity) {
        this.hand = hand;
        this.selectedSlot = selectedSlot;
        this.patternId = patternId;
        this.opacity = opacity;
    }

    public ServerboundWeatheringToolSettingsPacket(FriendlyByteBuf buffer) {
        this.hand = buffer.readEnum(InteractionHand.class);
        this.selectedSlot = buffer.readVarInt();
        // readUtf and writeUtf both use the same 64 limit, so the encode and decode sides agree.
        this.patternId = buffer.readUtf(64);
        this.opacity = buffer.readVarInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeEnum(hand);
        buffer.writeVarInt(selectedSlot);
        buffer.writeUtf(patternId, 64);
        buffer.writeVarInt(opacity);
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null || player.isSpectator()
                    || selectedSlot < 0 || selectedSlot > 8
                    || (hand == InteractionHand.MAIN_HAND && player.getInventory().selected != selectedSlot)) {
                return;
            }
            ItemStack stack = player.getItemInHand(hand);
            if (!(stack.getItem() instanceof WeatheringToolItem)) {
                return;
            }
            // A linear search over every pattern where the first id match wins; if nothing
            // matches, the loop ends without a change.
            for (WeatheringPattern pattern : WeatheringPattern.values()) {
                if (pattern.id().equals(patternId)) {
                    WeatheringToolItem.setSettings(stack, pattern, opacity);
                    // The inventory is marked changed and the menu broadcasts so the client picks
                    // up the edited stack.
                    player.getInventory().setChanged();
                    player.containerMenu.broadcastChanges();
                    return;
                }
            }
        });
    }
}
