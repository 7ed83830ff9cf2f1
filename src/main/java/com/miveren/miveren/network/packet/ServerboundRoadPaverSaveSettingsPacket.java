/*
 * Stores road-paver settings sent from the client onto the paver item that the open menu targets.
 * The packet carries a single CompoundTag written and read as NBT. On the server thread the
 * handler needs creative access and a still-valid RoadPaverMenu whose target is a RoadPaverItem,
 * otherwise it does nothing. It then rejects the tag if RoadToolSettings.isValid fails. It also
 * replaces the two block-presence flags with values read from the menu's slots before saving into
 * the stack's custom data.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.inventory.RoadPaverMenu;
import com.miveren.miveren.item.RoadPaverItem;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.util.RoadToolSettings;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundRoadPaverSaveSettingsPacket implements CustomPacketPayload {
    public static final Type<ServerboundRoadPaverSaveSettingsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_road_paver_save_settings"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundRoadPaverSaveSettingsPacket> STREAM_CODEC = StreamCodec.ofMember(ServerboundRoadPaverSaveSettingsPacket::encode, ServerboundRoadPaverSaveSettingsPacket::new);
    private final CompoundTag settings;
    @Override public Type<ServerboundRoadPaverSaveSettingsPacket> type() { return TYPE; }
    public ServerboundRoadPaverSaveSettingsPacket(CompoundTag settings) { this.settings = settings; }
    public ServerboundRoadPaverSaveSettingsPacket(FriendlyByteBuf buf) { this.settings = buf.readNbt(); }
    public void encode(FriendlyByteBuf buf) { buf.writeNbt(settings); }
    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (!RoadToolAccess.requireCreative(player)) return;
            // Without a matching menu the packet is dropped without any message.
            if (player != null && player.containerMenu instanceof RoadPaverMenu menu && menu.stillValid(player) && menu.targetStack.getItem() instanceof RoadPaverItem) {
                if (!RoadToolSettings.isValid(RoadToolSettings.Tool.PAVER, settings)) {
                    player.displayClientMessage(Component.translatable("msg.miveren.road_tool.settings"), false);
                    return;
                }
                // Works on a copy so the received tag itself is left unchanged.
                CompoundTag update = settings.copy();
                // The presence flags are recomputed from menu slots 0 to 3, so any values the
                // client put in the tag under these keys are overwritten.
                update.putBoolean("SavedHasSideBlock", RoadToolAccess.hasSideBlock(menu.container.getItem(0)));
                update.putBoolean("SavedHasTunnelBlock",
                        RoadToolAccess.hasSideBlock(menu.container.getItem(1))
                        || RoadToolAccess.hasSideBlock(menu.container.getItem(2))
                        || RoadToolAccess.hasSideBlock(menu.container.getItem(3)));
                // Writes into the CUSTOM_DATA component of the menu's target stack, with
                // RoadToolSettings.save merging the update for the PAVER tool.
                CustomData.update(DataComponents.CUSTOM_DATA, menu.targetStack, tag ->
                        RoadToolSettings.save(RoadToolSettings.Tool.PAVER, tag, update));
            }
        });
    }
}
