// Stand-in for the host type net.minecraft.client.renderer.ShaderInstance: holds only the members the mod calls.
package net.minecraft.client.renderer;

/** A named shader program; the stand-in compiles nothing. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }
}
