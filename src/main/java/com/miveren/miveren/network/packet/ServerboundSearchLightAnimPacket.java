/*
 * Sends search-light animation edits to the server: the block position, the loop flag, the loop
 * return ticks and a keyframe list. Decoding rejects counts outside 0 to 128 and reads seven
 * values per keyframe in the order encode writes them. The handler needs a player who may build, a
 * loaded chunk and a position within 8 blocks. Every keyframe must pass the range checks, or the
 * whole packet is dropped. Only then does it replace the block entity's animation, restart it at
 * the current game time, mark the entity changed and sync it to clients.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.SearchLightBlockEntity;
import com.miveren.miveren.block.entity.SearchLightKeyframe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 탐조등 애니메이션 키프레임을 편집기에서 서버로 전송 */
public class ServerboundSearchLightAnimPacket implements CustomPacketPayload {

    public static final Type<ServerboundSearchLightAnimPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_search_light_anim"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundSearchLightAnimPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundSearchLightAnimPacket::encode, ServerboundSearchLightAnimPacket::new);

    private final BlockPos pos;
    private final List<SearchLightKeyframe> keyframes;
    private final boolean looping;
    /**
     * Sent and applied as given; the handler does not range-check it.
     */
    private final int loopReturnTicks;

    @Override
    public Type<ServerboundSearchLightAnimPacket> type() {
        return TYPE;
    }

    public ServerboundSearchLightAnimPacket(BlockPos pos, List<SearchLightKeyframe> keyframes,
                                            boolean looping, int loopReturnTicks) {
        this.pos = pos;
        this.keyframes = keyframes;
        this.looping = looping;
        this.loopReturnTicks = loopReturnTicks;
    }

    /**
     * Order must match encode: position, loop flag, return ticks, count, then the keyframes.
     */
    public ServerboundSearchLightAnimPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        this.looping = buf.readBoolean();
        this.loopReturnTicks = buf.readInt();
        int count = buf.readInt();
        // Throwing here fails decoding, so a list larger than 128 is never allocated.
        if (count < 0 || count > 128) throw new IllegalArgumentException("Invalid search-light keyframe count: " + count);
        this.keyframes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Arguments are read left to right in the order encode writes them: tick, three
            // direction components, color, intensity, angle.
            this.keyframes.add(new SearchLightKeyframe(
                    buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readInt(), buf.readFloat(), buf.readFloat()));
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeBoolean(looping);
        buf.writeInt(loopReturnTicks);
        buf.writeInt(keyframes.size());
        for (SearchLightKeyframe kf : keyframes) {
            buf.writeInt(kf.tick);
            buf.writeFloat(kf.dirX);
            buf.writeFloat(kf.dirY);
            buf.writeFloat(kf.dirZ);
            buf.writeInt(kf.color);
            buf.writeFloat(kf.intensity);
            buf.writeFloat(kf.angle);
        }
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            if (!player.mayBuild()) return;
            if (!player.level().hasChunkAt(pos)) return;
            // 64 is 8 squared, so the block must be within 8 blocks of the player's block
            // position; for example, 8 blocks along one axis gives 64 and passes, while 9 gives 81
            // and is rejected.
            if (player.blockPosition().distSqr(pos) > 64.0D) return;
            HashSet<Integer> usedTicks = new HashSet<>();
            for (SearchLightKeyframe kf : keyframes) {
                // usedTicks.add returns false for a repeated tick, so ticks 0, 20, 20 fail on the
                // second 20. Ticks must be in 0 to 400, intensity in 0 to 1 and angle in 5 to 90,
                // and NaN or infinite floats are refused.
                if (kf.tick < 0 || kf.tick > 400 || !usedTicks.add(kf.tick)
                        || !Float.isFinite(kf.dirX) || !Float.isFinite(kf.dirY) || !Float.isFinite(kf.dirZ)
                        || !Float.isFinite(kf.intensity) || !Float.isFinite(kf.angle)
                        || kf.intensity < 0.0F || kf.intensity > 1.0F || kf.angle < 5.0F || kf.angle > 90.0F) {
                    return;
                }
            }
            // If the block entity there is not a search light, the edit is silently dropped.
            BlockEntity be = player.level().getBlockEntity(pos);
            if (be instanceof SearchLightBlockEntity searchLight) {
                searchLight.setKeyframes(keyframes);
                searchLight.setLooping(looping);
                searchLight.setLoopReturnTicks(loopReturnTicks);
                // Restarts playback from the current game time so the new keyframes play from the
                // start.
                searchLight.restartAnimationAfterEdit(player.level().getGameTime());
                searchLight.setChanged();
                // Runs after setChanged so clients get the edited animation.
                searchLight.syncToClient();
            }
        });
    }
}
