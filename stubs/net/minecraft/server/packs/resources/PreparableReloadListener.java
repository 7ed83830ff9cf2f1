// Stand-in for the host type net.minecraft.server.packs.resources.PreparableReloadListener: holds only the members the mod calls.
package net.minecraft.server.packs.resources;

/** Something the host runs again on every resource reload. */
public interface PreparableReloadListener {
}
