// Stand-in for the host type net.minecraft.world.phys.shapes.CollisionContext: holds only the members the mod calls.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
