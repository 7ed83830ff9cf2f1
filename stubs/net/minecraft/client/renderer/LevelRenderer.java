// Stand-in for the host type net.minecraft.client.renderer.LevelRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;

/** Draws nothing; keeps the chunk sections marked dirty so a caller can read them back. */
public class LevelRenderer {
    private final Set<BlockPos> dirtySections = new LinkedHashSet<>();

    /** Packed light at a position: sky light and block light (at least the block's own emission). */
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        int sky = level.getBrightness(LightLayer.SKY, pos);
        int block = Math.max(level.getBrightness(LightLayer.BLOCK, pos),
                level.getBlockState(pos).getLightEmission(level, pos));
        return LightTexture.pack(block, sky);
    }

    public void setSectionDirty(int sectionX, int sectionY, int sectionZ) {
        dirtySections.add(new BlockPos(sectionX, sectionY, sectionZ));
    }
}
