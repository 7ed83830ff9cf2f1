// Stand-in for the host type net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry: holds only the members the mod calls.
package net.neoforged.neoforge.client.model.geometry;

public interface IUnbakedGeometry<T extends IUnbakedGeometry<T>> {
}
