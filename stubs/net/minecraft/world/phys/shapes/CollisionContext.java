// Stand-in for the host type net.minecraft.world.phys.shapes.CollisionContext: holds only the members the mod calls.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** A context with no entity. */
    static CollisionContext empty() {
        return EntityCollisionContext.EMPTY;
    }

    static CollisionContext of(@Nullable Entity entity) {
        return entity == null ? EntityCollisionContext.EMPTY : new EntityCollisionContext(entity);
    }
}
