/*
 * Loads the potted-plant catalog once, at class initialization, from a JSON resource on the
 * classpath. It validates each row and checks that the row's block model file exists. Each row
 * becomes an Entry whose two Bounds, read by readBounds, give the collision and outline boxes in
 * sixteenths of a block. Any failure is rethrown as IllegalStateException from the static
 * initializer, so the class fails to initialize and entries() can never return a partial list.
 */
package com.miveren.miveren.init;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Indoor, outdoor, and bonsai potted plants, each paired with its catalogued model. */
public final class PottedPlantCatalog {
    public record Bounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        public VoxelShape shape() {
            return Block.box(minX, minY, minZ, maxX, maxY, maxZ);
        }
        /**
         * The comparison is inclusive on every face, so an outline equal to the collision box
         * still passes. readEntries uses it to require that the outline encloses the collision
         * box.
         */
        private boolean contains(Bounds other) {
            return minX <= other.minX && minY <= other.minY && minZ <= other.minZ
                && maxX >= other.maxX && maxY >= other.maxY && maxZ >= other.maxZ;
        }
    }
    public record Entry(String id, String model, String group, String label, Bounds collision, Bounds outline) {}

    private static final List<Entry> ENTRIES = readEntries();

    private PottedPlantCatalog() {}

    public static List<Entry> entries() { return ENTRIES; }

    private static List<Entry> readEntries() {
        String resource = "data/miveren/potted_plant_catalog.json";
        ClassLoader loader = PottedPlantCatalog.class.getClassLoader();
        try (InputStream stream = loader.getResourceAsStream(resource)) {
            if (stream == null) throw new IllegalStateException("Missing plant catalog: " + resource);
            JsonObject catalog = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            Set<String> ids = new HashSet<>();
            for (JsonElement value : catalog.getAsJsonArray("entries")) {
                JsonObject row = value.getAsJsonObject();
                Entry entry = new Entry(row.get("id").getAsString(), row.get("model").getAsString(),
                    row.get("group").getAsString(), row.get("label").getAsString(),
                    readBounds(row.getAsJsonArray("collision")), readBounds(row.getAsJsonArray("outline")));
                // A row is rejected if its id is not potted_ plus indoor, outdoor or bonsai, then
                // an underscore and lowercase letters, digits or underscores. It is also rejected
                // if the id repeats an earlier one (ids.add returns false), if group is not one of
                // those three words, if label is blank, if model is not potted_plants/ plus the id
                // minus potted_, or if outline does not contain collision. For id
                // potted_bonsai_pine, the model must read potted_plants/bonsai_pine.
                if (!entry.id().matches("potted_(indoor|outdoor|bonsai)_[a-z0-9_]+") || !ids.add(entry.id())
                    || !Set.of("indoor", "outdoor", "bonsai").contains(entry.group())
                    || entry.label().isBlank()
                    || !entry.model().equals("potted_plants/" + entry.id().substring("potted_".length()))
                    || !entry.outline().contains(entry.collision()))
                    throw new IllegalStateException("Invalid plant entry: " + entry.id());
                // The model must exist as assets/miveren/models/block/<model>.json on the same
                // class loader that supplied the catalog.
                if (loader.getResource("assets/miveren/models/block/" + entry.model() + ".json") == null)
                    throw new IllegalStateException("Missing plant model: " + entry.model());
                entries.add(entry);
            }
            if (entries.isEmpty()) throw new IllegalStateException("Empty plant catalog");
            return List.copyOf(entries);
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to load plant catalog: " + resource, exception);
        }
    }

    private static Bounds readBounds(JsonArray array) {
        // Coordinates follow Block.box order (minX, minY, minZ, maxX, maxY, maxZ) in pixels. Each
        // must be finite and within -16 to 32, one block past either side of the cell, and every
        // min must be strictly below its max. So [2, 0, 2, 14, 12, 14] passes, while a
        // zero-thickness box fails.
        if (array.size() != 6) throw new IllegalStateException("Plant bounds must have six coordinates");
        double[] v = new double[6];
        for (int i = 0; i < v.length; i++) {
            v[i] = array.get(i).getAsDouble();
            if (!Double.isFinite(v[i]) || v[i] < -16 || v[i] > 32) throw new IllegalStateException("Invalid plant bounds");
        }
        if (v[0] >= v[3] || v[1] >= v[4] || v[2] >= v[5]) throw new IllegalStateException("Empty plant bounds");
        return new Bounds(v[0], v[1], v[2], v[3], v[4], v[5]);
    }
}
