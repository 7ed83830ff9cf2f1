// Stand-in for the host type net.neoforged.neoforge.entity.IEntityWithComplexSpawn: holds only the members the mod calls.
package net.neoforged.neoforge.entity;

public class IEntityWithComplexSpawn {
}
