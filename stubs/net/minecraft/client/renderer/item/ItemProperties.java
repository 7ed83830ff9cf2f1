// Stand-in for the host type net.minecraft.client.renderer.item.ItemProperties: holds only the members the mod calls.
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
