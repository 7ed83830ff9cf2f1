// Stand-in for the host type net.minecraft.server.packs.resources.ResourceManager: holds only the members the mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
