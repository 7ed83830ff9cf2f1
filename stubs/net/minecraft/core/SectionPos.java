// Stand-in for the host type net.minecraft.core.SectionPos: holds only the members the mod calls.
package net.minecraft.core;

public class SectionPos {
}
