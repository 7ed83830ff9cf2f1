/*
 * Fills a creative tab with building-material stacks taken from
 * LegacyCreativeTabContents.addBuild, leaves out four item paths, and reorders the rest by a fixed
 * ranking. The ranking maps item path to rank and is built once, at class initialization, by
 * feeding groups of ids through put, which numbers them consecutively from 0 and rejects
 * duplicates. add collects the entries, sorts them by explicitRank and passes them to the output
 * in that order. Stacks whose path has no rank sort after every ranked stack and keep the order in
 * which they were collected.
 */
package com.miveren.miveren;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

final class BuildingMaterialCreativeContents {
    /**
     * Fixed once buildExplicitOrder returns; a duplicate id there makes class initialization fail,
     * so nothing in this class can be used until the duplicate is removed.
     */
    private static final Map<String, Integer> EXPLICIT_ORDER = buildExplicitOrder();

    private BuildingMaterialCreativeContents() {}

    static void add(CreativeModeTab.Output output) {
        // Filtering happens before sorting, so the four excluded paths never need a rank.
        List<ItemStack> entries = collectLegacyEntries();
        // List.sort is stable, so all unranked stacks, which share Integer.MAX_VALUE, stay in the
        // order addBuild produced them; stacks from different namespaces with the same path also
        // share a rank and keep that order.
        entries.sort(Comparator.comparingInt(BuildingMaterialCreativeContents::explicitRank));
        for (ItemStack entry : entries) {
            output.accept(entry);
        }
    }

    /**
     * Returns a mutable ArrayList because add sorts it in place.
     */
    private static List<ItemStack> collectLegacyEntries() {
        // 256 is only the initial capacity, and the list grows if addBuild supplies more stacks.
        List<ItemStack> entries = new ArrayList<>(256);
        // Each stack offered is appended in arrival order, which is the tie order the stable sort
        // later keeps.
        LegacyCreativeTabContents.addBuild((stack, visibility) -> {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // Only the path is compared, so an item in any namespace with one of these four paths
            // is dropped; a stack whose item lookup returns null is kept and later ranked last.
            if (id == null || (!id.getPath().equals("con_line_road_block")
                    && !id.getPath().equals("con_road_block")
                    && !id.getPath().equals("fertile_dirt")
                    && !id.getPath().equals("fertile_dirt_slab"))) {
                entries.add(stack);
            }
        });
        return entries;
    }

    /**
     * Ranks by item path alone, e.g. copy_material_slab gets 0, building_exterior_a gets 16, and a
     * path missing from the map gets Integer.MAX_VALUE.
     */
    private static int explicitRank(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // comparingInt compares with Integer.compare, so MAX_VALUE sorts last without any
        // subtraction overflow.
        return id == null ? Integer.MAX_VALUE : EXPLICIT_ORDER.getOrDefault(id.getPath(), Integer.MAX_VALUE);
    }

