/*
 * Lists each vehicle and container decoration as an enum constant that pairs a model-name string
 * with an axis-aligned box from the private VehicleBounds table, and maps each constant to its
 * Minecraft Item through ModItems. Lookups run both ways: byOrdinal and byModelName turn an int or
 * a string back into a constant, and fall back to MAMACHARI whenever nothing matches, while
 * getModelName, the extent getters and getItem go from a constant outward. roadVehicleGroup works
 * on the raw model string rather than on a constant and sorts car families into numbered groups;
 * it returns -1 for the MAMACHARI, MOPED, chassis, forklift and container entries. byOrdinal
 * depends on declaration order, so constants must only be appended at the end if any ordinal kept
 * outside this enum is to keep resolving to the same entry.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModItems;

import net.minecraft.world.item.Item;

/**
 * Each constant carries one model-name string and one shared VehicleBounds row, and many constants
 * point at the same row, so every colour entry of a family reports identical extents. Declaration
 * order matters because ordinal() numbers follow it and byOrdinal reads them back: inserting or
 * reordering a constant shifts every later ordinal by one, and an int taken before the change
 * would resolve to a different entry afterwards.
 */
public enum VehicleDecorationVariant {
    /**
     * MAMACHARI has ordinal 0 and is what both byOrdinal and byModelName return when their input
     * does not match, so a caller cannot tell a real MAMACHARI lookup from a failed one by the
     * result alone. roadVehicleGroup returns -1 for this whole family because none of its names
     * appear in that switch.
     */
    MAMACHARI("mamachari", VehicleBounds.MAMACHARI),
    MAMACHARI_WHITE("mamachari_white", VehicleBounds.MAMACHARI),
    MAMACHARI_RED("mamachari_red", VehicleBounds.MAMACHARI),
    MAMACHARI_BLUE("mamachari_blue", VehicleBounds.MAMACHARI),
    MAMACHARI_YELLOW("mamachari_yellow", VehicleBounds.MAMACHARI),
    MAMACHARI_PINK("mamachari_pink", VehicleBounds.MAMACHARI),
    MAMACHARI_PURPLE("mamachari_purple", VehicleBounds.MAMACHARI),
    MAMACHARI_RUSTED("mamachari_rusted", VehicleBounds.MAMACHARI),
    /**
     * The six MOPED entries share one bounds row and, like the MAMACHARI entries, have no road
     * group; their colour set (red, yellow, dark blue, green, rusted) differs from the white,
     * black, red, blue and yellow set used by most families below.
     */
    MOPED("moped", VehicleBounds.MOPED),
    MOPED_RED("moped_red", VehicleBounds.MOPED),
    MOPED_YELLOW("moped_yellow", VehicleBounds.MOPED),
    MOPED_DARK_BLUE("moped_dark_blue", VehicleBounds.MOPED),
    MOPED_GREEN("moped_green", VehicleBounds.MOPED),
    MOPED_RUSTED("moped_rusted", VehicleBounds.MOPED),
    /**
     * FIELD_WAGON through TAXI_SEDAN declare the plain base entry of nine families in one run,
     * with their colour entries further down, so a base and its colours do not sit at adjacent
     * ordinals. FIELD_WAGON is also what byModelName returns for the name "road_wagon".
     */
    FIELD_WAGON("field_wagon", VehicleBounds.FIELD_WAGON),
    VOLT_CARGO("volt_cargo", VehicleBounds.VOLT_CARGO),
    GRAND_CARGO("grand_cargo", VehicleBounds.GRAND_CARGO),
    MINI_DECK("mini_deck", VehicleBounds.MINI_DECK),
    CITY_CUBE("city_cube", VehicleBounds.CITY_CUBE),
    COOL_CUBE("cool_cube", VehicleBounds.COOL_CUBE),
    HYBRID_SEDAN("hybrid_sedan", VehicleBounds.HYBRID_SEDAN),
    PREMIUM_LINER("premium_liner", VehicleBounds.PREMIUM_LINER),
    TAXI_SEDAN("taxi_sedan", VehicleBounds.TAXI_SEDAN),
    /**
     * Colour entries reuse their family's bounds row, so FIELD_WAGON_RED reports the same minX
     * -0.4766 and maxZ 2.626 as FIELD_WAGON, and roadVehicleGroup puts "field_wagon_red" in group
     * 3 alongside the base name.
     */
    FIELD_WAGON_WHITE("field_wagon_white", VehicleBounds.FIELD_WAGON),
    FIELD_WAGON_BLACK("field_wagon_black", VehicleBounds.FIELD_WAGON),
    FIELD_WAGON_RED("field_wagon_red", VehicleBounds.FIELD_WAGON),
    FIELD_WAGON_BLUE("field_wagon_blue", VehicleBounds.FIELD_WAGON),
    FIELD_WAGON_YELLOW("field_wagon_yellow", VehicleBounds.FIELD_WAGON),
    VOLT_CARGO_WHITE("volt_cargo_white", VehicleBounds.VOLT_CARGO),
    VOLT_CARGO_BLACK("volt_cargo_black", VehicleBounds.VOLT_CARGO),
    VOLT_CARGO_RED("volt_cargo_red", VehicleBounds.VOLT_CARGO),
    VOLT_CARGO_BLUE("volt_cargo_blue", VehicleBounds.VOLT_CARGO),
    VOLT_CARGO_YELLOW("volt_cargo_yellow", VehicleBounds.VOLT_CARGO),
    GRAND_CARGO_WHITE("grand_cargo_white", VehicleBounds.GRAND_CARGO),
    GRAND_CARGO_BLACK("grand_cargo_black", VehicleBounds.GRAND_CARGO),
    GRAND_CARGO_RED("grand_cargo_red", VehicleBounds.GRAND_CARGO),
    GRAND_CARGO_BLUE("grand_cargo_blue", VehicleBounds.GRAND_CARGO),
    GRAND_CARGO_YELLOW("grand_cargo_yellow", VehicleBounds.GRAND_CARGO),
    MINI_DECK_WHITE("mini_deck_white", VehicleBounds.MINI_DECK),
    MINI_DECK_BLACK("mini_deck_black", VehicleBounds.MINI_DECK),
    MINI_DECK_RED("mini_deck_red", VehicleBounds.MINI_DECK),
    MINI_DECK_BLUE("mini_deck_blue", VehicleBounds.MINI_DECK),
    MINI_DECK_YELLOW("mini_deck_yellow", VehicleBounds.MINI_DECK),
    /**
     * The olive MINI_DECK entry is an extra beyond the usual five colours; it keeps the MINI_DECK
     * bounds and its name is listed in group 6 of roadVehicleGroup, so a one-off entry like this
     * needs the constant, a getItem case and, to be grouped, a string in that switch.
     */
    MINI_DECK_JSDF_OLIVE("mini_deck_jsdf_olive", VehicleBounds.MINI_DECK),
    CITY_CUBE_WHITE("city_cube_white", VehicleBounds.CITY_CUBE),
    CITY_CUBE_BLACK("city_cube_black", VehicleBounds.CITY_CUBE),
    CITY_CUBE_RED("city_cube_red", VehicleBounds.CITY_CUBE),
    CITY_CUBE_BLUE("city_cube_blue", VehicleBounds.CITY_CUBE),
    CITY_CUBE_YELLOW("city_cube_yellow", VehicleBounds.CITY_CUBE),
    HYBRID_SEDAN_WHITE("hybrid_sedan_white", VehicleBounds.HYBRID_SEDAN),
    HYBRID_SEDAN_BLACK("hybrid_sedan_black", VehicleBounds.HYBRID_SEDAN),
    HYBRID_SEDAN_RED("hybrid_sedan_red", VehicleBounds.HYBRID_SEDAN),
    HYBRID_SEDAN_BLUE("hybrid_sedan_blue", VehicleBounds.HYBRID_SEDAN),
    HYBRID_SEDAN_YELLOW("hybrid_sedan_yellow", VehicleBounds.HYBRID_SEDAN),
    PREMIUM_LINER_WHITE("premium_liner_white", VehicleBounds.PREMIUM_LINER),
    PREMIUM_LINER_BLACK("premium_liner_black", VehicleBounds.PREMIUM_LINER),
    PREMIUM_LINER_RED("premium_liner_red", VehicleBounds.PREMIUM_LINER),
    PREMIUM_LINER_BLUE("premium_liner_blue", VehicleBounds.PREMIUM_LINER),
    PREMIUM_LINER_YELLOW("premium_liner_yellow", VehicleBounds.PREMIUM_LINER),
    /**
     * These four extra COOL_CUBE entries are declared before the family's colour entries, which
     * start at COOL_CUBE_WHITE much further down; all of them share the COOL_CUBE bounds and group
     * 8 wherever they sit in ordinal order.
     */
    COOL_CUBE_NANDA("cool_cube_nanda", VehicleBounds.COOL_CUBE),
    COOL_CUBE_AKETIBEER("cool_cube_aketibeer", VehicleBounds.COOL_CUBE),
    COOL_CUBE_KAMERI("cool_cube_kameri", VehicleBounds.COOL_CUBE),
    COOL_CUBE_CENTERBACK("cool_cube_centerback", VehicleBounds.COOL_CUBE),
    /**
     * TAXI_SEDAN_BLACK_YELLOW sits here, far from the other taxi colours declared after
     * COOL_CUBE_YELLOW; its position only affects its ordinal, since its bounds row and its group
     * 11 mapping are attached by row and by name.
     */
    TAXI_SEDAN_BLACK_YELLOW("taxi_sedan_black_yellow", VehicleBounds.TAXI_SEDAN),
    /**
     * Container chassis come as two-axle and three-axle rows with five colours each and no
     * colourless base; their names are absent from roadVehicleGroup, so it returns -1 for every
     * chassis, the later 40FT three-axle ones included.
     */
    CONTAINER_CHASSIS_2AXLE_ORANGE("container_chassis_2axle_orange", VehicleBounds.CONTAINER_CHASSIS_2AXLE),
    CONTAINER_CHASSIS_2AXLE_BLACK("container_chassis_2axle_black", VehicleBounds.CONTAINER_CHASSIS_2AXLE),
    CONTAINER_CHASSIS_2AXLE_RED("container_chassis_2axle_red", VehicleBounds.CONTAINER_CHASSIS_2AXLE),
    CONTAINER_CHASSIS_2AXLE_GREEN("container_chassis_2axle_green", VehicleBounds.CONTAINER_CHASSIS_2AXLE),
    CONTAINER_CHASSIS_2AXLE_BLUE("container_chassis_2axle_blue", VehicleBounds.CONTAINER_CHASSIS_2AXLE),
    CONTAINER_CHASSIS_3AXLE_ORANGE("container_chassis_3axle_orange", VehicleBounds.CONTAINER_CHASSIS_3AXLE),
    CONTAINER_CHASSIS_3AXLE_BLACK("container_chassis_3axle_black", VehicleBounds.CONTAINER_CHASSIS_3AXLE),
    CONTAINER_CHASSIS_3AXLE_RED("container_chassis_3axle_red", VehicleBounds.CONTAINER_CHASSIS_3AXLE),
    CONTAINER_CHASSIS_3AXLE_GREEN("container_chassis_3axle_green", VehicleBounds.CONTAINER_CHASSIS_3AXLE),
    CONTAINER_CHASSIS_3AXLE_BLUE("container_chassis_3axle_blue", VehicleBounds.CONTAINER_CHASSIS_3AXLE),
    /**
     * FORKLIFT, REACH_FORKLIFT and TEN_TON_FORKLIFT each have five colours on one bounds row per
     * kind and no road group; none of these families has a colourless base entry, unlike most car
     * families.
     */
    FORKLIFT_ORANGE("forklift_orange", VehicleBounds.FORKLIFT),
    FORKLIFT_RED("forklift_red", VehicleBounds.FORKLIFT),
    FORKLIFT_PALE_BLUE("forklift_pale_blue", VehicleBounds.FORKLIFT),
    FORKLIFT_WHITE("forklift_white", VehicleBounds.FORKLIFT),
    FORKLIFT_YELLOW("forklift_yellow", VehicleBounds.FORKLIFT),
    REACH_FORKLIFT_ORANGE("reach_forklift_orange", VehicleBounds.REACH_FORKLIFT),
    REACH_FORKLIFT_RED("reach_forklift_red", VehicleBounds.REACH_FORKLIFT),
    REACH_FORKLIFT_PALE_BLUE("reach_forklift_pale_blue", VehicleBounds.REACH_FORKLIFT),
    REACH_FORKLIFT_WHITE("reach_forklift_white", VehicleBounds.REACH_FORKLIFT),
    REACH_FORKLIFT_YELLOW("reach_forklift_yellow", VehicleBounds.REACH_FORKLIFT),
    TEN_TON_FORKLIFT_ORANGE("ten_ton_forklift_orange", VehicleBounds.TEN_TON_FORKLIFT),
    TEN_TON_FORKLIFT_RED("ten_ton_forklift_red", VehicleBounds.TEN_TON_FORKLIFT),
    TEN_TON_FORKLIFT_PALE_BLUE("ten_ton_forklift_pale_blue", VehicleBounds.TEN_TON_FORKLIFT),
    TEN_TON_FORKLIFT_WHITE("ten_ton_forklift_white", VehicleBounds.TEN_TON_FORKLIFT),
    TEN_TON_FORKLIFT_YELLOW("ten_ton_forklift_yellow", VehicleBounds.TEN_TON_FORKLIFT),
    /**
     * Container entries pair a bare 40FT and 12FT base with _OLD and _NEW livery pairs that
     * alternate between the two sizes, so the two sizes interleave in ordinal order; each entry
     * still takes the bounds row matching its size prefix.
     */
    SHIPPING_CONTAINER_40FT("shipping_container_40ft", VehicleBounds.SHIPPING_CONTAINER_40FT),
    RAILWAY_CONTAINER_12FT("railway_container_12ft", VehicleBounds.RAILWAY_CONTAINER_12FT),
    SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_OLD("shipping_container_40ft_nihon_express_old", VehicleBounds.SHIPPING_CONTAINER_40FT),
    SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_NEW("shipping_container_40ft_nihon_express_new", VehicleBounds.SHIPPING_CONTAINER_40FT),
    RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_OLD("railway_container_12ft_nihon_express_old", VehicleBounds.RAILWAY_CONTAINER_12FT),
    RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_NEW("railway_container_12ft_nihon_express_new", VehicleBounds.RAILWAY_CONTAINER_12FT),
    SHIPPING_CONTAINER_40FT_JRF_OLD("shipping_container_40ft_jrf_old", VehicleBounds.SHIPPING_CONTAINER_40FT),
    SHIPPING_CONTAINER_40FT_JRF_NEW("shipping_container_40ft_jrf_new", VehicleBounds.SHIPPING_CONTAINER_40FT),
    RAILWAY_CONTAINER_12FT_JRF_OLD("railway_container_12ft_jrf_old", VehicleBounds.RAILWAY_CONTAINER_12FT),
    RAILWAY_CONTAINER_12FT_JRF_NEW("railway_container_12ft_jrf_new", VehicleBounds.RAILWAY_CONTAINER_12FT),
    SHIPPING_CONTAINER_40FT_TAKUHAIBIN_OLD("shipping_container_40ft_takuhaibin_old", VehicleBounds.SHIPPING_CONTAINER_40FT),
    SHIPPING_CONTAINER_40FT_TAKUHAIBIN_NEW("shipping_container_40ft_takuhaibin_new", VehicleBounds.SHIPPING_CONTAINER_40FT),
    RAILWAY_CONTAINER_12FT_TAKUHAIBIN_OLD("railway_container_12ft_takuhaibin_old", VehicleBounds.RAILWAY_CONTAINER_12FT),
    RAILWAY_CONTAINER_12FT_TAKUHAIBIN_NEW("railway_container_12ft_takuhaibin_new", VehicleBounds.RAILWAY_CONTAINER_12FT),
    SHIPPING_CONTAINER_40FT_SUGAWA_OLD("shipping_container_40ft_sugawa_old", VehicleBounds.SHIPPING_CONTAINER_40FT),
    SHIPPING_CONTAINER_40FT_SUGAWA_NEW("shipping_container_40ft_sugawa_new", VehicleBounds.SHIPPING_CONTAINER_40FT),
    RAILWAY_CONTAINER_12FT_SUGAWA_OLD("railway_container_12ft_sugawa_old", VehicleBounds.RAILWAY_CONTAINER_12FT),
    RAILWAY_CONTAINER_12FT_SUGAWA_NEW("railway_container_12ft_sugawa_new", VehicleBounds.RAILWAY_CONTAINER_12FT),
    SHIPPING_CONTAINER_40FT_SEORIO_OLD("shipping_container_40ft_seorio_old", VehicleBounds.SHIPPING_CONTAINER_40FT),
    SHIPPING_CONTAINER_40FT_SEORIO_NEW("shipping_container_40ft_seorio_new", VehicleBounds.SHIPPING_CONTAINER_40FT),
    RAILWAY_CONTAINER_12FT_SEORIO_OLD("railway_container_12ft_seorio_old", VehicleBounds.RAILWAY_CONTAINER_12FT),
    RAILWAY_CONTAINER_12FT_SEORIO_NEW("railway_container_12ft_seorio_new", VehicleBounds.RAILWAY_CONTAINER_12FT),
    /**
     * The 20FT size is declared as one block after all 40FT and 12FT entries, with its own bounds
     * row, a bare base and the same _OLD/_NEW pairs as the 40FT size.
     */
    SHIPPING_CONTAINER_20FT("shipping_container_20ft", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_OLD("shipping_container_20ft_nihon_express_old", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_NEW("shipping_container_20ft_nihon_express_new", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_JRF_OLD("shipping_container_20ft_jrf_old", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_JRF_NEW("shipping_container_20ft_jrf_new", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_TAKUHAIBIN_OLD("shipping_container_20ft_takuhaibin_old", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_TAKUHAIBIN_NEW("shipping_container_20ft_takuhaibin_new", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_SUGAWA_OLD("shipping_container_20ft_sugawa_old", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_SUGAWA_NEW("shipping_container_20ft_sugawa_new", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_SEORIO_OLD("shipping_container_20ft_seorio_old", VehicleBounds.SHIPPING_CONTAINER_20FT),
    SHIPPING_CONTAINER_20FT_SEORIO_NEW("shipping_container_20ft_seorio_new", VehicleBounds.SHIPPING_CONTAINER_20FT),
    /**
     * CONTAINER_CHASSIS_40FT_3AXLE has its own bounds row, longer than CONTAINER_CHASSIS_3AXLE: Z
     * spans -5.785 to 6.785 (12.57 long) against -4.05 to 5.05 (9.1 long), with the same X range.
     */
    CONTAINER_CHASSIS_40FT_3AXLE_ORANGE("container_chassis_40ft_3axle_orange", VehicleBounds.CONTAINER_CHASSIS_40FT_3AXLE),
    CONTAINER_CHASSIS_40FT_3AXLE_BLACK("container_chassis_40ft_3axle_black", VehicleBounds.CONTAINER_CHASSIS_40FT_3AXLE),
    CONTAINER_CHASSIS_40FT_3AXLE_RED("container_chassis_40ft_3axle_red", VehicleBounds.CONTAINER_CHASSIS_40FT_3AXLE),
    CONTAINER_CHASSIS_40FT_3AXLE_GREEN("container_chassis_40ft_3axle_green", VehicleBounds.CONTAINER_CHASSIS_40FT_3AXLE),
    CONTAINER_CHASSIS_40FT_3AXLE_BLUE("container_chassis_40ft_3axle_blue", VehicleBounds.CONTAINER_CHASSIS_40FT_3AXLE),
    /**
     * COOL_CUBE colour entries are declared here rather than next to COOL_CUBE, so ordinal() of
     * COOL_CUBE_WHITE is 127 while COOL_CUBE itself is 19; byOrdinal(127) returns COOL_CUBE_WHITE.
     */
    COOL_CUBE_WHITE("cool_cube_white", VehicleBounds.COOL_CUBE),
    COOL_CUBE_BLACK("cool_cube_black", VehicleBounds.COOL_CUBE),
    COOL_CUBE_RED("cool_cube_red", VehicleBounds.COOL_CUBE),
    COOL_CUBE_BLUE("cool_cube_blue", VehicleBounds.COOL_CUBE),
    COOL_CUBE_YELLOW("cool_cube_yellow", VehicleBounds.COOL_CUBE),
    /**
     * TAXI_SEDAN_SILVER adds a sixth plain colour to the taxi family; together with the base and
     * the black-yellow entry declared earlier, roadVehicleGroup lists eight taxi names under group
     * 11.
     */
    TAXI_SEDAN_SILVER("taxi_sedan_silver", VehicleBounds.TAXI_SEDAN),
    TAXI_SEDAN_WHITE("taxi_sedan_white", VehicleBounds.TAXI_SEDAN),
    TAXI_SEDAN_BLACK("taxi_sedan_black", VehicleBounds.TAXI_SEDAN),
    TAXI_SEDAN_RED("taxi_sedan_red", VehicleBounds.TAXI_SEDAN),
    TAXI_SEDAN_BLUE("taxi_sedan_blue", VehicleBounds.TAXI_SEDAN),
    TAXI_SEDAN_YELLOW("taxi_sedan_yellow", VehicleBounds.TAXI_SEDAN),
    /**
     * URBAN_ROOM, AIRY_ROOM and OPEN_ROOM each have a base plus five colours and map to groups 12,
     * 13 and 14; their bounds rows share the X range -0.3952 to 1.3952 and differ only by
     * thousandths in Z and height.
     */
    URBAN_ROOM("urban_room", VehicleBounds.URBAN_ROOM),
    URBAN_ROOM_WHITE("urban_room_white", VehicleBounds.URBAN_ROOM),
    URBAN_ROOM_BLACK("urban_room_black", VehicleBounds.URBAN_ROOM),
    URBAN_ROOM_RED("urban_room_red", VehicleBounds.URBAN_ROOM),
    URBAN_ROOM_BLUE("urban_room_blue", VehicleBounds.URBAN_ROOM),
    URBAN_ROOM_YELLOW("urban_room_yellow", VehicleBounds.URBAN_ROOM),
    AIRY_ROOM("airy_room", VehicleBounds.AIRY_ROOM),
    AIRY_ROOM_WHITE("airy_room_white", VehicleBounds.AIRY_ROOM),
    AIRY_ROOM_BLACK("airy_room_black", VehicleBounds.AIRY_ROOM),
    AIRY_ROOM_RED("airy_room_red", VehicleBounds.AIRY_ROOM),
    AIRY_ROOM_BLUE("airy_room_blue", VehicleBounds.AIRY_ROOM),
    AIRY_ROOM_YELLOW("airy_room_yellow", VehicleBounds.AIRY_ROOM),
    OPEN_ROOM("open_room", VehicleBounds.OPEN_ROOM),
    OPEN_ROOM_WHITE("open_room_white", VehicleBounds.OPEN_ROOM),
    OPEN_ROOM_BLACK("open_room_black", VehicleBounds.OPEN_ROOM),
    OPEN_ROOM_RED("open_room_red", VehicleBounds.OPEN_ROOM),
    OPEN_ROOM_BLUE("open_room_blue", VehicleBounds.OPEN_ROOM),
    OPEN_ROOM_YELLOW("open_room_yellow", VehicleBounds.OPEN_ROOM),
    /**
     * CITY_HATCH, ECO_HATCH and ELECTRO_HATCH follow the same base-plus-five-colours pattern, each
     * with its own bounds row, and map to groups 15, 16 and 17.
     */
    CITY_HATCH("city_hatch", VehicleBounds.CITY_HATCH),
    CITY_HATCH_WHITE("city_hatch_white", VehicleBounds.CITY_HATCH),
    CITY_HATCH_BLACK("city_hatch_black", VehicleBounds.CITY_HATCH),
    CITY_HATCH_RED("city_hatch_red", VehicleBounds.CITY_HATCH),
    CITY_HATCH_BLUE("city_hatch_blue", VehicleBounds.CITY_HATCH),
    CITY_HATCH_YELLOW("city_hatch_yellow", VehicleBounds.CITY_HATCH),
    ECO_HATCH("eco_hatch", VehicleBounds.ECO_HATCH),
    ECO_HATCH_WHITE("eco_hatch_white", VehicleBounds.ECO_HATCH),
    ECO_HATCH_BLACK("eco_hatch_black", VehicleBounds.ECO_HATCH),
    ECO_HATCH_RED("eco_hatch_red", VehicleBounds.ECO_HATCH),
    ECO_HATCH_BLUE("eco_hatch_blue", VehicleBounds.ECO_HATCH),
    ECO_HATCH_YELLOW("eco_hatch_yellow", VehicleBounds.ECO_HATCH),
    ELECTRO_HATCH("electro_hatch", VehicleBounds.ELECTRO_HATCH),
    ELECTRO_HATCH_WHITE("electro_hatch_white", VehicleBounds.ELECTRO_HATCH),
    ELECTRO_HATCH_BLACK("electro_hatch_black", VehicleBounds.ELECTRO_HATCH),
    ELECTRO_HATCH_RED("electro_hatch_red", VehicleBounds.ELECTRO_HATCH),
    ELECTRO_HATCH_BLUE("electro_hatch_blue", VehicleBounds.ELECTRO_HATCH),
    ELECTRO_HATCH_YELLOW("electro_hatch_yellow", VehicleBounds.ELECTRO_HATCH),
    /**
     * GRAND_CARGO_II has its own bounds row and group 18, distinct from GRAND_CARGO's group 5,
     * even though the two rows differ only in minZ.
     */
    GRAND_CARGO_II("grand_cargo_ii", VehicleBounds.GRAND_CARGO_II),
    GRAND_CARGO_II_WHITE("grand_cargo_ii_white", VehicleBounds.GRAND_CARGO_II),
    GRAND_CARGO_II_BLACK("grand_cargo_ii_black", VehicleBounds.GRAND_CARGO_II),
    GRAND_CARGO_II_RED("grand_cargo_ii_red", VehicleBounds.GRAND_CARGO_II),
    GRAND_CARGO_II_BLUE("grand_cargo_ii_blue", VehicleBounds.GRAND_CARGO_II),
    GRAND_CARGO_II_YELLOW("grand_cargo_ii_yellow", VehicleBounds.GRAND_CARGO_II),
    /**
     * FIELD_WAGON_II maps to group 19 rather than FIELD_WAGON's 3; its row differs only in minZ
     * (-1.621 against -1.569), making it 0.052 longer.
     */
    FIELD_WAGON_II("field_wagon_ii", VehicleBounds.FIELD_WAGON_II),
    FIELD_WAGON_II_WHITE("field_wagon_ii_white", VehicleBounds.FIELD_WAGON_II),
    FIELD_WAGON_II_BLACK("field_wagon_ii_black", VehicleBounds.FIELD_WAGON_II),
    FIELD_WAGON_II_RED("field_wagon_ii_red", VehicleBounds.FIELD_WAGON_II),
    FIELD_WAGON_II_BLUE("field_wagon_ii_blue", VehicleBounds.FIELD_WAGON_II),
    FIELD_WAGON_II_YELLOW("field_wagon_ii_yellow", VehicleBounds.FIELD_WAGON_II),
    /**
     * The six coupe and GT families that follow each have a base plus five colours and their own
     * bounds row, mapping in declaration order to groups 20 through 25.
     */
    APEX_COUPE("apex_coupe", VehicleBounds.APEX_COUPE),
    APEX_COUPE_WHITE("apex_coupe_white", VehicleBounds.APEX_COUPE),
    APEX_COUPE_BLACK("apex_coupe_black", VehicleBounds.APEX_COUPE),
    APEX_COUPE_RED("apex_coupe_red", VehicleBounds.APEX_COUPE),
    APEX_COUPE_BLUE("apex_coupe_blue", VehicleBounds.APEX_COUPE),
    APEX_COUPE_YELLOW("apex_coupe_yellow", VehicleBounds.APEX_COUPE),
    BREEZE_ROADSTER("breeze_roadster", VehicleBounds.BREEZE_ROADSTER),
    BREEZE_ROADSTER_WHITE("breeze_roadster_white", VehicleBounds.BREEZE_ROADSTER),
    BREEZE_ROADSTER_BLACK("breeze_roadster_black", VehicleBounds.BREEZE_ROADSTER),
    BREEZE_ROADSTER_RED("breeze_roadster_red", VehicleBounds.BREEZE_ROADSTER),
    BREEZE_ROADSTER_BLUE("breeze_roadster_blue", VehicleBounds.BREEZE_ROADSTER),
    BREEZE_ROADSTER_YELLOW("breeze_roadster_yellow", VehicleBounds.BREEZE_ROADSTER),
    CRESCENT_GT("crescent_gt", VehicleBounds.CRESCENT_GT),
    CRESCENT_GT_WHITE("crescent_gt_white", VehicleBounds.CRESCENT_GT),
    CRESCENT_GT_BLACK("crescent_gt_black", VehicleBounds.CRESCENT_GT),
    CRESCENT_GT_RED("crescent_gt_red", VehicleBounds.CRESCENT_GT),
    CRESCENT_GT_BLUE("crescent_gt_blue", VehicleBounds.CRESCENT_GT),
    CRESCENT_GT_YELLOW("crescent_gt_yellow", VehicleBounds.CRESCENT_GT),
    TEMPEST_GT("tempest_gt", VehicleBounds.TEMPEST_GT),
    TEMPEST_GT_WHITE("tempest_gt_white", VehicleBounds.TEMPEST_GT),
    TEMPEST_GT_BLACK("tempest_gt_black", VehicleBounds.TEMPEST_GT),
    TEMPEST_GT_RED("tempest_gt_red", VehicleBounds.TEMPEST_GT),
    TEMPEST_GT_BLUE("tempest_gt_blue", VehicleBounds.TEMPEST_GT),
    TEMPEST_GT_YELLOW("tempest_gt_yellow", VehicleBounds.TEMPEST_GT),
    ORBIT_COUPE("orbit_coupe", VehicleBounds.ORBIT_COUPE),
    ORBIT_COUPE_WHITE("orbit_coupe_white", VehicleBounds.ORBIT_COUPE),
    ORBIT_COUPE_BLACK("orbit_coupe_black", VehicleBounds.ORBIT_COUPE),
    ORBIT_COUPE_RED("orbit_coupe_red", VehicleBounds.ORBIT_COUPE),
    ORBIT_COUPE_BLUE("orbit_coupe_blue", VehicleBounds.ORBIT_COUPE),
    ORBIT_COUPE_YELLOW("orbit_coupe_yellow", VehicleBounds.ORBIT_COUPE),
    RIDGE_COUPE("ridge_coupe", VehicleBounds.RIDGE_COUPE),
    RIDGE_COUPE_WHITE("ridge_coupe_white", VehicleBounds.RIDGE_COUPE),
    RIDGE_COUPE_BLACK("ridge_coupe_black", VehicleBounds.RIDGE_COUPE),
    RIDGE_COUPE_RED("ridge_coupe_red", VehicleBounds.RIDGE_COUPE),
    RIDGE_COUPE_BLUE("ridge_coupe_blue", VehicleBounds.RIDGE_COUPE),
    RIDGE_COUPE_YELLOW("ridge_coupe_yellow", VehicleBounds.RIDGE_COUPE),
    /**
     * TRAIL_MINI adds a silver entry to the usual five colours, so roadVehicleGroup lists seven
     * names under group 26.
     */
    TRAIL_MINI("trail_mini", VehicleBounds.TRAIL_MINI),
    TRAIL_MINI_SILVER("trail_mini_silver", VehicleBounds.TRAIL_MINI),
    TRAIL_MINI_WHITE("trail_mini_white", VehicleBounds.TRAIL_MINI),
    TRAIL_MINI_BLACK("trail_mini_black", VehicleBounds.TRAIL_MINI),
    TRAIL_MINI_RED("trail_mini_red", VehicleBounds.TRAIL_MINI),
    TRAIL_MINI_BLUE("trail_mini_blue", VehicleBounds.TRAIL_MINI),
    TRAIL_MINI_YELLOW("trail_mini_yellow", VehicleBounds.TRAIL_MINI),
    /**
     * HIGHROAD_FREEZER has only black, yellow and blue besides its base, which is why group 27
     * lists just four names.
     */
    HIGHROAD_FREEZER("highroad_freezer", VehicleBounds.HIGHROAD_FREEZER),
    HIGHROAD_FREEZER_BLACK("highroad_freezer_black", VehicleBounds.HIGHROAD_FREEZER),
    HIGHROAD_FREEZER_YELLOW("highroad_freezer_yellow", VehicleBounds.HIGHROAD_FREEZER),
    HIGHROAD_FREEZER_BLUE("highroad_freezer_blue", VehicleBounds.HIGHROAD_FREEZER),
    /**
     * WIDE_DECK and WIDE_BOX start with a base plus black, yellow and blue here; their silver and
     * red entries are declared later.
     */
    WIDE_DECK("wide_deck", VehicleBounds.WIDE_DECK),
    WIDE_DECK_BLACK("wide_deck_black", VehicleBounds.WIDE_DECK),
    WIDE_DECK_YELLOW("wide_deck_yellow", VehicleBounds.WIDE_DECK),
    WIDE_DECK_BLUE("wide_deck_blue", VehicleBounds.WIDE_DECK),
    WIDE_BOX("wide_box", VehicleBounds.WIDE_BOX),
    WIDE_BOX_BLACK("wide_box_black", VehicleBounds.WIDE_BOX),
    WIDE_BOX_YELLOW("wide_box_yellow", VehicleBounds.WIDE_BOX),
    WIDE_BOX_BLUE("wide_box_blue", VehicleBounds.WIDE_BOX),
    /**
     * The silver and red WIDE_DECK and WIDE_BOX entries come after all the first WIDE_BOX entries,
     * splitting each family's ordinals into two runs; roadVehicleGroup lists them with their
     * families, groups 28 and 29, by name, unaffected by this order.
     */
    WIDE_DECK_SILVER("wide_deck_silver", VehicleBounds.WIDE_DECK),
    WIDE_DECK_RED("wide_deck_red", VehicleBounds.WIDE_DECK),
    WIDE_BOX_SILVER("wide_box_silver", VehicleBounds.WIDE_BOX),
    /**
     * WIDE_BOX_RED is the last constant, ordinal 244, and values() has length 245; constants
     * appended after it leave every existing ordinal unchanged.
     */
    WIDE_BOX_RED("wide_box_red", VehicleBounds.WIDE_BOX);

    /**
     * modelName is the key byModelName compares against and the same strings roadVehicleGroup
     * matches; byModelName returns the first equal entry, so a duplicate name would make the later
     * constant unreachable by name. Every name in the table is lower-case with underscores, and
     * both lookups are case-sensitive.
     */
    private final String modelName;
    /**
     * bounds is one of the shared static VehicleBounds rows; records cannot be changed after
     * construction and the getters only read its components, so every constant sharing a row
     * always reports the same extents.
     */
    private final VehicleBounds bounds;

    /**
     * Runs once per constant while the enum class initialises; each VehicleBounds.X argument
     * triggers initialisation of the nested record's static rows, which do not refer back to the
     * enum, so every bounds value received here is non-null.
     */
    VehicleDecorationVariant(String modelName, VehicleBounds bounds) {
        this.modelName = modelName;
        this.bounds = bounds;
    }

    /**
     * Returns the exact string given at construction, the one byModelName compares against, so
     * byModelName(v.getModelName()) returns v for each constant as long as names stay unique; the
     * reverse does not hold for "road_wagon", which maps to FIELD_WAGON whose name is
     * "field_wagon".
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * The extent getters pass the shared row's components through unchanged. On every row in the
     * table minX + maxX = 1, so X is centred on 0.5; for FIELD_WAGON, -0.4766 and 1.4766 give a
     * width of 1.9532.
     */
    public double getMinX() {
        return bounds.minX;
    }

    /**
     * Every row in the table has minY 0.0, so with the rows as declared this returns 0.0 for each
     * constant and the box rises from there to maxY.
     */
    public double getMinY() {
        return bounds.minY;
    }

    /**
     * minZ is negative and maxZ positive on every row, but Z is not generally centred on 0.5:
     * FIELD_WAGON spans -1.569 to 2.626, a midpoint of 0.5285, while VOLT_CARGO's -2.23 to 3.23
     * gives exactly 0.5.
     */
    public double getMinZ() {
        return bounds.minZ;
    }

    /**
     * Paired with getMinX it gives the width: for MAMACHARI, 0.852203 - 0.147797 = 0.704406.
     */
    public double getMaxX() {
        return bounds.maxX;
    }

    /**
     * Since minY is 0.0 on every row, maxY equals the box height; HIGHROAD_FREEZER's 3.78 is the
     * largest and MAMACHARI's 1.080981 the smallest.
     */
    public double getMaxY() {
        return bounds.maxY;
    }

    /**
     * maxZ - minZ gives the length: SHIPPING_CONTAINER_40FT spans -5.596 to 6.596, 12.192 long,
     * and SHIPPING_CONTAINER_20FT spans -2.529 to 3.529, 6.058 long; both keep the Z midpoint at
     * 0.5.
     */
    public double getMaxZ() {
        return bounds.maxZ;
    }

    /**
     * Negates minY so that a box whose bottom sits below 0 yields a positive lift: a row with minY
     * -0.25 would give 0.25. With every declared row at 0.0 the result is -0.0, which equals 0.0
     * under == and adds nothing to a coordinate, though Double.compare and Double.equals treat it
     * as different from 0.0.
     */
    public double getGroundOffsetY() {
        return -bounds.minY;
    }

    /**
     * Maps each constant to its item through a switch expression with no default; Java requires
     * such a switch over an enum to name every constant, so adding a constant without a case here
     * fails to compile. Each call runs the matching get() afresh and nothing is cached in the
     * enum, so the result is whatever that ModItems entry returns at the time of the call.
     */
    public Item getItem() {
        return switch (this) {
            // Cases follow declaration order, and each pairs a constant with the ModItems field of
            // the identical name, such as TAXI_SEDAN_BLACK_YELLOW with
            // ModItems.TAXI_SEDAN_BLACK_YELLOW; keeping that pairing makes a mismatched entry easy
            // to spot.
            case MAMACHARI -> ModItems.MAMACHARI.get();
            case MAMACHARI_WHITE -> ModItems.MAMACHARI_WHITE.get();
            case MAMACHARI_RED -> ModItems.MAMACHARI_RED.get();
            case MAMACHARI_BLUE -> ModItems.MAMACHARI_BLUE.get();
            case MAMACHARI_YELLOW -> ModItems.MAMACHARI_YELLOW.get();
            case MAMACHARI_PINK -> ModItems.MAMACHARI_PINK.get();
            case MAMACHARI_PURPLE -> ModItems.MAMACHARI_PURPLE.get();
            case MAMACHARI_RUSTED -> ModItems.MAMACHARI_RUSTED.get();
            case MOPED -> ModItems.MOPED.get();
            case MOPED_RED -> ModItems.MOPED_RED.get();
            case MOPED_YELLOW -> ModItems.MOPED_YELLOW.get();
            case MOPED_DARK_BLUE -> ModItems.MOPED_DARK_BLUE.get();
            case MOPED_GREEN -> ModItems.MOPED_GREEN.get();
            case MOPED_RUSTED -> ModItems.MOPED_RUSTED.get();
            case FIELD_WAGON -> ModItems.FIELD_WAGON.get();
            case VOLT_CARGO -> ModItems.VOLT_CARGO.get();
            case GRAND_CARGO -> ModItems.GRAND_CARGO.get();
            case MINI_DECK -> ModItems.MINI_DECK.get();
            case CITY_CUBE -> ModItems.CITY_CUBE.get();
            case COOL_CUBE -> ModItems.COOL_CUBE.get();
            case HYBRID_SEDAN -> ModItems.HYBRID_SEDAN.get();
            case PREMIUM_LINER -> ModItems.PREMIUM_LINER.get();
            case TAXI_SEDAN -> ModItems.TAXI_SEDAN.get();
            case FIELD_WAGON_WHITE -> ModItems.FIELD_WAGON_WHITE.get();
            case FIELD_WAGON_BLACK -> ModItems.FIELD_WAGON_BLACK.get();
            case FIELD_WAGON_RED -> ModItems.FIELD_WAGON_RED.get();
            case FIELD_WAGON_BLUE -> ModItems.FIELD_WAGON_BLUE.get();
            case FIELD_WAGON_YELLOW -> ModItems.FIELD_WAGON_YELLOW.get();
            case VOLT_CARGO_WHITE -> ModItems.VOLT_CARGO_WHITE.get();
            case VOLT_CARGO_BLACK -> ModItems.VOLT_CARGO_BLACK.get();
            case VOLT_CARGO_RED -> ModItems.VOLT_CARGO_RED.get();
            case VOLT_CARGO_BLUE -> ModItems.VOLT_CARGO_BLUE.get();
            case VOLT_CARGO_YELLOW -> ModItems.VOLT_CARGO_YELLOW.get();
            case GRAND_CARGO_WHITE -> ModItems.GRAND_CARGO_WHITE.get();
            case GRAND_CARGO_BLACK -> ModItems.GRAND_CARGO_BLACK.get();
            case GRAND_CARGO_RED -> ModItems.GRAND_CARGO_RED.get();
            case GRAND_CARGO_BLUE -> ModItems.GRAND_CARGO_BLUE.get();
            case GRAND_CARGO_YELLOW -> ModItems.GRAND_CARGO_YELLOW.get();
            case MINI_DECK_WHITE -> ModItems.MINI_DECK_WHITE.get();
            case MINI_DECK_BLACK -> ModItems.MINI_DECK_BLACK.get();
            case MINI_DECK_RED -> ModItems.MINI_DECK_RED.get();
            case MINI_DECK_BLUE -> ModItems.MINI_DECK_BLUE.get();
            case MINI_DECK_YELLOW -> ModItems.MINI_DECK_YELLOW.get();
            case MINI_DECK_JSDF_OLIVE -> ModItems.MINI_DECK_JSDF_OLIVE.get();
            case CITY_CUBE_WHITE -> ModItems.CITY_CUBE_WHITE.get();
            case CITY_CUBE_BLACK -> ModItems.CITY_CUBE_BLACK.get();
            case CITY_CUBE_RED -> ModItems.CITY_CUBE_RED.get();
            case CITY_CUBE_BLUE -> ModItems.CITY_CUBE_BLUE.get();
            case CITY_CUBE_YELLOW -> ModItems.CITY_CUBE_YELLOW.get();
            case HYBRID_SEDAN_WHITE -> ModItems.HYBRID_SEDAN_WHITE.get();
            case HYBRID_SEDAN_BLACK -> ModItems.HYBRID_SEDAN_BLACK.get();
            case HYBRID_SEDAN_RED -> ModItems.HYBRID_SEDAN_RED.get();
            case HYBRID_SEDAN_BLUE -> ModItems.HYBRID_SEDAN_BLUE.get();
            case HYBRID_SEDAN_YELLOW -> ModItems.HYBRID_SEDAN_YELLOW.get();
            case PREMIUM_LINER_WHITE -> ModItems.PREMIUM_LINER_WHITE.get();
            case PREMIUM_LINER_BLACK -> ModItems.PREMIUM_LINER_BLACK.get();
            case PREMIUM_LINER_RED -> ModItems.PREMIUM_LINER_RED.get();
            case PREMIUM_LINER_BLUE -> ModItems.PREMIUM_LINER_BLUE.get();
            case PREMIUM_LINER_YELLOW -> ModItems.PREMIUM_LINER_YELLOW.get();
            case COOL_CUBE_NANDA -> ModItems.COOL_CUBE_NANDA.get();
            case COOL_CUBE_AKETIBEER -> ModItems.COOL_CUBE_AKETIBEER.get();
            case COOL_CUBE_KAMERI -> ModItems.COOL_CUBE_KAMERI.get();
            case COOL_CUBE_CENTERBACK -> ModItems.COOL_CUBE_CENTERBACK.get();
            case TAXI_SEDAN_BLACK_YELLOW -> ModItems.TAXI_SEDAN_BLACK_YELLOW.get();
            case CONTAINER_CHASSIS_2AXLE_ORANGE -> ModItems.CONTAINER_CHASSIS_2AXLE_ORANGE.get();
            case CONTAINER_CHASSIS_2AXLE_BLACK -> ModItems.CONTAINER_CHASSIS_2AXLE_BLACK.get();
            case CONTAINER_CHASSIS_2AXLE_RED -> ModItems.CONTAINER_CHASSIS_2AXLE_RED.get();
            case CONTAINER_CHASSIS_2AXLE_GREEN -> ModItems.CONTAINER_CHASSIS_2AXLE_GREEN.get();
            case CONTAINER_CHASSIS_2AXLE_BLUE -> ModItems.CONTAINER_CHASSIS_2AXLE_BLUE.get();
            case CONTAINER_CHASSIS_3AXLE_ORANGE -> ModItems.CONTAINER_CHASSIS_3AXLE_ORANGE.get();
            case CONTAINER_CHASSIS_3AXLE_BLACK -> ModItems.CONTAINER_CHASSIS_3AXLE_BLACK.get();
            case CONTAINER_CHASSIS_3AXLE_RED -> ModItems.CONTAINER_CHASSIS_3AXLE_RED.get();
            case CONTAINER_CHASSIS_3AXLE_GREEN -> ModItems.CONTAINER_CHASSIS_3AXLE_GREEN.get();
            case CONTAINER_CHASSIS_3AXLE_BLUE -> ModItems.CONTAINER_CHASSIS_3AXLE_BLUE.get();
            case FORKLIFT_ORANGE -> ModItems.FORKLIFT_ORANGE.get();
            case FORKLIFT_RED -> ModItems.FORKLIFT_RED.get();
            case FORKLIFT_PALE_BLUE -> ModItems.FORKLIFT_PALE_BLUE.get();
            case FORKLIFT_WHITE -> ModItems.FORKLIFT_WHITE.get();
            case FORKLIFT_YELLOW -> ModItems.FORKLIFT_YELLOW.get();
            case REACH_FORKLIFT_ORANGE -> ModItems.REACH_FORKLIFT_ORANGE.get();
            case REACH_FORKLIFT_RED -> ModItems.REACH_FORKLIFT_RED.get();
            case REACH_FORKLIFT_PALE_BLUE -> ModItems.REACH_FORKLIFT_PALE_BLUE.get();
            case REACH_FORKLIFT_WHITE -> ModItems.REACH_FORKLIFT_WHITE.get();
            case REACH_FORKLIFT_YELLOW -> ModItems.REACH_FORKLIFT_YELLOW.get();
            case TEN_TON_FORKLIFT_ORANGE -> ModItems.TEN_TON_FORKLIFT_ORANGE.get();
            case TEN_TON_FORKLIFT_RED -> ModItems.TEN_TON_FORKLIFT_RED.get();
            case TEN_TON_FORKLIFT_PALE_BLUE -> ModItems.TEN_TON_FORKLIFT_PALE_BLUE.get();
            case TEN_TON_FORKLIFT_WHITE -> ModItems.TEN_TON_FORKLIFT_WHITE.get();
            case TEN_TON_FORKLIFT_YELLOW -> ModItems.TEN_TON_FORKLIFT_YELLOW.get();
            // Container cases, like the constants, interleave the 40FT and 12FT liveries; case
            // order has no effect on the result, only the label-to-field pairing does.
            case SHIPPING_CONTAINER_40FT -> ModItems.SHIPPING_CONTAINER_40FT.get();
            case RAILWAY_CONTAINER_12FT -> ModItems.RAILWAY_CONTAINER_12FT.get();
            case SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_OLD -> ModItems.SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_OLD.get();
            case SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_NEW -> ModItems.SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_NEW.get();
            case RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_OLD -> ModItems.RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_OLD.get();
            case RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_NEW -> ModItems.RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_NEW.get();
            case SHIPPING_CONTAINER_40FT_JRF_OLD -> ModItems.SHIPPING_CONTAINER_40FT_JRF_OLD.get();
            case SHIPPING_CONTAINER_40FT_JRF_NEW -> ModItems.SHIPPING_CONTAINER_40FT_JRF_NEW.get();
            case RAILWAY_CONTAINER_12FT_JRF_OLD -> ModItems.RAILWAY_CONTAINER_12FT_JRF_OLD.get();
            case RAILWAY_CONTAINER_12FT_JRF_NEW -> ModItems.RAILWAY_CONTAINER_12FT_JRF_NEW.get();
            case SHIPPING_CONTAINER_40FT_TAKUHAIBIN_OLD -> ModItems.SHIPPING_CONTAINER_40FT_TAKUHAIBIN_OLD.get();
            case SHIPPING_CONTAINER_40FT_TAKUHAIBIN_NEW -> ModItems.SHIPPING_CONTAINER_40FT_TAKUHAIBIN_NEW.get();
            case RAILWAY_CONTAINER_12FT_TAKUHAIBIN_OLD -> ModItems.RAILWAY_CONTAINER_12FT_TAKUHAIBIN_OLD.get();
            case RAILWAY_CONTAINER_12FT_TAKUHAIBIN_NEW -> ModItems.RAILWAY_CONTAINER_12FT_TAKUHAIBIN_NEW.get();
            case SHIPPING_CONTAINER_40FT_SUGAWA_OLD -> ModItems.SHIPPING_CONTAINER_40FT_SUGAWA_OLD.get();
            case SHIPPING_CONTAINER_40FT_SUGAWA_NEW -> ModItems.SHIPPING_CONTAINER_40FT_SUGAWA_NEW.get();
            case RAILWAY_CONTAINER_12FT_SUGAWA_OLD -> ModItems.RAILWAY_CONTAINER_12FT_SUGAWA_OLD.get();
            case RAILWAY_CONTAINER_12FT_SUGAWA_NEW -> ModItems.RAILWAY_CONTAINER_12FT_SUGAWA_NEW.get();
            case SHIPPING_CONTAINER_40FT_SEORIO_OLD -> ModItems.SHIPPING_CONTAINER_40FT_SEORIO_OLD.get();
            case SHIPPING_CONTAINER_40FT_SEORIO_NEW -> ModItems.SHIPPING_CONTAINER_40FT_SEORIO_NEW.get();
            case RAILWAY_CONTAINER_12FT_SEORIO_OLD -> ModItems.RAILWAY_CONTAINER_12FT_SEORIO_OLD.get();
            case RAILWAY_CONTAINER_12FT_SEORIO_NEW -> ModItems.RAILWAY_CONTAINER_12FT_SEORIO_NEW.get();
            case SHIPPING_CONTAINER_20FT -> ModItems.SHIPPING_CONTAINER_20FT.get();
            case SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_OLD -> ModItems.SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_OLD.get();
            case SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_NEW -> ModItems.SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_NEW.get();
            case SHIPPING_CONTAINER_20FT_JRF_OLD -> ModItems.SHIPPING_CONTAINER_20FT_JRF_OLD.get();
            case SHIPPING_CONTAINER_20FT_JRF_NEW -> ModItems.SHIPPING_CONTAINER_20FT_JRF_NEW.get();
            case SHIPPING_CONTAINER_20FT_TAKUHAIBIN_OLD -> ModItems.SHIPPING_CONTAINER_20FT_TAKUHAIBIN_OLD.get();
            case SHIPPING_CONTAINER_20FT_TAKUHAIBIN_NEW -> ModItems.SHIPPING_CONTAINER_20FT_TAKUHAIBIN_NEW.get();
            case SHIPPING_CONTAINER_20FT_SUGAWA_OLD -> ModItems.SHIPPING_CONTAINER_20FT_SUGAWA_OLD.get();
            case SHIPPING_CONTAINER_20FT_SUGAWA_NEW -> ModItems.SHIPPING_CONTAINER_20FT_SUGAWA_NEW.get();
            case SHIPPING_CONTAINER_20FT_SEORIO_OLD -> ModItems.SHIPPING_CONTAINER_20FT_SEORIO_OLD.get();
            case SHIPPING_CONTAINER_20FT_SEORIO_NEW -> ModItems.SHIPPING_CONTAINER_20FT_SEORIO_NEW.get();
            case CONTAINER_CHASSIS_40FT_3AXLE_ORANGE -> ModItems.CONTAINER_CHASSIS_40FT_3AXLE_ORANGE.get();
            case CONTAINER_CHASSIS_40FT_3AXLE_BLACK -> ModItems.CONTAINER_CHASSIS_40FT_3AXLE_BLACK.get();
            case CONTAINER_CHASSIS_40FT_3AXLE_RED -> ModItems.CONTAINER_CHASSIS_40FT_3AXLE_RED.get();
            case CONTAINER_CHASSIS_40FT_3AXLE_GREEN -> ModItems.CONTAINER_CHASSIS_40FT_3AXLE_GREEN.get();
            case CONTAINER_CHASSIS_40FT_3AXLE_BLUE -> ModItems.CONTAINER_CHASSIS_40FT_3AXLE_BLUE.get();
            case COOL_CUBE_WHITE -> ModItems.COOL_CUBE_WHITE.get();
            case COOL_CUBE_BLACK -> ModItems.COOL_CUBE_BLACK.get();
            case COOL_CUBE_RED -> ModItems.COOL_CUBE_RED.get();
            case COOL_CUBE_BLUE -> ModItems.COOL_CUBE_BLUE.get();
            case COOL_CUBE_YELLOW -> ModItems.COOL_CUBE_YELLOW.get();
            case TAXI_SEDAN_SILVER -> ModItems.TAXI_SEDAN_SILVER.get();
            case TAXI_SEDAN_WHITE -> ModItems.TAXI_SEDAN_WHITE.get();
            case TAXI_SEDAN_BLACK -> ModItems.TAXI_SEDAN_BLACK.get();
            case TAXI_SEDAN_RED -> ModItems.TAXI_SEDAN_RED.get();
            case TAXI_SEDAN_BLUE -> ModItems.TAXI_SEDAN_BLUE.get();
            case TAXI_SEDAN_YELLOW -> ModItems.TAXI_SEDAN_YELLOW.get();
            case URBAN_ROOM -> ModItems.URBAN_ROOM.get();
            case URBAN_ROOM_WHITE -> ModItems.URBAN_ROOM_WHITE.get();
            case URBAN_ROOM_BLACK -> ModItems.URBAN_ROOM_BLACK.get();
            case URBAN_ROOM_RED -> ModItems.URBAN_ROOM_RED.get();
            case URBAN_ROOM_BLUE -> ModItems.URBAN_ROOM_BLUE.get();
            case URBAN_ROOM_YELLOW -> ModItems.URBAN_ROOM_YELLOW.get();
            case AIRY_ROOM -> ModItems.AIRY_ROOM.get();
            case AIRY_ROOM_WHITE -> ModItems.AIRY_ROOM_WHITE.get();
            case AIRY_ROOM_BLACK -> ModItems.AIRY_ROOM_BLACK.get();
            case AIRY_ROOM_RED -> ModItems.AIRY_ROOM_RED.get();
            case AIRY_ROOM_BLUE -> ModItems.AIRY_ROOM_BLUE.get();
            case AIRY_ROOM_YELLOW -> ModItems.AIRY_ROOM_YELLOW.get();
            case OPEN_ROOM -> ModItems.OPEN_ROOM.get();
            case OPEN_ROOM_WHITE -> ModItems.OPEN_ROOM_WHITE.get();
            case OPEN_ROOM_BLACK -> ModItems.OPEN_ROOM_BLACK.get();
            case OPEN_ROOM_RED -> ModItems.OPEN_ROOM_RED.get();
            case OPEN_ROOM_BLUE -> ModItems.OPEN_ROOM_BLUE.get();
            case OPEN_ROOM_YELLOW -> ModItems.OPEN_ROOM_YELLOW.get();
            case CITY_HATCH -> ModItems.CITY_HATCH.get();
            case CITY_HATCH_WHITE -> ModItems.CITY_HATCH_WHITE.get();
            case CITY_HATCH_BLACK -> ModItems.CITY_HATCH_BLACK.get();
            case CITY_HATCH_RED -> ModItems.CITY_HATCH_RED.get();
            case CITY_HATCH_BLUE -> ModItems.CITY_HATCH_BLUE.get();
            case CITY_HATCH_YELLOW -> ModItems.CITY_HATCH_YELLOW.get();
            case ECO_HATCH -> ModItems.ECO_HATCH.get();
            case ECO_HATCH_WHITE -> ModItems.ECO_HATCH_WHITE.get();
            case ECO_HATCH_BLACK -> ModItems.ECO_HATCH_BLACK.get();
            case ECO_HATCH_RED -> ModItems.ECO_HATCH_RED.get();
            case ECO_HATCH_BLUE -> ModItems.ECO_HATCH_BLUE.get();
            case ECO_HATCH_YELLOW -> ModItems.ECO_HATCH_YELLOW.get();
            case ELECTRO_HATCH -> ModItems.ELECTRO_HATCH.get();
            case ELECTRO_HATCH_WHITE -> ModItems.ELECTRO_HATCH_WHITE.get();
            case ELECTRO_HATCH_BLACK -> ModItems.ELECTRO_HATCH_BLACK.get();
            case ELECTRO_HATCH_RED -> ModItems.ELECTRO_HATCH_RED.get();
            case ELECTRO_HATCH_BLUE -> ModItems.ELECTRO_HATCH_BLUE.get();
            case ELECTRO_HATCH_YELLOW -> ModItems.ELECTRO_HATCH_YELLOW.get();
            case GRAND_CARGO_II -> ModItems.GRAND_CARGO_II.get();
            case GRAND_CARGO_II_WHITE -> ModItems.GRAND_CARGO_II_WHITE.get();
            case GRAND_CARGO_II_BLACK -> ModItems.GRAND_CARGO_II_BLACK.get();
            case GRAND_CARGO_II_RED -> ModItems.GRAND_CARGO_II_RED.get();
            case GRAND_CARGO_II_BLUE -> ModItems.GRAND_CARGO_II_BLUE.get();
            case GRAND_CARGO_II_YELLOW -> ModItems.GRAND_CARGO_II_YELLOW.get();
            case FIELD_WAGON_II -> ModItems.FIELD_WAGON_II.get();
            case FIELD_WAGON_II_WHITE -> ModItems.FIELD_WAGON_II_WHITE.get();
            case FIELD_WAGON_II_BLACK -> ModItems.FIELD_WAGON_II_BLACK.get();
            case FIELD_WAGON_II_RED -> ModItems.FIELD_WAGON_II_RED.get();
            case FIELD_WAGON_II_BLUE -> ModItems.FIELD_WAGON_II_BLUE.get();
            case FIELD_WAGON_II_YELLOW -> ModItems.FIELD_WAGON_II_YELLOW.get();
            case APEX_COUPE -> ModItems.APEX_COUPE.get();
            case APEX_COUPE_WHITE -> ModItems.APEX_COUPE_WHITE.get();
            case APEX_COUPE_BLACK -> ModItems.APEX_COUPE_BLACK.get();
            case APEX_COUPE_RED -> ModItems.APEX_COUPE_RED.get();
            case APEX_COUPE_BLUE -> ModItems.APEX_COUPE_BLUE.get();
            case APEX_COUPE_YELLOW -> ModItems.APEX_COUPE_YELLOW.get();
            case BREEZE_ROADSTER -> ModItems.BREEZE_ROADSTER.get();
            case BREEZE_ROADSTER_WHITE -> ModItems.BREEZE_ROADSTER_WHITE.get();
            case BREEZE_ROADSTER_BLACK -> ModItems.BREEZE_ROADSTER_BLACK.get();
            case BREEZE_ROADSTER_RED -> ModItems.BREEZE_ROADSTER_RED.get();
            case BREEZE_ROADSTER_BLUE -> ModItems.BREEZE_ROADSTER_BLUE.get();
            case BREEZE_ROADSTER_YELLOW -> ModItems.BREEZE_ROADSTER_YELLOW.get();
            case CRESCENT_GT -> ModItems.CRESCENT_GT.get();
            case CRESCENT_GT_WHITE -> ModItems.CRESCENT_GT_WHITE.get();
            case CRESCENT_GT_BLACK -> ModItems.CRESCENT_GT_BLACK.get();
            case CRESCENT_GT_RED -> ModItems.CRESCENT_GT_RED.get();
            case CRESCENT_GT_BLUE -> ModItems.CRESCENT_GT_BLUE.get();
            case CRESCENT_GT_YELLOW -> ModItems.CRESCENT_GT_YELLOW.get();
            case TEMPEST_GT -> ModItems.TEMPEST_GT.get();
            case TEMPEST_GT_WHITE -> ModItems.TEMPEST_GT_WHITE.get();
            case TEMPEST_GT_BLACK -> ModItems.TEMPEST_GT_BLACK.get();
            case TEMPEST_GT_RED -> ModItems.TEMPEST_GT_RED.get();
            case TEMPEST_GT_BLUE -> ModItems.TEMPEST_GT_BLUE.get();
            case TEMPEST_GT_YELLOW -> ModItems.TEMPEST_GT_YELLOW.get();
            case ORBIT_COUPE -> ModItems.ORBIT_COUPE.get();
            case ORBIT_COUPE_WHITE -> ModItems.ORBIT_COUPE_WHITE.get();
            case ORBIT_COUPE_BLACK -> ModItems.ORBIT_COUPE_BLACK.get();
            case ORBIT_COUPE_RED -> ModItems.ORBIT_COUPE_RED.get();
            case ORBIT_COUPE_BLUE -> ModItems.ORBIT_COUPE_BLUE.get();
            case ORBIT_COUPE_YELLOW -> ModItems.ORBIT_COUPE_YELLOW.get();
            case RIDGE_COUPE -> ModItems.RIDGE_COUPE.get();
            case RIDGE_COUPE_WHITE -> ModItems.RIDGE_COUPE_WHITE.get();
            case RIDGE_COUPE_BLACK -> ModItems.RIDGE_COUPE_BLACK.get();
            case RIDGE_COUPE_RED -> ModItems.RIDGE_COUPE_RED.get();
            case RIDGE_COUPE_BLUE -> ModItems.RIDGE_COUPE_BLUE.get();
            case RIDGE_COUPE_YELLOW -> ModItems.RIDGE_COUPE_YELLOW.get();
            case TRAIL_MINI -> ModItems.TRAIL_MINI.get();
            case TRAIL_MINI_SILVER -> ModItems.TRAIL_MINI_SILVER.get();
            case TRAIL_MINI_WHITE -> ModItems.TRAIL_MINI_WHITE.get();
            case TRAIL_MINI_BLACK -> ModItems.TRAIL_MINI_BLACK.get();
            case TRAIL_MINI_RED -> ModItems.TRAIL_MINI_RED.get();
            case TRAIL_MINI_BLUE -> ModItems.TRAIL_MINI_BLUE.get();
            case TRAIL_MINI_YELLOW -> ModItems.TRAIL_MINI_YELLOW.get();
            case HIGHROAD_FREEZER -> ModItems.HIGHROAD_FREEZER.get();
            case HIGHROAD_FREEZER_BLACK -> ModItems.HIGHROAD_FREEZER_BLACK.get();
            case HIGHROAD_FREEZER_YELLOW -> ModItems.HIGHROAD_FREEZER_YELLOW.get();
            case HIGHROAD_FREEZER_BLUE -> ModItems.HIGHROAD_FREEZER_BLUE.get();
            case WIDE_DECK -> ModItems.WIDE_DECK.get();
            case WIDE_DECK_BLACK -> ModItems.WIDE_DECK_BLACK.get();
            case WIDE_DECK_YELLOW -> ModItems.WIDE_DECK_YELLOW.get();
            case WIDE_DECK_BLUE -> ModItems.WIDE_DECK_BLUE.get();
            case WIDE_BOX -> ModItems.WIDE_BOX.get();
            case WIDE_BOX_BLACK -> ModItems.WIDE_BOX_BLACK.get();
            case WIDE_BOX_YELLOW -> ModItems.WIDE_BOX_YELLOW.get();
            case WIDE_BOX_BLUE -> ModItems.WIDE_BOX_BLUE.get();
            case WIDE_DECK_SILVER -> ModItems.WIDE_DECK_SILVER.get();
            case WIDE_DECK_RED -> ModItems.WIDE_DECK_RED.get();
            case WIDE_BOX_SILVER -> ModItems.WIDE_BOX_SILVER.get();
            // The last case covers the last constant; unlike byOrdinal and byModelName, this
            // method has no fallback path, since the missing default means every constant must be
            // listed.
            case WIDE_BOX_RED -> ModItems.WIDE_BOX_RED.get();
        };
    }

    /** 道路車両のグループID。未定義は -1。 */
    public static int roadVehicleGroup(String modelName) {
        // Switches on the raw string, not on a constant, so only the exact lower-case names listed
        // below get a group; groups run from 3 to 29, one per family, and 1 and 2 are never
        // returned. A null modelName throws NullPointerException because a Java string switch
        // dereferences its selector, whereas byModelName returns MAMACHARI for null, and
        // "road_wagon" gives -1 here even though byModelName accepts it.
        return switch (modelName) {
            // Group 3 holds the six FIELD_WAGON names; cases compare whole strings, not prefixes,
            // so "field_wagon_ii_red" lands in group 19, not 3.
            case "field_wagon", "field_wagon_white", "field_wagon_black", "field_wagon_red", "field_wagon_blue", "field_wagon_yellow" -> 3;
            case "volt_cargo", "volt_cargo_white", "volt_cargo_black", "volt_cargo_red", "volt_cargo_blue", "volt_cargo_yellow" -> 4;
            case "grand_cargo", "grand_cargo_white", "grand_cargo_black", "grand_cargo_red", "grand_cargo_blue", "grand_cargo_yellow" -> 5;
            // Seven names, the olive entry included, map to group 6.
            case "mini_deck", "mini_deck_white", "mini_deck_black", "mini_deck_red", "mini_deck_blue", "mini_deck_yellow", "mini_deck_jsdf_olive" -> 6;
            case "city_cube", "city_cube_white", "city_cube_black", "city_cube_red", "city_cube_blue", "city_cube_yellow" -> 7;
            // Group 8 spans ten names over two lines: the base, five colours and the four extra
            // entries, matching every COOL_CUBE constant.
            case "cool_cube", "cool_cube_white", "cool_cube_black", "cool_cube_red", "cool_cube_blue", "cool_cube_yellow",
                    "cool_cube_nanda", "cool_cube_aketibeer", "cool_cube_kameri", "cool_cube_centerback" -> 8;
            case "hybrid_sedan", "hybrid_sedan_white", "hybrid_sedan_black", "hybrid_sedan_red", "hybrid_sedan_blue", "hybrid_sedan_yellow" -> 9;
            case "premium_liner", "premium_liner_white", "premium_liner_black", "premium_liner_red", "premium_liner_blue", "premium_liner_yellow" -> 10;
            // Eight taxi names map to group 11, including the black-yellow entry declared far from
            // the others in the enum.
            case "taxi_sedan", "taxi_sedan_silver", "taxi_sedan_white", "taxi_sedan_black", "taxi_sedan_red", "taxi_sedan_blue", "taxi_sedan_yellow", "taxi_sedan_black_yellow" -> 11;
            case "urban_room", "urban_room_white", "urban_room_black", "urban_room_red", "urban_room_blue", "urban_room_yellow" -> 12;
            case "airy_room", "airy_room_white", "airy_room_black", "airy_room_red", "airy_room_blue", "airy_room_yellow" -> 13;
            case "open_room", "open_room_white", "open_room_black", "open_room_red", "open_room_blue", "open_room_yellow" -> 14;
            case "city_hatch", "city_hatch_white", "city_hatch_black", "city_hatch_red", "city_hatch_blue", "city_hatch_yellow" -> 15;
            case "eco_hatch", "eco_hatch_white", "eco_hatch_black", "eco_hatch_red", "eco_hatch_blue", "eco_hatch_yellow" -> 16;
            case "electro_hatch", "electro_hatch_white", "electro_hatch_black", "electro_hatch_red", "electro_hatch_blue", "electro_hatch_yellow" -> 17;
            // Groups 18 and 19 keep the _ii families apart from GRAND_CARGO (5) and FIELD_WAGON
            // (3) despite their shared prefixes.
            case "grand_cargo_ii", "grand_cargo_ii_white", "grand_cargo_ii_black", "grand_cargo_ii_red", "grand_cargo_ii_blue", "grand_cargo_ii_yellow" -> 18;
            case "field_wagon_ii", "field_wagon_ii_white", "field_wagon_ii_black", "field_wagon_ii_red", "field_wagon_ii_blue", "field_wagon_ii_yellow" -> 19;
            case "apex_coupe", "apex_coupe_white", "apex_coupe_black", "apex_coupe_red", "apex_coupe_blue", "apex_coupe_yellow" -> 20;
            case "breeze_roadster", "breeze_roadster_white", "breeze_roadster_black", "breeze_roadster_red", "breeze_roadster_blue", "breeze_roadster_yellow" -> 21;
            case "crescent_gt", "crescent_gt_white", "crescent_gt_black", "crescent_gt_red", "crescent_gt_blue", "crescent_gt_yellow" -> 22;
            case "tempest_gt", "tempest_gt_white", "tempest_gt_black", "tempest_gt_red", "tempest_gt_blue", "tempest_gt_yellow" -> 23;
            case "orbit_coupe", "orbit_coupe_white", "orbit_coupe_black", "orbit_coupe_red", "orbit_coupe_blue", "orbit_coupe_yellow" -> 24;
            case "ridge_coupe", "ridge_coupe_white", "ridge_coupe_black", "ridge_coupe_red", "ridge_coupe_blue", "ridge_coupe_yellow" -> 25;
            // TRAIL_MINI's seven names, silver included, map to group 26.
            case "trail_mini", "trail_mini_silver", "trail_mini_white", "trail_mini_black", "trail_mini_red", "trail_mini_blue", "trail_mini_yellow" -> 26;
            // Only four names map to group 27 because HIGHROAD_FREEZER has no white or red
            // constant.
            case "highroad_freezer", "highroad_freezer_black", "highroad_freezer_yellow", "highroad_freezer_blue" -> 27;
            // WIDE_DECK and WIDE_BOX each take six names, including the silver and red entries
            // declared after the others in the enum.
            case "wide_deck", "wide_deck_black", "wide_deck_yellow", "wide_deck_blue", "wide_deck_silver", "wide_deck_red" -> 28;
            case "wide_box", "wide_box_black", "wide_box_yellow", "wide_box_blue", "wide_box_silver", "wide_box_red" -> 29;
            // -1 covers every name not listed: all MAMACHARI, MOPED, container chassis, forklift
            // and container entries, plus unknown, alias or differently cased strings such as
            // "Taxi_Sedan" or "road_wagon".
            default -> -1;
        };
    }

    /**
     * Turns an int back into a constant by declaration index; any value outside 0 to 244 (the 245
     * constants) returns MAMACHARI instead of throwing, so byOrdinal(-1) and byOrdinal(245) both
     * give MAMACHARI while byOrdinal(244) gives WIDE_BOX_RED.
     */
    public static VehicleDecorationVariant byOrdinal(int ordinal) {
        // values() returns a new copy of the constant array on every call, so this allocates once
        // per lookup; the local keeps the length check and the index on the same array.
        VehicleDecorationVariant[] values = values();
        // The range check runs before indexing, so no ArrayIndexOutOfBoundsException is thrown;
        // ordinal 0 and every invalid value give the same MAMACHARI result.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : MAMACHARI;
    }

    /**
     * Resolves a name by linear scan over all 245 constants, with one alias checked first and
     * MAMACHARI as the fallback; the comparison is case-sensitive, so "Mamachari" or "taxi_sedan "
     * with a trailing space both fall through to MAMACHARI.
     */
    public static VehicleDecorationVariant byModelName(String modelName) {
        // The alias is checked before the scan because no constant has the name "road_wagon";
        // calling equals on the literal also means a null modelName gives false here rather than
        // throwing.
        if ("road_wagon".equals(modelName)) {
            return FIELD_WAGON;
        }
        // Each iteration calls equals on the constant's own name, which is never null, so a null
        // argument matches nothing and reaches the fallback; the first match in declaration order
        // wins.
        for (VehicleDecorationVariant variant : values()) {
            if (variant.modelName.equals(modelName)) {
                return variant;
            }
        }
        // Reached for null or any unlisted name; returning MAMACHARI means a bad name never
        // throws, but it also cannot be told apart from a real "mamachari" result.
        return MAMACHARI;
    }

    /**
     * One immutable axis-aligned box per vehicle shape, private so it is only reachable through
     * the enum's getters. Every row has minY 0.0, minX + maxX = 1 (X centred on 0.5) and minZ
     * below 0 below maxZ; rows are shared by all colour entries of a family, so changing one row
     * changes every entry that references it.
     */
    private record VehicleBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        /**
         * 0.704406 wide and 1.435 + 0.428012 = 1.863012 long; its Z midpoint is about 0.5035, so
         * this box is not centred on 0.5 along Z.
         */
        private static final VehicleBounds MAMACHARI = new VehicleBounds(0.147797, 0.0, -0.428012, 0.852203, 1.080981, 1.435);
        private static final VehicleBounds MOPED = new VehicleBounds(0.1435, 0.0, -0.345361, 0.8565, 1.138473, 1.281738);
        /**
         * Shared by the six FIELD_WAGON constants and, through byModelName, by "road_wagon":
         * 1.9532 wide, 1.525 tall and 2.626 + 1.569 = 4.195 long.
         */
        private static final VehicleBounds FIELD_WAGON = new VehicleBounds(-0.4766, 0.0, -1.569, 1.4766, 1.525, 2.626);
        private static final VehicleBounds VOLT_CARGO = new VehicleBounds(-0.5924, 0.0, -2.23, 1.5924, 2.05, 3.23);
        private static final VehicleBounds GRAND_CARGO = new VehicleBounds(-0.503, 0.0, -1.8475, 1.503, 1.98, 2.8475);
        private static final VehicleBounds MINI_DECK = new VehicleBounds(-0.3564, 0.0, -1.201, 1.3564, 1.79, 2.199);
        private static final VehicleBounds CITY_CUBE = new VehicleBounds(-0.3598, 0.0, -1.214, 1.3598, 1.898, 2.209);
        /**
         * Same X range and minZ as MINI_DECK but taller (2.14 against 1.79) and reaching maxZ
         * 2.212 instead of 2.199.
         */
        private static final VehicleBounds COOL_CUBE = new VehicleBounds(-0.3564, 0.0, -1.201, 1.3564, 2.14, 2.212);
        private static final VehicleBounds HYBRID_SEDAN = new VehicleBounds(-0.5514, 0.0, -1.74, 1.5514, 1.49, 2.744);
        private static final VehicleBounds PREMIUM_LINER = new VehicleBounds(-0.6622, 0.0, -1.993, 1.6622, 1.935, 2.985);
        private static final VehicleBounds TAXI_SEDAN = new VehicleBounds(-0.45, 0.0, -1.8605, 1.45, 1.645, 2.8595);
        /**
         * The three ROOM rows share X -0.3952 to 1.3952 and differ by a few thousandths in minZ,
         * maxZ and maxY; URBAN_ROOM is the tallest at 1.8934776.
         */
        private static final VehicleBounds URBAN_ROOM = new VehicleBounds(-0.3952, 0.0, -1.2195, 1.3952, 1.8934776, 2.2215);
        private static final VehicleBounds AIRY_ROOM = new VehicleBounds(-0.3952, 0.0, -1.2245, 1.3952, 1.8884776, 2.2195);
        private static final VehicleBounds OPEN_ROOM = new VehicleBounds(-0.3952, 0.0, -1.2275, 1.3952, 1.8584776, 2.2215);
        private static final VehicleBounds CITY_HATCH = new VehicleBounds(-0.5006, 0.0, -1.47, 1.5006, 1.5, 2.475);
        private static final VehicleBounds ECO_HATCH = new VehicleBounds(-0.4986, 0.0, -1.527, 1.4986, 1.455, 2.53);
        private static final VehicleBounds ELECTRO_HATCH = new VehicleBounds(-0.5062, 0.0, -1.553, 1.5062, 1.52, 2.555);
        /**
         * Identical to GRAND_CARGO except minZ, -1.858094 against -1.8475, which makes it 4.705594
         * long against 4.695, a difference of 0.010594.
         */
        private static final VehicleBounds GRAND_CARGO_II = new VehicleBounds(-0.503, 0.0, -1.858094, 1.503, 1.98, 2.8475);
        /**
         * Identical to FIELD_WAGON except minZ, -1.621 against -1.569, giving 4.247 long against
         * 4.195.
         */
        private static final VehicleBounds FIELD_WAGON_II = new VehicleBounds(-0.4766, 0.0, -1.621, 1.4766, 1.525, 2.626);
        private static final VehicleBounds APEX_COUPE = new VehicleBounds(-0.4958, 0.0, -1.6093158, 1.4958, 1.31, 2.6355313);
        private static final VehicleBounds BREEZE_ROADSTER = new VehicleBounds(-0.4628, 0.0, -1.4575, 1.4628, 1.235, 2.4755);
        private static final VehicleBounds CRESCENT_GT = new VehicleBounds(-0.508, 0.0, -1.692, 1.508, 1.315, 2.6969934);
        private static final VehicleBounds TEMPEST_GT = new VehicleBounds(-0.4982, 0.0, -1.6645526, 1.4982, 1.29, 2.6936089);
        private static final VehicleBounds ORBIT_COUPE = new VehicleBounds(-0.479, 0.0, -1.6496397, 1.479, 1.23, 2.657311);
        private static final VehicleBounds RIDGE_COUPE = new VehicleBounds(-0.512, 0.0, -1.8233412, 1.512, 1.362, 2.8481324);
        private static final VehicleBounds TRAIL_MINI = new VehicleBounds(-0.399, 0.0, -1.207, 1.399, 1.725, 2.335);
        /**
         * The largest row: 2.117 + 1.117 = 3.234 wide, 3.78 tall and 6.4735 + 5.522 = 11.9955
         * long.
         */
        private static final VehicleBounds HIGHROAD_FREEZER = new VehicleBounds(-1.117, 0.0, -5.522, 2.117, 3.78, 6.4735);
        /**
         * WIDE_DECK and WIDE_BOX share minX, maxX and minZ; the box is taller (3.05 against 2.245)
         * but ends earlier along Z (3.51 against 4.08), so it is 6.297 long to the deck's 6.867.
         */
        private static final VehicleBounds WIDE_DECK = new VehicleBounds(-0.796, 0.0, -2.787, 1.796, 2.245, 4.08);
        private static final VehicleBounds WIDE_BOX = new VehicleBounds(-0.796, 0.0, -2.787, 1.796, 3.05, 3.51);
        /**
         * Chassis rows share X -0.745 to 1.745 (2.49 wide) and grow along Z: 8.645, 9.1 and 12.57
         * long for the two-axle, three-axle and 40FT three-axle rows, with heights rising from
         * 1.298 to 1.318.
         */
        private static final VehicleBounds CONTAINER_CHASSIS_2AXLE = new VehicleBounds(-0.745, 0.0, -3.8225, 1.745, 1.298, 4.8225);
        private static final VehicleBounds CONTAINER_CHASSIS_3AXLE = new VehicleBounds(-0.745, 0.0, -4.05, 1.745, 1.303, 5.05);
        private static final VehicleBounds CONTAINER_CHASSIS_40FT_3AXLE = new VehicleBounds(-0.745, 0.0, -5.785, 1.745, 1.318, 6.785);
        /**
         * FORKLIFT and TEN_TON_FORKLIFT reach further towards negative Z than positive (minZ -1.88
         * against maxZ 1.81, and -3.12 against 2.6), so their Z midpoints are negative: -0.035 and
         * -0.26.
         */
        private static final VehicleBounds FORKLIFT = new VehicleBounds(-0.075, 0.0, -1.88, 1.075, 2.11, 1.81);
        private static final VehicleBounds REACH_FORKLIFT = new VehicleBounds(-0.045, 0.0, -1.0, 1.045, 2.24, 1.085);
        private static final VehicleBounds TEN_TON_FORKLIFT = new VehicleBounds(-0.6575, 0.0, -3.12, 1.6575, 2.93, 2.6);
        /**
         * 40FT and 20FT container rows share X -0.719 to 1.719 and height 2.591 and differ only in
         * Z, 12.192 against 6.058 long; RAILWAY_CONTAINER_12FT is slightly wider at 2.45 and 3.715
         * long.
         */
        private static final VehicleBounds SHIPPING_CONTAINER_40FT = new VehicleBounds(-0.719, 0.0, -5.596, 1.719, 2.591, 6.596);
        private static final VehicleBounds RAILWAY_CONTAINER_12FT = new VehicleBounds(-0.725, 0.0, -1.3575, 1.725, 2.5, 2.3575);
        private static final VehicleBounds SHIPPING_CONTAINER_20FT = new VehicleBounds(-0.719, 0.0, -2.529, 1.719, 2.591, 3.529);
    }
}
