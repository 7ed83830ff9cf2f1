// Stand-in for the host type net.neoforged.fml.common.Mod: holds only the members the mod calls.
package net.neoforged.fml.common;

public class Mod {
}
