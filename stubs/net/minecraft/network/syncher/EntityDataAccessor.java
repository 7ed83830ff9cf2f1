// Stand-in for the host type net.minecraft.network.syncher.EntityDataAccessor: holds only the members the mod calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
