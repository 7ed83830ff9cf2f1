// Stand-in for the host type net.minecraft.world.InteractionResult: holds only the members the mod calls.
package net.minecraft.world;

public enum InteractionResult {
}
