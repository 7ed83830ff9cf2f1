// Stand-in for the host type net.minecraft.client.multiplayer.ClientLevel: holds only the members the mod calls.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
