/*
 * Turns a road-line terrain snapshot carried in model data into flat, double-sided quads at the
 * mesh's height. getQuads pulls the snapshot from the model data. For eligible snapshots, bakeMesh
 * splits each part's polygons along whole UV units with clipUv, drops degenerate pieces with
 * cleanPolygon, and hands each piece to quad to pack its vertex data. Baked lists are kept per
 * mesh in a shared 256-entry least-recently-used cache, so a repeated mesh is baked once; the
 * wrapped model answers only the calls not overridden here.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.block.entity.RoadLineBlockEntity;
import com.miveren.miveren.util.RoadLineClipper;
import com.miveren.miveren.util.RoadLineRenderCache;
import com.miveren.miveren.util.RoadLineTerrainSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;

public final class RoadLineTerrainBakedModel extends BakedModelWrapper<BakedModel> {
    private final TextureAtlasSprite white;
    private final TextureAtlasSprite orange;
    /**
     * Access-ordered LinkedHashMap: each lookup moves its entry to the end, and the insert that
     * grows the map past 256 evicts the least recently used mesh.
     */
    private final Map<RoadLineRenderCache.Mesh, List<BakedQuad>> cache = new LinkedHashMap<>(32, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<RoadLineRenderCache.Mesh, List<BakedQuad>> entry) {
            return size() > 256;
        }
    };

    public RoadLineTerrainBakedModel(BakedModel empty, TextureAtlasSprite white, TextureAtlasSprite orange) {
        super(empty);
        this.white = white;
        this.orange = orange;
    }

    /**
     * The plain quad query always yields nothing; geometry only comes through the model-data
     * overload below.
     */
    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        return List.of();
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
            RandomSource random, ModelData data, @Nullable RenderType layer) {
        // Only the unculled list (side null) carries geometry, and only for a null layer or the
        // one render type this model reports in getRenderTypes.
        if (!RoadLineTerrainSnapshot.ENABLED || side != null
                || (layer != null && layer != RenderType.m_110463_())) {
            return List.of();
        }
        // Missing or rejected snapshots yield no quads.
        RoadLineTerrainSnapshot snapshot = data.get(RoadLineBlockEntity.TERRAIN_PROPERTY);
        if (snapshot == null || !snapshot.eligible()) return List.of();
        // The lock covers lookups too, because an access-ordered map reorders entries even on a
        // read. bakeMesh runs inside the lock, so a missing mesh is baked once while other callers
        // wait.
        synchronized (cache) {
            return cache.computeIfAbsent(snapshot.mesh(), this::bakeMesh);
        }
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return ChunkRenderTypeSet.of(RenderType.m_110463_());
    }

    public boolean m_7541_() {
        return false;
    }

    @Override
    public boolean useAmbientOcclusion(BlockState state, RenderType renderType) {
        return false;
    }

    /**
     * Reads each part's vertices in groups of four, where a repeated third vertex marks a
     * triangle. Each polygon is cut into one piece per whole UV unit it covers, so each piece's
     * texture coordinates fall within a single copy of the sprite. For example, u from 0.5 to 2.3
     * gives tiles 0, 1 and 2, each clipped to [u, u+1] by [v, v+1].
     */
    private List<BakedQuad> bakeMesh(RoadLineRenderCache.Mesh mesh) {
        List<BakedQuad> quads = new ArrayList<>();
        for (RoadLineRenderCache.Part part : mesh.parts()) {
            // Colour 1 uses the orange sprite; any other value falls back to white.
            TextureAtlasSprite sprite = part.color() == 1 ? orange : white;
            List<RoadLineClipper.Vertex> vertices = part.vertices();
            // A trailing group of fewer than four vertices is ignored.
            for (int offset = 0; offset + 3 < vertices.size(); offset += 4) {
                List<RoadLineClipper.Vertex> polygon = new ArrayList<>(vertices.subList(offset, offset + 4));
                if (polygon.get(2).equals(polygon.get(3))) polygon.remove(3);
                float minU = Float.POSITIVE_INFINITY;
                float maxU = Float.NEGATIVE_INFINITY;
                float minV = Float.POSITIVE_INFINITY;
                float maxV = Float.NEGATIVE_INFINITY;
                for (RoadLineClipper.Vertex v : polygon) {
                    minU = Math.min(minU, v.u());
                    maxU = Math.max(maxU, v.u());
                    minV = Math.min(minV, v.v());
                    maxV = Math.max(maxV, v.v());
                }
                for (int u = (int) Math.floor(minU); u < Math.ceil(maxU); u++) {
                    for (int v = (int) Math.floor(minV); v < Math.ceil(maxV); v++) {
                        List<RoadLineClipper.Vertex> tile = clipUv(polygon, true, u, true);
                        tile = clipUv(tile, true, u + 1, false);
                        tile = clipUv(tile, false, v, true);
                        tile = clipUv(tile, false, v + 1, false);
                        // Clipping can leave repeated points or a sliver; pieces with fewer than
                        // three distinct vertices or with no area are skipped.
                        tile = cleanPolygon(tile);
                        if (tile.size() < 3) continue;
                        List<RoadLineClipper.Vertex> tiledQuads = new ArrayList<>();
                        // Re-splits the clipped polygon into four-vertex groups, the layout that
                        // the loop below and quad expect.
                        RoadLineClipper.appendQuadVertices(tile, tiledQuads);
                        for (int i = 0; i + 3 < tiledQuads.size(); i += 4) {
                            List<RoadLineClipper.Vertex> face = tiledQuads.subList(i, i + 4);
                            quads.add(quad(face, mesh.yOffset(), sprite, u, v, false));
                            // The same face follows with reversed winding, so the surface shows
                            // from both sides.
                            quads.add(quad(face, mesh.yOffset(), sprite, u, v, true));
                        }
                    }
                }
            }
        }
        return List.copyOf(quads);
    }

    /**
     * Packs four vertices of eight ints each into a flat quad at height y. UVs are taken relative
     * to the tile corner, clamped to 0..1 and scaled to 0..16 before the sprite maps them, so u
     * 2.25 on tile 2 becomes 4. With reverse set, a quad walks its vertices 3,2,1,0, and a
     * triangle (third vertex repeated) walks 2,1,0,0, keeping the doubled vertex last.
     */
    private static BakedQuad quad(List<RoadLineClipper.Vertex> face, float y, TextureAtlasSprite sprite,
            int tileU, int tileV, boolean reverse) {
        int[] data = new int[32];
        boolean triangle = face.get(2).equals(face.get(3));
        for (int i = 0; i < 4; i++) {
            int reversedIndex = triangle ? (i < 3 ? 2 - i : 0) : 3 - i;
            RoadLineClipper.Vertex p = face.get(reverse ? reversedIndex : i);
            int j = i * 8;
            data[j] = Float.floatToRawIntBits(p.x());
            data[j + 1] = Float.floatToRawIntBits(y);
            data[j + 2] = Float.floatToRawIntBits(p.z());
            // -1 sets every colour byte to 0xFF, leaving the texture untinted.
            data[j + 3] = -1;
            data[j + 4] = Float.floatToRawIntBits(sprite.m_118367_(16f * Math.max(0f, Math.min(1f, p.u() - tileU))));
            data[j + 5] = Float.floatToRawIntBits(sprite.m_118393_(16f * Math.max(0f, Math.min(1f, p.v() - tileV))));
            data[j + 6] = 0;
            // packed normal pointing up
            data[j + 7] = 32512;
        }
        // Tint index -1 and a fixed UP face fit the flat layout, since every vertex shares the
        // same y.
        return new BakedQuad(data, -1, Direction.UP, sprite, false, false);
    }

    /**
     * Removes consecutive duplicate vertices and a closing copy of the first, then measures twice
     * the signed area in the x/z plane with the shoelace sum. Near-zero area returns an empty
     * list, which the caller skips as having fewer than three vertices.
     */
    private static List<RoadLineClipper.Vertex> cleanPolygon(List<RoadLineClipper.Vertex> polygon) {
        List<RoadLineClipper.Vertex> out = new ArrayList<>();
        for (RoadLineClipper.Vertex v : polygon) {
            if (!out.isEmpty() && out.get(out.size() - 1).equals(v)) continue;
            out.add(v);
        }
        if (out.size() > 1 && out.get(0).equals(out.get(out.size() - 1))) out.remove(out.size() - 1);
        double area = 0;
        for (int i = 0; i < out.size(); i++) {
            var a = out.get(i);
            var b = out.get((i + 1) % out.size());
            area += (double) a.x() * b.z() - (double) b.x() * a.z();
        }
        return Math.abs(area) > 0.000000000001 ? out : List.of();
    }

    /**
     * Clips a polygon against one UV line, keeping the side at or above the boundary when minimum
     * is set and at or below it otherwise. Each edge that crosses the line gets a new vertex
     * interpolated in x, z and the other UV coordinate, with the clipped coordinate set exactly to
     * the boundary.
     */
    private static List<RoadLineClipper.Vertex> clipUv(List<RoadLineClipper.Vertex> polygon,
            boolean uAxis, float boundary, boolean minimum) {
        // Empty input stays empty, so the chain of four clips in bakeMesh still works after an
        // earlier clip removed everything.
        if (polygon.isEmpty()) return polygon;
        List<RoadLineClipper.Vertex> out = new ArrayList<>();
        // Starting from the last vertex means the closing edge back to the first vertex is tested
        // too.
        var previous = polygon.get(polygon.size() - 1);
        float previousValue = uAxis ? previous.u() : previous.v();
        boolean wasInside = minimum ? previousValue >= boundary : previousValue <= boundary;
        for (var current : polygon) {
            float value = uAxis ? current.u() : current.v();
            boolean inside = minimum ? value >= boundary : value <= boundary;
            if (inside != wasInside) {
                // A crossing means one end is inside and the other is not, so the two values
                // differ and the division is never by zero. From u 0.5 to 1.5 against boundary 1,
                // t is 0.5.
                float t = (boundary - previousValue) / (value - previousValue);
                out.add(new RoadLineClipper.Vertex(
                        previous.x() + (current.x() - previous.x()) * t,
                        previous.z() + (current.z() - previous.z()) * t,
                        uAxis ? boundary : previous.u() + (current.u() - previous.u()) * t,
                        uAxis ? previous.v() + (current.v() - previous.v()) * t : boundary));
            }
            if (inside) out.add(current);
            previous = current;
            previousValue = value;
            wasInside = inside;
        }
        return out;
    }
}
