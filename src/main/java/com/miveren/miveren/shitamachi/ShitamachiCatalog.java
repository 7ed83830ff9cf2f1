/*
 * Reads the placement catalog, a JSON array of entries, from the classpath with Gson when the
 * class is first used. It then validates every entry and indexes the entries by id. A missing
 * resource, a read error or an invalid entry throws IllegalStateException during class
 * initialisation, so the failure appears at first access.
 */
package com.miveren.miveren.shitamachi;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Validated, immutable placement metadata loaded from the bundled catalog. */
public final class ShitamachiCatalog {
    private static final List<Entry> ENTRIES = load();
    /**
     * Must be declared after ENTRIES, since static fields initialise in order and index reads
     * ENTRIES.
     */
    private static final Map<String, Entry> BY_ID = index();

    private ShitamachiCatalog() {
    }

    public static List<Entry> all() {
        return ENTRIES;
    }

    public static Entry byId(String id) {
        // Returns null for an unknown id.
        return BY_ID.get(id);
    }

    private static List<Entry> load() {
        InputStream stream = ShitamachiCatalog.class.getResourceAsStream("/assets/miveren/shitamachi/catalog.json");
        if (stream == null) {
            throw new IllegalStateException("Missing Shitamachi placement catalog");
        }
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            Entry[] entries = new Gson().fromJson(reader, Entry[].class);
            if (entries == null || entries.length == 0) {
                throw new IllegalStateException("Empty Shitamachi catalog");
            }
            for (Entry entry : entries) {
                // Ids may use only lowercase letters, digits and underscores, bounds must hold six
                // finite numbers and origin must hold three.
                if (entry.id() == null || !entry.id().matches("[a-z0-9_]+")
                        || !List.of("block", "entity").contains(entry.kind())
                        || !List.of("floor", "wall", "ceiling").contains(entry.mounting())
                        || entry.bounds().length != 6
                        || entry.origin().length != 3
                        || Arrays.stream(entry.bounds()).anyMatch(value -> !Double.isFinite(value))
                        || Arrays.stream(entry.origin()).anyMatch(value -> !Double.isFinite(value))) {
                    throw new IllegalStateException("Invalid Shitamachi entry: " + entry.id());
                }
                // Block entries need 1 to 64 cells, which matches the PART values ShitamachiBlock
                // can store.
                if (entry.kind().equals("block") && (entry.cells().isEmpty() || entry.cells().size() > 64)) {
                    throw new IllegalStateException("Invalid assembly size: " + entry.id());
                }
                if (entry.kind().equals("entity") && !entry.tab().equals("props")) {
                    throw new IllegalStateException("Small decorations must live in Props: " + entry.id());
                }
            }
            return List.of(entries);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read Shitamachi catalog", exception);
        }
    }

    private static Map<String, Entry> index() {
        Map<String, Entry> entries = new LinkedHashMap<>();
        for (Entry entry : ENTRIES) {
            // put returns the earlier entry for a repeated id, so a repeat is refused. The ordered
            // map is then copied into an unmodifiable one.
            if (entries.put(entry.id(), entry) != null) {
                throw new IllegalStateException("Duplicate Shitamachi ID: " + entry.id());
            }
        }
        return Map.copyOf(entries);
    }

    public record Entry(String id, String label, String kind, String tab, String mounting,
            double[] bounds, double[] origin, List<Cell> cells) {
    }

    /**
     * Offset of one block of a structure from its origin in north-facing coordinates, with boxes
     * as rows of minX, minY, minZ, maxX, maxY and maxZ inside that block.
     */
    public record Cell(int x, int y, int z, String model, double[][] boxes) {
    }
}
