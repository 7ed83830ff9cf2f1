// Stand-in for the host type com.mojang.blaze3d.vertex.BufferBuilder: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.joml.Vector3f;

/**
 * Records the vertices it is given (position, colour, uv, overlay, light, normal) so a caller can
 * read them back with {@link #recorded()}; nothing is drawn. Byte bookkeeping goes to the
 * ByteBufferBuilder as the vertex format says. The fields are public because the mod reads them
 * directly.
 */
public class BufferBuilder implements VertexConsumer {
    public final ByteBufferBuilder buffer;
    public final VertexFormat format;
    public final VertexFormat.Mode mode;
    public final int vertexSize;
    public int vertices;
    public long vertexPointer = -1L;
    /** Bits of the format elements the current vertex still lacks. */
    public int elementsToFill;
    public boolean building = true;
    private final int initialElementsToFill;
    private final List<Vertex> recorded = new ArrayList<>();

    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.buffer = buffer;
        this.mode = mode;
        this.format = format;
        this.vertexSize = format.getVertexSize();
        this.initialElementsToFill = format.getElementsMask() & ~VertexFormatElement.POSITION.mask();
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        endLastVertex();
        vertexPointer = buffer.reserve(vertexSize);
        vertices++;
        elementsToFill = initialElementsToFill;
        recorded.add(new Vertex(x, y, z));
        return this;
    }

    /** Finishes the current vertex; elements it never received stay at their defaults. */
    public void endLastVertex() {
        elementsToFill = 0;
    }

    private Vertex current(VertexFormatElement element) {
        if (recorded.isEmpty()) {
            throw new IllegalStateException("Not building!");
        }
        elementsToFill &= ~element.mask();
        return recorded.get(recorded.size() - 1);
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        current(VertexFormatElement.COLOR).color =
                (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        Vertex vertex = current(VertexFormatElement.UV0);
        vertex.u = u;
        vertex.v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        current(VertexFormatElement.UV1).overlay = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        current(VertexFormatElement.UV2).light = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex vertex = current(VertexFormatElement.NORMAL);
        vertex.normalX = x;
        vertex.normalY = y;
        vertex.normalZ = z;
        return this;
    }

    /** Ends building; null when no vertex was added. */
    public MeshData build() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        endLastVertex();
        building = false;
        buffer.finishResult();
        return recorded.isEmpty() ? null : new MeshData(format, mode, recorded);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return mesh;
    }

    /** The vertices recorded so far, in order. */
    public List<Vertex> recorded() {
        return Collections.unmodifiableList(recorded);
    }

    /** One recorded vertex; colour is packed ARGB, overlay and light are packed (u | v << 16). */
    public static final class Vertex {
        private final float x;
        private final float y;
        private final float z;
        private int color = 0xFFFFFFFF;
        private float u;
        private float v;
        private int overlay;
        private int light;
        private float normalX;
        private float normalY;
        private float normalZ;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public int color() { return color; }

        public Vector3f position() { return new Vector3f(x, y, z); }

        public Vector3f normal() { return new Vector3f(normalX, normalY, normalZ); }

        @Override
        public String toString() {
            return "Vertex[" + x + ", " + y + ", " + z + " color=" + Integer.toHexString(color) + " uv=" + u + "," + v
                    + " overlay=" + overlay + " light=" + light + " normal=" + normalX + "," + normalY + "," + normalZ + "]";
        }
    }
}
