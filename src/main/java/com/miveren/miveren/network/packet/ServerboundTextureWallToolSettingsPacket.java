/*
 * Saves the texture wall tool's settings onto the held tool: a primary block id, line width, wall
 * height and a second block id. The packet is serialized in that order by STREAM_CODEC. On the
 * server, handle finds the first TextureWallToolItem in the player's hands, main hand first. It
 * merges the values into that stack's custom data, where an empty id string leaves the matching
 * stored texture as it was. Width and height are always overwritten.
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

public class ServerboundTextureWallToolSettingsPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundTextureWallToolSettingsPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_texture_wall_tool_settings"));

    /**
     * Binds encode to the buffer constructor; the order is id, width, height, second id.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundTextureWallToolSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundTextureWallToolSettingsPacket::encode, ServerboundTextureWallToolSettingsPacket::new);

    private final String textureBlockId;
    private final int lineWidth;
    private final int wallHeight;
    private final String secondTextureBlockId;

    @Override
    public CustomPacketPayload.Type<ServerboundTextureWallToolSettingsPacket> type() { return TYPE; }

    public ServerboundTextureWallToolSettingsPacket(String textureBlockId, int lineWidth, int wallHeight, String secondTextureBlockId) {
        this.textureBlockId = textureBlockId;
        this.lineWidth = lineWidth;
        this.wallHeight = wallHeight;
        this.secondTextureBlockId = secondTextureBlockId;
    }

    /**
     * Must read in the exact order encode writes; both strings use the default maximum length.
     */
    public ServerboundTextureWallToolSettingsPacket(FriendlyByteBuf buf) {
        this.textureBlockId = buf.readUtf();
        this.lineWidth = buf.readInt();
        this.wallHeight = buf.readInt();
        this.secondTextureBlockId = buf.readUtf();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(this.textureBlockId);
        buf.writeInt(this.lineWidth);
        buf.writeInt(this.wallHeight);
        buf.writeUtf(this.secondTextureBlockId);
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player != null) {
                // The loop stops at the first hand holding a wall tool, so the off hand is only
                // updated when the main hand has none.
                for (net.minecraft.world.InteractionHand hand : net.minecraft.world.InteractionHand.values()) {
                    net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
                    if (stack.getItem() instanceof com.miveren.miveren.item.TextureWallToolItem) {
                        // The tag is copied from the stack's current custom data, so keys this
                        // packet does not set are preserved.
                        var customData = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY);
                        var tag = customData.copyTag();
                        // Each texture id is only written when non-empty; for example, sending ""
                        // for the second id keeps whatever SecondTextureBlock was stored.
                        if (!this.textureBlockId.isEmpty()) tag.putString("TextureBlock", this.textureBlockId);
                        // Width and height are stored as sent, without any range check in this
                        // handler.
                        tag.putInt("LineWidth", this.lineWidth);
                        tag.putInt("WallHeight", this.wallHeight);
                        if (!this.secondTextureBlockId.isEmpty()) tag.putString("SecondTextureBlock", this.secondTextureBlockId);
                        // Setting the component on the held stack is what makes the merged tag
                        // take effect.
                        CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
                        break;
                    }
                }
            }
        });
    }
}
