// Stand-in for the host type net.minecraft.ChatFormatting: holds only the members the mod calls.
package net.minecraft;

public enum ChatFormatting {
}
