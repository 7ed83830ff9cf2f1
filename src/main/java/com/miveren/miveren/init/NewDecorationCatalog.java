/*
 * Builds three ordered lists of decoration entries, INTERIOR, ELECTRICAL and MIVEREN, and
 * concatenates them into ALL. Small factory methods map each id to a model path under a folder, so
 * most entries need only their id. Separate id sets tag entries for render layer, collision,
 * lighting and placement. Membership is by plain id string, and one id can sit in several sets;
 * for example, yuubin_post is in TRANSLUCENT, SIMPLIFIED_COLLISION and SURFACE_AWARE. Nothing in
 * the class checks that a set's ids appear in the lists, so renaming an entry means updating every
 * set that names it.
 */
package com.miveren.miveren.init;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Declares the decoration blocks.
 * <p>
 * Each entry links a block id with its model path. The sets below group ids
 * by render layer, collision, lighting and other per-block behavior.
 */
public final class NewDecorationCatalog {
    private NewDecorationCatalog() {}

    /**
     * The id names the block, and modelPath is relative to the model folder, with no namespace or
     * extension.
     */
    public record Entry(String id, String modelPath) {}

    /**
     * The model path equals the id, for example "siren" becomes "siren".
     */
    private static Entry root(String id) { return new Entry(id, id); }
    /**
     * For example, "store_atm" gets the model "store/store_atm".
     */
    private static Entry store(String id) { return new Entry(id, "store/" + id); }
    /**
     * Lets a block reuse another block's model; "store_lawson_side_unlit" gets
     * "store/store_lawson_side", so the lit and unlit blocks share one model.
     */
    private static Entry storeModel(String id, String model) { return new Entry(id, "store/" + model); }
    /**
     * For example, "wood_open_rack" gets "kagu/wood_open_rack".
     */
    private static Entry kagu(String id) { return new Entry(id, "kagu/" + id); }
    /**
     * For example, "rice_cooker_white" gets "kaden/rice_cooker_white".
     */
    private static Entry kaden(String id) { return new Entry(id, "kaden/" + id); }
    /**
     * The folder is "bathroom_preview", not "bathroom"; for example, "shower_head" gets
     * "bathroom_preview/shower_head".
     */
    private static Entry bathroom(String id) { return new Entry(id, "bathroom_preview/" + id); }
    /**
     * For example, "range_hood_gray" gets "kitchen_ventilation/range_hood_gray".
     */
    private static Entry kitchenVentilation(String id) { return new Entry(id, "kitchen_ventilation/" + id); }

