/*
 * Builds the fixed roof catalog of 35 materials and 134 entries once, when the class loads, and
 * exposes both as immutable lists with lookup by id. Every entry combines a material with a kind
 * (roof, peak, eave, fascia, gable or accessory), a shape name and a pitch of 22.5° or 45°.
 * createEntries generates per-material entries through the add helpers, appends the gable wall and
 * accessories, then checks id format, uniqueness, material references and the total counts before
 * the list is published.
 */
package com.miveren.miveren.roof;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 素材×形の固定カタログ。 */
public final class RoofCatalog {
    /**
     * profile is the surface profile later copied into entries ("flat", "kawara", "standing_seam"
     * or "corrugated" in the listed data), and translucent is true only for the three
     * polycarbonate materials.
     */
    public record Material(String id, String label, String profile, boolean translucent) {}
    public enum Kind { ROOF, PEAK, EAVE, FASCIA, GABLE, ACCESSORY }

    public record Entry(
            String id,
            String label,
            String material,
            String profile,
            Kind kind,
            String defaultShape,
            double pitch
    ) {
        /**
         * Default pitch of 22.5°, used by the gable wall and every accessory.
         */
        public Entry(String id, String label, String material, String profile, Kind kind, String defaultShape) {
            this(id, label, material, profile, kind, defaultShape, 22.5);
        }

        /**
         * Only the exact values 22.5 and 45.0 pass, so any other pitch, including NaN, fails at
         * construction and no entry ever holds an unsupported pitch.
         */
        public Entry {
            if (pitch != 22.5
                    && pitch != 45.0) {
                throw new IllegalArgumentException("Unsupported roof pitch " + pitch);
            }
        }

        /**
         * Rise per unit of horizontal run: about 0.414 for 22.5° and about 1.0 for 45°.
         */
        public double rise() {
            return Math.tan(Math.toRadians(pitch));
        }
    }

    /**
     * Must stay declared above ENTRIES, because createEntries reads this list and calls material()
     * while static fields initialise in declaration order.
     */
    public static final List<Material> MATERIALS = List.of(
        new Material("slate_graphite", "スレート・黒鉛", "flat", false),
        new Material("slate_gray", "スレート・グレー", "flat", false),
        new Material("slate_navy", "スレート・紺", "flat", false),
        new Material("slate_brown", "スレート・茶", "flat", false),
        new Material("slate_faded_red", "スレート・退色した赤茶", "flat", false),
        new Material("slate_pale_weathered", "スレート・白化と雨筋", "flat", false),
        new Material("slate_moss_green", "スレート・苔と雨汚れ", "flat", false),
        new Material("kawara_blue", "瓦・青釉", "kawara", false),
        new Material("kawara_silver", "瓦・銀灰", "kawara", false),
        new Material("kawara_charcoal", "瓦・墨灰", "kawara", false),
        new Material("kawara_brown", "瓦・古い茶釉", "kawara", false),
        new Material("kawara_terracotta", "瓦・橙色素焼き", "kawara", false),
        new Material("standing_seam_gray", "立平板金・グレー", "standing_seam", false),
        new Material("standing_seam_navy", "立平板金・紺", "standing_seam", false),
        new Material("standing_seam_brown", "立平板金・古い茶", "standing_seam", false),
        new Material("standing_seam_green", "立平板金・古い深緑", "standing_seam", false),
        new Material("standing_seam_rust_white", "立平板金・白塗装の錆", "standing_seam", false),
        new Material("horizontal_brown", "横葺き板金・茶", "flat", false),
        new Material("horizontal_green_aged", "横葺き板金・古い緑", "flat", false),
        new Material("horizontal_mint_rust", "横葺き板金・青緑と赤錆", "flat", false),
        new Material("corrugated_blue_new", "波板・新しい青塗装", "corrugated", false),
        new Material("corrugated_blue_rust", "波板・青塗装の錆", "corrugated", false),
        new Material("corrugated_ivory", "波板・アイボリー", "corrugated", false),
        new Material("corrugated_zinc", "波板・古い亜鉛めっき", "corrugated", false),
        new Material("corrugated_green_aged", "波板・古い緑塗装", "corrugated", false),
        new Material("corrugated_patchwork", "波板・継ぎ足し補修", "corrugated", false),
        new Material("copper_pale_patina", "銅板・淡い緑青", "flat", false),
        new Material("copper_stained_patina", "銅板・緑青と雨染み", "flat", false),
        new Material("polycarbonate_smoke", "透光板・スモーク", "flat", true),
        new Material("polycarbonate_amber", "透光板・飴色", "flat", true),
        new Material("polycarbonate_milky", "透光板・乳白", "flat", true),
        new Material("copper_temple_deep_patina",
            "銅板・寺社の深緑青", "flat", false),
        new Material("copper_temple_mottled_patina",
            "銅板・寺社の斑緑青", "flat", false),
        new Material("copper_temple_aged_brown",
            "銅板・寺社の古銅色", "flat", false),
        new Material("copper_temple_soot_black",
            "銅板・寺社の黒褐色", "flat", false)
    );

    /**
     * Any validation failure inside createEntries is thrown during class initialisation, so the
     * class cannot be used at all.
     */
    public static final List<Entry> ENTRIES = createEntries();
    /**
     * Drops the 31 fascia entries, leaving 103 of the 134.
     */
    public static final List<Entry> DISPLAY_ENTRIES = ENTRIES.stream()
            .filter(e -> e.kind() != Kind.FASCIA)
            .toList();

    private RoofCatalog() {}

    public static List<Material> materials() { return MATERIALS; }
    public static List<Entry> entries() { return ENTRIES; }

