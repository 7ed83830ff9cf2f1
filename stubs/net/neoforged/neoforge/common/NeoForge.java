// Stand-in for the host type net.neoforged.neoforge.common.NeoForge: holds only the members the mod calls.
package net.neoforged.neoforge.common;

public class NeoForge {
}
