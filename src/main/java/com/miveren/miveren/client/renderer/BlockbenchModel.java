package com.miveren.miveren.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A Blockbench model in the Java block/item model format, read from the classpath and drawn as
 * boxes into an entity vertex consumer. Only the geometry is used: elements[].from/to (pixels),
 * their optional rotation, and each face's uv (scaled by texture_size, default 16×16) and uv
 * rotation. The caller binds the one texture, so the faces' texture references are ignored.
 * Pixels are turned into blocks with X and Z centred on the origin (8 px subtracted) and Y kept,
 * so the model stands on the cart frame's origin.
 */
public final class BlockbenchModel {
    /** Loads are cached by path, failures included, because the cart renderer loads every frame. */
    private static final Map<String, Optional<BlockbenchModel>> CACHE = new ConcurrentHashMap<>();

    private static final String[] FACE_NAMES = {"down", "up", "north", "south", "west", "east"};
    /**
     * The four corners of each face as {x, y, z} picks (0 = from, 1 = to), in the order vanilla's
     * face baking uses, so uv corner i lands where it does in the block model format.
     */
    private static final int[][][] FACE_CORNERS = {
            {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}}, // down
            {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}}, // up
            {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}}, // north
            {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}}, // south
            {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}}, // west
            {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}}, // east
    };
    private static final float[][] FACE_NORMALS = {
            {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0},
    };

    /** Corner data per quad: 4 corners of (x, y, z, u, v, nx, ny, nz), in blocks. */
    private final float[] quads;

    private BlockbenchModel(float[] quads) {
        this.quads = quads;
    }

    /**
     * Returns the model at a classpath-style path such as
     * "assets/miveren/models/entity/coaster_cart_default.json", or null if the file is missing,
     * unreadable or has no faces.
     */
    public static BlockbenchModel load(String path) {
        return CACHE.computeIfAbsent(path, p -> Optional.ofNullable(read(p))).orElse(null);
    }

    private static BlockbenchModel read(String path) {
        InputStream stream = BlockbenchModel.class.getResourceAsStream("/" + path);
        if (stream == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return parse(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static BlockbenchModel parse(JsonObject root) {
        float texW = 16.0f;
        float texH = 16.0f;
        if (root.has("texture_size")) {
            JsonArray size = root.getAsJsonArray("texture_size");
            texW = size.get(0).getAsFloat();
            texH = size.get(1).getAsFloat();
        }
        if (!root.has("elements")) {
            return null;
        }
        List<Float> out = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("elements")) {
            addElement(e.getAsJsonObject(), texW, texH, out);
        }
        if (out.isEmpty()) {
            return null;
        }
        float[] quads = new float[out.size()];
        for (int i = 0; i < quads.length; i++) {
            quads[i] = out.get(i);
        }
        return new BlockbenchModel(quads);
    }

    private static void addElement(JsonObject element, float texW, float texH, List<Float> out) {
        float[] from = vec3(element.getAsJsonArray("from"));
        float[] to = vec3(element.getAsJsonArray("to"));
        JsonObject faces = element.has("faces") ? element.getAsJsonObject("faces") : new JsonObject();

        Matrix4f rotation = null;
        float[] origin = null;
        if (element.has("rotation")) {
            JsonObject rot = element.getAsJsonObject("rotation");
            float angle = (float) Math.toRadians(rot.has("angle") ? rot.get("angle").getAsFloat() : 0.0f);
            origin = rot.has("origin") ? vec3(rot.getAsJsonArray("origin")) : new float[]{8, 8, 8};
            String axis = rot.has("axis") ? rot.get("axis").getAsString() : "y";
            rotation = switch (axis) {
                case "x" -> new Matrix4f().rotationX(angle);
                case "z" -> new Matrix4f().rotationZ(angle);
                default -> new Matrix4f().rotationY(angle);
            };
        }

        for (int f = 0; f < FACE_NAMES.length; f++) {
            if (!faces.has(FACE_NAMES[f])) {
                continue;
            }
            JsonObject face = faces.getAsJsonObject(FACE_NAMES[f]);
            // Without a uv the face takes vanilla's automatic uv for its side, in 16-px space.
            float[] uv;
            float uScale;
            float vScale;
            if (face.has("uv")) {
                JsonArray a = face.getAsJsonArray("uv");
                uv = new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat(), a.get(3).getAsFloat()};
                uScale = texW;
                vScale = texH;
            } else {
                uv = autoUv(f, from, to);
                uScale = 16.0f;
                vScale = 16.0f;
            }
            int uvShift = face.has("rotation") ? Math.floorMod(face.get("rotation").getAsInt() / 90, 4) : 0;

            Vector3f normal = new Vector3f(FACE_NORMALS[f]);
            if (rotation != null) {
                rotation.transformDirection(normal);
            }
            for (int corner = 0; corner < 4; corner++) {
                int[] pick = FACE_CORNERS[f][corner];
                Vector3f p = new Vector3f(
                        pick[0] == 0 ? from[0] : to[0],
                        pick[1] == 0 ? from[1] : to[1],
                        pick[2] == 0 ? from[2] : to[2]);
                if (rotation != null) {
                    p.sub(origin[0], origin[1], origin[2]);
                    rotation.transformPosition(p);
                    p.add(origin[0], origin[1], origin[2]);
                }
                // The uv corner follows vanilla's BlockFaceUV: corners 0 and 1 take u1, 2 and 3
                // take u2; corners 0 and 3 take v1, 1 and 2 take v2; a face rotation shifts them.
                int shifted = (corner + uvShift) % 4;
                float u = (shifted == 0 || shifted == 1 ? uv[0] : uv[2]) / uScale;
                float v = (shifted == 0 || shifted == 3 ? uv[1] : uv[3]) / vScale;
                out.add((p.x - 8.0f) / 16.0f);
                out.add(p.y / 16.0f);
                out.add((p.z - 8.0f) / 16.0f);
                out.add(u);
                out.add(v);
                out.add(normal.x);
                out.add(normal.y);
                out.add(normal.z);
            }
        }
    }

    private static float[] autoUv(int face, float[] from, float[] to) {
        return switch (face) {
            case 0 -> new float[]{from[0], 16 - to[2], to[0], 16 - from[2]};
            case 1 -> new float[]{from[0], from[2], to[0], to[2]};
            case 2 -> new float[]{16 - to[0], 16 - to[1], 16 - from[0], 16 - from[1]};
            case 3 -> new float[]{from[0], 16 - to[1], to[0], 16 - from[1]};
            case 4 -> new float[]{from[2], 16 - to[1], to[2], 16 - from[1]};
            default -> new float[]{16 - to[2], 16 - to[1], 16 - from[2], 16 - from[1]};
        };
    }

    private static float[] vec3(JsonArray a) {
        return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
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
