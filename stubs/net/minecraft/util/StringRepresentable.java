// Stand-in for the host type net.minecraft.util.StringRepresentable: holds only the members the mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
