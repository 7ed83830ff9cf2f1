// Stand-in for the host type net.minecraft.client.gui.components.Checkbox: holds only the members the mod calls.
package net.minecraft.client.gui.components;

public class Checkbox {
}
