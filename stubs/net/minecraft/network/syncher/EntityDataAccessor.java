// Stand-in for the host type net.minecraft.network.syncher.EntityDataAccessor: holds only the members the mod calls.
package net.minecraft.network.syncher;

/** A key into an entity's synced data: an id within the entity class and how the value is sent. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
