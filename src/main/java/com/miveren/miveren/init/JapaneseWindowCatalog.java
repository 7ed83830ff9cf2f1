/*
 * Holds the fixed base list of Japanese-style windows, each with a Japanese and an English display
 * name.
 */
package com.miveren.miveren.init;

import java.util.List;

public final class JapaneseWindowCatalog {
    private JapaneseWindowCatalog() {
    }

    public record Entry(String id, String japaneseName, String englishName) {
    }

    /**
     * The aged and broken window catalogs derive from this list and follow its order. Renaming an
     * id here changes their ids, and BrokenJapaneseWindowCatalog.BASE_IDS must be updated to
     * match, or that window loses its broken variant.
     */
    public static final List<Entry> ENTRIES = List.of(
            new Entry("japanese_small_grid_glass_window", "木製小格子ガラス窓", "Wooden Small-Grid Glass Window"),
            new Entry("japanese_koshiita_glass_window", "腰板付きガラス戸", "Wooden Glass Panel with Solid Lower Board"),
            new Entry("japanese_aragumi_shoji_window", "荒組障子", "Large-Grid Shoji"),
            new Entry("japanese_engawa_glass_window", "縁側のガラス戸", "Engawa Glass Panel"),
            new Entry("japanese_vertical_grid_glass_window", "縦格子ガラス戸", "Vertical-Lattice Glass Panel"),
            new Entry("japanese_yukimi_shoji_window", "雪見障子", "Yukimi Shoji"),
            new Entry("japanese_vertical_ranma_window", "縦格子欄間", "Vertical-Lattice Transom"),
            new Entry("japanese_horizontal_lattice_window", "横格子窓", "Horizontal-Lattice Window"),
            new Entry("japanese_diamond_lattice_window", "菱格子窓", "Diamond-Lattice Window"),
            new Entry("japanese_koshi_shoji_window", "腰付き障子", "Shoji with Solid Lower Board"));
}
