// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.model;

public interface FabricBakedModel {
}
