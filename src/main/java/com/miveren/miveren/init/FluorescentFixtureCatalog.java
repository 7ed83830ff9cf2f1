/*
 * Generates fluorescent fixture entries as the cross product of mount style, finish and length,
 * alongside a separate fixed list of hanger ids that the entries do not use.
 */
package com.miveren.miveren.init;

import java.util.ArrayList;
import java.util.List;

public final class FluorescentFixtureCatalog {
    public record Entry(String id, boolean hanging, boolean faulty, boolean longFixture) {}

    public static final List<String> FINISHES = List.of("new", "black", "green", "worn", "faulty");
    public static final List<String> HANGERS = List.of(
            "fluorescent_hanger_black",
            "fluorescent_hanger_black_long",
            "fluorescent_hanger_green",
            "fluorescent_hanger_green_long");
    public static final List<Entry> ENTRIES = entries();

    private FluorescentFixtureCatalog() {
    }

    private static List<Entry> entries() {
        List<Entry> result = new ArrayList<>();
        for (boolean hanging : List.of(false, true)) {
            for (String finish : FINISHES) {
                for (boolean longFixture : List.of(false, true)) {
                    // For example, hanging with finish "faulty" and long gives
                    // hanging_fluorescent_faulty_long with faulty set to true. 2 × 5 × 2 gives 20
                    // entries, with all twin fixtures before all hanging ones.
                    result.add(new Entry((hanging ? "hanging_fluorescent_" : "twin_fluorescent_") + finish
                            + (longFixture ? "_long" : ""), hanging, finish.equals("faulty"), longFixture));
                }
            }
        }
        return List.copyOf(result);
    }
}
