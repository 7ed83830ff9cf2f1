/*
 * Gives each lighting block id a fixed integer rank, built once when the class loads. createOrder
 * feeds groups of ids to add, which gives each new id the next free number. The loops generate
 * whole families of names in a set nesting order. rank looks an id up in the finished map, and ids
 * that are not listed get Integer.MAX_VALUE. Lower numbers therefore come first, and unlisted
 * blocks sort after every listed one.
 */
package com.miveren.miveren;

import java.util.LinkedHashMap;
import java.util.Map;

/** Creative tab display order of the lighting blocks, by block id. */
public final class LightingCreativeOrder {
    /**
     * Built in the static initializer. A duplicate id makes add throw during class initialization,
     * so the first call to rank fails instead of returning a wrong order.
     */
    private static final Map<String, Integer> RANKS = createOrder();

    private LightingCreativeOrder() {}

    /**
     * Listed ids get 0 upward: "lighting_ceiling_round" is 0 and "square_ceiling_light" is 1. Any
     * id not listed, including a misspelled one, gets Integer.MAX_VALUE. Those ids tie with each
     * other, so their relative order depends on the caller's sort.
     */
    public static int rank(String id) {
        return RANKS.getOrDefault(id, Integer.MAX_VALUE);
    }

    private static Map<String, Integer> createOrder() {
        // Ranks come from order.size() at insertion time, not from map iteration, so each rank
        // equals the id's insertion position.
        Map<String, Integer> order = new LinkedHashMap<>();
        add(order, "lighting_ceiling_round", "square_ceiling_light",
                "lighting_downlight_round", "lighting_downlight_round_gray",
                "lighting_downlight_square", "lighting_downlight_square_gray",
                "lighting_base_light_diffuser", "lighting_base_light_diffuser_gray",
                "lighting_base_light_louver", "lighting_base_light_louver_gray",
                "buttonlight", "light_bulb", "retro_lamp");
        add(order, "fluorescent_light", "fluorescent_light_vertical",
                "fluorescent_light2", "fluorescent_light2_vertical");
        // The outer loop is the family, so all ten twin ids come before the hanging ids. The order
        // is twin_fluorescent_new, twin_fluorescent_new_long, twin_fluorescent_black, and so on: 2
        // families × 5 finishes × 2 lengths gives 20 ids.
        for (String family : new String[] {"twin_fluorescent_", "hanging_fluorescent_"}) {
            for (String finish : new String[] {"new", "black", "green", "worn", "faulty"}) {
                add(order, family + finish, family + finish + "_long");
            }
        }
        add(order,
                "fluorescent_hanger_black", "fluorescent_hanger_black_long",
                "fluorescent_hanger_green", "fluorescent_hanger_green_long");
        add(order, "lighting_track_rail", "lighting_track_spot_head", "lighting_track_spot");
        add(order, "lighting_pendant_japanese", "lighting_pendant_metal",
                "lighting_pendant_glass", "lighting_retro_ring_pendant",
                "lighting_lantern_red", "lighting_lantern_white",
                "lighting_elegant_tiered_pendant", "lighting_elegant_pleated_pendant",
                "lighting_elegant_triple_globe",
                "lighting_elegant_linear_pendant", "lighting_elegant_frame_pendant");
        // Each style adds its cafe pendant and then its suspension pendant, giving 12 ids with the
        // two kinds interleaved by style.
        for (String style : new String[] {"amber_bell", "schoolhouse", "stained", "green_enamel", "fringed", "twin_copper"}) {
            add(order, "lighting_cafe_pendant_" + style, "lighting_suspension_pendant_" + style);
        }
        // Four finishes, each adding ceiling and then extension, give 8 ids.
        for (String finish : new String[] {"black", "white", "brass", "copper"}) {
            add(order, "lighting_suspension_ceiling_" + finish,
                    "lighting_suspension_extension_" + finish);
        }
        add(order, "lighting_metro_fan_chandelier", "lighting_metro_capsule_cluster",
                "lighting_metro_cascade_chandelier");
        add(order, "indoor_wall_light", "lighting_bathroom_dome_light",
                "lighting_washbasin_wall_light", "lighting_bedside_reading_light",
                "lighting_wall_footlight", "lighting_interior_updown_cylinder",
                "lighting_interior_twin_globe", "lighting_interior_plaster_uplight",
                "lighting_interior_fabric_sconce", "lighting_interior_wood_slat",
                "lighting_interior_art_deco", "lighting_interior_picture_light",
                "lighting_interior_vertical_mirror");
        add(order,
                "lighting_surface_square_opal_panel", "lighting_surface_square_brass_grid",
                "lighting_surface_square_black_louver", "lighting_surface_square_wood_slat",
                "lighting_surface_square_stepped_deco",
                "lighting_surface_square_green_bulkhead",
                "lighting_surface_square_stained_panel",
                "lighting_surface_square_prismatic_strip",
                "lighting_surface_square_recessed_slot",
                "lighting_surface_square_double_bar");
        add(order,
                "table_lamp_ivory", "table_lamp_black", "lighting_cafe_table_banker",
                "lighting_cafe_table_mushroom", "lighting_cafe_table_stained",
                "lighting_cafe_table_ceramic", "lighting_cafe_table_articulated",
                "lighting_cafe_table_opal_wood", "lighting_square_table_linen",
                "lighting_square_table_opal_cube",
                "lighting_square_table_stained_box", "lighting_square_table_l_task",
                "lighting_square_table_twin_box", "lighting_square_table_deco");
        add(order,
                "lighting_floor_stand", "lighting_cafe_floor_pleated_wood",
                "lighting_cafe_floor_arched", "lighting_cafe_floor_tripod",
                "lighting_cafe_floor_torchiere", "lighting_cafe_floor_twin_tulip",
                "lighting_andon", "lighting_cafe_floor_wood_lantern",
                "lighting_square_floor_linen_column",
                "lighting_square_floor_offset_box", "lighting_square_floor_twin_panel",
                "lighting_square_floor_stacked_cubes",
                "lighting_square_floor_shoji_screen", "lighting_square_floor_deco");
        add(order, "outdoor_wall_light", "lighting_outdoor_classic_lantern",
                "lighting_outdoor_gooseneck", "lighting_outdoor_bulkhead",
                "lighting_outdoor_cube_downlight", "lighting_outdoor_updown_column",
                "lighting_outdoor_japanese_lantern",
                "lighting_outdoor_globe_bracket", "lighting_outdoor_gate_cap",
                "lighting_garden_bollard", "industrial_cage_light");
        add(order, "lighting_exit_sign_wall", "lighting_exit_sign_hanging",
                "lighting_emergency_ceiling", "siren_light", "siren");
        add(order, "lighting_stage_spot_floor", "lighting_stage_spot_hanging",
                "search_light", "rs_receiver_console", "rs_receiver_box");
        // The numbered variants go in ascending order: flashing_light_1 to flashing_light_4, then
        // chaser_light_1 to chaser_light_8.
        for (int variant = 1; variant <= 4; variant++) {
            add(order, "flashing_light_" + variant);
        }
        for (int variant = 1; variant <= 8; variant++) {
            add(order, "chaser_light_" + variant);
        }
        // Map.copyOf returns an unmodifiable map that does not keep insertion order. This is
        // harmless because rank reads only the stored numbers.
        return Map.copyOf(order);
    }

    /**
     * putIfAbsent returns null for a new id, which is then stored with the current size, so ranks
     * stay contiguous from 0. For example, the first call stores 13 ids (0 to 12), so
     * "fluorescent_light" becomes 13. A non-null return means the id was already present, and that
     * aborts the build.
     */
    private static void add(Map<String, Integer> order, String... ids) {
        for (String id : ids) {
            if (order.putIfAbsent(id, order.size()) != null) {
                throw new IllegalStateException("Duplicate lighting display entry: " + id);
            }
        }
    }
}
