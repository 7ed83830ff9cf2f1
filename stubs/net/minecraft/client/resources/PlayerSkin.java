// Stand-in for the host type net.minecraft.client.resources.PlayerSkin: holds only the members the mod calls.
package net.minecraft.client.resources;

public class PlayerSkin {
}
