/*
 * Loads the furniture catalog from a JSON resource on the class path when the class initializes,
 * validates every row and checks that each row's block model resource exists. Seat offsets become
 * Vec3 values and optional footprint cells become BlockPos offsets. Any malformed or missing data
 * fails the whole load rather than skipping one row. Because loading runs in a static initializer,
 * a failure surfaces as ExceptionInInitializerError on first use of the class.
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

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class FurnitureFixtureCatalog {
    /**
     * Resolved through this class's own class loader, so the file must be visible on that loader's
     * class path.
     */
    private static final String RESOURCE = "data/miveren/furniture_catalog.json";
    public static final List<Entry> ENTRIES = readEntries();

    private FurnitureFixtureCatalog() {
    }

    public static List<Entry> entries() {
        return ENTRIES;
    }

    private static List<Entry> readEntries() {
        ClassLoader loader = FurnitureFixtureCatalog.class.getClassLoader();
        try (InputStream stream = loader.getResourceAsStream(RESOURCE)) {
            if (stream == null) {
                throw new IllegalStateException("Missing furniture catalog: " + RESOURCE);
            }
            JsonObject catalog = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            Set<String> ids = new HashSet<>();
            // If entries, seats, id, model, kind or label is missing, a Gson getter returns null
            // and the load fails with an exception that the catch below wraps. Seats is required
            // even for tables, which must give an empty array.
            for (JsonElement value : catalog.getAsJsonArray("entries")) {
                JsonObject row = value.getAsJsonObject();
                List<Vec3> seats = new ArrayList<>();
                for (JsonElement position : row.getAsJsonArray("seats")) {
                    JsonArray point = position.getAsJsonArray();
                    if (point.size() != 3) {
                        throw new IllegalStateException("Furniture seat must have three coordinates");
                    }
                    double x = point.get(0).getAsDouble();
                    double y = point.get(1).getAsDouble();
                    double z = point.get(2).getAsDouble();
                    // Seats are offsets from the block, with x and z allowed in -1..2 and y in
                    // 0..2. NaN and infinities fail isFinite before the range tests.
                    if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)
                            || x < -1.0 || x > 2.0 || y < 0.0 || y > 2.0 || z < -1.0 || z > 2.0) {
                        throw new IllegalStateException("Invalid furniture seat position");
                    }
                    seats.add(new Vec3(x, y, z));
                }
                List<BlockPos> cells = new ArrayList<>();
                if (row.has("cells")) {
                    for (JsonElement position : row.getAsJsonArray("cells")) {
                        JsonArray point = position.getAsJsonArray();
                        if (point.size() != 3) {
                            throw new IllegalStateException("Furniture cell must have three coordinates");
                        }
                        int[] coordinates = new int[3];
                        for (int axis = 0; axis < 3; axis++) {
                            double coordinate = point.get(axis).getAsDouble();
                            // Each cell coordinate must be a whole number in -1..1, so 0.5 or 2
                            // fails while 1.0 passes and is cast to 1.
                            if (!Double.isFinite(coordinate) || coordinate != Math.rint(coordinate)
                                    || coordinate < -1.0 || coordinate > 1.0) {
                                throw new IllegalStateException("Invalid furniture footprint cell");
                            }
                            coordinates[axis] = (int) coordinate;
                        }
                        BlockPos cell = new BlockPos(coordinates[0], coordinates[1], coordinates[2]);
                        // Footprints are flat: y must be 0, and List.contains catches a cell
                        // listed twice.
                        if (cell.getY() != 0 || cells.contains(cell)) {
                            throw new IllegalStateException("Repeated or non-horizontal furniture footprint cell");
                        }
                        cells.add(cell);
                    }
                    // Runs only when cells is present. There must be 2 to 4 cells with the origin
                    // first, so [[0,0,0],[1,0,0]] passes, while [[1,0,0],[0,0,0]] or a lone
                    // [[0,0,0]] fails. Omitting cells leaves an empty footprint.
                    if (cells.size() < 2 || cells.size() > 4 || !cells.get(0).equals(BlockPos.ZERO)) {
                        throw new IllegalStateException("Furniture footprint must start at its occupied origin cell");
                    }
                }
                Entry entry = new Entry(
                        row.get("id").getAsString(),
                        row.get("model").getAsString(),
                        row.get("kind").getAsString(),
                        row.get("label").getAsString(),
                        List.copyOf(seats),
                        List.copyOf(cells));
                // ids.add doubles as the duplicate check. Kind must be table, chair or sofa;
                // tables must have no seats, and chairs and sofas need at least one.
                if (!entry.id().matches("furniture_[a-z0-9_]+") || !ids.add(entry.id())
                        || !entry.model().matches("furniture_studies/[a-z0-9_]+")
                        || entry.label().isBlank()
                        || !Set.of("table", "chair", "sofa").contains(entry.kind())
                        || entry.kind().equals("table") != entry.seats().isEmpty()) {
                    throw new IllegalStateException("Invalid or duplicate furniture entry: " + entry.id());
                }
                // E.g. model furniture_studies/low_table needs
                // assets/miveren/models/block/furniture_studies/low_table.json on the same class
                // loader.
                if (loader.getResource("assets/miveren/models/block/" + entry.model() + ".json") == null) {
                    throw new IllegalStateException("Missing furniture model: " + entry.model());
                }
                entries.add(entry);
            }
            if (entries.isEmpty()) {
                throw new IllegalStateException("Furniture catalog contains no entries");
            }
            return List.copyOf(entries);
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to load furniture catalog: " + RESOURCE, exception);
        }
    }

    /**
     * readEntries passes lists already copied with List.copyOf, so its entries hold unmodifiable
     * lists; the record itself does not copy.
     */
    public record Entry(String id, String model, String kind, String label, List<Vec3> seats, List<BlockPos> cells) {
    }
}
