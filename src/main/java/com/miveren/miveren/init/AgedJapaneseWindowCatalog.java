/*
 * Pairs every JapaneseWindowCatalog base window with each of the three finishes to build an
 * unmodifiable list of aged variants once, when the class initializes.
 */
package com.miveren.miveren.init;

import java.util.ArrayList;
import java.util.List;

public final class AgedJapaneseWindowCatalog {
    public record Finish(String id, String japaneseSuffix, String englishPrefix) {}
    public record Entry(String id, String baseId, String japaneseName, String englishName) {}

    public static final List<Finish> FINISHES = List.of(
            new Finish("sunbleached", "日焼け", "Sun-Aged"),
            new Finish("dark_preserved", "黒褐色", "Dark-Preserved"),
            new Finish("ruined", "廃墟", "Derelict"));

    /**
     * Must stay below FINISHES: static fields initialize top to bottom, so declaring this one
     * first would run createEntries while FINISHES is still null.
     */
    public static final List<Entry> ENTRIES = createEntries();

    private AgedJapaneseWindowCatalog() {
    }

    private static List<Entry> createEntries() {
        List<Entry> entries = new ArrayList<>();
        // Base-major order: all three finishes of one window come before the next window.
        for (JapaneseWindowCatalog.Entry base : JapaneseWindowCatalog.ENTRIES) {
            for (Finish finish : FINISHES) {
                entries.add(new Entry(
                        base.id() + "_" + finish.id(),
                        base.id(),
                        base.japaneseName() + "（" + finish.japaneseSuffix() + "）",
                        finish.englishPrefix() + " " + base.englishName()));
            }
        }
        return List.copyOf(entries);
    }
}
