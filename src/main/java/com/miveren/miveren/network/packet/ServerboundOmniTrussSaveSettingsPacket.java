package com.miveren.miveren.network.packet;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客戶端 → 服務端：把設定合併寫入主手物品。 */
public class ServerboundOmniTrussSaveSettingsPacket implements CustomPacketPayload {

    public static final Type<ServerboundOmniTrussSaveSettingsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_omni_truss_save_settings"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundOmniTrussSaveSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundOmniTrussSaveSettingsPacket::encode, ServerboundOmniTrussSaveSettingsPacket::new);

    private final CompoundTag settings;

    @Override
    public Type<ServerboundOmniTrussSaveSettingsPacket> type() { return TYPE; }

    public ServerboundOmniTrussSaveSettingsPacket(CompoundTag settings) {
        this.settings = settings;
    }

    public ServerboundOmniTrussSaveSettingsPacket(FriendlyByteBuf buf) {
        this.settings = buf.readNbt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeNbt(settings);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null || settings == null) return;

            ItemStack stack = player.getMainHandItem();
            if (stack.isEmpty()) return;

            // 在现有 CUSTOM_DATA 上合并，避免覆盖其他数据
            CompoundTag existing = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

            // 逐键写入设置中的所有标签
            for (String key : settings.getAllKeys()) {
                existing.put(key, settings.get(key));
            }

            CustomData.set(DataComponents.CUSTOM_DATA, stack, existing);
        });
    }
}
