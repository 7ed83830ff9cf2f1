package com.miveren.miveren.block;

import com.miveren.miveren.weathering.AllFacesWeatheringHost;

/**
 * 所有面均参与风化处理的方块标记接口。
 */
public interface CopyMaterialBlock extends AllFacesWeatheringHost {}
