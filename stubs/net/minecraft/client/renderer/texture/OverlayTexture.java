// Stand-in for the host type net.minecraft.client.renderer.texture.OverlayTexture: holds only the members the mod calls.
package net.minecraft.client.renderer.texture;

/**
 * Overlay coordinates: u is how white the entity flashes (0..15), v picks the red hurt tint
 * (3) or none (10); packed as u | v << 16.
 */
public class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    public static int u(float whiteOverlayProgress) {
        return (int) (whiteOverlayProgress * 15.0F);
    }

    public static int v(boolean hurt) {
        return hurt ? 3 : 10;
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
