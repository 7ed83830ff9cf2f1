// Stand-in for the host type net.minecraft.server.level.ServerEntity: holds only the members the mod calls.
package net.minecraft.server.level;

public class ServerEntity {
}
