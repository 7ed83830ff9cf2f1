// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.mesh;

import javax.annotation.Nullable;

import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

/** Builds one quad at a time and hands it to the renderer on emit(). */
public interface QuadEmitter {
    /** Loads the emitter from a vanilla quad, with a material and the face it is culled by (null: never). */
    QuadEmitter fromVanilla(BakedQuad quad, RenderMaterial material, @Nullable Direction cullFace);

    QuadEmitter emit();
}
