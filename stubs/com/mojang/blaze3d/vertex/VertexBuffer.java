// Stand-in for the host type com.mojang.blaze3d.vertex.VertexBuffer: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/**
 * A mesh kept for drawing many times. The stand-in keeps the uploaded vertices instead of a GPU
 * buffer, so a caller can read back what is held, and counts the draws; it draws nothing.
 */
public class VertexBuffer implements AutoCloseable {
    private static VertexBuffer bound;

    private final Usage usage;
    private List<BufferBuilder.Vertex> vertices = List.of();
    private VertexFormat.Mode mode;
    private int drawCount;
    private boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    public void bind() {
        bound = this;
    }

    public static void unbind() {
        bound = null;
    }

    /** Takes the mesh's vertices and closes the mesh, as the host does after uploading it. */
    public void upload(MeshData mesh) {
        if (closed) {
            throw new IllegalStateException("VertexBuffer is closed");
        }
        if (bound != this) {
            throw new IllegalStateException("VertexBuffer is not bound");
        }
        this.vertices = mesh.vertices();
        this.mode = mesh.mode();
        mesh.close();
    }

    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (closed) {
            throw new IllegalStateException("VertexBuffer is closed");
        }
        if (bound != this) {
            throw new IllegalStateException("VertexBuffer is not bound");
        }
        drawCount++;
    }

    @Override
    public void close() {
        closed = true;
        vertices = List.of();
    }

    public enum Usage {
        STATIC
    }
}
