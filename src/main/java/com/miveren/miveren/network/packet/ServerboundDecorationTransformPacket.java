package com.miveren.miveren.network.packet;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.entity.EditableTransformEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent by DecorationTransformScreen: the new position, yaw, pitch, roll and scale of a decoration
 * entity. The base is where the entity stood when the screen opened; the target may lie at most
 * EditableTransformEntity.POSITION_LIMIT from it on each axis.
 */
public final class ServerboundDecorationTransformPacket implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ServerboundDecorationTransformPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_decoration_transform"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundDecorationTransformPacket> STREAM_CODEC = StreamCodec.ofMember(
            ServerboundDecorationTransformPacket::encode, ServerboundDecorationTransformPacket::new);
    /**
     * Room for rounding in base + offset, so a slider at its end is not refused.
     */
    private static final double EPSILON = 1.0E-4D;

    private final int entityId;
    private final double baseX;
    private final double baseY;
    private final double baseZ;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;
    private final float roll;
    private final float scale;

    public ServerboundDecorationTransformPacket(int entityId, double baseX, double baseY, double baseZ,
            double x, double y, double z, float yaw, float pitch, float roll, float scale) {
        this.entityId = entityId;
        this.baseX = baseX;
        this.baseY = baseY;
        this.baseZ = baseZ;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.scale = scale;
    }

    public ServerboundDecorationTransformPacket(FriendlyByteBuf buffer) {
        this(buffer.readInt(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(entityId);
        buffer.writeDouble(baseX);
        buffer.writeDouble(baseY);
        buffer.writeDouble(baseZ);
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
                || !holdsConnectionTool(player)) {
            return false;
        }
        Entity entity = player.level().getEntity(entityId);
        if (!(entity instanceof EditableTransformEntity editable) || !entity.isAlive()
                || player.distanceToSqr(entity) > 64.0D
                || !player.level().mayInteract(player, entity.blockPosition())) {
            return false;
        }
        if (!allFinite()) {
            return false;
        }
        double limit = EditableTransformEntity.POSITION_LIMIT + EPSILON;
        // The target stays within the limit of the base, and the base must be where the entity
        // could have stood when the screen opened, so one packet cannot carry it further away.
        if (Math.abs(x - baseX) > limit || Math.abs(y - baseY) > limit || Math.abs(z - baseZ) > limit
                || Math.abs(entity.getX() - baseX) > limit || Math.abs(entity.getY() - baseY) > limit
                || Math.abs(entity.getZ() - baseZ) > limit) {
            return false;
        }
        entity.moveTo(x, y, z, Mth.wrapDegrees(yaw), Mth.clamp(pitch, -90.0F, 90.0F));
        editable.setTransformRoll(Mth.clamp(roll, EditableTransformEntity.MIN_ROLL, EditableTransformEntity.MAX_ROLL));
        editable.setTransformScale(Mth.clamp(scale, EditableTransformEntity.MIN_SCALE, EditableTransformEntity.MAX_SCALE));
        return true;
    }

    /**
     * The editor opens only for a player holding the connection tool, in either hand.
     */
    private static boolean holdsConnectionTool(ServerPlayer player) {
        return player.getMainHandItem().getItem() instanceof ConnectionToolItem
                || player.getOffhandItem().getItem() instanceof ConnectionToolItem;
    }

    /**
     * The entities' setters clamp but pass NaN through, so non-finite values are refused here.
     */
    private boolean allFinite() {
        return Double.isFinite(baseX) && Double.isFinite(baseY) && Double.isFinite(baseZ)
                && Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
                && Float.isFinite(yaw) && Float.isFinite(pitch) && Float.isFinite(roll) && Float.isFinite(scale);
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> apply((ServerPlayer) context.player()));
    }

    @Override
    public CustomPacketPayload.Type<ServerboundDecorationTransformPacket> type() {
        return TYPE;
    }
}
