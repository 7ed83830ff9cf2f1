// Stand-in for the host type net.minecraft.client.renderer.LightTexture: holds only the members the mod calls.
package net.minecraft.client.renderer;

/** Packs block and sky light (0..15 each) into one int as the vertex light element takes it. */
public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
