// Stand-in for the host type net.minecraft.server.level.ServerEntity: holds only the members the mod calls.
// The mod only receives it in getAddEntityPacket overrides and calls nothing on it.
package net.minecraft.server.level;

public class ServerEntity {
}
