// Stand-in for the host type net.minecraft.client.gui.screens.Screen: holds only the members the mod calls.
package net.minecraft.client.gui.screens;

public class Screen {
}
