// Stand-in for the host type net.neoforged.api.distmarker.Dist: holds only the members the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
}
