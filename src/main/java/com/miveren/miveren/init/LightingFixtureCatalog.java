/*
 * Loads a list of lighting fixtures from a classpath JSON file once, when the class is first
 * initialized, and exposes it as the immutable ENTRIES list. readEntries turns each JSON object
 * into an Entry. It checks the id and model format, id uniqueness and a non-blank label, then
 * calls requireModel to confirm that each block model the entry will use exists. Surface-mounted
 * entries need one model per attach face, and every other mount needs a single model. Any failure
 * ends as an IllegalStateException, so the class cannot initialize with a partial catalog.
 */
package com.miveren.miveren.init;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.world.level.block.state.properties.AttachFace;

public final class LightingFixtureCatalog {
    private static final String RESOURCE = "data/miveren/lighting_catalog.json";
    /**
     * Built by the static initializer, so a load failure here surfaces to the first caller as an
     * ExceptionInInitializerError rather than a plain exception.
     */
    public static final List<Entry> ENTRIES = readEntries();

    private LightingFixtureCatalog() {}

    private static List<Entry> readEntries() {
        ClassLoader classLoader = LightingFixtureCatalog.class.getClassLoader();
        try (InputStream input = classLoader.getResourceAsStream(RESOURCE)) {
            if (input == null) {
                throw new IllegalStateException("Missing lighting catalog: " + RESOURCE);
            }
            var root = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            Set<String> identifiers = new HashSet<>();
            for (var element : root.getAsJsonArray("entries")) {
                var object = element.getAsJsonObject();
                Entry entry = new Entry(
                        object.get("id").getAsString(),
                        object.get("model").getAsString(),
                        Mount.valueOf(object.get("mount").getAsString().toUpperCase(Locale.ROOT)),
                        object.get("emissive").getAsBoolean(),
                        object.get("label").getAsString()
                );
                // The checks short-circuit left to right, so the id enters the duplicate set only
                // once it matches the pattern; Set.add returns false on the second occurrence of
                // an id.
                if (!entry.id().matches("lighting_[a-z0-9_]+")
                        || !identifiers.add(entry.id())
                        || !entry.model().matches("lighting_studies/[a-z0-9_]+")
                        || entry.label().isBlank()) {
                    throw new IllegalStateException("Invalid or duplicate lighting entry: " + entry.id());
                }
                if (entry.mount() == Mount.SURFACE) {
                    // A SURFACE entry with model "lighting_studies/lamp" needs lamp_floor,
                    // lamp_ceiling and lamp_wall to exist.
                    for (AttachFace face : AttachFace.values()) {
                        requireModel(classLoader, entry.modelPath(face));
                    }
                } else {
                    requireModel(classLoader, entry.modelPath());
                }
                entries.add(entry);
            }
            if (entries.isEmpty()) {
                throw new IllegalStateException("Lighting catalog contains no entries");
            }
            return List.copyOf(entries);
        } catch (Exception exception) {
            throw new IllegalStateException("Unable to load lighting catalog: " + RESOURCE, exception);
        }
    }

    private static void requireModel(ClassLoader classLoader, String model) {
        // For example, "lighting_studies/lamp_wall" resolves to
        // assets/miveren/models/block/lighting_studies/lamp_wall.json.
        String resource = "assets/miveren/models/block/" + model + ".json";
        if (classLoader.getResource(resource) == null) {
            throw new IllegalStateException("Missing lighting model: " + model);
        }
    }

    public enum Mount {
        FLOOR,
        CEILING,
        WALL,
        SURFACE
    }

    public record Entry(String id, String model, Mount mount, boolean emissive, String label) {
        public String modelPath() {
            // Without a face, a SURFACE fixture falls back to its wall variant.
            return mount == Mount.SURFACE ? model + "_wall" : model;
        }

        /**
         * Mounts other than SURFACE ignore the face and use the bare model.
         */
        public String modelPath(AttachFace face) {
            return mount == Mount.SURFACE ? model + switch (face) {
                case FLOOR -> "_floor";
                case CEILING -> "_ceiling";
                case WALL -> "_wall";
            } : model;
        }
    }
}
