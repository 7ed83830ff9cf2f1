/*
 * Sends one bowling throw from the client to the server, naming the lane block and four floats for
 * start position, curve direction, curve strength and power. STREAM_CODEC writes the position and
 * then the four floats in a fixed order, which the buffer constructor reads back the same way.
 * handle queues the work on the server thread and drops the throw if any value is non-finite or
 * the lane is unloaded or out of reach. Otherwise it passes the values to the lane's throwBall.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * ボウリング投球操作パケット（クライアント→サーバー）
 */
public class ServerboundBowlingActionPacket implements CustomPacketPayload {
    public static final Type<ServerboundBowlingActionPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_bowling_action"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundBowlingActionPacket> STREAM_CODEC = StreamCodec.ofMember(
        ServerboundBowlingActionPacket::encode, ServerboundBowlingActionPacket::new);

    /** 投球対象のレーン位置 */
    private final BlockPos lanePos;

    /** 投球開始位置（レーン横方向） */
    private final float startX;
    /** カーブ方向 */
    private final float curveDirection;
    /** カーブの強さ */
    private final float curveStrength;
    /** 投球チャージ量 */
    private final float power;

    public Type<ServerboundBowlingActionPacket> type() {
        return TYPE;
    }

    /**
     * 投球操作を送信パケットとして作成する。
     */
    public ServerboundBowlingActionPacket(BlockPos lanePos, float startX, float curveDirection, float curveStrength, float power) {
        this.lanePos = lanePos;
        this.startX = startX;
        this.curveDirection = curveDirection;
        this.curveStrength = curveStrength;
        this.power = power;
    }

    /** ネットワークバッファから投球操作パケットを復元する */
    public ServerboundBowlingActionPacket(FriendlyByteBuf buf) {
        // Fields are read in the same order encode writes them. Swapping any two floats would
        // silently mix up the throw parameters.
        this.lanePos = buf.readBlockPos();
        this.startX = buf.readFloat();
        this.curveDirection = buf.readFloat();
        this.curveStrength = buf.readFloat();
        this.power = buf.readFloat();
    }

    /** 投球操作パケットをネットワークバッファへ書き込む */
    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(lanePos);
        buf.writeFloat(startX);
        buf.writeFloat(curveDirection);
        buf.writeFloat(curveStrength);
        buf.writeFloat(power);
    }

    /**
     * サーバー側で対象レーンにプレイヤーの投球を実行する。
     */
    public boolean handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            // Float.isFinite rejects NaN and both infinities, which a client could put on the
            // wire. Only finiteness is checked here, and the values reach throwBall as received.
            if (!Float.isFinite(startX) || !Float.isFinite(curveDirection)
                || !Float.isFinite(curveStrength) || !Float.isFinite(power)) return;
            // isLoaded is tested first, so the short-circuit skips the reach check and the
            // block-entity lookup in unloaded chunks. The 1.0 argument adds one block of reach
            // tolerance.
            if (!player.level().isLoaded(lanePos) || !player.canInteractWithBlock(lanePos, 1.0)) return;
            BlockEntity be = player.level().getBlockEntity(lanePos);
            if (be instanceof BowlingLaneBlockEntity lane) {
                lane.throwBall(startX, curveDirection, curveStrength, power);
            }
        });
        // The result is true as soon as the work is queued, whatever the queued checks later
        // decide.
        return true;
    }
}
