// Stand-in for the host type com.mojang.blaze3d.vertex.VertexFormat: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

/** An ordered list of vertex elements; the vertex size is the sum of their sizes. */
public class VertexFormat {
    private final int vertexSize;
    private final int elementsMask;

    VertexFormat(VertexFormatElement... elements) {
        int size = 0;
        int mask = 0;
        for (VertexFormatElement element : elements) {
            size += element.byteSize();
            mask |= element.mask();
        }
        this.vertexSize = size;
        this.elementsMask = mask;
    }

    public int getVertexSize() {
        return vertexSize;
    }

    public int getElementsMask() {
        return elementsMask;
    }

    /** How vertices are joined into primitives. */
    public enum Mode {
        DEBUG_LINES,
        TRIANGLES,
        QUADS
    }
}
