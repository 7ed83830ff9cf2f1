/*
 * Declares an empty interface with no members in the weathering package.
 */
package com.miveren.miveren.weathering;

public interface AllFacesWeatheringHost {}
