/*
 * Finds which texture materials from another block's model cover one whole face of a block, so
 * that face can be drawn with the same look. resolve gathers the model's quads for that face plus
 * its unculled quads. It keeps only quads pointing the right way, then asks extractUvAffine to
 * turn each one into a FaceMaterial. A quad is kept only if its four corners lie on the block's
 * outer plane, span the full face, and map to sprite UVs by one affine function of face-local (s,
 * t). solveAffine and solveCoefficients derive that function with Cramer's rule from three
 * corners. The class holds no state.
 */
package com.miveren.miveren.client.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

final class CopyMaterialFaceResolver {
    /**
     * Largest allowed distance, in block units, between a corner and the face's outer plane.
     */
    private static final float EXTERIOR_EPSILON = 0.025F;
    /**
     * How far the corners' s/t range may fall short of 0..1 and still count as covering the face.
     */
    private static final float COVERAGE_EPSILON = 0.025F;
    /**
     * Largest allowed gap between the fitted affine UV and a corner's actual UV, in the units
     * getUOffset/getVOffset return.
     */
    private static final float AFFINE_EPSILON = 0.02F;

    private CopyMaterialFaceResolver() {
    }

    static List<FaceMaterial> resolve(
        BakedModel sourceModel,
        BlockState sourceState,
        BlockPos targetPos,
        Direction face,
        @Nullable RenderType renderType
    ) {
        // Both getQuads calls get a fresh RandomSource with the same seed, so a model with random
        // variants picks the same variant for the culled and unculled lists.
        long seed = sourceState.getSeed(targetPos);
        List<BakedQuad> candidates = new ArrayList<>();
        // Identity-based set: a quad object returned by both getQuads calls is added once,
        // whatever BakedQuad's equals does.
        Set<BakedQuad> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // Culled quads for this face come first, then unculled ones, and that order carries into
        // the result.
        addCandidates(candidates, seen, sourceModel.getQuads(sourceState, face, RandomSource.create(seed), ModelData.EMPTY, renderType));
        addCandidates(candidates, seen, sourceModel.getQuads(sourceState, null, RandomSource.create(seed), ModelData.EMPTY, renderType));

        List<FaceMaterial> materials = new ArrayList<>();
        // Only an explicit false from the model turns ambient occlusion off; default and true both
        // leave it to the quad's own flag.
        boolean modelAmbientOcclusion = !sourceModel
            .useAmbientOcclusion(sourceState, ModelData.EMPTY, renderType)
            .isFalse();
        for (BakedQuad quad : candidates) {
            // Unculled quads can face any direction, so any quad not facing this face is dropped
            // here.
            if (quad.getDirection() != face) {
                continue;
            }
            UvAffine uv = extractUvAffine(quad, face);
            if (uv == null) {
                continue;
            }
            FaceMaterial material = new FaceMaterial(
                quad.getSprite(),
                uv,
                quad.getTintIndex(),
                quad.isShade(),
                quad.hasAmbientOcclusion() && modelAmbientOcclusion
            );
            // Records compare component by component, with exact float compares inside UvAffine,
            // so only exactly equal materials collapse into one entry.
            if (!materials.contains(material)) {
                materials.add(material);
            }
        }
        return materials.isEmpty() ? List.of() : List.copyOf(materials);
    }

    /**
     * Appends to target, in order, the candidates not yet in the identity set seen.
     */
    private static void addCandidates(List<BakedQuad> target, Set<BakedQuad> seen, List<BakedQuad> candidates) {
        for (BakedQuad quad : candidates) {
            if (seen.add(quad)) {
                target.add(quad);
            }
        }
    }

    @Nullable
    private static UvAffine extractUvAffine(BakedQuad quad, Direction face) {
        int[] vertices = quad.getVertices();
        // The vertex array must split evenly into four vertex records.
        if (vertices.length == 0 || vertices.length % 4 != 0) {
            return null;
        }
        int stride = vertices.length / 4;
        // Each record needs at least six ints, because position is read from ints 0-2 and atlas UV
        // from ints 4-5.
        if (stride < 6) {
            return null;
        }
        TextureAtlasSprite sprite = quad.getSprite();
        float[] s = new float[4];
        float[] t = new float[4];
        float[] u = new float[4];
        float[] v = new float[4];
        float minS = Float.POSITIVE_INFINITY;
        float maxS = Float.NEGATIVE_INFINITY;
        float minT = Float.POSITIVE_INFINITY;
        float maxT = Float.NEGATIVE_INFINITY;
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * stride;
            float x = Float.intBitsToFloat(vertices[offset]);
            float y = Float.intBitsToFloat(vertices[offset + 1]);
            float z = Float.intBitsToFloat(vertices[offset + 2]);
            // One corner off the plane rejects the quad: a NORTH quad with z = 0.5 is 0.5 away,
            // well past 0.025.
            if (!isExterior(face, x, y, z)) {
                return null;
            }
            float[] canonical = canonicalUv(face, x, y, z);
            s[vertex] = canonical[0];
            t[vertex] = canonical[1];
            minS = Math.min(minS, s[vertex]);
            maxS = Math.max(maxS, s[vertex]);
            minT = Math.min(minT, t[vertex]);
            maxT = Math.max(maxT, t[vertex]);

            float atlasU = Float.intBitsToFloat(vertices[offset + 4]);
            float atlasV = Float.intBitsToFloat(vertices[offset + 5]);
            // Atlas UV is turned into a position within this sprite, so materials no longer depend
            // on where the sprite sits in the atlas.
            u[vertex] = sprite.getUOffset(atlasU) * 16.0F / 16.0F;
            v[vertex] = sprite.getVOffset(atlasV) * 16.0F / 16.0F;
        }
        // Only quads spanning the whole block face are usable
        if (minS > COVERAGE_EPSILON || maxS < 1.0F - COVERAGE_EPSILON
            || minT > COVERAGE_EPSILON || maxT < 1.0F - COVERAGE_EPSILON) {
            return null;
        }