    /**
     * List.of makes the list immutable and rejects null entries, but it does not reject repeated
     * ids. The order here is the order that ALL keeps.
     */
    public static final List<Entry> INTERIOR = List.of(
        root("ad_tank"),
        root("yagi_antenna"),
        root("electric_phone_5g_station_pole"),
        root("electric_phone_base_station_pole"),
        root("tire"),
        root("tire_horizontal_orientation"),
        root("tire_many_horizontal_orientation"),
        root("tire_many_horizontal_orientation2"),
        root("dagashi_wood_box01"),
        root("dagashi_wood_box02"),
        root("dagashi_wood_box03"),
        root("dagashi_wood_box04"),
        root("dagashi_wood_chest_emp"),
        root("dagashi_wood_chest01"),
        root("dagashi_wood_chest02"),
        root("dagashi_wood_chest03"),
        root("dagashi_wood_chest04"),
        root("dagashi_wood_chest05"),
        root("dagashi_wood_chest06"),
        root("dagashi_wood_chest07"),
        root("dagashi_wood_chest08"),
        root("kitchen_fire"),
        root("kitchen_workbench"),
        root("kitchen_workbench_1b"),
        root("kitchen_sink_1so"),
        root("kitchen_sink_2so"),
        root("kitchen_ramen_boil_machine"),
        root("zundou"),
        root("ice_maker"),
        root("ice_maker_1b"),
        root("ice_cold_machine"),
        store("store_shelf01"),
        store("store_shelf02"),
        store("store_shelf03"),
        store("store_shelf04"),
        store("store_shelf05"),
        store("store_shelf06"),
        store("store_shelf07"),
        store("store_shelf08"),
        store("store_book_shelf01"),
        store("store_book_shelf02"),
        store("store_card_shelf01"),
        store("store_card_shelf02"),
        store("store_cold_shelf01"),
        store("store_cold_shelf02"),
        store("store_cold_sakeshelf01"),
        store("store_cold_sakeshelf02"),
        store("store_table"),
        store("store_dust_table"),
        store("store_hotsnack01"),
        store("store_hotsnack02"),
        store("store_coffe_machine"),
        store("store_coffe_shelf"),
        store("store_tobacco_shelf01"),
        store("store_tobacco_shelf02"),
        store("store_tobacco_shelf03"),
        store("store_tobacco_shelf04"),
        store("store_tobacco_shelf05"),
        store("store_tobacco_shelf06"),
        store("store_tobacco_shelf07"),
        store("store_tobacco_shelf_top01"),
        store("store_tobacco_shelf_top02"),
        store("store_tobacco_shelf_top03"),
        store("store_tobacco_shelf_top04"),
        store("store_freezer01"),
        store("store_freezer02"),
        store("store_atm"),
        store("store_printer"),
        store("store_register"),
        store("store_yanagi"),
        store("store_yanagi_side"),
        storeModel("store_yanagi_side_unlit", "store_yanagi_side"),
        store("store_lawson"),
        store("store_lawson_side"),
        storeModel("store_lawson_side_unlit", "store_lawson_side"),
        store("store_911"),
        store("store_911_side"),
        storeModel("store_911_side_unlit", "store_911_side"),
        store("store_kakugari"),
        store("store_kakugari_side"),
        storeModel("store_kakugari_side_unlit", "store_kakugari_side"),
        store("store_koke"),
        store("store_koke_side"),
        storeModel("store_koke_side_unlit", "store_koke_side"),
        store("store_cold_shelf03"),
        store("tabletop_condiments"),
        root("bathroom_vanity"),
        root("sudare"),
        root("old_sudare"),
        root("metal_housepost"),
        root("old_housepost"),
        root("apartment_house_box"),
        root("fire_hydrant"),
        root("surveillance_camera"),
        root("surveillance_camera_up"),
        root("fire_extinguisher_box"),
        root("old_fire_extinguisher_box"),
        kaden("refrigerator_two_door_white"),
        kaden("refrigerator_french_door_graphite"),
        kaden("refrigerator_french_door_white"),
        kaden("microwave_household_dial_white"),
        kaden("microwave_household_touch_white"),
        kaden("microwave_commercial_keypad_stainless"),
        kaden("microwave_commercial_flat_panel_stainless"),
        kaden("electric_water_pot_white"),
        kaden("rice_cooker_white"),
        kagu("wood_open_rack"),
        kagu("white_wood_open_rack"),
        kagu("black_wood_open_rack"),
        kagu("single_bed_blue_natural_wood"),
        kagu("single_bed_blue_dark_wood"),
        kagu("single_bed_blue_pale_wood"),
        kagu("single_bed_beige_natural_wood"),
        kagu("single_bed_beige_dark_wood"),
        kagu("single_bed_beige_pale_wood"),
        kagu("single_bed_light_pink_natural_wood"),
        kagu("single_bed_light_pink_dark_wood"),
        kagu("single_bed_light_pink_pale_wood"),
        kagu("single_bed_light_blue_natural_wood"),
        kagu("single_bed_light_blue_dark_wood"),
        kagu("single_bed_light_blue_pale_wood"),
        kagu("single_bed_gray_natural_wood"),
        kagu("single_bed_gray_dark_wood"),
        kagu("single_bed_gray_pale_wood"),
        kagu("table_lamp_ivory"),
        kagu("table_lamp_black"),
        kagu("indoor_wall_light"),
        kagu("outdoor_wall_light"),
        kagu("square_ceiling_light"),
        kagu("industrial_cage_light"),
        bathroom("shower_head"),
        bathroom("mirror_tall"),
        bathroom("mirror_standard"),
        bathroom("grab_rail_vertical_ivory"),
        bathroom("grab_rail_vertical_gray"),
        bathroom("grab_rail_vertical_wood"),
        bathroom("grab_rail_horizontal_ivory"),
        bathroom("grab_rail_horizontal_gray"),
        bathroom("grab_rail_horizontal_wood"),
        kitchenVentilation("ventilation_fan_through_wall"),
        kitchenVentilation("ventilation_fan_wall"),
        kitchenVentilation("range_hood_white"),
        kitchenVentilation("range_hood_gray"),
        kitchenVentilation("range_hood_brown")
    );

