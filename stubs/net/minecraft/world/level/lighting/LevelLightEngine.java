// Stand-in for the host type net.minecraft.world.level.lighting.LevelLightEngine: holds only the members the mod calls.
package net.minecraft.world.level.lighting;

import net.minecraft.core.SectionPos;

/** The level's light. The stand-in level works its light out when asked, so no section ever waits for light. */
public class LevelLightEngine {
    public boolean lightOnInSection(SectionPos section) {
        return true;
    }
}
