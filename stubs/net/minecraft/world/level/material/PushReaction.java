// Stand-in for the host type net.minecraft.world.level.material.PushReaction: holds only the members the mod calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY,
    BLOCK,
    IGNORE,
    PUSH_ONLY
}
