// Stand-in for the host type net.minecraft.server.packs.resources.ResourceManagerReloadListener: holds only the members the mod calls.
package net.minecraft.server.packs.resources;

/** A reload listener that does all its work in one call with the new resource manager. */
@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
