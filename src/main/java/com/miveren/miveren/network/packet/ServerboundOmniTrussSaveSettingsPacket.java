/*
 * Merges settings sent by the client into the custom data of the tool in the player's main hand.
 * The whole CompoundTag is sent as NBT, but the handler copies a key only if it is listed in
 * SETTING_TYPES and the sent value has the tag type listed for it. Keys already on the stack are
 * kept unless one of those settings overwrites them. The merged tag replaces the stack's custom
 * data component in a single set. OmniTrussMenu.isTool decides which stacks count as a tool, and
 * any other main-hand item makes the packet do nothing.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.inventory.OmniTrussMenu;
import com.miveren.miveren.item.OmniTrussItem;
import com.miveren.miveren.item.TrussBuilderItem;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客戶端 → 服務端：把設定合併寫入主手的桁架工具。 */
public class ServerboundOmniTrussSaveSettingsPacket implements CustomPacketPayload {

    public static final Type<ServerboundOmniTrussSaveSettingsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_omni_truss_save_settings"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundOmniTrussSaveSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundOmniTrussSaveSettingsPacket::encode, ServerboundOmniTrussSaveSettingsPacket::new);

    /** The keys OmniTrussScreen.saveSettings writes, each with the tag type it writes; nothing else is merged. */
    private static final Map<String, Integer> SETTING_TYPES = Map.of(
            OmniTrussItem.NBT_SIZE_PX, Tag.TAG_INT,
            OmniTrussItem.NBT_PROFILE, Tag.TAG_STRING,
            OmniTrussItem.NBT_THICKNESS_PX, Tag.TAG_INT,
            OmniTrussItem.NBT_DYE_COLOR, Tag.TAG_INT,
            TrussBuilderItem.NBT_THICKNESS_X_PX, Tag.TAG_INT,
            TrussBuilderItem.NBT_THICKNESS_Y_PX, Tag.TAG_INT,
            TrussBuilderItem.NBT_THICKNESS_Z_PX, Tag.TAG_INT,
            OmniTrussItem.NBT_ENDPOINT_BEZIER, Tag.TAG_BYTE,
            OmniTrussItem.NBT_TEXTURE_RL, Tag.TAG_STRING);

    /**
     * handle returns early when this is null after decoding.
     */
    private final CompoundTag settings;

    @Override
    public Type<ServerboundOmniTrussSaveSettingsPacket> type() { return TYPE; }

    public ServerboundOmniTrussSaveSettingsPacket(CompoundTag settings) {
        this.settings = settings;
    }

    public ServerboundOmniTrussSaveSettingsPacket(FriendlyByteBuf buf) {
        // Read and written as one whole NBT tag, so any extra keys the client adds still travel.
        // Filtering happens only in handle.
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
            if (!OmniTrussMenu.isTool(stack)) return;

            // 在现有 CUSTOM_DATA 上合并，避免覆盖其他数据
            CompoundTag existing = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

            // 逐键写入设置界面写的标签
            SETTING_TYPES.forEach((key, type) -> {
                // contains with a type id matches only that exact tag type. For example,
                // NBT_SIZE_PX sent as a string or a long is skipped, and the stack keeps its old
                // value.
                if (settings.contains(key, type)) existing.put(key, settings.get(key));
            });

            // Runs even when no key matched, in which case the content is the same as before.
            CustomData.set(DataComponents.CUSTOM_DATA, stack, existing);
        });
    }
}
