/*
 * Declares the fixed set of building material blocks and tags each id with a material kind and a
 * texture pattern. Every entry goes through one of the small factory methods at the bottom, which
 * fixes the pattern, so each list line only names an id and a material. The list is built once
 * during class initialization and cannot be changed afterward. Nothing here checks ids for
 * uniqueness or format, so those rules depend on whoever edits the list.
 */
package com.miveren.miveren.init;

import java.util.List;

public final class BuildingMaterialCatalog {
    /**
     * Broad category for each block. Each entry holds exactly one value and there is no default,
     * so every new id must pick one of these five.
     */
    public enum Material { GLASS, METAL, SOFT, STONE, WOOD }
    /**
     * Layout tag stored on each entry; the catalog only records which value applies and does not
     * interpret it. Among the helpers, FLOOR_THREE_BY_THREE comes only from floorPatterned3x3.
     */
    public enum TexturePattern { SINGLE, TWO_BY_TWO, FLOOR_TWO_BY_TWO, FLOOR_OMNIDIRECTIONAL_TWO_BY_TWO, FLOOR_THREE_BY_THREE, FLOOR_OMNIDIRECTIONAL_THREE_BY_THREE, THREE_BY_THREE }
    /**
     * Immutable value record with no validation of its own. The factory methods below always
     * supply a non-null pattern, while id and material come straight from the call.
     */
    public record Entry(String id, Material material, TexturePattern texturePattern) {}

