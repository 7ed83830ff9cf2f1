/*
 * Sends the full state of an RSReceiverConsoleBlockEntity's eight channels, plus a running flag,
 * from the client to the server. The client constructor copies every channel out of a block
 * entity. encode and the reading constructor use one fixed order: position, running, then per
 * channel enabled, delay, on, off and loop. Before writing, handle requires build permission, a
 * loaded chunk, a player within 8 blocks and a console at the position. It then copies the values
 * onto that console, passing the tick values through clampTenths.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.block.entity.RSReceiverConsoleBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客戶端 → 服務端：儲存 8 段 RS 設定與運行狀態。
 * 直接書寫在方塊實體上。
 */
public class ServerboundRSConsolePacket implements CustomPacketPayload {

    public static final Type<ServerboundRSConsolePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "serverbound_rsconsole"));

    public static final StreamCodec<FriendlyByteBuf, ServerboundRSConsolePacket> STREAM_CODEC =
            StreamCodec.ofMember(ServerboundRSConsolePacket::encode, ServerboundRSConsolePacket::new);

    private final BlockPos pos;
    private final boolean running;
    /**
     * Each of the five arrays has 8 slots, one per channel, and the same index across them
     * describes one channel.
     */
    private final boolean[] enabled   = new boolean[8];
    private final int[]     delayTicks = new int[8];
    private final int[]     onTicks    = new int[8];
    private final int[]     offTicks   = new int[8];
    private final boolean[] loop       = new boolean[8];

    @Override
    public Type<ServerboundRSConsolePacket> type() { return TYPE; }

    /**
     * Copies the primitive values out of be's channels at construction, so later edits to be do
     * not change the packet.
     */
    public ServerboundRSConsolePacket(BlockPos pos, boolean running, RSReceiverConsoleBlockEntity be) {
        this.pos = pos;
        this.running = running;
        for (int i = 0; i < 8; i++) {
            RSReceiverConsoleBlockEntity.ChannelConfig c = be.getChannel(i);
            enabled[i]    = c.enabled;
            delayTicks[i] = c.delayTicks;
            onTicks[i]    = c.onTicks;
            offTicks[i]   = c.offTicks;
            loop[i]       = c.loop;
        }
    }

    public ServerboundRSConsolePacket(FriendlyByteBuf buf) {
        this.pos = buf.readBlockPos();
        this.running = buf.readBoolean();
        for (int i = 0; i < 8; i++) {
            enabled[i]    = buf.readBoolean();
            // Uses fixed 4-byte ints to match writeInt in encode. Changing one side without the
            // other misaligns every later channel.
            delayTicks[i] = buf.readInt();
            onTicks[i]    = buf.readInt();
            offTicks[i]   = buf.readInt();
            loop[i]       = buf.readBoolean();
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeBoolean(running);
        for (int i = 0; i < 8; i++) {
            buf.writeBoolean(enabled[i]);
            buf.writeInt(delayTicks[i]);
            buf.writeInt(onTicks[i]);
            buf.writeInt(offTicks[i]);
            buf.writeBoolean(loop[i]);
        }
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            // 權限檢查：建造權限
            if (!player.mayBuild()) return;

            // 區塊與距離檢查：防止 exploit
            if (!player.level().hasChunkAt(pos)) return;
            // distSqr is compared with 64, a squared distance, so the player's block position must
            // be within 8 blocks of pos.
            if (player.blockPosition().distSqr(pos) > 64.0) return;

            BlockEntity be = player.level().getBlockEntity(pos);
            if (!(be instanceof RSReceiverConsoleBlockEntity console)) return;

            for (int i = 0; i < 8; i++) {
                RSReceiverConsoleBlockEntity.ChannelConfig c = console.getChannel(i);
                c.enabled   = enabled[i];
                // The delay may be 0, while on and off times stay at least 2 ticks. All three are
                // capped at 10000.
                c.delayTicks = clampTenths(delayTicks[i], 0,  10000);
                c.onTicks    = clampTenths(onTicks[i],    2,  10000);
                c.offTicks   = clampTenths(offTicks[i],   2,  10000);
                c.loop       = loop[i];
            }
            // Applied only after all eight channels have been rewritten.
            console.setRunning(running);
        });
    }

    /** 將 tick 值限制在範圍內，並量化為 2 tick（0.1 秒）的整數倍；0 保持為 0。 */
    private static int clampTenths(int ticks, int min, int max) {
        int clamped = Math.max(min, Math.min(max, ticks));
        // Only the delay, whose minimum is 0, can reach this return.
        if (clamped == 0) return 0;
        // For example, 7 ticks with min 2 gives 7/2 = 3.5, which rounds to 4, so 8. A 1-tick delay
        // with min 0 rounds up to 2. The outer clamp keeps the rounded value inside min and max,
        // so 10000 stays 10000.
        return Math.max(min, Math.min(max, Math.round(clamped / 2f) * 2));
    }
}
