// Stand-in for the host type net.minecraft.network.Connection: holds only the members the mod calls.
package net.minecraft.network;

public class Connection {
}
