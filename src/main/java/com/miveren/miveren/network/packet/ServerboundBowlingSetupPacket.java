/*
 * Carries a start-or-reset command for a bowling game from the client to the server, addressed to
 * a console block. The client supplies the console position, the list of player names and two
 * flags. STREAM_CODEC writes the position, the start flag, the heavy-mode flag, then a count and
 * each name capped at 16 characters, and the buffer constructor reads them in that order. handle
 * queues work on the server thread, checks reach and loading, and finds the lane linked to the
 * console. It then either starts a game with the names or resets it, replying in the action bar.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.bowling.BowlingConsoleBlockEntity;
import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * ボウリングゲーム設定送信パケット（クライアント→サーバー）
 * 
 * プレイヤーリストとゲーム開始またはリセットの指示を送信。
 */
public class ServerboundBowlingSetupPacket implements CustomPacketPayload {
    public static final Type<ServerboundBowlingSetupPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_bowling_setup"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundBowlingSetupPacket> STREAM_CODEC = StreamCodec.ofMember(
        ServerboundBowlingSetupPacket::encode, ServerboundBowlingSetupPacket::new);

    /** 対象となるボウリングコンソールの位置 */
    private final BlockPos consolePos;

    /** ゲームへ参加するプレイヤー名一覧 */
    private final List<String> playerNames;

    /** trueで新規ゲーム開始、falseでゲームリセットを指示 */
    private final boolean start;

    /** ヘビーモードの有効状態 */
    private final boolean heavyMode;

    public Type<ServerboundBowlingSetupPacket> type() {
        return TYPE;
    }

    /**
     * ボウリングゲーム制御パケットを作成する。
     */
    public ServerboundBowlingSetupPacket(BlockPos consolePos, List<String> playerNames, boolean start, boolean heavyMode) {
        this.consolePos = consolePos;
        // The caller's list is stored as given, so changes to it before encoding change what is
        // sent.
        this.playerNames = playerNames;
        this.start = start;
        this.heavyMode = heavyMode;
    }

    /** ネットワークバッファからボウリングゲーム制御パケットを復元する */
    public ServerboundBowlingSetupPacket(FriendlyByteBuf buf) {
        this.consolePos = buf.readBlockPos();
        this.start = buf.readBoolean();
        this.heavyMode = buf.readBoolean();
        // Each name is written with a length prefix of at least one byte, so a count larger than
        // the bytes left cannot be valid. Rejecting it up front stops a huge declared count from
        // driving the loop, and a negative count is rejected too. Names longer than 16 characters
        // fail decoding in readUtf.
        int count = buf.readInt();
        if (count < 0 || count > buf.readableBytes()) {
            throw new IllegalArgumentException("Invalid bowling player count");
        }
        this.playerNames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            this.playerNames.add(buf.readUtf(16));
        }
    }

    /** ボウリングゲーム制御パケットをネットワークバッファへ書き込む */
    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(consolePos);
        buf.writeBoolean(start);
        buf.writeBoolean(heavyMode);
        // Names are written after the two flags, matching the read order in the buffer
        // constructor. The count is a fixed four-byte int rather than a var-int.
        buf.writeInt(playerNames.size());
        for (String name : playerNames) {
            buf.writeUtf(name, 16);
        }
    }

    /**
     * サーバー側でゲーム開始またはリセットを実行する。
     * 
     * コンソールからリンク済みレーンを解決し、開始時だけプレイヤー名と重量モードを渡す。
     */
    public boolean handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            // Reach is checked with four blocks of extra tolerance, more than the one block the
            // throw and link packets allow. An out-of-range or unloaded console ends the task
            // without a message.
            if (!player.canInteractWithBlock(consolePos, 4.0) || !player.level().isLoaded(consolePos)) return;
            BlockEntity be = player.level().getBlockEntity(consolePos);
            if (be instanceof BowlingConsoleBlockEntity console) {
                // コンソールからリンクされているレーンを取得
                BowlingLaneBlockEntity lane = console.getLinkedLane();
                if (lane == null) {
                    player.displayClientMessage(
                        Component.translatable("msg.miveren.bowling_setup.no_lane_linked_use_the_bowling_link_tool_to_connect_a_lane").withStyle(ChatFormatting.RED), true);
                    return;
                }

                // Only a start passes the names and the heavy flag on. A reset ignores both, so a
                // reset packet may carry an empty list.
                if (start) {
                    lane.startGame(playerNames, heavyMode);
                    // When heavy mode is off, the translated message receives an empty component
                    // as its argument, so the same key serves both modes.
                    Component mode = heavyMode
                        ? Component.translatable("msg.miveren.bowling_setup.heavy_mode")
                        : Component.empty();
                    player.displayClientMessage(
                        Component.translatable("msg.miveren.bowling_setup.game_started_rightclick_the_lane_to_bowl", mode).withStyle(ChatFormatting.GREEN), true);
                } else {
                    lane.resetGame();
                    player.displayClientMessage(
                        Component.translatable("msg.miveren.bowling_setup.game_reset").withStyle(ChatFormatting.YELLOW), true);
                }
            }
        });
        return true;
    }
}
