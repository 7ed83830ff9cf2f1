/*
 * Sends a Y-branch settings tag from client to server so it can be stored on the Y-branch item
 * that the open menu targets. The tag travels as NBT. On the main thread, handle checks creative
 * access, the open YBranchMenu and its target item, and rejects any tag that
 * RoadToolSettings.isValid refuses. It then writes a copy into the stack's custom data through
 * RoadToolSettings.save, with the side block flag set from the server's menu slot.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.inventory.YBranchMenu;
import com.miveren.miveren.item.YBranchItem;
import com.miveren.miveren.util.RoadToolAccess;
import com.miveren.miveren.util.RoadToolSettings;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundYBranchSaveSettingsPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ServerboundYBranchSaveSettingsPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_ybranch_save_settings"));

    public static final net.minecraft.network.codec.StreamCodec<FriendlyByteBuf, ServerboundYBranchSaveSettingsPacket> STREAM_CODEC =
            net.minecraft.network.codec.StreamCodec.ofMember(ServerboundYBranchSaveSettingsPacket::encode, ServerboundYBranchSaveSettingsPacket::new);

    private final CompoundTag settings;

    public ServerboundYBranchSaveSettingsPacket(CompoundTag settings) {
        this.settings = settings;
    }

    @Override
    public CustomPacketPayload.Type<ServerboundYBranchSaveSettingsPacket> type() { return TYPE; }

    public ServerboundYBranchSaveSettingsPacket(FriendlyByteBuf buf) {
        this.settings = buf.readNbt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeNbt(settings);
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (!RoadToolAccess.requireCreative(player)) return;
            if (player == null) return;
            // A missing, stale or mismatched menu returns without any message, while a failed
            // settings check below tells the player.
            if (!(player.containerMenu instanceof YBranchMenu menu)) {
                return;
            }
            if (!menu.stillValid(player) || !(menu.targetStack.getItem() instanceof YBranchItem)) {
                return;
            }

            if (!RoadToolSettings.isValid(RoadToolSettings.Tool.Y_BRANCH, settings)) {
                player.displayClientMessage(Component.translatable("msg.miveren.road_tool.settings"), false);
                return;
            }

            // The side block flag comes from the server-side menu slot, not from the client
            CompoundTag update = settings.copy();
            // Writing into a copy leaves the received tag untouched.
            update.putBoolean("SavedYHasSideBlock", RoadToolAccess.hasSideBlock(menu.container.getItem(0)));
            // CustomData.update gives the lambda the stack's current custom data tag and stores
            // the result back on the stack. Here that tag goes to RoadToolSettings.save together
            // with the checked update.
            CustomData.update(DataComponents.CUSTOM_DATA, menu.targetStack,
                    tag -> RoadToolSettings.save(RoadToolSettings.Tool.Y_BRANCH, tag, update));
        });
    }
}
