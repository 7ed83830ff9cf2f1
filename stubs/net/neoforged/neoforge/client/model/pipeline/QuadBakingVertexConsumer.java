// Stand-in for the host type net.neoforged.neoforge.client.model.pipeline.QuadBakingVertexConsumer: holds only the members the mod calls.
package net.neoforged.neoforge.client.model.pipeline;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/**
 * Collects four vertices and bakes them into one BakedQuad. Each vertex is packed as 8 ints, in the
 * block vertex layout: x, y, z (float bits), colour (ABGR), u, v (float bits), light (uv2), normal
 * (three signed bytes).
 */
public class QuadBakingVertexConsumer implements VertexConsumer {
    private static final int INTS_PER_VERTEX = 8;

    private final int[] vertices = new int[4 * INTS_PER_VERTEX];
    private int vertexIndex = -1;
    private int tintIndex = -1;
    private Direction direction = Direction.DOWN;
    private TextureAtlasSprite sprite;
    private boolean shade;
    private boolean hasAmbientOcclusion;

    private int offset() {
        if (vertexIndex < 0) throw new IllegalStateException("addVertex must come before the vertex's other elements");
        return vertexIndex * INTS_PER_VERTEX;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (vertexIndex >= 3) throw new IllegalStateException("A quad has only four vertices; call bakeQuad first");
        vertexIndex++;
        int o = offset();
        vertices[o] = Float.floatToRawIntBits(x);
        vertices[o + 1] = Float.floatToRawIntBits(y);
        vertices[o + 2] = Float.floatToRawIntBits(z);
        vertices[o + 3] = 0xFFFFFFFF;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        vertices[offset() + 3] = (alpha & 0xFF) << 24 | (blue & 0xFF) << 16 | (green & 0xFF) << 8 | (red & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        int o = offset();
        vertices[o + 4] = Float.floatToRawIntBits(u);
        vertices[o + 5] = Float.floatToRawIntBits(v);
        return this;
    }

    /** Block quads carry no overlay, so uv1 is not kept. */
    @Override
    public VertexConsumer setUv1(int u, int v) {
        offset();
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        vertices[offset() + 6] = (u & 0xFFFF) | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        vertices[offset() + 7] = (normalByte(x)) | (normalByte(y) << 8) | (normalByte(z) << 16);
        return this;
    }

    private static int normalByte(float value) {
        return ((byte) Math.round(Math.max(-1.0F, Math.min(1.0F, value)) * 127.0F)) & 0xFF;
    }

    public void setTintIndex(int tintIndex) { this.tintIndex = tintIndex; }

    public void setDirection(Direction direction) { this.direction = direction; }

    public void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }

    public void setShade(boolean shade) { this.shade = shade; }

    public void setHasAmbientOcclusion(boolean hasAmbientOcclusion) { this.hasAmbientOcclusion = hasAmbientOcclusion; }

    /** Bakes the four collected vertices and starts a new quad. */
    public BakedQuad bakeQuad() {
        if (vertexIndex != 3) throw new IllegalStateException("A quad needs four vertices, got " + (vertexIndex + 1));
        BakedQuad quad = new BakedQuad(vertices.clone(), tintIndex, direction, sprite, shade, hasAmbientOcclusion);
        vertexIndex = -1;
        java.util.Arrays.fill(vertices, 0);
        return quad;
    }
}
