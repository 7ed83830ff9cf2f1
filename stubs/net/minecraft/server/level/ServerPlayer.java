// Stand-in for the host type net.minecraft.server.level.ServerPlayer: holds only the members the mod calls.
package net.minecraft.server.level;

public class ServerPlayer {
}
