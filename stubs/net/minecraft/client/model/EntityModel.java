// Stand-in for the host type net.minecraft.client.model.EntityModel: holds only the members the mod calls.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** A model for a kind of entity, with the animation state shared between models. */
public abstract class EntityModel<T extends Entity> extends Model {
    public float attackTime;
    public boolean riding;
    public boolean young = true;

    public void copyPropertiesTo(EntityModel<T> other) {
        other.attackTime = this.attackTime;
        other.riding = this.riding;
        other.young = this.young;
    }
}
