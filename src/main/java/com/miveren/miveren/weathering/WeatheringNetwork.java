/*
 * Registers payloads and carries weathering marks from the server to clients in per-chunk sync
 * packets. sendChunk splits a chunk snapshot into batches. Only its first batch has replace set,
 * so the client resets the chunk and later batches merge into it. forgetChunk sends an empty
 * replacing packet, and sendPosition merges one position's faces for every player tracking that
 * chunk. The packet writes each position as a block position, a face bitmask, then a pattern
 * ordinal and opacity byte per set face. decode rejects bad sizes, out-of-chunk positions, masks
 * and ordinals. The client applies a packet on its main thread, and only if its level's dimension
 * matches.
 */
package com.miveren.miveren.weathering;

import com.miveren.miveren.client.weathering.ClientWeatheringCache;
import com.miveren.miveren.network.packet.ServerboundWeatheringToolSettingsPacket;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD)
public final class WeatheringNetwork {
    private static final String VERSION = "1";
    private static final int BATCH_SIZE = 256;

    private WeatheringNetwork() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // VERSION is given to the registrar, which ties the payloads below to this version string.
        PayloadRegistrar registrar = event.registrar(VERSION);
        registrar.playToClient(SyncPacket.TYPE, SyncPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
        // The serverbound tool settings packet is registered through this same registrar.
        registrar.playToServer(ServerboundWeatheringToolSettingsPacket.TYPE, ServerboundWeatheringToolSettingsPacket.STREAM_CODEC, (payload, context) -> payload.handle(context));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    static void sendChunk(ServerLevel level, ChunkPos chunk, ServerPlayer player) {
        WeatheringSavedData data = WeatheringSavedData.get(level);
        Map<BlockPos, Map<Direction, WeatheringMark>> all = data.chunkSnapshot(chunk);
        List<Map.Entry<BlockPos, Map<Direction, WeatheringMark>>> entries = new ArrayList<>(all.entrySet());
        // Math.max(1, ...) makes an empty chunk still send one replacing packet with no entries.
        // For example, 600 entries give offsets 0, 256 and 512 and batches of 256, 256 and 88.
        for (int offset = 0; offset < Math.max(1, entries.size()); offset += BATCH_SIZE) {
            Map<BlockPos, Map<Direction, WeatheringMark>> batch = new LinkedHashMap<>();
            for (int i = offset; i < Math.min(offset + BATCH_SIZE, entries.size()); i++) batch.put(entries.get(i).getKey(), entries.get(i).getValue());
            PacketDistributor.sendToPlayer(player, new SyncPacket(level.dimension().location(), offset == 0, chunk, batch));
        }
    }

    static void forgetChunk(ServerLevel level, ChunkPos chunk, ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new SyncPacket(level.dimension().location(), true, chunk, Map.of()));
    }

    static void sendPosition(ServerLevel level, BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        // Sent with replace false, so the client merges this position's faces into its chunk.
        SyncPacket packet = new SyncPacket(level.dimension().location(), false, chunk, Map.of(pos.immutable(), WeatheringSavedData.get(level).faces(pos)));
        // The false argument selects every player tracking the chunk, not only those at the edge
        // of view distance.
        for (ServerPlayer player : level.getChunkSource().chunkMap.getPlayers(chunk, false)) PacketDistributor.sendToPlayer(player, packet);
    }

