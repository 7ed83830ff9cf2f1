// Stand-in for the host type net.neoforged.api.distmarker.Dist: holds only the members the mod calls.
package net.neoforged.api.distmarker;

/** The physical side the game runs on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
