/*
 * Asks the server to undo (true) or redo (false) the sending player's road history. On the server
 * main thread it goes to RoadHistoryManager, but only after RoadToolAccess.requireCreative
 * approves the player.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.util.RoadHistoryManager;
import com.miveren.miveren.util.RoadToolAccess;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundUndoRedoPacket implements CustomPacketPayload {

    public static final Type<ServerboundUndoRedoPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_undo_redo"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundUndoRedoPacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundUndoRedoPacket::encode, ServerboundUndoRedoPacket::new);

    private final boolean isUndo;

    @Override
    public Type<ServerboundUndoRedoPacket> type() {
        return TYPE;
    }

    public ServerboundUndoRedoPacket(boolean isUndo) {
        this.isUndo = isUndo;
    }

    public ServerboundUndoRedoPacket(FriendlyByteBuf buf) {
        // The single boolean is the whole payload; encode writes it with no other fields.
        this.isUndo = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(isUndo);
    }

    /**
     * True is returned as soon as the work is queued, so it does not show whether an undo or redo
     * actually happened.
     */
    public boolean handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (!RoadToolAccess.requireCreative(player)) {
                return;
            }
            if (player != null) {
                // isUndo picks the operation; there is no other mode.
                if (isUndo) {
                    RoadHistoryManager.undo(player);
                } else {
                    RoadHistoryManager.redo(player);
                }
            }
        });
        return true;
    }
}
