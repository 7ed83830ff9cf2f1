// Stand-in for the host type net.minecraft.world.item.component.CustomData: holds only the members the mod calls.
package net.minecraft.world.item.component;

public class CustomData {
}