    /**
     * Each put call returns the next free rank and the next call starts from it, so ranks run
     * without gaps across all groups. The 16 copy_material ids take 0 to 15, the next 23 ids take
     * 16 to 38, and floor_tile2 opens the third group at 39.
     */
    private static Map<String, Integer> buildExplicitOrder() {
        Map<String, Integer> order = new HashMap<>();
        int rank = 0;

        // Group order sets tab order: any id in an earlier group comes before any id in a later
        // group, and within a group the listed order holds.
        rank = put(order, rank,
                "copy_material_slab",
                "copy_material_vertical_slab",
                "copy_material_stairs",
                "copy_material_vertical_stairs",
                "copy_material_surface_panel",
                "copy_material_layered_panel",
                "copy_material_slope_45",
                "copy_material_gentle_slope",
                "copy_material_thick_beam",
                "copy_material_corner_thick_beam",
                "copy_material_beam",
                "copy_material_corner_beam",
                "copy_material_thin_rod",
                "copy_material_corner_thin_rod",
                "copy_material_button",
                "copy_material_center_panel");

        // Starts at rank 16, the value the first call returned after its 16 ids.
        rank = put(order, rank,
                "building_exterior_a",
                "rectangle_tile",
                "side_rectangle_tile",
                "white_tile",
                "fan_tile",
                "horizontal_ceiling_tiles",
                "subwaytile_ceiling",
                "white_tin_exterior_wall",
                "white_old_totan",
                "white_brick",
                "old_white_stucco",
                "damage_concrete_white",
                "white_wood_board",
                "white_horizontal_striped_exterior_walls",
                "9tiles",
                "off_white_ceramic_exterior_tile",
                "one_block_off_white_ceramic_tile",
                "old_white_wood",
                "white_stone_fine_striped",
                "stone_fine_striped",
                "shutter_floor_worn_white",
                "gypsum_board",
                "alc_panel");

        // Starts at rank 39, after the 23 ids of the previous group.
        rank = put(order, rank,
                "floor_tile2",
                "stone_wall",
                "cream_concrete_exterior_wall",
                "old_stucco",
                "natural_brick",
                "beige_stone_fine_striped",
                "dark_white_stone_fine_striped",
                "brick_style_exterior_panel",
                "big_tile",
                "warm_limestone_tile",
                "one_block_warm_limestone_tile",
                "sandstone_wall_tile",
                "one_block_sandstone_tile",
                "european_limestone_flagstone",
                "shutter_facade_tile_clean",
                "shutter_facade_tile_weathered",
                "commercial_vinyl_floor_beige");

        rank = put(order, rank,
                "floor_tile",
                "building_exterior_b",
                "tile",
                "modern_tile",
                "side_modern_tile",
                "diagonal_stone_wall",
                "concrete_tile",
                "new_light_gray_wall",
                "old_lightgray_stucco",
                "light_gray_stone_fine_striped",
                "soft_gray_stone_fine_striped",
                "light_gray_exterior_plate",
                "commercial_vinyl_floor_light_gray",
                "light_terrazzo_floor",
                "ash_gray_granite_tile",
                "one_block_ash_gray_granite_tile",
                "gray_concrete_panel_tile",
                "one_block_gray_concrete_tile",
                "speckled_terrazzo_floor_tile",
                "one_block_speckled_terrazzo_tile");

        rank = put(order, rank,
                "duble_concrete_block_wall",
                "rectangle_concretetile",
                "side_rectangle_concretetile",
                "square_concretetile",
                "gray_rectangle_concretetile",
                "side_gray_rectangle_concretetile",
                "gray_square_concretetile",
                "design_sidewalk",
                "building_exterior_c",
                "gray_tin_exterior_wall",
                "mortar",
                "unfinished_concrete",
                "old_concrete",
                "dirty_concrete",
                "old_unfinished_concrete",
                "stacking_block",
                "stacking_block_old",
                "stacking_block_old2",
                "river_quay",
                "old_quay",
                "dirty_quay",
                "quay_wall",
                "concrete_exterior_wall",
                "new_true_gray_wall",
                "new_gray_wall",
                "old_gray_stucco",
                "damage_concrete_old",
                "damage_concrete_gray",
                "gray_wood_board",
                "concrete_pavement",
                "gray_siding",
                "stone_tile_exterior",
                "gray_stone_fine_striped",
                "gray_exterior_plate",
                "concrete_panel",
                "concrete_stone_tile",
                "drainage_ditch",
                "drainage_ditch_no_hole",
                "subway_concrete",
                "shutter_concrete_gray",
                "shutter_roof_waterproof_gray",
                "shutter_paving_gray",
                "shutter_metal_gray_painted",
                "european_rounded_cobblestone",
                "european_fan_cobblestone",
                "japanese_gray_checker_paving",
                "japanese_staggered_granite_slab",
                "office_carpet_tile_gray",
                "raised_access_floor_gray",
                "floor_mortar",
                "old_floor_mortar");

        rank = put(order, rank,
                "old_building_exterior_a",
                "new_light_black_wall",
                "new_dark_gray_wall",
                "old_darkgray_stucco",
                "dark_gray_stone_fine_striped",
                "dark_basalt_tile",
                "one_block_dark_basalt_tile",
                "shutter_asphalt",
                "shutter_stair_dark_metal",
                "old_metal_siding");

        rank = put(order, rank,
                "floor_tile_b",
                "black_shitamiita",
                "black_old_totan",
                "new_black_wall",
                "black_old_wood",
                "black_totan_rust",
                "black_new_tiles",
                "new_black_exterior",
                "shutter_glass_dark_reflective",
                "shutter_metal_black_painted",
                "shutter_interior_wall_black",
                "shutter_mesh_black",
                "shutter_ceiling_black_wrinkled",
                "shutter_floor_worn_black",
                "shutter_speaker_grille",
                "shutter_sign_black_base");

        rank = put(order, rank,
                "brown_tile",
                "brown_subwaytile_ceiling",
                "shitamiita",
                "brown_tin_exterior_wall",
                "brown_old_totan",
                "new_brown_wall",
                "new_ocher_wall",
                "brown_stone_fine_striped",
                "smoky_brown_stone_fine_striped",
                "brown_mosaic_exterior_tile",
                "one_block_brown_glazed_ceramic_tile",
                "brick",
                "old_brick",
                "japan_old_brick",
                "scratch_brick_tile",
                "retro_brick_tile",
                "old_brown_stucco",
                "old_wood",
                "wood_board",
                "brown_wood_board",
                "darkbrown_wood_board",
                "vanilla_wood_board",
                "matsu_planks",
                "sugi_planks",
                "hinoki_planks",
                "kusu_planks",
                "buna_planks",
                "flooring",
                "wood_flowling",
                "hospital_wood",
                "structural_plywood",
                "osb_board",
                "formwork_plywood_clean",
                "formwork_plywood_used",
                "store_f",
                "brown_old_metal_siding",
                "yellowbrown_old_metal_siding",
                "white_totan_rust",
                "rusty_totan",
                "shutter_mesh_rust_brown",
                "rusted_exhaust_duct_gray");

        rank = put(order, rank,
                "building_exterior_a_pink",
                "red_tin_exterior_wall",
                "red_old_totan",
                "store_bricks_s",
                "new_red_wall",
                "new_velvet_wall",
                "old_red_stucco",
                "old_darkred_stucco",
                "old_light_red_stucco",
                "damage_concrete_red",
                "damage_concrete_pink",
                "pink_old_metal_siding",
                "red_camellia_brick_tile",
                "wine_red",
                "red_metal_exterior_plate",
                "shutter_neon_red",
                "shutter_neon_pink",
                "european_clay_herringbone",
                "japanese_random_mosaic_sidewalk");

        rank = put(order, rank,
                "building_exterior_c_orange",
                "store_bricks_7",
                "new_orange_wall",
                "old_orange_stucco",
                "old_darkorange_stucco",
                "damage_concrete_orange",
                "orenge_tile",
                "dark_orenge_totan",
                "light_orange_exterior_plate");

        rank = put(order, rank,
                "building_exterior_a_yellow",
                "new_yellow_wall",
                "old_yellow_stucco",
                "old_darkyellow_stucco",
                "damage_concrete_yellow",
                "golden_tile",
                "shutter_neon_yellow",
                "glass_wool_insulation_yellow");

        rank = put(order, rank,
                "new_rikyu_tea_wall",
                "new_limegreen_wall",
                "new_moss_green_wall",
                "green_brick",
                "old_olivegreen_stucco",
                "old_green_stucco",
                "old_limegreen_stucco",
                "damage_concrete_olivegreen",
                "damage_concrete_limegreen",
                "green_gray_stone_floor_tile",
                "one_block_green_gray_stone_tile",
                "moss_tile",
                "shutter_neon_green",
                "moisture_resistant_gypsum_board");

        rank = put(order, rank,
                "new_cyan_wall",
                "old_light_blue_stucco",
                "light_blue_wood_board",
                "shutter_glass_frosted_aqua",
                "light_blue_new_totan");

        rank = put(order, rank,
                "building_exterior_a_blue",
                "blue_tin_exterior_wall",
                "new_navy_blue_wall",
                "new_blue_wall",
                "blue_brick",
                "old_blue_brick",
                "old_blue_stucco",
                "damage_concrete_blue",
                "indico_blue_brick_tile",
                "new_totan",
                "new_blue_tiles",
                "blue_metal_wall",
                "blue_gray_slate_tile",
                "one_block_blue_gray_slate_tile",
                "shutter_paint_peeling_bluegray",
                "shutter_neon_blue",
                "office_carpet_tile_blue_gray");

        rank = put(order, rank,
                "new_purple_wall",
                "new_magenta_wall",
                "old_purple_stucco",
                "old_magenta_stucco",
                "hydrangea_brick_tile");

        // A group may hold a single id, which still takes exactly one rank.
        rank = put(order, rank, "glass_tile");

        rank = put(order, rank,
                "tin_exterior_wall",
                "side_tin_exterior_wall",
                "old_totan",
                "metal_exterior_plate",
                "shutter_metal_silver",
                "shutter_steel_brushed_counter",
                "iron_hole",
                "wire_mesh_guard");

        rank = put(order, rank,
                "totan_patchwork",
                "monochrome_brick",
                "old_hotel_tile",
                "black_and_white_checkerboard_pattern",
                "black_and_white_checkerboard_diagonal_pattern",
                "shutter_floor_checkerboard",
                "shutter_posters_layered",
                "shutter_stickers_dense",
                "european_octagon_dot_paving",
                "japanese_washed_aggregate_pavement",
                "japanese_diamond_sidewalk");

        // Map.copyOf returns an unmodifiable copy, so the ranking cannot change after
        // initialization.
        return Map.copyOf(order);
    }

    /**
     * Assigns rank, rank+1 and onward to the ids in argument order and returns the first unused
     * rank; e.g. starting at 39 with three ids assigns 39, 40 and 41 and returns 42.
     */
    private static int put(Map<String, Integer> order, int rank, String... ids) {
        for (String id : ids) {
            // Map.put returns the earlier value, so a non-null result means the id already had a
            // rank from this group or an earlier one.
            Integer previous = order.put(id, rank++);
            if (previous != null) {
                // Thrown during static initialization, so callers see it wrapped in an
                // ExceptionInInitializerError on first use of the class, with the offending id in
                // the message.
                throw new IllegalStateException("Duplicate building-material creative order id: " + id);
            }
        }
        return rank;
    }
}
