// Stand-in for the host type net.minecraft.server.level.ServerLevel: holds only the members the mod calls.
package net.minecraft.server.level;

public class ServerLevel {
}
