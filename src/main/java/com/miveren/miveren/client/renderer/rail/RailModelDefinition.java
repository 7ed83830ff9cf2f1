/*
 * Turns one JSON object into an immutable rail model: a texture, a display name, a strut flag, a
 * list of tube cross-sections and an optional tie. `fromJson` reads the top-level keys first, then
 * each entry of "tubes", then the "tie" object. A missing key takes a built-in default, and sizes
 * are raised to fixed minimums. Colours pass through `readColor`, which clamps each channel to
 * 0..1. If no tubes result, two default tubes are inserted, so a built definition from `fromJson`
 * is never tubeless.
 */
package com.miveren.miveren.client.renderer.rail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

public final class RailModelDefinition {
    private final String displayName;
    private final ResourceLocation texture;
    private final List<Tube> tubes;
    private final Tie tie;
    private final boolean struts;

    public RailModelDefinition(String displayName, ResourceLocation texture, List<Tube> tubes, Tie tie, boolean struts) {
        this.displayName = displayName;
        this.texture = texture;
        // `List.copyOf` makes the stored list unmodifiable and detached from the caller's list; it
        // throws on a null list or null element.
        this.tubes = List.copyOf(tubes);
        this.tie = tie;
        this.struts = struts;
    }

    public String displayName() { return displayName; }
    public ResourceLocation texture() { return texture; }
    public List<Tube> tubes() { return tubes; }
    public Tie tie() { return tie; }
    public boolean struts() { return struts; }

    public static RailModelDefinition fromJson(JsonObject root) {
        // An absent key yields the default shown, but a present value of the wrong JSON type makes
        // `GsonHelper` throw.
        String displayName = GsonHelper.getAsString(root, "display_name", "Unnamed Rail");
        // `ResourceLocation.parse` throws on an id with illegal characters, failing the whole
        // definition.
        ResourceLocation texture = ResourceLocation.parse(GsonHelper.getAsString(root, "texture",
                "minecraft:textures/block/iron_block.png"));
        boolean struts = GsonHelper.getAsBoolean(root, "struts", false);

        List<Tube> tubes = new ArrayList<>();
        JsonArray tubeArray = GsonHelper.getAsJsonArray(root, "tubes", new JsonArray());
        for (JsonElement tubeElement : tubeArray) {
            JsonObject tube = GsonHelper.convertToJsonObject(tubeElement, "tube");
            float lateral = GsonHelper.getAsFloat(tube, "lateral_offset", 0.0F);
            float vertical = GsonHelper.getAsFloat(tube, "vertical_offset", 0.0F);
            // Radius has only a floor: -1 or 0 becomes 0.005, while any larger value is kept.
            float radius = Math.max(0.005F, GsonHelper.getAsFloat(tube, "radius", 0.04F));
            // Sides are clamped to 3..16, e.g. 2 gives 3 and 40 gives 16.
            int sides = Math.max(3, Math.min(16, GsonHelper.getAsInt(tube, "sides", 6)));
            float[] color = readColor(tube, "color", 0.75F, 0.75F, 0.78F);
            tubes.add(new Tube(lateral, vertical, radius, sides, color[0], color[1], color[2]));
        }

        // Stays null when "tie" is absent or not an object, so callers of `tie()` must handle
        // null.
        Tie tie = null;
        if (root.has("tie") && root.get("tie").isJsonObject()) {
            JsonObject tieObject = root.getAsJsonObject("tie");
            float width = Math.max(0.01F, GsonHelper.getAsFloat(tieObject, "width", 0.6F));
            float height = Math.max(0.005F, GsonHelper.getAsFloat(tieObject, "height", 0.05F));
            float depth = Math.max(0.005F, GsonHelper.getAsFloat(tieObject, "depth", 0.05F));
            // The interval floor of 0.1 keeps it positive for any input.
            float interval = Math.max(0.1F, GsonHelper.getAsFloat(tieObject, "interval", 1.0F));
            float vertical = GsonHelper.getAsFloat(tieObject, "vertical_offset", 0.0F);
            // Without its own texture, the tie reuses the rail texture's string form.
            ResourceLocation tieTexture = ResourceLocation.parse(GsonHelper.getAsString(
                    tieObject, "texture", texture.toString()));
            float[] color = readColor(tieObject, "color", 0.65F, 0.65F, 0.68F);
            tie = new Tie(width, height, depth, interval, vertical, tieTexture, color[0], color[1], color[2]);
        }

        // Runs after parsing, so an absent "tubes" key and an explicit empty array both get the
        // same two tubes at lateral ±0.25.
        if (tubes.isEmpty()) {
            tubes.add(new Tube(-0.25F, 0.0F, 0.04F, 6, 0.75F, 0.75F, 0.78F));
            tubes.add(new Tube(0.25F, 0.0F, 0.04F, 6, 0.75F, 0.75F, 0.78F));
        }
        return new RailModelDefinition(displayName, texture, tubes, tie, struts);
    }

    /**
     * Returns the given defaults when the key is missing, not an array, or shorter than 3. Entries
     * past the third are ignored. [1.5, -0.2, 0.5] gives {1, 0, 0.5}. A non-numeric entry makes
     * `getAsFloat` throw.
     */
    private static float[] readColor(JsonObject object, String key, float r, float g, float b) {
        if (!object.has(key) || !object.get(key).isJsonArray()) return new float[] { r, g, b };
        JsonArray array = object.getAsJsonArray(key);
        if (array.size() < 3) return new float[] { r, g, b };
        return new float[] {
            clampColor(array.get(0).getAsFloat()),
            clampColor(array.get(1).getAsFloat()),
            clampColor(array.get(2).getAsFloat())
        };
    }

    private static float clampColor(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /**
     * One tube of the rail cross-section, placed by its lateral and vertical offsets, with `sides`
     * segments around it.
     */
    public record Tube(float lateralOffset, float verticalOffset, float radius, int sides,
                        float red, float green, float blue) {}

    /**
     * The optional tie, repeated every `interval` along the rail, with its own texture and tint.
     */
    public record Tie(float width, float height, float depth, float interval,
                       float verticalOffset, ResourceLocation texture,
                       float red, float green, float blue) {}
}
