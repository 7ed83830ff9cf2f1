/*
 * Holds the ordered list of headwear ids that ClothingRegistry walks during its static
 * initialization, registering one single-stack HeadwearItem per id and keying HEADWEAR_ITEMS by
 * it. Renaming an entry changes an item id, and moving one changes its place in the creative tab.
 */
package com.miveren.miveren.clothing;

public final class HeadwearCatalog {
    /**
     * These ids share the miveren item namespace with ClothingCatalog and "hanger_rack", so each
     * must be unique across all three. Each becomes a HeadwearItem listed in the tab after all
     * clothing, in this order.
     */
    public static final String[] IDS = {
            "construction_helmet_white",
            "construction_helmet_yellow",
            "construction_helmet_blue",
            "construction_helmet_black",
            "fullface_road_white",
            "fullface_sport_black_red",
            "fullface_offroad_blue",
            "bandana_red",
            "bandana_navy",
            "bandana_olive",
            "towel_wrap_black",
            "towel_wrap_white",
            "twisted_hachimaki_red_white",
            "hat_baseball_navy",
            "hat_mesh_trucker",
            "hat_snapback",
            "hat_workcap_olive",
            "hat_hunting_brown",
            "hat_newsboy",
            "hat_beret_burgundy",
            "hat_knit_beanie",
            "hat_pompom_knit",
            "hat_bucket_navy",
            "hat_safari",
            "hat_straw_boater",
            "hat_widebrim_straw",
            "hat_fedora_charcoal",
            "hat_porkpie",
            "hat_bowler",
            "hat_tophat",
            "hat_cowboy",
            "hat_stationmaster",
            "hat_chef",
            "fullface_sport_red_graphic",
            "fullface_touring_matte_black",
            "fullface_stealth_black",
            "fullface_classic_ivory",
            "hat_casquette_tweed_check",
            "hat_boa_soft_black",
            "hat_casual_cap_black",
            "hat_casquette_soft_black"
    };

    /**
     * This is computed once from IDS when the class initializes; with the list above it is 41,
     * which matches the size of HEADWEAR_ITEMS as long as the ids stay distinct.
     */
    public static final int ITEM_COUNT = IDS.length;

    /**
     * The constructor is private, so the class only holds constants and is never instantiated.
     */
    private HeadwearCatalog() {
    }
}
