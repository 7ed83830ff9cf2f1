// Stand-in for the host type net.minecraft.server.packs.resources.ResourceManagerReloadListener: holds only the members the mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
}