        UvAffine affine = solveAffine(s, t, u, v);
        if (affine == null) {
            return null;
        }
        // Reject quads whose UV mapping is not affine over all four corners
        for (int vertex = 0; vertex < 4; vertex++) {
            // The fit used only three corners, so this check catches a fourth corner that breaks
            // it, as a trapezoid-shaped UV layout would.
            if (Math.abs(affine.u(s[vertex], t[vertex]) - u[vertex]) > AFFINE_EPSILON
                || Math.abs(affine.v(s[vertex], t[vertex]) - v[vertex]) > AFFINE_EPSILON) {
                return null;
            }
        }
        return affine;
    }

    /**
     * Returns true when the point is on the face's outer plane within EXTERIOR_EPSILON: y=0 for
     * DOWN, y=1 for UP, z=0 for NORTH, and so on; a vertex at y = 0.98 on UP is 0.02 away and
     * passes.
     */
    private static boolean isExterior(Direction face, float x, float y, float z) {
        float distance = switch (face) {
            case DOWN -> y;
            case UP -> 1.0F - y;
            case NORTH -> z;
            case SOUTH -> 1.0F - z;
            case WEST -> x;
            case EAST -> 1.0F - x;
        };
        return Math.abs(distance) <= EXTERIOR_EPSILON;
    }

    /**
     * Projects a point onto face-local (s, t) in 0..1. For side faces, s grows left to right and t
     * top to bottom as seen from outside; NORTH, seen looking south, has +x on the left, hence 1 -
     * x.
     */
    private static float[] canonicalUv(Direction face, float x, float y, float z) {
        return switch (face) {
            case DOWN -> new float[] {x, 1.0F - z};
            case UP -> new float[] {x, z};
            case NORTH -> new float[] {1.0F - x, 1.0F - y};
            case SOUTH -> new float[] {x, 1.0F - y};
            case WEST -> new float[] {z, 1.0F - y};
            case EAST -> new float[] {1.0F - z, 1.0F - y};
        };
    }

    @Nullable
    private static UvAffine solveAffine(float[] s, float[] t, float[] u, float[] v) {
        // The four ways to pick three of four corners; the first one that is not degenerate is
        // used.
        int[][] triples = {
            new int[] {0, 1, 2},
            new int[] {0, 1, 3},
            new int[] {0, 2, 3},
            new int[] {1, 2, 3}
        };
        // Solve from the first vertex triple that is not degenerate
        for (int[] triple : triples) {
            int i = triple[0];
            int j = triple[1];
            int k = triple[2];
            // Twice the signed area of the triangle in (s, t); it is near zero for collinear or
            // repeated corners. Corners (0,0), (1,0), (1,1) give 1.
            float determinant = s[i] * (t[j] - t[k])
                + s[j] * (t[k] - t[i])
                + s[k] * (t[i] - t[j]);
            if (Math.abs(determinant) < 1.0E-6F) {
                continue;
            }
            float[] uCoefficients = solveCoefficients(s[i], t[i], u[i], s[j], t[j], u[j], s[k], t[k], u[k], determinant);
            float[] vCoefficients = solveCoefficients(s[i], t[i], v[i], s[j], t[j], v[j], s[k], t[k], v[k], determinant);
            return new UvAffine(
                uCoefficients[0], uCoefficients[1], uCoefficients[2],
                vCoefficients[0], vCoefficients[1], vCoefficients[2]
            );
        }
        // Reached only when all four triples are degenerate, for example a quad collapsed to a
        // line.
        return null;
    }

    private static float[] solveCoefficients(
        float s1, float t1, float value1,
        float s2, float t2, float value2,
        float s3, float t3, float value3,
        float determinant
    ) {
        // Cramer's rule for value = a*s + b*t + c. Corners (0,0), (1,0), (1,1) with values 0, 1, 1
        // give a = 1, b = 0, c = 0, so value = s.
        float a = (value1 * (t2 - t3)
            + value2 * (t3 - t1)
            + value3 * (t1 - t2)) / determinant;
        float b = (value1 * (s3 - s2)
            + value2 * (s1 - s3)
            + value3 * (s2 - s1)) / determinant;
        float c = (value1 * (s2 * t3 - s3 * t2)
            + value2 * (s3 * t1 - s1 * t3)
            + value3 * (s1 * t2 - s2 * t1)) / determinant;
        return new float[] {a, b, c};
    }

    /**
     * Affine map from face-local (s, t) to sprite-relative u and v.
     */
    record UvAffine(float uS, float uT, float uOffset, float vS, float vT, float vOffset) {
        float u(float s, float t) {
            return uS * s + uT * t + uOffset;
        }

        float v(float s, float t) {
            return vS * s + vT * t + vOffset;
        }
    }

    /**
     * Everything needed to redraw one face layer; record equality drives the de-duplication in
     * resolve.
     */
    record FaceMaterial(
        TextureAtlasSprite sprite,
        UvAffine uv,
        int tintIndex,
        boolean shade,
        boolean ambientOcclusion
    ) {
    }
}