    private record SyncPacket(ResourceLocation dimension, boolean replace, ChunkPos chunk, Map<BlockPos, Map<Direction, WeatheringMark>> entries) implements CustomPacketPayload {
        private static final CustomPacketPayload.Type<SyncPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "weathering_sync"));
        private static final StreamCodec<FriendlyByteBuf, SyncPacket> STREAM_CODEC = StreamCodec.ofMember(SyncPacket::encode, SyncPacket::decode);

        @Override public CustomPacketPayload.Type<SyncPacket> type() { return TYPE; }

        private void encode(FriendlyByteBuf buf) {
            buf.writeResourceLocation(dimension);
            buf.writeBoolean(replace);
            // The chunk position travels packed into one long.
            buf.writeLong(chunk.toLong());
            buf.writeVarInt(entries.size());
            entries.forEach((pos, faces) -> {
                buf.writeBlockPos(pos);
                int mask = 0;
                // Each face sets the bit of its 3D data value (0..5), so the mask fits in one
                // byte.
                for (Direction direction : faces.keySet()) mask |= 1 << direction.get3DDataValue();
                buf.writeByte(mask);
                // Marks are written in Direction.values() order. decode walks the same order
                // against the mask, so both loops must keep matching orders.
                for (Direction direction : Direction.values()) {
                    WeatheringMark mark = faces.get(direction);
                    if (mark != null) {
                        buf.writeByte(mark.pattern().ordinal());
                        // Opacity is always 1..100 after WeatheringMark's clamping, so it fits the
                        // byte read back as unsigned.
                        buf.writeByte(mark.opacity());
                    }
                }
            });
        }

        private static SyncPacket decode(FriendlyByteBuf buf) {
            ResourceLocation dimension = buf.readResourceLocation();
            boolean replace = buf.readBoolean();
            ChunkPos chunk = new ChunkPos(buf.readLong());
            int size = buf.readVarInt();
            // Sizes above BATCH_SIZE are rejected, matching the largest batch that sendChunk
            // produces.
            if (size < 0 || size > BATCH_SIZE) throw new IllegalArgumentException("Invalid weathering batch size");
            Map<BlockPos, Map<Direction, WeatheringMark>> entries = new LinkedHashMap<>();
            WeatheringPattern[] patterns = WeatheringPattern.values();
            for (int i = 0; i < size; i++) {
                BlockPos pos = buf.readBlockPos();
                // Every position must lie in the chunk named in the packet, or decoding fails.
                if (!new ChunkPos(pos).equals(chunk)) throw new IllegalArgumentException("Weathering position outside chunk");
                int mask = buf.readUnsignedByte();
                // Only the low six bits, one per face, may be set.
                if ((mask & ~0b111111) != 0) throw new IllegalArgumentException("Invalid weathering face mask");
                Map<Direction, WeatheringMark> faces = new EnumMap<>(Direction.class);
                for (Direction direction : Direction.values()) {
                    if ((mask & (1 << direction.get3DDataValue())) == 0) continue;
                    int patternOrdinal = buf.readUnsignedByte();
                    // WeatheringMark clamps this opacity, so a received 0 becomes 1.
                    int opacity = buf.readUnsignedByte();
                    if (patternOrdinal >= patterns.length) throw new IllegalArgumentException("Invalid weathering pattern");
                    faces.put(direction, new WeatheringMark(patterns[patternOrdinal], opacity));
                }
                // The face maps and the outer map are stored as unmodifiable copies.
                entries.put(pos, Map.copyOf(faces));
            }
            return new SyncPacket(dimension, replace, chunk, Map.copyOf(entries));
        }

        private void handle(IPayloadContext context) {
            context.enqueueWork(() -> {
                // The distribution check keeps ClientReceiver and its client-only types from being
                // referenced outside the client.
                if (FMLEnvironment.dist == Dist.CLIENT) ClientReceiver.receive(this);
            });
        }
    }

    private static final class ClientReceiver {
        private static void receive(SyncPacket packet) {
            Minecraft minecraft = Minecraft.getInstance();
            // A packet is dropped when there is no client level or its dimension differs from the
            // client's current one.
            if (minecraft.level == null || !minecraft.level.dimension().location().equals(packet.dimension())) return;
            if (packet.replace()) ClientWeatheringCache.replaceChunk(packet.chunk(), packet.entries());
            else ClientWeatheringCache.mergeChunk(packet.chunk(), packet.entries());
        }
    }
}
