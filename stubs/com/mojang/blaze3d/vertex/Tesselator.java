// Stand-in for the host type com.mojang.blaze3d.vertex.Tesselator: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

/** The shared immediate-mode buffer; begin hands out a fresh BufferBuilder over it. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final ByteBufferBuilder buffer = new ByteBufferBuilder(786432);

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder(buffer, mode, format);
    }
}
