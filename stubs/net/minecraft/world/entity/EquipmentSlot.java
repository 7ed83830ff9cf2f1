// Stand-in for the host type net.minecraft.world.entity.EquipmentSlot: holds only the members the mod calls.
package net.minecraft.world.entity;

/** The hands (used by getItemInHand) and the slots the mod's garments and hats are worn in. */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    CHEST,
    HEAD
}
