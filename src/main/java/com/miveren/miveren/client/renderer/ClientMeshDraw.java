package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;

/**
 * Finishes an immediate-mode buffer and draws it with the shader and render state the caller has
 * set. The preview renderers set and restore all GL state themselves, so nothing is touched here.
 */
public final class ClientMeshDraw {
    private ClientMeshDraw() {
    }

    /**
     * Ends the builder and draws its mesh. A builder that received no vertices (a preview with too
     * few samples, for example) is still ended, so the Tesselator can begin again, but draws
     * nothing.
     */
    public static void draw(BufferBuilder builder) {
        MeshData mesh = builder.build();
        if (mesh != null) {
            BufferUploader.drawWithShader(mesh);
        }
    }
}
