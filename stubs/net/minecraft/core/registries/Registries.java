// Stand-in for the host type net.minecraft.core.registries.Registries: holds only the members the mod calls.
package net.minecraft.core.registries;

public class Registries {
}
