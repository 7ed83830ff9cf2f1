/*
 * Applies edited signage settings from a client to the signage block entity at a given position.
 * The codec pairs encode with the buffer constructor, which must keep the same field order,
 * starting with the position. On the server thread, handle drops the request unless the player may
 * build, the target chunk is loaded, the block is within reach and the level lets the player
 * interact there. It then passes every value to the block entity's setters; if the position holds
 * some other block entity, nothing happens.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.SignageBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundSignageSettingsPacket implements CustomPacketPayload {

    public static final Type<ServerboundSignageSettingsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_signage_settings"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundSignageSettingsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundSignageSettingsPacket::encode, ServerboundSignageSettingsPacket::new);

    /**
     * Target block; handle checks it for loading, reach and interaction rules before any setter
     * runs.
     */
    private final BlockPos pos;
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
    public Type<ServerboundSignageSettingsPacket> type() {
        return TYPE;
    }

    public ServerboundSignageSettingsPacket(BlockPos pos, String text, float textSize, int textColor,
                                             float scrollSpeed, int scrollRangeW, int scrollRangeH,
                                             float offsetX, float offsetY, float offsetZ,
                                             float rotationY, float rotationX,
                                             boolean emitsLight, boolean glowText) {
        this.pos = pos;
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

    public ServerboundSignageSettingsPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        // Reads the text right after the position, mirroring encode; a string over 256 characters
        // fails to decode.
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
        buf.writeBlockPos(pos);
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
        // Queued onto the server thread so that block entity access happens there and not on the
        // network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            if (!player.mayBuild()) return;

            if (!player.level().hasChunkAt(pos)) return;
            // Passes 4.0 as the extra allowance to the player's block-interaction reach check, so
            // the sender must be near the sign and not merely in a loaded chunk.
            if (!player.canInteractWithBlock(pos, 4.0)) return;
            // Also consults the level's own permission check, so positions the player may not
            // interact with are refused even when they are within reach.
            if (!player.level().mayInteract(player, pos)) return;

            BlockEntity be = player.level().getBlockEntity(pos);
            // A position holding any other block entity, or none, is ignored without error.
            if (be instanceof SignageBlockEntity s) {
                s.setText(text);
                s.setTextSize(textSize);
                s.setTextColor(textColor);
                s.setScrollSpeed(scrollSpeed);
                s.setScrollRangeW(scrollRangeW);
                s.setScrollRangeH(scrollRangeH);
                // The three offsets go through one setter together rather than separately.
                s.setOffset(offsetX, offsetY, offsetZ);
                s.setRotationY(rotationY);
                s.setRotationX(rotationX);
                s.setEmitsLight(emitsLight);
                s.setGlowText(glowText);
            }
        });
    }
}
