// Stand-in for the host type net.minecraft.server.packs.resources.ResourceMetadata: holds only the members the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.util.Optional;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

/** The sections of a resource's .mcmeta file. */
public interface ResourceMetadata {
    ResourceMetadata EMPTY = new ResourceMetadata() {
        @Override
        public <T> Optional<T> getSection(MetadataSectionSerializer<T> serializer) {
            return Optional.empty();
        }
    };

    <T> Optional<T> getSection(MetadataSectionSerializer<T> serializer) throws IOException;
}
