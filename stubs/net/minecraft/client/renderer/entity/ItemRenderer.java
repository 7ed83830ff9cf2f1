// Stand-in for the host type net.minecraft.client.renderer.entity.ItemRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
