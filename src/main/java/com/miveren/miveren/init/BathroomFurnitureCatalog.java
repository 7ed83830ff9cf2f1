/*
 * Fixed list of bathroom furniture ids, offered both in a set order and as a set for membership
 * checks.
 */
package com.miveren.miveren.init;

import java.util.List;
import java.util.Set;

public final class BathroomFurnitureCatalog {
    public static final List<String> ORDERED_IDS = List.of(
            "deck_brush",
            "toilet_brush",
            "wooden_bath_bucket",
            "yunorin_basin",
            "wash_basin_blue",
            "wash_basin_white",
            "wash_basin_yellow",
            "wash_basin_pink",
            "hand_bucket_blue",
            "hand_bucket_white",
            "hand_bucket_yellow",
            "hand_bucket_pink",
            "bath_stool_lime",
            "bath_stool_pink",
            "bath_stool_white",
            "bath_stool_gray",
            "shower_head",
            "water_heater_remote",
            "mirror_tall",
            "mirror_standard",
            "grab_rail_vertical_ivory",
            "grab_rail_vertical_gray",
            "grab_rail_vertical_wood",
            "grab_rail_horizontal_ivory",
            "grab_rail_horizontal_gray",
            "grab_rail_horizontal_wood",
            "shampoo_bottle_white",
            "shampoo_bottle_pink",
            "shampoo_bottle_amber",
            "large_speaker");

    /**
     * Set.copyOf, unlike Set.of, accepts repeated elements, so a duplicate added to ORDERED_IDS
     * collapses here without error while the list keeps both copies. The set's iteration order is
     * unspecified, so code that needs a stable order must use ORDERED_IDS.
     */
    public static final Set<String> IDS = Set.copyOf(ORDERED_IDS);

    private BathroomFurnitureCatalog() {
    }
}
