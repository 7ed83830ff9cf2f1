// Stand-in for the host type net.minecraft.client.Options: holds only the members the mod calls.
package net.minecraft.client;

import net.minecraft.sounds.SoundSource;
import org.lwjgl.glfw.GLFW;

import java.util.EnumMap;
import java.util.Map;

/** The client options: the attack and use keys, the camera type and a volume per sound source. */
public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    private final CameraType cameraType = CameraType.FIRST_PERSON;
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public CameraType getCameraType() {
        return cameraType;
    }

    /** Each source plays at full volume until set otherwise. */
    public float getSoundSourceVolume(SoundSource source) {
        return volumes.getOrDefault(source, 1.0F);
    }
}
