// Stand-in for the host type net.neoforged.fml.ModList: holds only the members the mod calls.
package net.neoforged.fml;

public class ModList {
}
