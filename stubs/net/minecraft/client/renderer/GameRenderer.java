// Stand-in for the host type net.minecraft.client.renderer.GameRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Holds the main camera and the shaders the mod selects. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance("position_color");
    private static final ShaderInstance RENDERTYPE_CUTOUT_SHADER = new ShaderInstance("rendertype_cutout");
    private final Camera mainCamera = new Camera();

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR_SHADER;
    }

    public static ShaderInstance getRendertypeCutoutShader() {
        return RENDERTYPE_CUTOUT_SHADER;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }
}