    /** 破風板を除いた表示用カタログ。 */
    public static List<Entry> displayEntries() { return DISPLAY_ENTRIES; }
    /**
     * Linear search returning the first match; an unknown or null id throws
     * IllegalArgumentException instead of returning null.
     */
    public static Material material(String id) { return MATERIALS.stream()
            .filter(m -> m.id().equals(id)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Unknown roof material: " + id)); }
    public static Entry entry(String id) { return ENTRIES.stream()
            .filter(e -> e.id().equals(id)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("Unknown roof entry: " + id)); }

    /**
     * Entries are appended in a fixed order: standard sets for non-temple materials, the gable
     * wall, eight accessories, temple copper at 22.5°, then all copper at 45°.
     */
    private static List<Entry> createEntries() {
        List<Entry> list = new ArrayList<>();
        for (Material m : MATERIALS) {
            // Temple copper gets no fascia and is added only through addCopperRoofs below.
            if (m.id().startsWith("copper_temple_")) continue;
            add(list, m, Kind.ROOF, "roof", "屋根", m.profile(), "slope");
            add(list, m, Kind.PEAK, "peak", "棟屋根", m.profile(), "ridge");
            add(list, m, Kind.FASCIA, "fascia", "破風板", m.profile(), "fascia_left");
            if (m.id().startsWith("copper_")) {
                // 銅板素材にだけ反り軒を追加する。
                add(list, m, Kind.EAVE, "eave", "反り軒屋根", "curved_eave", "slope");
            }
        }
        // 22.5°の妻壁は一種だけ定義する。
        list.add(new Entry(
                "roof22_gable_wall",
                "22.5° 白い妻壁",
                "slate_gray",
                "flat",
                Kind.GABLE,
                "slope_left"));

        // Each accessory reuses the named material's profile and carries its shape name as both id
        // suffix and shape.
        accessory(list, "metal_ridge_cap", "板金の境界棟包み", "slate_gray");
        accessory(list, "tile_ridge_cap", "瓦の丸棟包み", "kawara_silver");
        accessory(list, "hip_cap", "隅棟の板金包み", "slate_gray");
        accessory(list, "valley_flashing", "谷の板金水切り", "slate_gray");
        accessory(list, "curved_canopy", "下向き円弧の樹脂ひさし",
            "polycarbonate_smoke");
        accessory(list, "canopy_frame", "曲面ひさしの細枠", "slate_gray");
        accessory(list, "snow_guard", "小型横桟雪止め", "slate_gray");
        accessory(list, "peeling_edge", "軒端の小さなめくれ板金", "slate_gray");
        for (Material m : MATERIALS) {
            if (m.id().startsWith("copper_temple_")) {
                addCopperRoofs(list, m, 22.5);
            }
        }
        // Matches all six copper materials, plain and temple, giving 18 entries at 45°.
        for (Material m : MATERIALS) {
            if (m.id().startsWith("copper_")) {
                addCopperRoofs(list, m, 45.0);
            }
        }
        // The regex enforces the roof22_/roof45_ prefix the add helpers generate, and ids.add
        // returns false on a repeated id.
        Set<String> ids = new HashSet<>();
        for (Entry e : list) {
            if (!e.id().matches("roof(?:22|45)_[a-z0-9_]+") || !ids.add(e.id())) {
                throw new IllegalStateException("Invalid or duplicate roof entry: " + e.id());
            }
            // Called only for its exception: an entry naming an unknown material aborts
            // initialisation.
            material(e.material());
        }
        // Expected total: 31 materials × 3 = 93, plus 2 copper eaves, 1 gable, 8 accessories, 4 ×
        // 3 temple entries at 22.5° and 6 × 3 at 45° gives 134.
        if (MATERIALS.size() != 35 || list.size() != 134) {
            throw new IllegalStateException("Unexpected precision roof catalog size");
        }
        // Published as an unmodifiable copy so callers cannot alter the catalog.
        return List.copyOf(list);
    }

    private static void add(List<Entry> list, Material m, Kind k,
                            String suffix, String label, String profile, String shape) {
        add(list, m, k, suffix, label, profile, shape, 22.5);
    }

    /**
     * Pitch picks both prefixes; for slate_gray, Kind.ROOF, suffix "roof" at 22.5 the id is
     * "roof22_slate_gray_roof" and the label "22.5° スレート・グレーの屋根".
     */
    private static void add(List<Entry> list, Material m, Kind k,
                            String suffix, String label, String profile, String shape,
                            double pitch) {
        String prefix = pitch == 45.0
                ? "roof45_" : "roof22_";
        String labelPrefix = pitch == 45.0
                ? "45° " : "22.5° ";
        list.add(new Entry(
            prefix + m.id() + "_" + suffix,
            labelPrefix + m.label() + "の" + label,
            m.id(), profile, k, shape, pitch));
    }

    /**
     * Adds roof, peak and curved eave at one pitch, always with the flat profile rather than the
     * material's own.
     */
    private static void addCopperRoofs(List<Entry> list, Material m, double pitch) {
        add(list, m, Kind.ROOF, "roof", "屋根", "flat", "slope", pitch);
        add(list, m, Kind.PEAK, "peak", "棟屋根", "flat", "ridge", pitch);
        add(list, m, Kind.EAVE, "eave", "反り軒屋根",
            "curved_eave", "slope", pitch);
    }

    /**
     * materialId is resolved first, so an unknown id throws before anything is added.
     */
    private static void accessory(List<Entry> list, String shape, String label,
                                  String materialId) {
        Material m = material(materialId);
        list.add(new Entry("roof22_" + shape, "22.5° " + label, m.id(),
                m.profile(), Kind.ACCESSORY, shape));
    }
}
