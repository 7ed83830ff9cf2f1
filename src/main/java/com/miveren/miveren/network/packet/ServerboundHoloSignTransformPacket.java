/*
 * Carries a requested position, yaw, pitch, roll and scale for one holo sign entity from client to
 * server. STREAM_CODEC writes the fields with encode and reads them back through the buffer
 * constructor in the same order. handle queues apply on the server thread, and apply checks the
 * sender, the sign, the numbers and the step size in turn. It returns false at the first failed
 * check with nothing changed; only when every check passes does it move and turn the sign and set
 * its roll and scale.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.entity.EditableTransformEntity;
import com.miveren.miveren.entity.HoloSignEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent by HoloSignEditScreen: the new position, yaw, pitch, roll and scale of a holo sign. The
 * screen offsets the sign at most POSITION_LIMIT from where it stood when the screen opened, so
 * one step moves it at most twice that from where it stands now.
 */
public final class ServerboundHoloSignTransformPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ServerboundHoloSignTransformPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_holo_sign_transform"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundHoloSignTransformPacket> STREAM_CODEC = StreamCodec.ofMember(
            ServerboundHoloSignTransformPacket::encode, ServerboundHoloSignTransformPacket::new);
    /**
     * Per-axis cap on how far one packet may move the sign: twice POSITION_LIMIT plus 0.0001. The
     * margin keeps a step of exactly twice the limit from being refused over floating-point
     * rounding.
     */
    private static final double MAX_STEP = 2.0D * EditableTransformEntity.POSITION_LIMIT + 1.0E-4D;

    private final int entityId;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    private final float roll;
    private final float scale;

    public ServerboundHoloSignTransformPacket(int entityId, double x, double y, double z,
            float yaw, float pitch, float roll, float scale) {
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.scale = scale;
    }

    /**
     * Reads an int, then three doubles, then four floats, the order encode writes them in; any
     * change on one side must be made on the other.
     */
    public ServerboundHoloSignTransformPacket(FriendlyByteBuf buffer) {
        this(buffer.readInt(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(entityId);
        buffer.writeDouble(x);
        buffer.writeDouble(y);
        buffer.writeDouble(z);
        buffer.writeFloat(yaw);
        buffer.writeFloat(pitch);
        buffer.writeFloat(roll);
        buffer.writeFloat(scale);
    }

    public boolean apply(ServerPlayer player) {
        if (player == null || !player.isAlive() || player.isSpectator() || !player.mayBuild()
                || !(player.getMainHandItem().getItem() instanceof ConnectionToolItem
                        || player.getOffhandItem().getItem() instanceof ConnectionToolItem)) {
            return false;
        }
        // 64 is a squared distance, so the sign must be within 8 blocks of the player.
        if (!(player.level().getEntity(entityId) instanceof HoloSignEntity sign) || !sign.isAlive()
                || player.distanceToSqr(sign) > 64.0D
                || !player.level().mayInteract(player, sign.blockPosition())) {
            return false;
        }
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)
                || !Float.isFinite(yaw) || !Float.isFinite(pitch)) {
            return false;
        }
        // Each axis is checked on its own, so a diagonal step of MAX_STEP on all three axes still
        // passes even though its length is about 1.73 times MAX_STEP.
        if (Math.abs(x - sign.getX()) > MAX_STEP || Math.abs(y - sign.getY()) > MAX_STEP
                || Math.abs(z - sign.getZ()) > MAX_STEP) {
            return false;
        }
        // wrapDegrees folds the yaw into -180 to 180, so 270 arrives as -90; pitch is clamped to
        // straight up or straight down.
        sign.moveTo(x, y, z, Mth.wrapDegrees(yaw), Mth.clamp(pitch, -90.0F, 90.0F));
        // Both setters already turn non-finite values into their defaults and clamp the rest.
        sign.setTransformRoll(roll);
        sign.setScale(scale);
        return true;
    }

    public void handle(IPayloadContext context) {
        // apply's result is dropped, so a refused packet sends the client no reply.
        context.enqueueWork(() -> apply((ServerPlayer) context.player()));
    }

    @Override
    public CustomPacketPayload.Type<ServerboundHoloSignTransformPacket> type() {
        return TYPE;
    }
}
