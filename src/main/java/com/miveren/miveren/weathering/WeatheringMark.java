/*
 * Pairs a pattern with an opacity, defaulting a null pattern and clamping opacity to 1..100.
 */
package com.miveren.miveren.weathering;

public record WeatheringMark(WeatheringPattern pattern, int opacity) {
    public WeatheringMark {
        if (pattern == null) pattern = WeatheringPattern.CONCRETE_RUST;
        opacity = Math.max(1, Math.min(100, opacity));
    }
}
