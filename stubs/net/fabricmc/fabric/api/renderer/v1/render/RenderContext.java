// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.render.RenderContext: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.render;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.neoforge.client.model.data.ModelData;

/** What a Fabric model is drawn into: an emitter, plus the layer and model data of this draw. */
public interface RenderContext {
    QuadEmitter getEmitter();

    RenderType getRenderType();

    ModelData getModelData();
}
