// Stand-in for the host type net.minecraft.core.component.DataComponents: holds only the members the mod calls.
package net.minecraft.core.component;

public class DataComponents {
}
