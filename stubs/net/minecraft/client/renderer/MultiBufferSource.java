// Stand-in for the host type net.minecraft.client.renderer.MultiBufferSource: holds only the members the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    static BufferSource immediate(ByteBufferBuilder sharedBuffer) {
        return new BufferSource(sharedBuffer);
    }

    /**
     * Gives one recording BufferBuilder per render type until that type's batch is ended; ending
     * a batch builds it and keeps the mesh as drawn, so a caller can read back what was emitted.
     */
    class BufferSource implements MultiBufferSource {
        protected final ByteBufferBuilder sharedBuffer;
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private final Map<RenderType, List<MeshData>> drawn = new LinkedHashMap<>();

        protected BufferSource(ByteBufferBuilder sharedBuffer) {
            this.sharedBuffer = sharedBuffer;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return building.computeIfAbsent(renderType,
                    type -> new BufferBuilder(sharedBuffer, type.mode(), type.format()));
        }

        public void endBatch() {
            for (RenderType type : new ArrayList<>(building.keySet())) {
                endBatch(type);
            }
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = building.remove(renderType);
            if (builder == null) {
                return;
            }
            MeshData mesh = builder.build();
            if (mesh != null) {
                drawn.computeIfAbsent(renderType, type -> new ArrayList<>()).add(mesh);
            }
        }

        /** The meshes drawn so far for a render type, oldest first. */
        public List<MeshData> drawn(RenderType renderType) {
            return List.copyOf(drawn.getOrDefault(renderType, List.of()));
        }
    }
}
