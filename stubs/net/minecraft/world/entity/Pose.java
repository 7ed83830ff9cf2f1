// Stand-in for the host type net.minecraft.world.entity.Pose: holds only the members the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
