/*
 * Sets the up to three text lines of one signal on a signal pillar side. The client sends a
 * position, a signal index and three strings of at most 256 characters each. On the server thread,
 * handle requires the position to be loaded and within the player's interaction reach. It then has
 * resolveTarget find the side entity, either at that position or through a recorded redirect. Each
 * line is cut to 32 characters and passed to updateSignalText. Every failed check returns
 * silently.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;
import com.miveren.miveren.util.SignalPositionRedirectSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerboundDisplayBoardTextPacket implements CustomPacketPayload {
    public static final Type<ServerboundDisplayBoardTextPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_display_board_text"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundDisplayBoardTextPacket> STREAM_CODEC = StreamCodec.ofMember(
            ServerboundDisplayBoardTextPacket::encode,
            ServerboundDisplayBoardTextPacket::new
    );

    private final BlockPos pos;
    /**
     * Index into the side entity's signal list. isDisplayTarget checks it against that list before
     * it is used.
     */
    private final int signalIndex;
    private final String text1;
    private final String text2;
    private final String text3;

    @Override
    public Type<ServerboundDisplayBoardTextPacket> type() {
        return TYPE;
    }

    public ServerboundDisplayBoardTextPacket(BlockPos pos, int signalIndex, String text1, String text2, String text3) {
        this.pos = pos;
        this.signalIndex = signalIndex;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
    }

    public ServerboundDisplayBoardTextPacket(FriendlyByteBuf buf) {
        pos = buf.readBlockPos();
        signalIndex = buf.readInt();
        // readUtf with a limit of 256 fails decoding on longer strings. This wire limit is looser
        // than the 32 characters kept in handle.
        text1 = buf.readUtf(256);
        text2 = buf.readUtf(256);
        text3 = buf.readUtf(256);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeInt(signalIndex);
        buf.writeUtf(text1, 256);
        buf.writeUtf(text2, 256);
        buf.writeUtf(text3, 256);
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            ServerLevel level = player.serverLevel();
            // canInteractWithBlock is given 4.0 blocks of extra reach beyond the basic check.
            if (!level.isLoaded(this.pos) || !player.canInteractWithBlock(this.pos, 4.0)) {
                return;
            }
            SignalPillarSideBlockEntity sideBE = this.resolveTarget(level);
            if (sideBE == null) {
                return;
            }

            // Each line is cut to at most 32 characters.
            String t1 = this.text1.length() > 32 ? this.text1.substring(0, 32) : this.text1;
            String t2 = this.text2.length() > 32 ? this.text2.substring(0, 32) : this.text2;
            String t3 = this.text3.length() > 32 ? this.text3.substring(0, 32) : this.text3;

            sideBE.updateSignalText(this.signalIndex, t1, t2, t3);
        });
    }

    private SignalPillarSideBlockEntity resolveTarget(ServerLevel level) {
        BlockEntity current = level.getBlockEntity(this.pos);
        // A main pillar entity at the position ends the lookup without trying the redirect.
        if (current instanceof SignalPillarBlockEntity) {
            return null;
        }
        if (current instanceof SignalPillarSideBlockEntity side && this.isDisplayTarget(side)) {
            return side;
        }
        // Fall back to a redirected position, if one is recorded.
        BlockPos redirected = SignalPositionRedirectSavedData.resolve(level, this.pos);
        if (redirected.equals(this.pos)) {
            return null;
        }
        // The redirected position must be loaded too before its entity is read.
        if (!level.isLoaded(redirected)) {
            return null;
        }
        BlockEntity destination = level.getBlockEntity(redirected);
        return destination instanceof SignalPillarSideBlockEntity side && this.isDisplayTarget(side) ? side : null;
    }

    private boolean isDisplayTarget(SignalPillarSideBlockEntity side) {
        // Negative or too-large indices are rejected before get() is called.
        if (this.signalIndex < 0 || this.signalIndex >= side.getSignals().size()) {
            return false;
        }
        SignalPillarSideBlockEntity.SignalData signal = side.getSignals().get(this.signalIndex);
        // The signal type must accept text input. Road signs are excluded when their variant is a
        // road guide sign.
        return signal.type.hasTextInput() && (signal.type != SignalType.ROAD_SIGN || !SignalType.isRoadGuideSign(signal.variant));
    }
}
