// Stand-in for the host type com.mojang.blaze3d.vertex.BufferUploader: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

/**
 * Draws a finished mesh with the shader set in RenderSystem. The stand-in draws nothing: it keeps
 * the last mesh it was given, so a caller can read back what would have been drawn, and closes it
 * as the host does.
 */
public class BufferUploader {
    private static MeshData lastDrawn;

    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        lastDrawn = mesh;
        mesh.close();
    }
}
