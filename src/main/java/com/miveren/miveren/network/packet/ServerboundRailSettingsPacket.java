/*
 * Sends the values edited on a rail support screen to the server. The server applies them to the
 * RailSupportBlockEntity at blockPos and to that support's segment keyed by endPos. The wire
 * format has no field tags, so encode and the buffer constructor must keep the same order: two
 * positions, then floats, ints, booleans and two UTF strings. On the server thread the handler
 * checks build rights, chunk loading and reach, and rejects non-finite floats. It writes the
 * block-level values, then the segment-level ones if the segment exists, and finally invalidates
 * caches and sends a block update.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.RailSupportBlockEntity;
import com.miveren.miveren.coaster.RailSegment;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundRailSettingsPacket implements CustomPacketPayload {
    public static final Type<ServerboundRailSettingsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_rail_settings"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundRailSettingsPacket> STREAM_CODEC = StreamCodec.ofMember(ServerboundRailSettingsPacket::encode, ServerboundRailSettingsPacket::new);

    /**
     * blockPos is the support that holds the segment; endPos is only the key used to look that
     * segment up inside it.
     */
    private final BlockPos blockPos;
    private final BlockPos endPos;
    private final float speed;
    private final float brakeTargetSpeed;
    private final int stopTimeSeconds;
    private final boolean autoCant;
    private final float cantAngle;
    /**
     * blockBankAngle and cpXZOffset belong to the support block entity; every other setting is
     * stored on the segment.
     */
    private final float blockBankAngle;
    private final float cpXZOffset;
    private final float controlPointYOffset;
    private final int trainLength;
    private final String vehicleModelId;
    private final int railStyle;
    private final String railModelId;
    private final boolean straightLocked;

    @Override
    public Type<ServerboundRailSettingsPacket> type() { return TYPE; }

    /**
     * Creates a packet to update rail settings.
     *
     * @param blockPos     the support block position
     * @param endPos       the segment end position
     * @param speed        target speed
     * @param brakeTargetSpeed brake target speed
     * @param stopTimeSeconds  stop time in seconds
     * @param autoCant     whether cant is auto-calculated
     * @param cantAngle    manual cant angle
     * @param blockBankAngle block-level bank angle
     * @param cpXZOffset   control point horizontal offset
     * @param controlPointYOffset segment-level control point Y offset
     * @param trainLength  train length
     * @param vehicleModelId vehicle model id
     * @param railStyle    rail style
     * @param railModelId  rail model id
     * @param straightLocked straight lock flag
     */
    public ServerboundRailSettingsPacket(BlockPos blockPos, BlockPos endPos,
                                         float speed, float brakeTargetSpeed, int stopTimeSeconds,
                                         boolean autoCant, float cantAngle,
                                         float blockBankAngle, float cpXZOffset, float controlPointYOffset,
                                         int trainLength, String vehicleModelId,
                                         int railStyle, String railModelId, boolean straightLocked) {
        this.blockPos = blockPos;
        this.endPos = endPos;
        this.speed = speed;
        this.brakeTargetSpeed = brakeTargetSpeed;
        this.stopTimeSeconds = stopTimeSeconds;
        this.autoCant = autoCant;
        this.cantAngle = cantAngle;
        this.blockBankAngle = blockBankAngle;
        this.cpXZOffset = cpXZOffset;
        this.controlPointYOffset = controlPointYOffset;
        this.trainLength = trainLength;
        this.vehicleModelId = vehicleModelId;
        this.railStyle = railStyle;
        this.railModelId = railModelId;
        this.straightLocked = straightLocked;
    }

    public ServerboundRailSettingsPacket(FriendlyByteBuf buf) {
        this.blockPos = buf.readBlockPos();
        this.endPos = buf.readBlockPos();
        this.speed = buf.readFloat();
        this.brakeTargetSpeed = buf.readFloat();
        this.stopTimeSeconds = buf.readInt();
        this.autoCant = buf.readBoolean();
        this.cantAngle = buf.readFloat();
        this.blockBankAngle = buf.readFloat();
        this.cpXZOffset = buf.readFloat();
        this.controlPointYOffset = buf.readFloat();
        this.trainLength = buf.readInt();
        this.vehicleModelId = buf.readUtf();
        this.railStyle = buf.readInt();
        this.railModelId = buf.readUtf();
        this.straightLocked = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(blockPos);
        buf.writeBlockPos(endPos);
        buf.writeFloat(speed);
        buf.writeFloat(brakeTargetSpeed);
        buf.writeInt(stopTimeSeconds);
        buf.writeBoolean(autoCant);
        buf.writeFloat(cantAngle);
        buf.writeFloat(blockBankAngle);
        buf.writeFloat(cpXZOffset);
        buf.writeFloat(controlPointYOffset);
        buf.writeInt(trainLength);
        buf.writeUtf(vehicleModelId);
        buf.writeInt(railStyle);
        buf.writeUtf(railModelId);
        buf.writeBoolean(straightLocked);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            // isLoaded keeps getBlockEntity from reaching into an unloaded chunk, and mayInteract
            // applies the world's interaction limits such as spawn protection.
            if (!player.mayBuild()
                    || !player.level().isLoaded(blockPos)
                    || !player.level().mayInteract(player, blockPos)) {
                return;
            }
            // All six float fields are checked up front, so a single NaN or infinity drops the
            // whole packet instead of applying part of it.
            if (!Float.isFinite(speed) || !Float.isFinite(brakeTargetSpeed)
                    || !Float.isFinite(cantAngle) || !Float.isFinite(blockBankAngle)
                    || !Float.isFinite(cpXZOffset) || !Float.isFinite(controlPointYOffset)) {
                return;
            }
            BlockEntity be = player.level().getBlockEntity(blockPos);
            // The screen also opens from a segment's end support, so reaching that end will do.
            if (be instanceof RailSupportBlockEntity railBE && (player.canInteractWithBlock(blockPos, 4.0)
                    || railBE.getSegment(endPos) != null && player.canInteractWithBlock(endPos, 4.0))) {
                // These two block-level values are applied even when no segment matches endPos.
                railBE.setBankAngle(blockBankAngle);
                railBE.setControlPointXZOffset(cpXZOffset);
                // The segment is looked up again here; if it is null, the reach check passed on
                // blockPos alone and only the bank angle and XZ offset change.
                RailSegment seg = railBE.getSegment(endPos);
                if (seg != null) {
                    seg.setSpeed(speed);
                    seg.setBrakeTargetSpeed(brakeTargetSpeed);
                    seg.setStopTimeSeconds(stopTimeSeconds);
                    seg.setAutoCant(autoCant);
                    seg.setCantAngle(cantAngle);
                    seg.setControlPointYOffset(controlPointYOffset);
                    seg.setTrainLength(trainLength);
                    seg.setVehicleModelId(vehicleModelId);
                    seg.setRailStyle(railStyle);
                    seg.setRailModelId(railModelId);
                    seg.setStraightLocked(straightLocked);
                }
                // Caches on this support and on its neighbours are cleared so shapes derived from
                // the old values are rebuilt. setChanged marks the block entity for saving, and
                // sendBlockUpdated with flag 3 (neighbour update plus client sync) pushes the new
                // data to clients.
                railBE.invalidateAllCaches();
                railBE.invalidateNeighborCaches(player.level());
                railBE.setChanged();
                player.level().sendBlockUpdated(blockPos, railBE.getBlockState(), railBE.getBlockState(), 3);
            }
        });
    }
}
