package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.joml.Matrix4f;

/**
 * A Wavefront OBJ mesh read from the classpath (v, vt, vn and f lines; groups, materials and
 * smoothing are ignored) and drawn into an entity vertex consumer. The entity render types draw
 * quads, so triangles go out as degenerate quads (the last corner repeated) and larger polygons are
 * fanned into triangles first.
 */
public final class SimpleObjModel {
    /**
     * Loads are cached by path, failures included: the coaster renderer asks for its model every
     * frame for every cart.
     */
    private static final Map<String, Optional<SimpleObjModel>> CACHE = new ConcurrentHashMap<>();

    /** Corner data per emitted quad: 4 corners of (x, y, z, u, v, nx, ny, nz). */
    private final float[] quads;

    private SimpleObjModel(float[] quads) {
        this.quads = quads;
    }

    /**
     * Returns the model at a classpath-style path such as
     * "assets/miveren/models/obj/coaster-train-front.obj", or null if the file is missing,
     * unreadable or holds no faces.
     */
    public static SimpleObjModel load(String path) {
        return CACHE.computeIfAbsent(path, p -> Optional.ofNullable(read(p))).orElse(null);
    }

    private static SimpleObjModel read(String path) {
        InputStream stream = SimpleObjModel.class.getResourceAsStream("/" + path);
        if (stream == null) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            return parse(reader);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static SimpleObjModel parse(BufferedReader reader) throws IOException {
        List<float[]> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        List<Float> out = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+");
            switch (parts[0]) {
                case "v" -> positions.add(new float[]{
                        Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                // OBJ texture V runs bottom-up; Minecraft textures run top-down.
                case "vt" -> uvs.add(new float[]{
                        Float.parseFloat(parts[1]), 1.0f - (parts.length > 2 ? Float.parseFloat(parts[2]) : 0.0f)});
                case "vn" -> normals.add(new float[]{
                        Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                case "f" -> addFace(parts, positions, uvs, normals, out);
                default -> {
                    // o, g, s, usemtl and mtllib carry nothing this model uses.
                }
            }
        }
        if (out.isEmpty()) {
            return null;
        }
        float[] quads = new float[out.size()];
        for (int i = 0; i < quads.length; i++) {
            quads[i] = out.get(i);
        }
        return new SimpleObjModel(quads);
    }

    private static void addFace(String[] parts, List<float[]> positions, List<float[]> uvs, List<float[]> normals,
                                List<Float> out) {
        int count = parts.length - 1;
        if (count < 3) {
            return;
        }
        float[][] corners = new float[count][];
        for (int i = 0; i < count; i++) {
            // Each corner is v, v/vt, v//vn or v/vt/vn; indices are 1-based, negative ones count
            // back from the end.
            String[] idx = parts[i + 1].split("/", -1);
            float[] p = positions.get(resolve(idx[0], positions.size()));
            float[] t = idx.length > 1 && !idx[1].isEmpty() ? uvs.get(resolve(idx[1], uvs.size())) : null;
            float[] n = idx.length > 2 && !idx[2].isEmpty() ? normals.get(resolve(idx[2], normals.size())) : null;
            corners[i] = new float[]{p[0], p[1], p[2],
                    t == null ? 0.0f : t[0], t == null ? 0.0f : t[1],
                    n == null ? Float.NaN : n[0], n == null ? 0.0f : n[1], n == null ? 0.0f : n[2]};
        }
        if (count == 4) {
            emit(out, corners[0], corners[1], corners[2], corners[3]);
            return;
        }
        // Triangles, and n-gons fanned from the first corner, each as a quad whose last corner
        // repeats the third.
        for (int i = 1; i < count - 1; i++) {
            emit(out, corners[0], corners[i], corners[i + 1], corners[i + 1]);
        }
    }

    private static int resolve(String index, int size) {
        int value = Integer.parseInt(index);
        return value < 0 ? size + value : value - 1;
    }

    private static void emit(List<Float> out, float[] a, float[] b, float[] c, float[] d) {
        // A corner without a normal takes the face normal from the first three corners.
        float[] face = faceNormal(a, b, c);
        for (float[] corner : new float[][]{a, b, c, d}) {
            boolean hasNormal = !Float.isNaN(corner[5]);
            out.add(corner[0]);
            out.add(corner[1]);
            out.add(corner[2]);
            out.add(corner[3]);
            out.add(corner[4]);
            out.add(hasNormal ? corner[5] : face[0]);
            out.add(hasNormal ? corner[6] : face[1]);
            out.add(hasNormal ? corner[7] : face[2]);
        }
    }

    private static float[] faceNormal(float[] a, float[] b, float[] c) {
        float ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
        float vx = c[0] - a[0], vy = c[1] - a[1], vz = c[2] - a[2];
        float nx = uy * vz - uz * vy;
        float ny = uz * vx - ux * vz;
        float nz = ux * vy - uy * vx;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        return len < 1.0E-6f ? new float[]{0.0f, 1.0f, 0.0f} : new float[]{nx / len, ny / len, nz / len};
    }

    /**
     * Emits every face in NEW_ENTITY format (position, colour, uv, overlay, light, normal), with
     * positions through the pose matrix and normals through its normal matrix.
     */
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        for (int i = 0; i < quads.length; i += 8) {
            consumer.addVertex(matrix, quads[i], quads[i + 1], quads[i + 2])
                    .setColor(255, 255, 255, 255)
                    .setUv(quads[i + 3], quads[i + 4])
                    .setOverlay(overlay)
                    .setLight(light)
                    .setNormal(pose, quads[i + 5], quads[i + 6], quads[i + 7]);
        }
    }
}
