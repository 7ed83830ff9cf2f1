/*
 * Serverbound request asking the server to rotate one arm of a signal pillar to a given angle, and
 * reporting the outcome to the sender above the hotbar. The client builds it with the
 * four-argument constructor; STREAM_CODEC writes it with encode and reads it back through the
 * buffer constructor. On the server, handle hands the player, block position, arm id, expected
 * revision and angle to SignalPillarArmRotationManager.rotate. It then turns the returned result
 * into a green message with the shown angle, or a red one without it.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.util.SignalPillarArmRotationManager;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerboundSignalPillarRotatePacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundSignalPillarRotatePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_signal_pillar_rotate"));
    /**
     * Encoding and decoding are paired here, so encode and the buffer constructor must keep the
     * same field order.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundSignalPillarRotatePacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundSignalPillarRotatePacket::encode, ServerboundSignalPillarRotatePacket::new);

    private final BlockPos parentPos;
    private final UUID armId;
    /**
     * Sent back unchanged to the rotation manager, which decides from its result whether the
     * request still applies; this class never checks it.
     */
    private final long expectedRevision;
    private final float angleDegrees;

    @Override
    public CustomPacketPayload.Type<ServerboundSignalPillarRotatePacket> type() {
        return TYPE;
    }

    public ServerboundSignalPillarRotatePacket(BlockPos parentPos, UUID armId, long expectedRevision, float angleDegrees) {
        this.parentPos = parentPos;
        this.armId = armId;
        this.expectedRevision = expectedRevision;
        this.angleDegrees = angleDegrees;
    }

    /**
     * Reads fields in exactly the order encode writes them: position, UUID, long, float.
     * Reordering either side corrupts every field after the change.
     */
    public ServerboundSignalPillarRotatePacket(FriendlyByteBuf buffer) {
        this.parentPos = buffer.readBlockPos();
        this.armId = buffer.readUUID();
        this.expectedRevision = buffer.readLong();
        this.angleDegrees = buffer.readFloat();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.parentPos);
        buffer.writeUUID(this.armId);
        buffer.writeLong(this.expectedRevision);
        buffer.writeFloat(this.angleDegrees);
    }

    public void handle(IPayloadContext context) {
        // The work is queued onto the server main thread so the world and player are touched
        // outside the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) {
                return;
            }
            SignalPillarArmRotationManager.Result result = SignalPillarArmRotationManager.rotate(
                    player.serverLevel(), player, this.parentPos, this.armId, this.expectedRevision, this.angleDegrees);
            // On success, the angle is normalized into 0 to 360 and formatted with one decimal
            // using Locale.ROOT, so 725.0 shows as "5.0" with a dot on every server locale.
            // Failures use the result's translation key with no argument.
            Component message = result.success()
                    ? Component.translatable(result.translationKey(),
                            String.format(java.util.Locale.ROOT, "%.1f", normalize(this.angleDegrees))).withStyle(ChatFormatting.GREEN)
                    : Component.translatable(result.translationKey()).withStyle(ChatFormatting.RED);
            // Passing true shows the message in the action bar instead of the chat log.
            player.displayClientMessage(message, true);
        });
    }

    /**
     * Java's float remainder keeps the sign of the dividend, so negatives are shifted up once; for
     * example, -30 % 360 = -30, which becomes 330, and 725 % 360 = 5 stays 5.
     */
    private static float normalize(float angle) {
        float normalized = angle % 360.0F;
        return normalized < 0.0F ? normalized + 360.0F : normalized;
    }
}
