/*
 * Carries a block position and a difficulty from client to server, where the struck-out block
 * entity at that position starts or ends its game. The buffer constructor and toBytes read and
 * write the same fields in the same order, position then int. handle queues the work on the
 * server, then drops the request if there is no player, the player is more than 64 blocks from the
 * block's centre, or the chunk is not loaded.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.struckout.StruckOutBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client request to start a struck-out game at a difficulty (0-3) or, with -1, to end the game on
 * the controller at pos.
 */
public class ServerboundStruckOutPacket implements CustomPacketPayload {
    public static final Type<ServerboundStruckOutPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("miveren",
            "serverbound_struck_out"));
    /**
     * The codec pairs toBytes with the buffer constructor, so a field added to one must be added
     * to the other at the same place.
     */
    public static final StreamCodec<FriendlyByteBuf, ServerboundStruckOutPacket> STREAM_CODEC = StreamCodec.ofMember(
            ServerboundStruckOutPacket::toBytes, ServerboundStruckOutPacket::new);
    private final BlockPos pos;
    private final int difficulty;

    @Override
    public Type<ServerboundStruckOutPacket> type() {
        return TYPE;
    }

    public ServerboundStruckOutPacket(BlockPos pos, int difficulty) {
        this.pos = pos;
        this.difficulty = difficulty;
    }

    public ServerboundStruckOutPacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        this.difficulty = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeInt(difficulty);
    }

    public boolean handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) {
                return;
            }
            Level level = player.level();
            // Squared distances are compared: the limit is 64 × 64 = 4096, so a player 70 blocks
            // away (4900) is ignored. The chunk check comes before the block entity lookup.
            if (player.distanceToSqr(Vec3.atCenterOf(pos)) > 64.0D * 64.0D || !level.hasChunkAt(pos)) {
                return;
            }
            BlockEntity be = level.getBlockEntity(pos);
            // Any other block entity, or none, leaves the request without effect or reply.
            if (be instanceof StruckOutBlockEntity struckOut) {
                // -1 ends the game; any other value starts one, which startGame clamps to 0-3 and
                // ignores while a game runs.
                if (this.difficulty == -1) {
                    struckOut.endGame();
                } else {
                    struckOut.startGame(this.difficulty);
                }
            }
        });
        // True is returned at once, before the queued work runs and whatever it later does.
        return true;
    }
}
