// Stand-in for the host type net.minecraft.world.level.block.state.properties.BlockSetType: holds only the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name) {
    public static final BlockSetType OAK = new BlockSetType("oak");
    public static final BlockSetType COPPER = new BlockSetType("copper");
}
