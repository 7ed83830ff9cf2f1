// Stand-in for the host type net.minecraft.client.Minecraft: holds only the members the mod calls.
package net.minecraft.client;

public class Minecraft {
}
