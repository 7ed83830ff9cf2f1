// Stand-in for the host type net.minecraft.server.packs.resources.Resource: holds only the members the mod calls.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** One resource file: opened on demand, with its metadata read once. */
public class Resource {
    private final IoSupplier<InputStream> streamSupplier;
    private IoSupplier<ResourceMetadata> metadataSupplier;
    private ResourceMetadata metadata;

    public Resource(IoSupplier<InputStream> streamSupplier, IoSupplier<ResourceMetadata> metadataSupplier) {
        this.streamSupplier = streamSupplier;
        this.metadataSupplier = metadataSupplier;
    }

    public InputStream open() throws IOException {
        return streamSupplier.get();
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }

    public ResourceMetadata metadata() throws IOException {
        if (metadata == null) {
            metadata = metadataSupplier.get();
            metadataSupplier = null;
        }
        return metadata;
    }
}
