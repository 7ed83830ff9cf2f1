/*
 * Client reload listener that holds every rail model definition, keyed by namespaced id, loaded
 * from `.json` files under each namespace's "rail_models" folder. A reload parses all files into a
 * fresh map and then replaces the registry's contents. Any file that fails is skipped. The two
 * built-in defaults are then re-added unless a file supplied the same id. Each reload bumps
 * `generation`, so callers can notice that definitions changed. Lookups of unknown ids fall back
 * to the steel default.
 */
package com.miveren.miveren.client.renderer.rail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class RailModelRegistry implements ResourceManagerReloadListener {
    /**
     * The singleton seeds the fallbacks in its constructor, so `get` and `ids` work before the
     * first reload.
     */
    public static final RailModelRegistry INSTANCE = new RailModelRegistry();
    public static final String DEFAULT_STEEL_ID = "miveren:steel_default";
    public static final String DEFAULT_RAILWAY_ID = "miveren:railway_default";

    private final Map<String, RailModelDefinition> definitions = new LinkedHashMap<>();
    /**
     * Starts at 0 and rises by one per completed reload; compare it against a saved value to
     * detect new definitions.
     */
    private int generation;

    private RailModelRegistry() {
        installFallbacks();
    }

    @Override
    public void onResourceManagerReload(ResourceManager resourceManager) {
        // Parsing into a separate map means `definitions` is only cleared after every file has
        // been tried.
        Map<String, RailModelDefinition> next = new LinkedHashMap<>();
        Map<ResourceLocation, Resource> resources = resourceManager.listResources(
                "rail_models", location -> location.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            ResourceLocation location = entry.getKey();
            try (BufferedReader reader = entry.getValue().openAsReader()) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                String path = location.getPath();
                // Strips folder and extension, e.g. "miveren:rail_models/coaster/loop.json" gives
                // id "miveren:coaster/loop".
                String modelPath = path.substring("rail_models/".length(), path.length() - ".json".length());
                String id = ResourceLocation.fromNamespaceAndPath(location.getNamespace(), modelPath).toString();
                next.put(id, RailModelDefinition.fromJson(root));
            } catch (Exception ignored) {
                // Keep other rail models available if one file is invalid.
            }
        }
        definitions.clear();
        definitions.putAll(next);
        // `putIfAbsent` lets a pack file named `steel_default.json` or `railway_default.json`
        // replace the built-in model.
        definitions.putIfAbsent(DEFAULT_STEEL_ID, fallbackSteel());
        definitions.putIfAbsent(DEFAULT_RAILWAY_ID, fallbackRailway());
        generation++;
    }

    public RailModelDefinition get(String id) {
        RailModelDefinition definition = definitions.get(id);
        if (definition != null) return definition;
        // Unknown or null ids resolve to the steel default. The `fallbackSteel()` argument is
        // built on every miss, but it is returned only if that key is absent.
        return definitions.getOrDefault(DEFAULT_STEEL_ID, fallbackSteel());
    }

    public List<String> ids() {
        List<String> ids = new ArrayList<>(definitions.keySet());
        // Sorts by the definition's own display name, not the translated one. The sort is stable,
        // so equal names keep map order.
        ids.sort(Comparator.comparing(id -> definitions.get(id).displayName()));
        return ids;
    }

    public String displayName(String id) {
        RailModelDefinition definition = definitions.get(id);
        // E.g. "miveren:steel_default" becomes "rail_model.miveren.steel_default"; failing that,
        // the definition's name, then the raw id.
        String translationKey = "rail_model." + id.replace(':', '.');
        if (I18n.exists(translationKey)) return I18n.get(translationKey);
        return definition != null ? definition.displayName() : id;
    }

    public int generation() { return generation; }

    /**
     * Fills an empty map only at construction; reloads re-add the same defaults through
     * `putIfAbsent` instead.
     */
    private void installFallbacks() {
        definitions.put(DEFAULT_STEEL_ID, fallbackSteel());
        definitions.put(DEFAULT_RAILWAY_ID, fallbackRailway());
    }

    /**
     * Built-in steel model: two running tubes at ±0.25 plus a third tube 0.35 below the centre, an
     * iron tie and struts enabled.
     */
    private static RailModelDefinition fallbackSteel() {
        List<RailModelDefinition.Tube> tubes = List.of(
                new RailModelDefinition.Tube(-0.25F, 0.0F, 0.04F, 6, 0.75F, 0.75F, 0.78F),
                new RailModelDefinition.Tube(0.25F, 0.0F, 0.04F, 6, 0.75F, 0.75F, 0.78F),
                new RailModelDefinition.Tube(0.0F, -0.35F, 0.04F, 6, 0.60F, 0.60F, 0.63F));
        RailModelDefinition.Tie tie = new RailModelDefinition.Tie(0.5F, 0.05F, 0.05F, 1.0F,
                0.0F, ResourceLocation.fromNamespaceAndPath("minecraft",
                        "textures/block/iron_block.png"),
                0.55F, 0.55F, 0.58F);
        return new RailModelDefinition("スチールコースター",
                ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/iron_block.png"),
                tubes, tie, true);
    }

    /**
     * Built-in railway model: two tubes, a wider spruce-plank tie lowered by 0.04, and no struts.
     */
    private static RailModelDefinition fallbackRailway() {
        List<RailModelDefinition.Tube> tubes = List.of(
                new RailModelDefinition.Tube(-0.25F, 0.0F, 0.04F, 6, 0.75F, 0.75F, 0.78F),
                new RailModelDefinition.Tube(0.25F, 0.0F, 0.04F, 6, 0.75F, 0.75F, 0.78F));
        RailModelDefinition.Tie tie = new RailModelDefinition.Tie(0.66F, 0.08F, 0.12F, 1.0F,
                -0.04F, ResourceLocation.fromNamespaceAndPath("minecraft",
                        "textures/block/spruce_planks.png"),
                0.85F, 0.85F, 0.85F);
        return new RailModelDefinition("鉄道",
                ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/iron_block.png"),
                tubes, tie, false);
    }
}
