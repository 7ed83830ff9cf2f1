/*
 * Lists the weathering patterns. Each has a column and row count (3 by 3 unless given), a fixed
 * tile size of 32, and an id that is its lowercased name. Declaration order matters because
 * WeatheringNetwork sends the ordinal.
 */
package com.miveren.miveren.weathering;

import java.util.Locale;

public enum WeatheringPattern {
    CONCRETE_RUST, METAL_RUST, RAIN_RUST_VERTICAL(1, 5), RAIN_RUST,
    CRACK_STONE, CRACK_METAL, CRACK_CONCRETE, CRACK_FINE,
    ALGAE, OIL, MOLD_BLACK, MOLD_WHITE,
    MUD, SOIL, IVY_GREEN, IVY_DRY,
    RAIN_RUST_DARK_VERTICAL(1, 5), RAIN_RUST_DARK, WINDOW_RAIN_STAIN(5, 1), EAVES_STAIN(5, 1),
    IVY_GREEN_DENSE, IVY_DRY_DENSE, RAIN_RUST_HORIZONTAL(5, 1), FOUNDATION_STAIN(5, 2),
    DARK_SOIL_STAIN;

    private final int columns;
    private final int rows;

    WeatheringPattern() { this(3, 3); }

    WeatheringPattern(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public String id() { return name().toLowerCase(Locale.ROOT); }
    public int columns() { return columns; }
    public int rows() { return rows; }
    public int tileSize() { return 32; }

    /**
     * Linear scan over all patterns. An unknown or null id returns CONCRETE_RUST.
     */
    public static WeatheringPattern byId(String id) {
        for (WeatheringPattern pattern : values()) if (pattern.id().equals(id)) return pattern;
        return CONCRETE_RUST;
    }
}
