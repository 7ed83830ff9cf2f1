/*
 * Carries road start and end positions, with their editable line data, from the server to the
 * client, where the received list is handed to the client endpoint cache. The server builds the
 * packet from saved road records through fromRecords. STREAM_CODEC writes each entry as two block
 * positions plus an NBT tag, and the buffer constructor reads them back in the same order. Both
 * sides cap the list at 512 entries. Decoding drops any entry whose NBT does not load into line
 * data, so the client may receive fewer entries than were sent.
 */
package com.miveren.miveren.network.packet;

import com.miveren.miveren.client.RoadEndpointClientCache;
import com.miveren.miveren.util.EditableLineData;
import com.miveren.miveren.util.RoadPlacementSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ClientboundRoadEndpointsPacket implements CustomPacketPayload {
    public static final Type<ClientboundRoadEndpointsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("miveren", "clientbound_road_endpoints"));
    public static final StreamCodec<FriendlyByteBuf, ClientboundRoadEndpointsPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundRoadEndpointsPacket::encode, ClientboundRoadEndpointsPacket::new);

    private final List<Entry> entries;

    public ClientboundRoadEndpointsPacket(List<Entry> entries) {
        // List.copyOf makes the packet's list unmodifiable, so later changes to the caller's list
        // do not alter what is encoded.
        this.entries = List.copyOf(entries);
    }

    public ClientboundRoadEndpointsPacket(net.minecraft.network.FriendlyByteBuf buffer) {
        int size = buffer.readVarInt();
        // The 512 bound matches the limit applied in fromRecords, so a packet built there passes
        // this check. A negative or larger count read from the wire aborts decoding before the
        // list is allocated with that size.
        if (size < 0 || size > 512) {
            throw new IllegalArgumentException("Invalid road endpoint count");
        }

        List<Entry> readEntries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            BlockPos start = buffer.readBlockPos();
            BlockPos end = buffer.readBlockPos();
            // The order position, position, NBT for each entry must mirror encode exactly, because
            // the buffer carries no field markers.
            EditableLineData data = EditableLineData.load(buffer.readNbt());
            if (data != null) {
                readEntries.add(new Entry(start, end, data));
            }
        }
        this.entries = List.copyOf(readEntries);
    }

    public static ClientboundRoadEndpointsPacket fromRecords(List<RoadPlacementSavedData.Record> records) {
        // Records past the first 512 are cut off here, in stream order, so the decoder's count
        // check accepts the result.
        List<Entry> packetEntries = records.stream()
                .limit(512L)
                .map(record -> new Entry(
                        record.getData().getStart(),
                        record.getData().getEnd(),
                        record.getData().toEditableLineData()
                ))
                .toList();
        return new ClientboundRoadEndpointsPacket(packetEntries);
    }

    public void encode(net.minecraft.network.FriendlyByteBuf buffer) {
        buffer.writeVarInt(entries.size());
        for (Entry entry : entries) {
            buffer.writeBlockPos(entry.start());
            buffer.writeBlockPos(entry.end());
            buffer.writeNbt(entry.editData().save());
        }
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            // The work is queued onto the main thread, and on a dedicated server this branch is
            // skipped. The cache is referenced only inside the nested ClientReceiver class, and
            // that class is loaded only when the branch runs.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientReceiver.receive(entries);
            }
        });
    }

    private static final class ClientReceiver {
        private static void receive(List<Entry> entries) {
            RoadEndpointClientCache.replace(entries);
        }
    }

    public record Entry(BlockPos start, BlockPos end, EditableLineData editData) {}

    public Type<ClientboundRoadEndpointsPacket> type() {
        return TYPE;
    }
}
