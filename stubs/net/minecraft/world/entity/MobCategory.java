// Stand-in for the host type net.minecraft.world.entity.MobCategory: holds only the members the mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
