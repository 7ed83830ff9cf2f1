/*
 * Saves the texture line tool's settings, a block id string and a line width, onto the tool the
 * player holds. The id is written with no explicit length cap, and the width is written as a plain
 * int. On the server, handle walks the player's hands and updates the custom data of the first
 * TextureLineToolItem it finds. An empty id leaves the stored texture unchanged, while the width
 * is always overwritten.
 */
package com.miveren.miveren.network.packet;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundTextureLineToolSettingsPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundTextureLineToolSettingsPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_texture_line_tool_settings"));

    /**
     * Pairs encode with the buffer constructor; both use id then width.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundTextureLineToolSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundTextureLineToolSettingsPacket::encode, ServerboundTextureLineToolSettingsPacket::new);

    private final String textureBlockId;
    private final int lineWidth;

    @Override
    public CustomPacketPayload.Type<ServerboundTextureLineToolSettingsPacket> type() {
        return TYPE;
    }

    public ServerboundTextureLineToolSettingsPacket(String textureBlockId, int lineWidth) {
        this.textureBlockId = textureBlockId;
        this.lineWidth = lineWidth;
    }

    /**
     * readUtf without an argument uses the buffer's default maximum string length.
     */
    public ServerboundTextureLineToolSettingsPacket(FriendlyByteBuf buf) {
        this.textureBlockId = buf.readUtf();
        this.lineWidth = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(this.textureBlockId);
        buf.writeInt(this.lineWidth);
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player != null) {
                // Hands are checked in enum order, main hand first, and the loop breaks after the
                // first match, so only one stack is ever updated.
                for (net.minecraft.world.InteractionHand hand : net.minecraft.world.InteractionHand.values()) {
                    net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
                    if (stack.getItem() instanceof com.miveren.miveren.item.TextureLineToolItem) {
                        // Existing custom data is copied, changed and set back, keeping any
                        // unrelated keys.
                        var customData = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY);
                        var tag = customData.copyTag();
                        // An empty string means keep the current texture, so the client can send
                        // only a width change.
                        if (!this.textureBlockId.isEmpty()) {
                            tag.putString("TextureBlock", this.textureBlockId);
                        }
                        // The width is stored as received, with no range check here.
                        tag.putInt("LineWidth", this.lineWidth);
                        CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
                        break;
                    }
                }
            }
        });
    }
}