    /**
     * The order here is the order of ENTRIES, and List.of keeps it; List.of also throws on a null
     * element. Material is chosen apart from pattern: within the floor two-by-two group,
     * office_carpet_tile_gray is SOFT and raised_access_floor_gray is METAL. Grouping by helper is
     * only for reading, and patterns can sit side by side, as with shutter_metal_silver (SINGLE)
     * next to shutter_stair_dark_metal (TWO_BY_TWO). A repeated id would be kept twice, because
     * nothing removes duplicates.
     */
    public static final List<Entry> ENTRIES = List.of(
        patterned("white_totan_rust", Material.METAL), patterned("black_totan_rust", Material.METAL),
        patterned("new_totan", Material.METAL), patterned("dark_orenge_totan", Material.METAL),
        patterned("metal_exterior_plate", Material.METAL), patterned("red_metal_exterior_plate", Material.METAL),
        patterned("old_white_wood", Material.WOOD), patterned("old_hotel_tile", Material.STONE),
        patterned("wood_flowling", Material.WOOD), patterned("new_blue_tiles", Material.STONE),
        patterned("light_blue_new_totan", Material.METAL), patterned("black_new_tiles", Material.STONE),
        patterned("new_black_exterior", Material.STONE), patterned("beige_stone_fine_striped", Material.STONE),
        patterned("dark_white_stone_fine_striped", Material.STONE), patterned("brown_stone_fine_striped", Material.STONE),
        patterned("smoky_brown_stone_fine_striped", Material.STONE), patterned("soft_gray_stone_fine_striped", Material.STONE),
        patterned("dark_gray_stone_fine_striped", Material.STONE), patterned("gray_stone_fine_striped", Material.STONE),
        patterned("light_gray_stone_fine_striped", Material.STONE), patterned("stone_fine_striped", Material.STONE),
        patterned("white_stone_fine_striped", Material.STONE), patterned("stone_tile_exterior", Material.STONE),
        single("rusted_exhaust_duct_gray", Material.METAL), single("hospital_wood", Material.WOOD),
        single("blue_metal_wall", Material.METAL), single("brick_style_exterior_panel", Material.STONE),
        single("light_gray_exterior_plate", Material.STONE), single("gray_exterior_plate", Material.STONE),
        single("light_orange_exterior_plate", Material.STONE), single("big_tile", Material.STONE),
        single("concrete_panel", Material.STONE), single("concrete_stone_tile", Material.STONE),
        single("drainage_ditch", Material.STONE), single("drainage_ditch_no_hole", Material.STONE),
        single("ash_gray_granite_tile", Material.STONE), single("warm_limestone_tile", Material.STONE),
        single("blue_gray_slate_tile", Material.STONE), single("sandstone_wall_tile", Material.STONE),
        single("dark_basalt_tile", Material.STONE), single("off_white_ceramic_exterior_tile", Material.STONE),
        single("brown_mosaic_exterior_tile", Material.STONE), single("gray_concrete_panel_tile", Material.STONE),
        single("speckled_terrazzo_floor_tile", Material.STONE), single("green_gray_stone_floor_tile", Material.STONE),
        single("one_block_ash_gray_granite_tile", Material.STONE), single("one_block_warm_limestone_tile", Material.STONE),
        single("one_block_blue_gray_slate_tile", Material.STONE), single("one_block_sandstone_tile", Material.STONE),
        single("one_block_dark_basalt_tile", Material.STONE), single("one_block_off_white_ceramic_tile", Material.STONE),
        single("one_block_brown_glazed_ceramic_tile", Material.STONE), single("one_block_gray_concrete_tile", Material.STONE),
        single("one_block_speckled_terrazzo_tile", Material.STONE), single("one_block_green_gray_stone_tile", Material.STONE),
        patterned3x3("subway_concrete", Material.STONE),
        omnidirectionalFloorPatterned("european_rounded_cobblestone", Material.STONE),
        omnidirectionalFloorPatterned("european_fan_cobblestone", Material.STONE),
        omnidirectionalFloorPatterned("european_limestone_flagstone", Material.STONE),
        omnidirectionalFloorPatterned("european_clay_herringbone", Material.STONE),
        omnidirectionalFloorPatterned("european_octagon_dot_paving", Material.STONE),
        omnidirectionalFloorPatterned("japanese_washed_aggregate_pavement", Material.STONE),
        omnidirectionalFloorPatterned("japanese_gray_checker_paving", Material.STONE),
        omnidirectionalFloorPatterned("japanese_random_mosaic_sidewalk", Material.STONE),
        omnidirectionalFloorPatterned("japanese_staggered_granite_slab", Material.STONE),
        omnidirectionalFloorPatterned("japanese_diamond_sidewalk", Material.STONE),
        floorPatterned("commercial_vinyl_floor_light_gray", Material.STONE), floorPatterned("commercial_vinyl_floor_beige", Material.STONE),
        floorPatterned("office_carpet_tile_gray", Material.SOFT), floorPatterned("office_carpet_tile_blue_gray", Material.SOFT),
        floorPatterned("light_terrazzo_floor", Material.STONE), floorPatterned("raised_access_floor_gray", Material.METAL),
        floorPatterned("moss_tile", Material.STONE), floorPatterned("floor_mortar", Material.STONE),
        floorPatterned("old_floor_mortar", Material.STONE),
        omnidirectionalFloorPatterned3x3("heavily_rusted_white_fire_escape_floor", Material.METAL),
        omnidirectionalFloorPatterned3x3("heavily_rusted_gray_fire_escape_floor", Material.METAL),
        omnidirectionalFloorPatterned3x3("heavily_rusted_blue_fire_escape_floor", Material.METAL),
        omnidirectionalFloorPatterned3x3("heavily_rusted_green_fire_escape_floor", Material.METAL),
        omnidirectionalFloorPatterned3x3("heavily_rusted_red_fire_escape_floor", Material.METAL),
        patterned("structural_plywood", Material.WOOD), patterned("osb_board", Material.WOOD),
        patterned("gypsum_board", Material.STONE), patterned("moisture_resistant_gypsum_board", Material.STONE),
        patterned("formwork_plywood_clean", Material.WOOD), patterned("formwork_plywood_used", Material.WOOD),
        patterned("alc_panel", Material.STONE), patterned("glass_wool_insulation_yellow", Material.SOFT),
        patterned3x3("shutter_facade_tile_clean", Material.STONE), patterned3x3("shutter_facade_tile_weathered", Material.STONE),
        patterned("shutter_concrete_gray", Material.STONE), patterned("shutter_roof_waterproof_gray", Material.STONE),
        patterned("shutter_glass_dark_reflective", Material.GLASS), patterned("shutter_glass_frosted_aqua", Material.GLASS),
        patterned("shutter_paving_gray", Material.STONE), patterned("shutter_asphalt", Material.STONE),
        single("shutter_metal_black_painted", Material.METAL), single("shutter_metal_gray_painted", Material.METAL),
        single("shutter_metal_silver", Material.METAL), patterned("shutter_stair_dark_metal", Material.METAL),
        patterned("shutter_interior_wall_black", Material.STONE), single("shutter_mesh_black", Material.METAL),
        patterned("shutter_mesh_rust_brown", Material.METAL), patterned("shutter_paint_peeling_bluegray", Material.STONE),
        patterned("shutter_ceiling_black_wrinkled", Material.SOFT), patterned("shutter_floor_checkerboard", Material.STONE),
        patterned("shutter_floor_worn_white", Material.STONE), patterned("shutter_floor_worn_black", Material.STONE),
        patterned("shutter_steel_brushed_counter", Material.METAL), single("shutter_speaker_grille", Material.METAL),
        patterned3x3("shutter_posters_layered", Material.SOFT), patterned("shutter_stickers_dense", Material.SOFT),
        single("shutter_sign_black_base", Material.METAL), single("shutter_neon_red", Material.GLASS),
        single("shutter_neon_yellow", Material.GLASS), single("shutter_neon_green", Material.GLASS),
        single("shutter_neon_blue", Material.GLASS), single("shutter_neon_pink", Material.GLASS));

