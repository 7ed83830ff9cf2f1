/*
 * Generates the coloured window catalog as the cross product of styles and colours, with each
 * Entry deriving its Japanese and English names from its Color and Style. COLORS and STYLES sit
 * above ENTRIES because static fields initialize in textual order and createEntries reads both.
 */
package com.miveren.miveren.init;

import java.util.ArrayList;
import java.util.List;

public final class WindowCatalog {
    public record Color(String id, String japanesePrefix, String englishPrefix) {}
    public record Style(String id, String japaneseName, String englishName) {}
    public record Entry(String id, Color color, Style style) {
        /**
         * Japanese prefixes end in の and are joined directly, while the English parts get a space,
         * so old_darkgray_stucco with jalousie gives Aged Dark Gray Jalousie Window.
         */
        public String japaneseName() { return color.japanesePrefix() + style.japaneseName(); }
        public String englishName() { return color.englishPrefix() + " " + style.englishName(); }
    }

    /**
     * Matches the id that createEntries builds for the first colour and first style, so it names
     * the first entry of ENTRIES.
     */
    public static final String DEFAULT_ICON_ID = "white_double_casement_window";

    public static final List<Color> COLORS = List.of(
        new Color("white", "白色の", "White"),
        new Color("red", "赤色の", "Red"),
        new Color("yellow", "黄色の", "Yellow"),
        new Color("blue", "青色の", "Blue"),
        new Color("brown", "茶色の", "Brown"),
        new Color("gray", "灰色の", "Gray"),
        new Color("black", "黒色の", "Black"),
        new Color("old_darkgray_stucco", "古めのダークグレーの", "Aged Dark Gray"),
        new Color("old_gray_stucco", "古めのグレーの", "Aged Gray"),
        new Color("old_lightgray_stucco", "古めの灰色の", "Aged Light Gray"),
        new Color("old_stucco", "古めの", "Aged"),
        new Color("old_red_stucco", "古めの赤の", "Aged Red"),
        new Color("old_darkred_stucco", "古めの暗い赤の", "Aged Dark Red"),
        new Color("old_light_red_stucco", "古めのピンクの", "Aged Pink"),
        new Color("old_brown_stucco", "古めの茶の", "Aged Brown"),
        new Color("old_orange_stucco", "古めの橙の", "Aged Orange"),
        new Color("old_darkorange_stucco", "古めの暗い橙の", "Aged Dark Orange"),
        new Color("old_yellow_stucco", "古めの黄色の", "Aged Yellow"),
        new Color("old_darkyellow_stucco", "古めの暗い黄色の", "Aged Dark Yellow"),
        new Color("old_olivegreen_stucco", "古めのオリーブグリーンの", "Aged Olive Green"),
        new Color("old_green_stucco", "古めの緑の", "Aged Green"),
        new Color("old_limegreen_stucco", "古めのライムグリーンの", "Aged Lime Green"),
        new Color("old_blue_stucco", "古めの青の", "Aged Blue"),
        new Color("old_light_blue_stucco", "古めの水色の", "Aged Light Blue"),
        new Color("old_purple_stucco", "古めの紫の", "Aged Purple"),
        new Color("old_magenta_stucco", "古めのマゼンタの", "Aged Magenta"),
        new Color("old_white_stucco", "古めの白の", "Aged White")
    );

    public static final List<Style> STYLES = List.of(
        new Style("double_casement", "両開き窓", "Double Casement Window"),
        new Style("jalousie", "ルーバー窓", "Jalousie Window"),
        new Style("narrow_grid", "細型格子窓", "Narrow Grid Window"),
        new Style("large_grid", "大型格子窓", "Large Grid Window"),
        new Style("small_grid", "小型格子窓", "Small Grid Window"),
        new Style("sliding_grid", "引き違い格子窓", "Sliding Grid Window")
    );

    public static final List<Entry> ENTRIES = createEntries();

    private WindowCatalog() {
    }

    /**
     * Style is the outer loop, so entries are grouped by style, with colours in list order inside
     * each group. Six styles times 27 colours gives 162 entries. Each id joins colour, style and
     * _window, e.g. white_double_casement_window, and the list is returned as an immutable copy.
     */
    private static List<Entry> createEntries() {
        List<Entry> entries = new ArrayList<>(STYLES.size() * COLORS.size());
        for (Style style : STYLES) {
            for (Color color : COLORS) {
                entries.add(new Entry(color.id() + "_" + style.id() + "_window", color, style));
            }
        }
        return List.copyOf(entries);
    }
}
