// Stand-in for the host type net.minecraft.client.resources.model.ModelState: holds only the members the mod calls.
package net.minecraft.client.resources.model;

import com.mojang.math.Transformation;

/** The rotation a model is baked with. */
public interface ModelState {
    default Transformation getRotation() {
        return Transformation.identity();
    }
}
