// Stand-in for the host type net.minecraft.world.level.BlockAndTintGetter: holds only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
    float getShade(Direction direction, boolean shade);

    /** Shade for an arbitrary normal: the shade of the face direction nearest to it. */
    default float getShade(float normalX, float normalY, float normalZ, boolean shade) {
        return getShade(Direction.getNearest(normalX, normalY, normalZ), shade);
    }

    LevelLightEngine getLightEngine();

    int getBrightness(LightLayer layer, BlockPos pos);

    int getBlockTint(BlockPos pos, ColorResolver resolver);
}
