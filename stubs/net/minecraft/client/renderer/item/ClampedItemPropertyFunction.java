// Stand-in for the host type net.minecraft.client.renderer.item.ClampedItemPropertyFunction: holds only the members the mod calls.
package net.minecraft.client.renderer.item;

public interface ClampedItemPropertyFunction {
}
