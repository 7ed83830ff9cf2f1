/*
 * Records procedural quads through a VertexConsumer builder so they can be replayed later under
 * any pose. The Builder commits each vertex when the next addVertex or build arrives, packs every
 * four vertices into a BakedQuad at eight ints per vertex, and tracks the bounding box of the raw
 * positions. render transforms each stored position by the current pose, swaps the stored colour
 * channel order, and writes the vertices with the caller's light and overlay and one shared
 * normal.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

public final class StaticQuadMesh {
    private final BakedQuad[] quads;
    private final boolean transformNormal;
    /**
     * Box around the untransformed builder coordinates; a mesh with no quads gets a zero-size box
     * at the origin.
     */
    private final AABB bounds;
    /**
     * Scratch vectors reused by render, which overwrites them on every call instead of allocating
     * new ones per vertex.
     */
    private final Vector3f position = new Vector3f();
    private final Vector3f normal = new Vector3f();

    private StaticQuadMesh(BakedQuad[] quads, boolean transformNormal, AABB bounds) {
        this.quads = quads;
        this.transformNormal = transformNormal;
        this.bounds = bounds;
    }

    public static Builder builder(TextureAtlasSprite sprite, boolean transformNormal) {
        return new Builder(sprite, transformNormal);
    }

    public AABB bounds() {
        return bounds;
    }

    /**
     * Four vertices per stored quad, matching what render writes.
     */
    public int vertexCount() {
        return quads.length * 4;
    }

    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        // Every vertex gets the same normal: straight up, rotated by the pose's normal matrix only
        // when transformNormal is set.
        normal.set(0.0F, 1.0F, 0.0F);
        if (transformNormal) {
            pose.last().transformNormal(normal, normal);
        }
        for (BakedQuad quad : quads) {
            int[] vertices = quad.getVertices();
            // Steps through the four 8-int vertex records in each quad: ints 0-2 hold the
            // position, int 3 the colour, and ints 4-5 the texture UV.
            for (int i = 0; i < 32; i += 8) {
                pose.last().pose().transformPosition(
                    Float.intBitsToFloat(vertices[i]),
                    Float.intBitsToFloat(vertices[i + 1]),
                    Float.intBitsToFloat(vertices[i + 2]),
                    position
                );
                // Stored color is ABGR; swap red and blue to get ARGB
                int color = vertices[i + 3];
                // For example, a stored 0xFF0000FF (opaque red written by setColor(255, 0, 0,
                // 255)) becomes 0xFFFF0000.
                int argb = (color & 0xFF00FF00)
                    | ((color & 0x000000FF) << 16)
                    | ((color >>> 16) & 0x000000FF);
                consumer.addVertex(
                    position.x,
                    position.y,
                    position.z,
                    argb,
                    Float.intBitsToFloat(vertices[i + 4]),
                    Float.intBitsToFloat(vertices[i + 5]),
                    overlay,
                    light,
                    normal.x,
                    normal.y,
                    normal.z
                );
            }
        }
        EncodedEntityRenderCache.finishQuadForBulk(consumer);
    }

    /**
     * A VertexConsumer that stores vertices instead of drawing them. It must be fed whole quads of
     * four vertices with only the up normal, and it ignores overlay and light coordinates because
     * render supplies those.
     */
    public static final class Builder implements VertexConsumer {
        private final TextureAtlasSprite sprite;
        private final boolean transformNormal;
        private final List<BakedQuad> quads = new ArrayList<>();
        private int[] data = new int[32];
        private int count;
        private boolean pending;
        private float x;
        private float y;
        private float z;
        private float u;
        private float v;
        private int color = 0xFFFFFFFF;
        private double minX = Double.POSITIVE_INFINITY;
        private double minY = Double.POSITIVE_INFINITY;
        private double minZ = Double.POSITIVE_INFINITY;
        private double maxX = Double.NEGATIVE_INFINITY;
        private double maxY = Double.NEGATIVE_INFINITY;
        private double maxZ = Double.NEGATIVE_INFINITY;

        private Builder(TextureAtlasSprite sprite, boolean transformNormal) {
            this.sprite = sprite;
            this.transformNormal = transformNormal;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            // A vertex's colour and UV arrive after addVertex, so the previous vertex is written
            // out only here, once its attributes are complete; build flushes the final one.
            if (pending) {
                finishVertex();
            }
            pending = true;
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            // Packs red into the low byte and alpha into the high byte, which is the order render
            // later swaps back.
            color = red | (green << 8) | (blue << 16) | (alpha << 24);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            // Any other normal throws IllegalArgumentException, because render gives every vertex
            // a single up normal.
            if (x != 0.0F || y != 1.0F || z != 0.0F) {
                throw new IllegalArgumentException("Static road/wire meshes require the original up normal");
            }
            return this;
        }

        private void finishVertex() {
            pending = false;
            int offset = count * 8;
            data[offset] = Float.floatToRawIntBits(x);
            data[offset + 1] = Float.floatToRawIntBits(y);
            data[offset + 2] = Float.floatToRawIntBits(z);
            data[offset + 3] = color;
            data[offset + 4] = Float.floatToRawIntBits(u);
            data[offset + 5] = Float.floatToRawIntBits(v);
            // Offsets 6 and 7 get fixed values, and render reads neither of them.
            data[offset + 6] = 0;
            data[offset + 7] = 0x00007F00;
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
            count++;
            // The quad is created with tint index -1, face UP and shading off. A fresh array is
            // then started so the next vertices never write into the one just passed to BakedQuad.
            if (count == 4) {
                quads.add(new BakedQuad(data, -1, Direction.UP, sprite, false));
                data = new int[32];
                count = 0;
            }
        }

        public StaticQuadMesh build() {
            if (pending) {
                finishVertex();
            }
            // A vertex count that is not a multiple of four leaves a partial quad and fails here;
            // for example, six vertices give one quad plus two leftovers.
            if (count != 0) {
                throw new IllegalStateException("Incomplete procedural quad");
            }
            AABB bounds = quads.isEmpty()
                ? new AABB(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)
                : new AABB(minX, minY, minZ, maxX, maxY, maxZ);
            return new StaticQuadMesh(quads.toArray(BakedQuad[]::new), transformNormal, bounds);
        }
    }
}
