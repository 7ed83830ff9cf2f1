// Stand-in for the host type net.minecraft.client.gui.components.Tooltip: holds only the members the mod calls.
package net.minecraft.client.gui.components;

public class Tooltip {
}
