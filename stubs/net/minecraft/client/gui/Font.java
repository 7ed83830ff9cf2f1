// Stand-in for the host type net.minecraft.client.gui.Font: holds only the members the mod calls.
package net.minecraft.client.gui;

public class Font {
}