    /**
     * These entries come after all of INTERIOR in ALL.
     */
    public static final List<Entry> ELECTRICAL = List.of(
        root("machine_box"),
        root("old_machine_box")
    );

    /**
     * These entries come last in ALL.
     */
    public static final List<Entry> MIVEREN = List.of(
        root("yuubin_post"),
        root("old_yuubin_post"),
        root("septic_tank_cap"),
        root("siren")
    );

    /**
     * This must come after INTERIOR, ELECTRICAL and MIVEREN. Otherwise combineCatalogs would read
     * null lists during static initialization and throw.
     */
    public static final List<Entry> ALL = combineCatalogs();

    /**
     * Set.of throws IllegalArgumentException on a repeated element, so a duplicate id in any set
     * below stops class initialization. These ids match the entries built with kitchenVentilation.
     */
    public static final Set<String> KITCHEN_VENTILATION_IDS = Set.of(
        "ventilation_fan_through_wall",
        "ventilation_fan_wall",
        "range_hood_white",
        "range_hood_gray",
        "range_hood_brown"
    );

    /**
     * These ids match the entries built with bathroom; bathroom_vanity uses root and is not in
     * this set.
     */
    public static final Set<String> BATHROOM_BLOCK_IDS = Set.of(
        "shower_head",
        "mirror_tall",
        "mirror_standard",
        "grab_rail_vertical_ivory",
        "grab_rail_vertical_gray",
        "grab_rail_vertical_wood",
        "grab_rail_horizontal_ivory",
        "grab_rail_horizontal_gray",
        "grab_rail_horizontal_wood"
    );

    /**
     * Holds all fifteen single_bed color and wood combinations from INTERIOR.
     */
    public static final Set<String> BED_IDS = Set.of(
        "single_bed_blue_natural_wood",
        "single_bed_blue_dark_wood",
        "single_bed_blue_pale_wood",
        "single_bed_beige_natural_wood",
        "single_bed_beige_dark_wood",
        "single_bed_beige_pale_wood",
        "single_bed_light_pink_natural_wood",
        "single_bed_light_pink_dark_wood",
        "single_bed_light_pink_pale_wood",
        "single_bed_light_blue_natural_wood",
        "single_bed_light_blue_dark_wood",
        "single_bed_light_blue_pale_wood",
        "single_bed_gray_natural_wood",
        "single_bed_gray_dark_wood",
        "single_bed_gray_pale_wood"
    );

    /**
     * Holds only the three refrigerators; the microwaves and other kaden appliances are left out.
     */
    public static final Set<String> TALL_APPLIANCE_IDS = Set.of(
        "refrigerator_two_door_white",
        "refrigerator_french_door_graphite",
        "refrigerator_french_door_white"
    );

    /**
     * Holds the three open racks; the beds are tracked in BED_IDS instead.
     */
    public static final Set<String> WOODEN_FURNITURE_IDS = Set.of(
        "wood_open_rack",
        "white_wood_open_rack",
        "black_wood_open_rack"
    );

