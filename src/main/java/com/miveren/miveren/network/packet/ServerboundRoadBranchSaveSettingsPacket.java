/*
 * Saves branch-tool settings, sent as an NBT compound, into the custom data of the RoadBranchItem
 * stack that the player's open RoadBranchMenu targets. The handler requires creative access and a
 * still-valid menu, and checks the tag with RoadToolSettings.isValid. It then stores an adjusted
 * copy through RoadToolSettings.save.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.inventory.RoadBranchMenu;
import com.miveren.miveren.item.RoadBranchItem;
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

/**
 * 分岐線ツールの設定をサーバー側 ItemStack へ保存するパケット。
 * 現在開いている RoadBranchMenu のターゲットアイテムの NBT だけを更新する。
 */
public class ServerboundRoadBranchSaveSettingsPacket implements CustomPacketPayload {

    public static final Type<ServerboundRoadBranchSaveSettingsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_road_branch_save_settings"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundRoadBranchSaveSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundRoadBranchSaveSettingsPacket::encode, ServerboundRoadBranchSaveSettingsPacket::new);

    @Override
    public Type<ServerboundRoadBranchSaveSettingsPacket> type() { return TYPE; }

    private final CompoundTag settings;

    public ServerboundRoadBranchSaveSettingsPacket(CompoundTag settings) {
        this.settings = settings;
    }

    public ServerboundRoadBranchSaveSettingsPacket(FriendlyByteBuf buf) {
        this.settings = buf.readNbt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeNbt(settings);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (!RoadToolAccess.requireCreative(player)) {
                return;
            }
            // Only the stack behind the open menu is written, never the held item, so the menu
            // must still be open, valid and aimed at a branch tool.
            if (player == null || !(player.containerMenu instanceof RoadBranchMenu menu)
                    || !menu.stillValid(player)
                    || !(menu.targetStack.getItem() instanceof RoadBranchItem)) {
                return;
            }
            // An invalid tag is reported to the player and nothing is saved.
            if (!RoadToolSettings.isValid(RoadToolSettings.Tool.BRANCH, settings)) {
                player.displayClientMessage(Component.translatable("msg.miveren.road_tool.settings"), false);
                return;
            }
            // The copy is edited, so the packet's own tag is left as it was.
            // SavedBranchHasSideBlock is recomputed from menu slot 0 on the server, overriding
            // whatever the client sent.
            CompoundTag update = settings.copy();
            update.putBoolean("SavedBranchHasSideBlock", RoadToolAccess.hasSideBlock(menu.container.getItem(0)));
            CustomData.update(DataComponents.CUSTOM_DATA, menu.targetStack,
                    tag -> RoadToolSettings.save(RoadToolSettings.Tool.BRANCH, tag, update));
        });
    }
}
