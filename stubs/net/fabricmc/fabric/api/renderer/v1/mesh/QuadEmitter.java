// Stand-in for the host type net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter: holds only the members the mod calls.
package net.fabricmc.fabric.api.renderer.v1.mesh;

public interface QuadEmitter {
}
