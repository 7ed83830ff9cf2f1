// Stand-in for the host type net.minecraft.world.level.LightLayer: holds only the members the mod calls.
package net.minecraft.world.level;

public enum LightLayer {
    SKY(15),
    BLOCK(0);

    /** Light level of this layer where nothing blocks or emits light. */
    public final int surrounding;

    LightLayer(int surrounding) {
        this.surrounding = surrounding;
    }
}
