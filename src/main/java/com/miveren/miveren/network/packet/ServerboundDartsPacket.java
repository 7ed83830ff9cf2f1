/*
 * Lets a player end, join or start a darts game on a board block. The client sends a position, a
 * mode and two flags, and handle runs the request on the server thread. If the player is farther
 * than 64 blocks away, the chunk is not loaded, or the block entity is not a DartsBlockEntity, the
 * request is dropped without a message. Otherwise the mode picks which DartsBlockEntity call is
 * made.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.darts.DartsBlockEntity;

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

public class ServerboundDartsPacket implements CustomPacketPayload {
    public static final Type<ServerboundDartsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("miveren",
            "serverbound_darts"));
    public static final StreamCodec<FriendlyByteBuf, ServerboundDartsPacket> STREAM_CODEC = StreamCodec.ofMember(
            ServerboundDartsPacket::toBytes, ServerboundDartsPacket::new);
    private final BlockPos pos;
    /**
     * -1 and -2 are control codes handled in handle. Any other value is passed as the game mode,
     * and only in that case are doubleOut and multiplayer used.
     */
    private final int mode;
    private final boolean doubleOut;
    private final boolean multiplayer;

    @Override
    public Type<ServerboundDartsPacket> type() {
        return TYPE;
    }

    public ServerboundDartsPacket(BlockPos pos, int mode, boolean doubleOut, boolean multiplayer) {
        this.pos = pos;
        this.mode = mode;
        this.doubleOut = doubleOut;
        this.multiplayer = multiplayer;
    }

    public ServerboundDartsPacket(FriendlyByteBuf buf) {
        // Reads the fields in the same order toBytes writes them.
        this.pos = buf.readBlockPos();
        this.mode = buf.readInt();
        this.doubleOut = buf.readBoolean();
        this.multiplayer = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeInt(mode);
        buf.writeBoolean(doubleOut);
        buf.writeBoolean(multiplayer);
    }

    public boolean handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) {
                return;
            }
            Level level = player.level();
            // Compares the squared distance from the block centre with 64² = 4096, and also checks
            // the chunk is loaded before the block entity is read.
            if (player.distanceToSqr(Vec3.atCenterOf(pos)) > 64.0D * 64.0D || !level.hasChunkAt(pos)) {
                return;
            }
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof DartsBlockEntity dartsEntity) {
                // -1 ends the game, -2 joins it, any other value starts a game in that mode
                if (this.mode == -1) {
                    dartsEntity.endGame();
                } else if (this.mode == -2) {
                    dartsEntity.joinGame(player.getUUID());
                } else {
                    // The sender's UUID is passed as the player who starts the game.
                    dartsEntity.startGame(this.mode, this.doubleOut, this.multiplayer, player.getUUID());
                }
            }
        });
        // Returns true as soon as the work is queued, before it runs, so the value says nothing
        // about whether the game changed.
        return true;
    }
}
