// Stand-in for the host type net.minecraft.world.phys.BlockHitResult: holds only the members the mod calls.
package net.minecraft.world.phys;

public class BlockHitResult {
}
