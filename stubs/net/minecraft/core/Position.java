// Stand-in for the host type net.minecraft.core.Position: holds only the members the mod calls.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
