// Stand-in for the host type net.minecraft.world.level.material.MapColor: holds only the members the mod calls.
package net.minecraft.world.level.material;

/** A map colour: its id and RGB value. */
public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor STONE = new MapColor(11, 7368816);
    public static final MapColor COLOR_BLACK = new MapColor(29, 1644825);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
