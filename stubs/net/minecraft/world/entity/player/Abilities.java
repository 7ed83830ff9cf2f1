// Stand-in for the host type net.minecraft.world.entity.player.Abilities: holds only the members the mod calls.
package net.minecraft.world.entity.player;

/** What the player's game mode allows. */
public class Abilities {
    /** Creative: blocks break at once and placing keeps the stack. */
    public boolean instabuild;
    public boolean mayBuild = true;
}
