package com.miveren.miveren.block;

import java.util.OptionalInt;

import net.minecraft.world.level.block.state.BlockState;

/**
 * An empty OptionalInt means the state cannot hold a plant.
 */
public interface PlantSurfaceProvider {
    /**
     * Si la superficie es plantable, devuelve su altura en píxeles
     * desde la base del bloque.
     */
    OptionalInt getPlantSurfaceHeightPixels(BlockState state);
}
