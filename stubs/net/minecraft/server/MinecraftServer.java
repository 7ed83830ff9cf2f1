// Stand-in for the host type net.minecraft.server.MinecraftServer: holds only the members the mod calls.
package net.minecraft.server;

public class MinecraftServer {
}
