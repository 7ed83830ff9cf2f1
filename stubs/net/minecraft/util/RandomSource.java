// Stand-in for the host type net.minecraft.util.RandomSource: holds only the members the mod calls.
package net.minecraft.util;

public class RandomSource {
}
