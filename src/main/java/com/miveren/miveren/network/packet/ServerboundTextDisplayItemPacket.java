/*
 * Stores text-display settings on the text display item the player is holding, rather than on a
 * placed block. The settings are text, size, colour, offsets, three rotations and two lighting
 * flags. Decoding limits the text to 256 characters. The server handler rejects any non-finite
 * float, then picks the main-hand item, falling back to the off hand. It clamps or wraps the
 * numeric values and writes them under "TD"-prefixed keys into the stack's custom data.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.TextDisplayBlockEntity;
import com.miveren.miveren.item.TextDisplayItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundTextDisplayItemPacket implements CustomPacketPayload {

    public static final Type<ServerboundTextDisplayItemPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_text_display_item"));
    /**
     * Binds encode to the buffer constructor; both must keep the same field order.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundTextDisplayItemPacket> STREAM_CODEC = StreamCodec.ofMember(ServerboundTextDisplayItemPacket::encode, ServerboundTextDisplayItemPacket::new);

    private final String text;
    private final float textSize;
    private final int textColor;
    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;
    private final float rotationY;
    private final float rotationX;
    private final float rotationZ;
    private final boolean emitsLight;
    private final boolean glowText;

    @Override
    public Type<ServerboundTextDisplayItemPacket> type() {
        return TYPE;
    }

    public ServerboundTextDisplayItemPacket(String text, float textSize, int textColor, float offsetX, float offsetY, float offsetZ, float rotationY, float rotationX, float rotationZ, boolean emitsLight, boolean glowText) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.rotationY = rotationY;
        this.rotationX = rotationX;
        this.rotationZ = rotationZ;
        this.emitsLight = emitsLight;
        this.glowText = glowText;
    }

    public ServerboundTextDisplayItemPacket(FriendlyByteBuf buf) {
        // A 256-character cap applies both when reading and when writing, so longer text fails to
        // encode or decode rather than being cut short.
        this.text = buf.readUtf(256);
        this.textSize = buf.readFloat();
        this.textColor = buf.readInt();
        this.offsetX = buf.readFloat();
        this.offsetY = buf.readFloat();
        this.offsetZ = buf.readFloat();
        this.rotationY = buf.readFloat();
        this.rotationX = buf.readFloat();
        this.rotationZ = buf.readFloat();
        this.emitsLight = buf.readBoolean();
        this.glowText = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(text, 256);
        buf.writeFloat(textSize);
        buf.writeInt(textColor);
        buf.writeFloat(offsetX);
        buf.writeFloat(offsetY);
        buf.writeFloat(offsetZ);
        buf.writeFloat(rotationY);
        buf.writeFloat(rotationX);
        buf.writeFloat(rotationZ);
        buf.writeBoolean(emitsLight);
        buf.writeBoolean(glowText);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) {
                return;
            }
            // Every float must be finite before the clamps and the modulo below run; for example,
            // an infinite rotationY gives NaN from % 360.
            if (!Float.isFinite(textSize) || !Float.isFinite(offsetX) || !Float.isFinite(offsetY)
                    || !Float.isFinite(offsetZ) || !Float.isFinite(rotationY) || !Float.isFinite(rotationX)
                    || !Float.isFinite(rotationZ)) {
                return;
            }

            // The main hand wins when both hands hold a text display item; if neither does, the
            // request is dropped without a change.
            ItemStack stack = player.getMainHandItem();
            if (!(stack.getItem() instanceof TextDisplayItem)) {
                stack = player.getOffhandItem();
                if (!(stack.getItem() instanceof TextDisplayItem)) {
                    return;
                }
            }

            // The tag is edited as a copy of the existing custom data and then written back whole.
            // Any keys other than those set below survive.
            var customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY);
            var tag = customData.copyTag();
            tag.putString("TDText", text);
            // Size is limited to 0.5 to 10, and each offset below to -2 to 2. The text and colour
            // are stored exactly as received.
            tag.putFloat("TDSize", net.minecraft.util.Mth.clamp(textSize, 0.5f, 10.0f));
            tag.putInt("TDColor", textColor);
            tag.putFloat("TDOffsetX", net.minecraft.util.Mth.clamp(offsetX, -2.0f, 2.0f));
            tag.putFloat("TDOffsetY", net.minecraft.util.Mth.clamp(offsetY, -2.0f, 2.0f));
            tag.putFloat("TDOffsetZ", net.minecraft.util.Mth.clamp(offsetZ, -2.0f, 2.0f));
            // Wraps yaw into 0 to 360 whatever the sign; for example, -30 becomes (-30 + 360) %
            // 360 = 330, and 725 becomes (5 + 360) % 360 = 5.
            tag.putFloat("TDRotY", ((rotationY % 360.0f) + 360.0f) % 360.0f);
            // Pitch is clamped rather than wrapped, so 120 is stored as 90.
            tag.putFloat("TDRotX", net.minecraft.util.Mth.clamp(rotationX, -90.0f, 90.0f));
            // Roll goes through the block entity's own normalizeTilt helper instead of a clamp
            // written inline.
            tag.putFloat("TDRotZ", TextDisplayBlockEntity.normalizeTilt(rotationZ));
            tag.putBoolean("TDEmitsLight", emitsLight);
            tag.putBoolean("TDGlowText", glowText);
            // Writing the component back onto the held stack is what persists the change; editing
            // the copied tag alone would not.
            CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
        });
    }
}
