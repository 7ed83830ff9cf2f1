// Stand-in for the host type net.minecraft.util.Mth: holds only the members the mod calls.
package net.minecraft.util;

public class Mth {
}
