// Stand-in for the host type net.minecraft.tags.BlockTags: holds only the members the mod calls.
package net.minecraft.tags;

public class BlockTags {
}
