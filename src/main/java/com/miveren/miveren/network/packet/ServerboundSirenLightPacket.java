/*
 * Carries a siren light's full settings from the client to the server: colour, intensity,
 * distance, rotation speed and lit state for one block position. The payload is serialized field
 * by field through STREAM_CODEC. On the server, handle drops the request if any float is not
 * finite or the player may not act on that block. Otherwise it writes the values into the
 * SirenLightBlockEntity found there, updates the LIT block state if it differs, then marks the
 * entity changed and pushes it to clients.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.SirenLightBlock;
import com.miveren.miveren.block.entity.SirenLightBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundSirenLightPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ServerboundSirenLightPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_siren_light"));

    /**
     * encode and the buffer constructor are bound together here and must agree on field order.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundSirenLightPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundSirenLightPacket::encode, ServerboundSirenLightPacket::new);

    private final BlockPos pos;
    private final int color;
    private final float intensity;
    private final float distance;
    private final float speed;
    private final boolean lit;

    @Override
    public CustomPacketPayload.Type<ServerboundSirenLightPacket> type() {
        return TYPE;
    }

    public ServerboundSirenLightPacket(BlockPos pos, int color, float intensity, float distance, float speed, boolean lit) {
        this.pos = pos;
        this.color = color;
        this.intensity = intensity;
        this.distance = distance;
        this.speed = speed;
        this.lit = lit;
    }

    /**
     * Field order must mirror encode exactly: position, int colour, three floats, then the
     * boolean.
     */
    public ServerboundSirenLightPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        this.color = buf.readInt();
        this.intensity = buf.readFloat();
        this.distance = buf.readFloat();
        this.speed = buf.readFloat();
        this.lit = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeInt(color);
        buf.writeFloat(intensity);
        buf.writeFloat(distance);
        buf.writeFloat(speed);
        buf.writeBoolean(lit);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) {
                return;
            }
            // Rejects NaN and infinite values before anything is written, so a malformed request
            // leaves the siren untouched.
            if (!Float.isFinite(intensity) || !Float.isFinite(distance) || !Float.isFinite(speed)) {
                return;
            }
            // The request is ignored unless the player is within 4 blocks of the position, is
            // allowed to build, and the level permits them to interact at that spot.
            if (!player.canInteractWithBlock(pos, 4.0) || !player.mayBuild() || !player.level().mayInteract(player, pos)) {
                return;
            }

            BlockEntity be = player.level().getBlockEntity(pos);
            // If the block entity is not a siren light, for example because it was broken, the
            // packet does nothing.
            if (be instanceof SirenLightBlockEntity siren) {
                siren.setColor(color);
                siren.setIntensity(intensity);
                siren.setDistance(distance);
                siren.setRotationSpeed(speed);
                
                BlockState state = siren.getBlockState();
                // The block state is only replaced when LIT actually changes; flag 3 both notifies
                // neighbours and sends the new state to clients.
                if (state.getValue(SirenLightBlock.LIT) != lit) {
                    player.level().setBlock(pos, state.setValue(SirenLightBlock.LIT, lit), 3);
                }

                // setChanged marks the entity for saving, and syncToClient is called last so
                // clients receive the values set above.
                siren.setChanged();
                siren.syncToClient();
            }
        });
    }
}
