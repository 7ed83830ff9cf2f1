// Stand-in for the host type net.minecraft.world.entity.Entity: holds only the members the mod calls.
package net.minecraft.world.entity;

public class Entity {
}
