// Stand-in for the host type net.minecraft.server.packs.metadata.MetadataSectionSerializer: holds only the members the mod calls.
package net.minecraft.server.packs.metadata;

import com.google.gson.JsonObject;

/** Reads one named section of a resource's .mcmeta JSON. */
public interface MetadataSectionSerializer<T> {
    String getMetadataSectionName();

    T fromJson(JsonObject json);
}
