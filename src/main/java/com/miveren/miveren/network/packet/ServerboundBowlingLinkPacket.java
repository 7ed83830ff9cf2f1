/*
 * Links a clicked bowling device to the nearest bowling lane on the server. The client sends only
 * the clicked position. handle queues work on the server thread, checks that the block is loaded,
 * within reach and open to interaction by the player, then scans a box around it with
 * findNearestLane. The device stores the lane position, and for monitors, pin setters and return
 * racks the lane also stores the device position; a console gets only the one-way link. Success
 * and the no-lane case are reported through action-bar messages.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.bowling.BowlingConsoleBlockEntity;
import com.miveren.miveren.block.bowling.BowlingLaneBlockEntity;
import com.miveren.miveren.block.bowling.BowlingMonitorBlockEntity;
import com.miveren.miveren.block.bowling.PinSetterBlockEntity;
import com.miveren.miveren.block.bowling.ReturnRackBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * ボウリング機器（モニター、コンソール、ピンセッター等）のリンクパケット（クライアント→サーバー）
 */
public class ServerboundBowlingLinkPacket implements CustomPacketPayload {
    /** ボウリング機器リンクパケットの識別子 */
    public static final Type<ServerboundBowlingLinkPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_bowling_link"));

    /** ボウリング機器リンクパケットのコーデック */
    public static final StreamCodec<FriendlyByteBuf, ServerboundBowlingLinkPacket> STREAM_CODEC = StreamCodec.ofMember(
        ServerboundBowlingLinkPacket::encode, ServerboundBowlingLinkPacket::new);

    /** リンク対象のブロック位置 */
    private final BlockPos blockPos;

    public Type<ServerboundBowlingLinkPacket> type() {
        return TYPE;
    }

    /**
     * ボウリング機器リンクの送信パケットを作成する。
     * 
     * リンク先ではなくクリック対象だけを送り、サーバー側で近傍のレーンを解決する。
     */
    public ServerboundBowlingLinkPacket(BlockPos blockPos) {
        this.blockPos = blockPos;
    }

    /** ネットワークバッファからボウリング機器リンクパケットを復元する */
    public ServerboundBowlingLinkPacket(FriendlyByteBuf buf) {
        this.blockPos = buf.readBlockPos();
    }

    /** ボウリング機器リンクパケットをネットワークバッファへ書き込む */
    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(blockPos);
    }

    /**
     * サーバー側で機器と最も近いレーンをリンクする。
     * 
     * 対象ブロックごとにリンク可能なレーン側メソッドが異なるため、BlockEntityの種類に応じて
     * 必要な参照だけを接続する。
     */
    public boolean handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;
            Level level = player.level();
            // The three guards run in order: loaded chunk, reach with one extra block of
            // tolerance, and Level.mayInteract for the player at that spot. If any fails, the task
            // ends without a message.
            if (!level.isLoaded(blockPos) || !player.canInteractWithBlock(blockPos, 1.0)
                || !level.mayInteract(player, blockPos)) return;
            BlockEntity be = level.getBlockEntity(blockPos);
            if (be == null) return;

            // 近くにあるレーンを検索
            BlockPos lanePos = findNearestLane(level, blockPos);
            if (lanePos == null) {
                player.displayClientMessage(Component.translatable("msg.miveren.bowling_link.no_bowling_lane_was_found_nearby").withStyle(ChatFormatting.RED), true);
                return;
            }

            boolean linked = false;
            if (be instanceof BowlingConsoleBlockEntity console) {
                // Only the console side records the link, and the lane is not told about the
                // console here.
                console.linkToLane(lanePos);
                linked = true;
            } else if (be instanceof BowlingMonitorBlockEntity monitor) {
                monitor.linkToLane(lanePos);
                // レーン側にも逆参照（モニターに接続）
                BlockEntity laneBE = level.getBlockEntity(lanePos);
                if (laneBE instanceof BowlingLaneBlockEntity lane) {
                    lane.linkMonitor(this.blockPos);
                }
                linked = true;
            } else if (be instanceof PinSetterBlockEntity pinSetter) {
                pinSetter.linkToLane(lanePos);
                // レーン側にも逆参照（ピンセッターに接続）
                BlockEntity laneBE = level.getBlockEntity(lanePos);
                if (laneBE instanceof BowlingLaneBlockEntity lane) {
                    lane.linkPinSetter(this.blockPos);
                }
                linked = true;
            } else if (be instanceof ReturnRackBlockEntity returnRack) {
                returnRack.linkToLane(lanePos);
                // レーン側にも逆参照（リターンラックに接続）
                BlockEntity laneBE = level.getBlockEntity(lanePos);
                if (laneBE instanceof BowlingLaneBlockEntity lane) {
                    lane.linkReturnRack(this.blockPos);
                }
                linked = true;
            }

            if (linked) {
                player.displayClientMessage(Component.translatable("msg.miveren.bowling_link.linked_to_lane", lanePos.toShortString()).withStyle(ChatFormatting.GREEN), true);
            }
        });
        return true;
    }

    /** リンク検索の水平方向の探索半径。 */
    private static final int SEARCH_RADIUS = 16;

    /** リンク用に高さ方向も少し探索するY範囲の半径。 */
    private static final int SEARCH_VERTICAL = 3;

    /**
     * 中心位置から最も近いボウリングレーンを検索する。
     * 
     * 距離が同じ候補が複数ある場合は最初に見つかった候補を維持する。
     */
    private static BlockPos findNearestLane(Level level, BlockPos center) {
        // Scans every position in a box of 33 by 7 by 33 blocks (7,623 positions) centred on the
        // clicked block, skipping unloaded ones, and returns null if none holds a lane. It
        // compares squared distances, so no square root is needed. Ties are decided by dx, dy, dz
        // ascending order: lanes at offsets (2,0,0) and (0,0,-2) both have squared distance 4, and
        // the one at dx 0 is kept. The centre itself is included, so a lane at the clicked
        // position wins with distance 0.
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; dx++) {
            for (int dy = -SEARCH_VERTICAL; dy <= SEARCH_VERTICAL; dy++) {
                for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; dz++) {
                    BlockPos checkPos = center.offset(dx, dy, dz);
                    if (!level.isLoaded(checkPos)) continue;
                    BlockEntity checkBE = level.getBlockEntity(checkPos);
                    if (checkBE instanceof BowlingLaneBlockEntity) {
                        double dist = center.distSqr(checkPos);
                        if (dist < nearestDist) {
                            nearestDist = dist;
                            nearest = checkPos;
                        }
                    }
                }
            }
        }
        return nearest;
    }
}
