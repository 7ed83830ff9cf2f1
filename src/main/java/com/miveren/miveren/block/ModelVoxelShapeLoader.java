/*
 * Turns block-model JSON found on the classpath into VoxelShapes and caches them by model path.
 * load goes through the cache to readModel, which follows miveren parents until it finds a model
 * with elements. Each element's from/to box is widened to enclose its rotation (rotatedBounds with
 * rotatePoint), padded on any axis thinner than MIN_THICKNESS, and added to a union. A missing
 * resource, any exception or an empty result gives a full cube.
 */
package com.miveren.miveren.block;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Builds VoxelShapes from the elements of block model JSON.
 */
public final class ModelVoxelShapeLoader {
    /**
     * Thickness is in model units of 1/16 block, so zero-thickness elements such as flat planes
     * still get a 0.25-unit slab.
     */
    private static final double MIN_THICKNESS = 0.25;
    private static final Map<String, VoxelShape> CACHE = new ConcurrentHashMap<>();

    private ModelVoxelShapeLoader() {}

    public static VoxelShape load(String modelPath) {
        // The result for each path is cached, including full-cube fallbacks, so a model that can't
        // be read is only tried once.
        return CACHE.computeIfAbsent(modelPath, ModelVoxelShapeLoader::readModel);
    }

    private static VoxelShape readModel(String modelPath) {
        String resourcePath = "assets/miveren/models/block/" + modelPath + ".json";
        try (InputStream stream = ModelVoxelShapeLoader.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (stream == null) {
                return Shapes.block();
            }
            JsonObject model = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // Models without elements take their elements from the parent. Only parents under
            // "miveren:block/" are followed; any other parent gives a full cube.
            if (!model.has("elements")) {
                // Without a parent, the empty string fails the prefix check, which leads to a full
                // cube.
                String parent = model.has("parent") ? model.get("parent").getAsString() : "";
                // Read the parent directly; the cache must not be updated from inside computeIfAbsent
                return parent.startsWith("miveren:block/")
                        ? readModel(parent.substring("miveren:block/".length()))
                        : Shapes.block();
            }

            VoxelShape shape = Shapes.empty();
            for (JsonElement elementValue : model.getAsJsonArray("elements")) {
                JsonObject element = elementValue.getAsJsonObject();
                double[] from = vector(element.getAsJsonArray("from"));
                double[] to = vector(element.getAsJsonArray("to"));
                double[] bounds = rotatedBounds(from, to, element.getAsJsonObject("rotation"));
                // Each index pair is the min and max on one axis: 0/3 for x, 1/4 for y and 2/5 for
                // z.
                ensureThickness(bounds, 0, 3);
                ensureThickness(bounds, 1, 4);
                ensureThickness(bounds, 2, 5);
                shape = Shapes.or(shape, Block.box(
                        bounds[0], bounds[1], bounds[2],
                        bounds[3], bounds[4], bounds[5]));
            }
            // An empty elements array gives a full cube, and optimize merges the union of boxes.
            return shape.isEmpty() ? Shapes.block() : shape.optimize();
        } catch (Exception ignored) {
            // Malformed JSON, a missing from/to or any other failure gives a full cube.
            return Shapes.block();
        }
    }

    private static double[] vector(JsonArray array) {
        return new double[]{
                array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble()
        };
    }

    private static double[] rotatedBounds(double[] from, double[] to, JsonObject rotation) {
        // from and to may come in either order, and taking min and max puts the low corner first.
        double[] bounds = {
                Math.min(from[0], to[0]), Math.min(from[1], to[1]), Math.min(from[2], to[2]),
                Math.max(from[0], to[0]), Math.max(from[1], to[1]), Math.max(from[2], to[2])
        };
        // Angles smaller than 1e-7 in magnitude count as no rotation.
        if (rotation == null || !rotation.has("angle") || Math.abs(rotation.get("angle").getAsDouble()) < 1.0E-7) {
            return bounds;
        }

        double angle = Math.toRadians(rotation.get("angle").getAsDouble());
        String axis = rotation.get("axis").getAsString();
        // Without an origin, elements rotate about the block centre (8, 8, 8).
        double[] origin = rotation.has("origin")
                ? vector(rotation.getAsJsonArray("origin"))
                : new double[]{8.0, 8.0, 8.0};
        double[] rotated = {
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY
        };
        // All eight corners are rotated and their bounding box is taken, so the result encloses
        // the rotated element. For example, x and z 4 to 12 rotated 45 degrees about y around 8
        // puts the corners 5.66 from the centre, which gives 2.34 to 13.66.
        for (double x : new double[]{bounds[0], bounds[3]}) {
            for (double y : new double[]{bounds[1], bounds[4]}) {
                for (double z : new double[]{bounds[2], bounds[5]}) {
                    double[] point = rotatePoint(x, y, z, origin, axis, angle);
                    rotated[0] = Math.min(rotated[0], point[0]);
                    rotated[1] = Math.min(rotated[1], point[1]);
                    rotated[2] = Math.min(rotated[2], point[2]);
                    rotated[3] = Math.max(rotated[3], point[0]);
                    rotated[4] = Math.max(rotated[4], point[1]);
                    rotated[5] = Math.max(rotated[5], point[2]);
                }
            }
        }
        return rotated;
    }

    private static double[] rotatePoint(double x, double y, double z, double[] origin, String axis, double angle) {
        double localX = x - origin[0];
        double localY = y - origin[1];
        double localZ = z - origin[2];
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // Each case is a rotation about the origin that leaves the axis coordinate as it was, and
        // any axis other than "x" or "z" is rotated as y.
        return switch (axis) {
            case "x" -> new double[]{x, localY * cos - localZ * sin + origin[1], localY * sin + localZ * cos + origin[2]};
            case "z" -> new double[]{localX * cos - localY * sin + origin[0], localX * sin + localY * cos + origin[1], z};
            default -> new double[]{localX * cos + localZ * sin + origin[0], y, -localX * sin + localZ * cos + origin[2]};
        };
    }

    private static void ensureThickness(double[] bounds, int minIndex, int maxIndex) {
        if (bounds[maxIndex] - bounds[minIndex] >= MIN_THICKNESS) return;
        // The span is re-centred to MIN_THICKNESS, so for example 8 to 8 becomes 7.875 to 8.125.
        double center = (bounds[minIndex] + bounds[maxIndex]) * 0.5;
        bounds[minIndex] = center - MIN_THICKNESS * 0.5;
        bounds[maxIndex] = center + MIN_THICKNESS * 0.5;
    }
}