    /**
     * The table, wall and ceiling sets each split out one placement style of lighting, and
     * LIGHTING_IDS covers them all.
     */
    public static final Set<String> TABLE_LIGHT_IDS = Set.of(
        "table_lamp_ivory",
        "table_lamp_black"
    );

    public static final Set<String> WALL_LIGHT_IDS = Set.of(
        "indoor_wall_light",
        "outdoor_wall_light"
    );

    public static final Set<String> CEILING_LIGHT_IDS = Set.of(
        "square_ceiling_light"
    );

    /**
     * This is the union of the three sets above plus industrial_cage_light, which is in none of
     * them.
     */
    public static final Set<String> LIGHTING_IDS = Set.of(
        "table_lamp_ivory",
        "table_lamp_black",
        "indoor_wall_light",
        "outdoor_wall_light",
        "square_ceiling_light",
        "industrial_cage_light"
    );

    /**
     * Ids tagged for the cutout render layer; septic_tank_cap comes from the MIVEREN list, and the
     * rest come from INTERIOR.
     */
    public static final Set<String> CUTOUT = Set.of(
        "store_card_shelf01",
        "store_card_shelf02",
        "store_dust_table",
        "store_hotsnack01",
        "store_hotsnack02",
        "tabletop_condiments",
        "septic_tank_cap"
    );

    /**
     * Includes both the lit side signs and their _unlit counterparts, because the two share a
     * model.
     */
    public static final Set<String> TRANSLUCENT = Set.of(
        "ice_cold_machine",
        "store_cold_shelf01",
        "store_cold_shelf02",
        "store_cold_sakeshelf01",
        "store_cold_sakeshelf02",
        "store_lawson",
        "store_lawson_side",
        "store_lawson_side_unlit",
        "store_911",
        "store_911_side",
        "store_911_side_unlit",
        "store_kakugari",
        "store_kakugari_side",
        "store_kakugari_side_unlit",
        "store_cold_shelf03",
        "bathroom_vanity",
        "yuubin_post"
    );

    /**
     * Several ids here also appear in TRANSLUCENT or SURFACE_AWARE, so the sets tag independent
     * properties.
     */
    public static final Set<String> SIMPLIFIED_COLLISION = Set.of(
        "store_cold_shelf03",
        "tabletop_condiments",
        "bathroom_vanity",
        "metal_housepost",
        "old_housepost",
        "apartment_house_box",
        "fire_hydrant",
        "yuubin_post",
        "old_yuubin_post",
        "siren"
    );

    /**
     * All three ids also appear in MIVEREN, and septic_tank_cap is also in CUTOUT.
     */
    public static final Set<String> SURFACE_AWARE = Set.of(
        "yuubin_post",
        "old_yuubin_post",
        "septic_tank_cap"
    );

    /**
     * Holds the front and side signs of each store brand but none of the _unlit variants, so only
     * the lit blocks are tagged here.
     */
    public static final Set<String> NIGHT_LIT_STORE_SIGNS = Set.of(
        "store_yanagi",
        "store_yanagi_side",
        "store_lawson",
        "store_lawson_side",
        "store_911",
        "store_911_side",
        "store_kakugari",
        "store_kakugari_side",
        "store_koke",
        "store_koke_side"
    );

    /**
     * List.copyOf makes ALL immutable; the helper runs once, while ALL is initialized.
     */
    private static List<Entry> combineCatalogs() {
        // The list is presized to the combined size. Order is INTERIOR, then ELECTRICAL, then
        // MIVEREN.
        List<Entry> combined = new ArrayList<>(INTERIOR.size() + ELECTRICAL.size() + MIVEREN.size());
        combined.addAll(INTERIOR);
        combined.addAll(ELECTRICAL);
        combined.addAll(MIVEREN);
        return List.copyOf(combined);
    }
}
