// Stand-in for the host type net.minecraft.server.packs.resources.Resource: holds only the members the mod calls.
package net.minecraft.server.packs.resources;

public class Resource {
}
