/*
 * Holds the latest road endpoint entries received from the server. replace swaps in the whole list
 * at once, and find looks up line edit data by either endpoint.
 */
package com.miveren.miveren.client;

import com.miveren.miveren.network.packet.ClientboundRoadEndpointsPacket;
import com.miveren.miveren.util.EditableLineData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

public final class RoadEndpointClientCache {
    private static List<ClientboundRoadEndpointsPacket.Entry> entries = List.of();

    private RoadEndpointClientCache() {}

    public static void replace(List<ClientboundRoadEndpointsPacket.Entry> newEntries) {
        // List.copyOf takes an immutable snapshot, so later changes to the caller's list do not
        // reach the cache. It throws on null elements.
        entries = List.copyOf(newEntries);
    }

    public static List<ClientboundRoadEndpointsPacket.Entry> getEntries() {
        return entries;
    }

    @Nullable
    public static EditableLineData find(BlockPos pos) {
        for (ClientboundRoadEndpointsPacket.Entry entry : entries) {
            if (entry.start().equals(pos) || entry.end().equals(pos)) return entry.editData();
        }
        return null;
    }
}
