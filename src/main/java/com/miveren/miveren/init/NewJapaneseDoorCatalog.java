/*
 * Builds the door catalog as immutable lists: a fixed set of photo-based doors, followed by
 * sliding doors derived from selected JapaneseWindowCatalog entries and two aged finishes from
 * AgedJapaneseWindowCatalog. Static fields are initialized in textual order, and the builders read
 * the fields above them. The window-id set must therefore stay above WINDOW_SLIDE_ENTRIES, and
 * both PHOTO_ENTRIES and WINDOW_SLIDE_ENTRIES must stay above ENTRIES, or the builders would read
 * null. SLIDING_ENTRIES and IDS are computed from ENTRIES after it is built.
 */
package com.miveren.miveren.init;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Photo-derived doors plus sliding-door variations derived from selected
 * Japanese windows and their aged finishes.
 */
public final class NewJapaneseDoorCatalog {
    public record Entry(
        String id,
        String japaneseName,
        String englishName,
        boolean sliding,
        boolean translucent,
        String sourceWindowId
    ) {
        /**
         * Forms the model path under the japanese_doors folder, e.g. id
         * japanese_koshi_shoji_slide_door gives japanese_doors/japanese_koshi_shoji_slide_door.
         */
        public String modelPrefix() {
            return "japanese_doors/" + id;
        }
    }

    public static final List<Entry> PHOTO_ENTRIES = List.of(
        photo("weathered_gray_service_door", "古い灰色の勝手口ドア",
            "Weathered Gray Service Door", false, true),
        photo("dark_brown_louvered_door", "黒褐色のルーバードア",
            "Dark Brown Louvered Door", false, false),
        photo("aged_vertical_plank_door", "古い縦板の木製ドア",
            "Aged Vertical-Plank Door", false, false),
        photo("wooden_small_pane_door", "小窓付き木製ドア",
            "Wooden Small-Pane Door", false, true),
        photo("ribbed_glass_lattice_slide_door", "波ガラスの格子引き戸",
            "Ribbed-Glass Lattice Sliding Door", true, true)
    );

    /** 引き戸を派生させる元の窓ID。 */
    private static final Set<String> SLIDING_WINDOW_BASE_IDS = Set.of(
        "japanese_small_grid_glass_window",
        "japanese_koshiita_glass_window",
        "japanese_aragumi_shoji_window",
        "japanese_engawa_glass_window",
        "japanese_vertical_grid_glass_window",
        "japanese_yukimi_shoji_window",
        "japanese_koshi_shoji_window"
    );
    public static final List<Entry> WINDOW_SLIDE_ENTRIES = createWindowSlides();
    public static final List<Entry> ENTRIES = createEntries();
    public static final List<Entry> SLIDING_ENTRIES = ENTRIES.stream().filter(Entry::sliding).toList();
    /**
     * Collected into a set, so a repeated id would appear once here while still appearing twice in
     * ENTRIES.
     */
    public static final Set<String> IDS = ENTRIES.stream().map(Entry::id)
        .collect(Collectors.toUnmodifiableSet());

    private NewJapaneseDoorCatalog() {
    }

    private static Entry photo(String id, String japaneseName, String englishName,
                               boolean sliding, boolean translucent) {
        return new Entry(id, japaneseName, englishName, sliding, translucent, "");
    }

    /**
     * Walks the window catalog in its own order. For each base id in the set, it first adds the
     * plain slide door, then one entry for each finish whose id is sunbleached or dark_preserved,
     * in FINISHES order. Ids in the set that are absent from the window catalog produce nothing.
     */
    private static List<Entry> createWindowSlides() {
        List<Entry> entries = new ArrayList<>();
        for (JapaneseWindowCatalog.Entry base : JapaneseWindowCatalog.ENTRIES) {
            if (!SLIDING_WINDOW_BASE_IDS.contains(base.id())) continue;
            entries.add(windowSlide(base.id(), base.japaneseName(), base.englishName()));
            for (AgedJapaneseWindowCatalog.Finish finish : AgedJapaneseWindowCatalog.FINISHES) {
                if (finish.id().equals("sunbleached") || finish.id().equals("dark_preserved")) {
                    entries.add(windowSlide(base.id() + "_" + finish.id(),
                        base.japaneseName() + "（" + finish.japaneseSuffix() + "）",
                        finish.englishPrefix() + " " + base.englishName()));
                }
            }
        }
        return List.copyOf(entries);
    }

    /**
     * Derives the door id by replacing every _window in the window id, so
     * japanese_koshi_shoji_window_sunbleached becomes japanese_koshi_shoji_slide_door_sunbleached.
     * The unreplaced id is kept as sourceWindowId, and every derived door is marked sliding and
     * translucent.
     */
    private static Entry windowSlide(String windowId, String japaneseName, String englishName) {
        return new Entry(windowId.replace("_window", "_slide_door"),
            japaneseName + "・引き戸", englishName + " Sliding Door", true, true, windowId);
    }

    /**
     * Photo doors come first and window-derived doors follow, which fixes the order seen in
     * ENTRIES and SLIDING_ENTRIES.
     */
    private static List<Entry> createEntries() {
        List<Entry> entries = new ArrayList<>(PHOTO_ENTRIES);
        entries.addAll(WINDOW_SLIDE_ENTRIES);
        return List.copyOf(entries);
    }
}
