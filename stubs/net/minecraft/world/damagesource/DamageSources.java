// Stand-in for the host type net.minecraft.world.damagesource.DamageSources: holds only the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

/** Makes the level's damage sources (Level.damageSources()). */
public class DamageSources {
    /** Suffocating inside a block. */
    public DamageSource inWall() {
        return new DamageSource("inWall", null, null);
    }

    /** A player's melee hit: what the host passes to Entity.hurt when a player attacks. */
    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }
}
