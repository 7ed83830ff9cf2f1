/*
 * Sends edited signage settings from the client and stores them on the signage item the player
 * holds, not on a placed block. The codec pairs encode with the buffer constructor, so the
 * thirteen fields must be written and read in the same order. On the server thread, handle picks
 * the signage item from the main hand and falls back to the off hand. It copies the item's custom
 * data tag, writes each field under its own SG-prefixed key and stores the tag back as the item's
 * custom data.
 */
package com.miveren.miveren.network.packet;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundSignageItemPacket implements CustomPacketPayload {

    public static final Type<ServerboundSignageItemPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_signage_item"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundSignageItemPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundSignageItemPacket::encode, ServerboundSignageItemPacket::new);

    /**
     * Limited to 256 characters by both readUtf and writeUtf; longer text makes encoding or
     * decoding fail.
     */
    private final String text;
    private final float textSize;
    private final int textColor;
    private final float scrollSpeed;
    private final int scrollRangeW;
    private final int scrollRangeH;
    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;
    private final float rotationY;
    private final float rotationX;
    private final boolean emitsLight;
    private final boolean glowText;

    @Override
    public Type<ServerboundSignageItemPacket> type() {
        return TYPE;
    }

    public ServerboundSignageItemPacket(String text, float textSize, int textColor,
                                      float scrollSpeed, int scrollRangeW, int scrollRangeH,
                                      float offsetX, float offsetY, float offsetZ,
                                      float rotationY, float rotationX,
                                      boolean emitsLight, boolean glowText) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.scrollSpeed = scrollSpeed;
        this.scrollRangeW = scrollRangeW;
        this.scrollRangeH = scrollRangeH;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.rotationY = rotationY;
        this.rotationX = rotationX;
        this.emitsLight = emitsLight;
        this.glowText = glowText;
    }

    public ServerboundSignageItemPacket(FriendlyByteBuf buf) {
        // Reads in the same order that encode writes, and the 256 cap matches the encoder's.
        this.text = buf.readUtf(256);
        this.textSize = buf.readFloat();
        this.textColor = buf.readInt();
        this.scrollSpeed = buf.readFloat();
        this.scrollRangeW = buf.readInt();
        this.scrollRangeH = buf.readInt();
        this.offsetX = buf.readFloat();
        this.offsetY = buf.readFloat();
        this.offsetZ = buf.readFloat();
        this.rotationY = buf.readFloat();
        this.rotationX = buf.readFloat();
        this.emitsLight = buf.readBoolean();
        this.glowText = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(text, 256);
        buf.writeFloat(textSize);
        buf.writeInt(textColor);
        buf.writeFloat(scrollSpeed);
        buf.writeInt(scrollRangeW);
        buf.writeInt(scrollRangeH);
        buf.writeFloat(offsetX);
        buf.writeFloat(offsetY);
        buf.writeFloat(offsetZ);
        buf.writeFloat(rotationY);
        buf.writeFloat(rotationX);
        buf.writeBoolean(emitsLight);
        buf.writeBoolean(glowText);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = (net.minecraft.server.level.ServerPlayer) ctx.player();
            if (player == null) return;

            net.minecraft.world.item.ItemStack stack = player.getMainHandItem();
            // The main hand wins when both hands hold signage. The off hand is checked only when
            // the main hand does not hold it, and the packet is dropped if neither does.
            if (!(stack.getItem() instanceof com.miveren.miveren.item.SignageItem)) {
                stack = player.getOffhandItem();
                if (!(stack.getItem() instanceof com.miveren.miveren.item.SignageItem)) return;
            }

            // Starts from a copy of any existing custom data, or from an empty tag, so keys
            // already on the item other than the SG ones are kept.
            net.minecraft.nbt.CompoundTag tag = stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY).copyTag();

            // Each key is overwritten on every update, so the item ends up holding the full set of
            // thirteen values from this packet.
            tag.putString("SGText", text);
            tag.putFloat("SGSize", textSize);
            tag.putInt("SGColor", textColor);
            tag.putFloat("SGSpeed", scrollSpeed);
            tag.putInt("SGRangeW", scrollRangeW);
            tag.putInt("SGRangeH", scrollRangeH);
            tag.putFloat("SGOffsetX", offsetX);
            tag.putFloat("SGOffsetY", offsetY);
            tag.putFloat("SGOffsetZ", offsetZ);
            tag.putFloat("SGRotY", rotationY);
            tag.putFloat("SGRotX", rotationX);
            tag.putBoolean("SGEmitsLight", emitsLight);
            tag.putBoolean("SGGlowText", glowText);

            // Replaces the stack's custom data component with the edited tag; the stack is the
            // item in the player's hand, so the change lands on the held item.
            net.minecraft.world.item.component.CustomData.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, stack, tag);
        });
    }
}
