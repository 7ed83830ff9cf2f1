// Stand-in for the host type com.mojang.blaze3d.vertex.MeshData: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** A finished batch of vertices from a BufferBuilder, with its mode and format. */
public class MeshData implements AutoCloseable {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final List<BufferBuilder.Vertex> vertices;

    MeshData(VertexFormat format, VertexFormat.Mode mode, List<BufferBuilder.Vertex> vertices) {
        this.format = format;
        this.mode = mode;
        this.vertices = List.copyOf(vertices);
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /** The vertices that were emitted, in order. */
    public List<BufferBuilder.Vertex> vertices() {
        return vertices;
    }

    @Override
    public void close() {
    }
}
