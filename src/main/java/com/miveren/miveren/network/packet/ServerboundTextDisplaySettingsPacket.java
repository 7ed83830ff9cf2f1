/*
 * Applies text-display settings from a client screen to a placed TextDisplayBlockEntity at a given
 * position. The payload carries the position plus text, size, colour, offsets, three rotations and
 * two lighting flags, serialized in a fixed order by STREAM_CODEC. On the server, handle discards
 * the request if any float is non-finite or the player is out of reach or lacks build and
 * interaction rights. Otherwise it passes each value to the block entity's setters.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.TextDisplayBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundTextDisplaySettingsPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundTextDisplaySettingsPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_text_display_settings"));

    /**
     * encode and the buffer constructor are paired here, so their field orders must stay
     * identical.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundTextDisplaySettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundTextDisplaySettingsPacket::encode, ServerboundTextDisplaySettingsPacket::new);

    private final BlockPos pos;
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
    public CustomPacketPayload.Type<ServerboundTextDisplaySettingsPacket> type() {
        return TYPE;
    }

    public ServerboundTextDisplaySettingsPacket(BlockPos pos, String text, float textSize, int textColor, float offsetX, float offsetY, float offsetZ, float rotationY, float rotationX, float rotationZ, boolean emitsLight, boolean glowText) {
        this.pos = pos;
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

    /**
     * Reads in the same order encode writes; the text is limited to 256 characters on decode as
     * well.
     */
    public ServerboundTextDisplaySettingsPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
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
        buf.writeBlockPos(pos);
        buf.writeUtf(text, 256); // Max length 256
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
            // Non-finite floats are refused before any setter runs, so one bad value cancels the
            // whole update.
            if (!Float.isFinite(textSize) || !Float.isFinite(offsetX) || !Float.isFinite(offsetY)
                    || !Float.isFinite(offsetZ) || !Float.isFinite(rotationY) || !Float.isFinite(rotationX)
                    || !Float.isFinite(rotationZ)) {
                return;
            }
            // This uses the same guard as the siren packet: within 4 blocks of the position,
            // allowed to build, and allowed by the level to interact there.
            if (!player.canInteractWithBlock(pos, 4.0) || !player.mayBuild()
                    || !player.level().mayInteract(player, pos)) {
                return;
            }

            BlockEntity be = player.level().getBlockEntity(pos);
            // Unlike the item packet, this handler clamps or wraps nothing itself; values go to
            // the setters exactly as decoded.
            if (be instanceof TextDisplayBlockEntity textBE) {
                textBE.setText(this.text);
                textBE.setTextSize(this.textSize);
                textBE.setTextColor(this.textColor);
                textBE.setOffset(this.offsetX, this.offsetY, this.offsetZ);
                textBE.setRotationY(this.rotationY);
                textBE.setRotationX(this.rotationX);
                textBE.setRotationZ(this.rotationZ);
                textBE.setEmitsLight(this.emitsLight);
                textBE.setGlowText(this.glowText);
            }
        });
    }
}
