// Stand-in for the host type net.minecraft.world.level.block.RenderShape: holds only the members the mod calls.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    ENTITYBLOCK_ANIMATED,
    MODEL
}
