// Stand-in for the host type net.minecraft.world.damagesource.DamageSource: holds only the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/**
 * A cause of damage: its kind (message id), the entity that dealt it directly (an arrow, a
 * snowball, a fist) and the entity responsible (the shooter, the player).
 */
public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }
}
