// Stand-in for the host type net.neoforged.neoforge.client.model.geometry.IGeometryLoader: holds only the members the mod calls.
package net.neoforged.neoforge.client.model.geometry;

public interface IGeometryLoader<T extends IUnbakedGeometry<T>> {
}
