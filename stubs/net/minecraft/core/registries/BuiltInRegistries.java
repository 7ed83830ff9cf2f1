// Stand-in for the host type net.minecraft.core.registries.BuiltInRegistries: holds only the members the mod calls.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
