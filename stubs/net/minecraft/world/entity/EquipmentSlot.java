// Stand-in for the host type net.minecraft.world.entity.EquipmentSlot: holds only the members the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
