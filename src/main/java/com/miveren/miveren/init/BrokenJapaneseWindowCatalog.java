/*
 * Builds a broken, derelict variant for each JapaneseWindowCatalog window whose id appears in
 * BASE_IDS, once, when the class initializes.
 */
package com.miveren.miveren.init;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class BrokenJapaneseWindowCatalog {
    public record Entry(String id, String baseId, String japaneseName, String englishName) {}

    /**
     * Only membership matters: ids here that match no base window are ignored, and a base window
     * missing from this set gets no broken variant.
     */
    private static final Set<String> BASE_IDS = Set.of(
            "japanese_small_grid_glass_window",
            "japanese_koshiita_glass_window",
            "japanese_aragumi_shoji_window",
            "japanese_engawa_glass_window",
            "japanese_vertical_grid_glass_window",
            "japanese_yukimi_shoji_window",
            "japanese_vertical_ranma_window",
            "japanese_horizontal_lattice_window",
            "japanese_diamond_lattice_window",
            "japanese_koshi_shoji_window");

    public static final List<Entry> ENTRIES = createEntries();

    private BrokenJapaneseWindowCatalog() {
    }

    private static List<Entry> createEntries() {
        List<Entry> entries = new ArrayList<>();
        // Looping over the base list rather than the set keeps the output in JapaneseWindowCatalog
        // order, since Set.of has no defined iteration order.
        for (JapaneseWindowCatalog.Entry base : JapaneseWindowCatalog.ENTRIES) {
            if (BASE_IDS.contains(base.id())) {
                entries.add(new Entry(
                        base.id() + "_ruined_broken",
                        base.id(),
                        base.japaneseName() + "（廃墟・破損）",
                        "Broken Derelict " + base.englishName()));
            }
        }
        return List.copyOf(entries);
    }
}
