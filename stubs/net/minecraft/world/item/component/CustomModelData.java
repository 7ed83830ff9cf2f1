// Stand-in for the host type net.minecraft.world.item.component.CustomModelData: holds only the members the mod calls.
package net.minecraft.world.item.component;

public record CustomModelData(int value) {
}
