/*
 * Carries a client's search light settings to the server and applies them to the block entity at a
 * given position. The codec pairs encode with the buffer constructor, so both must write and read
 * the same ten fields in the same order. handle runs on the server thread through enqueueWork. It
 * refuses the request unless the player may build, the chunk is loaded, the player stands close
 * enough and every float is finite. It then pushes each value into the block entity, changes the
 * block's LIT state if it differs, and finally marks the entity changed and syncs it.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.SearchLightBlock;
import com.miveren.miveren.block.entity.SearchLightBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundSearchLightPacket implements CustomPacketPayload {

    public static final Type<ServerboundSearchLightPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_search_light"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundSearchLightPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundSearchLightPacket::encode, ServerboundSearchLightPacket::new);

    private final BlockPos pos;
    private final int color;
    private final float intensity;
    private final float angle;
    private final float distance;
    private final float yaw;
    private final float pitch;
    private final boolean lit;
    private final boolean blinking;
    private final int blinkPeriodTicks;

    @Override
    public Type<ServerboundSearchLightPacket> type() {
        return TYPE;
    }

    public ServerboundSearchLightPacket(BlockPos pos, int color, float intensity, float angle,
                                         float distance, float yaw, float pitch, boolean lit,
                                         boolean blinking, int blinkPeriodTicks) {
        this.pos = pos;
        this.color = color;
        this.intensity = intensity;
        this.angle = angle;
        this.distance = distance;
        this.yaw = yaw;
        this.pitch = pitch;
        this.lit = lit;
        this.blinking = blinking;
        this.blinkPeriodTicks = blinkPeriodTicks;
    }

    /**
     * Field order here must match encode exactly; a mismatch would shift every later read.
     */
    public ServerboundSearchLightPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        this.color = buf.readInt();
        this.intensity = buf.readFloat();
        this.angle = buf.readFloat();
        this.distance = buf.readFloat();
        this.yaw = buf.readFloat();
        this.pitch = buf.readFloat();
        this.lit = buf.readBoolean();
        this.blinking = buf.readBoolean();
        this.blinkPeriodTicks = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeInt(color);
        buf.writeFloat(intensity);
        buf.writeFloat(angle);
        buf.writeFloat(distance);
        buf.writeFloat(yaw);
        buf.writeFloat(pitch);
        buf.writeBoolean(lit);
        buf.writeBoolean(blinking);
        buf.writeInt(blinkPeriodTicks);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            if (!player.mayBuild()) return;

            if (!player.level().hasChunkAt(pos)) return;
            // Compares the squared distance from the player's block position, so 64.0 allows up to
            // 8 blocks; a player offset by dx=6 and dz=6 gives 72 and is refused.
            if (player.blockPosition().distSqr(pos) > 64.0) return;

            // Rejects NaN and infinite values before they reach the block entity; if any one
            // fails, the whole update is dropped.
            if (Float.isFinite(intensity)) {} else return;
            if (Float.isFinite(angle)) {} else return;
            if (Float.isFinite(distance)) {} else return;
            if (Float.isFinite(yaw)) {} else return;
            if (Float.isFinite(pitch)) {} else return;

            BlockEntity be = player.level().getBlockEntity(pos);
            if (!(be instanceof SearchLightBlockEntity sl)) return;

            // Keeps only the low 24 RGB bits, so an incoming 0xFF3366CC becomes 0x3366CC.
            sl.setColor(color & 0xFFFFFF);
            sl.setIntensity(intensity);
            sl.setAngle(angle);
            sl.setDistance(distance);
            sl.setYaw(yaw);
            sl.setPitch(pitch);
            sl.setBlinkPeriodTicks(blinkPeriodTicks);
            if (blinking) {
                // cycle through false before enabling
                sl.setBlinking(false);
                sl.setBlinking(true);
            } else {
                sl.setBlinking(false);
            }

            BlockState state = sl.getBlockState();
            // Rewrites the block state only when LIT actually changes; flag 3 notifies neighbours
            // and sends the change to clients.
            if (state.getValue(SearchLightBlock.LIT) != lit) {
                player.level().setBlock(pos,
                        state.setValue(SearchLightBlock.LIT, lit), 3);
            }
            // Runs after every setter and the state change, so the saved and synced data reflect
            // the full update.
            sl.setChanged();
            sl.syncToClient();
        });
    }
}
