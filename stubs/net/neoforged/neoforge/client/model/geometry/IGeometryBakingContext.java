// Stand-in for the host type net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext: holds only the members the mod calls.
package net.neoforged.neoforge.client.model.geometry;

public interface IGeometryBakingContext {
}
