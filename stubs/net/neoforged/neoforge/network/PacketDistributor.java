// Stand-in for the host type net.neoforged.neoforge.network.PacketDistributor: holds only the members the mod calls.
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