    /**
     * Not instantiable; all access goes through the static list.
     */
    private BuildingMaterialCatalog() { }
    /**
     * Two-by-two helper: patterned("new_totan", Material.METAL) yields Entry("new_totan", METAL,
     * TWO_BY_TWO). These helpers read no static fields, so ENTRIES can call them even though they
     * are declared after it.
     */
    private static Entry patterned(String id, Material material) { return new Entry(id, material, TexturePattern.TWO_BY_TWO); }
    /**
     * Three-by-three helper, used by subway_concrete and the layered shutter posters.
     */
    private static Entry patterned3x3(String id, Material material) { return new Entry(id, material, TexturePattern.THREE_BY_THREE); }
    /**
     * Floor form of the two-by-two layout, used for floor_mortar.
     */
    private static Entry floorPatterned(String id, Material material) { return new Entry(id, material, TexturePattern.FLOOR_TWO_BY_TWO); }
    /**
     * Omnidirectional floor two-by-two, used for the paving entries such as
     * european_fan_cobblestone.
     */
    private static Entry omnidirectionalFloorPatterned(String id, Material material) { return new Entry(id, material, TexturePattern.FLOOR_OMNIDIRECTIONAL_TWO_BY_TWO); }
    /**
     * Floor three-by-three; the only helper that produces FLOOR_THREE_BY_THREE.
     */
    private static Entry floorPatterned3x3(String id, Material material) { return new Entry(id, material, TexturePattern.FLOOR_THREE_BY_THREE); }
    /**
     * Omnidirectional floor three-by-three, used for the heavily rusted fire escape floors.
     */
    private static Entry omnidirectionalFloorPatterned3x3(String id, Material material) { return new Entry(id, material, TexturePattern.FLOOR_OMNIDIRECTIONAL_THREE_BY_THREE); }
    /**
     * Single-texture helper, used for entries such as the neon shutter signs and the one_block
     * tiles.
     */
    private static Entry single(String id, Material material) { return new Entry(id, material, TexturePattern.SINGLE); }
}
