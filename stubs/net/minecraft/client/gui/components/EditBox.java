// Stand-in for the host type net.minecraft.client.gui.components.EditBox: holds only the members the mod calls.
package net.minecraft.client.gui.components;

public class EditBox {
}
