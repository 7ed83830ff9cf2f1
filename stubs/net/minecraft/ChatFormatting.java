// Stand-in for the host type net.minecraft.ChatFormatting: holds only the members the mod calls.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN,
    DARK_AQUA,
    DARK_PURPLE,
    GOLD,
    GRAY,
    DARK_GRAY,
    BLUE,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW,
    WHITE,
    BOLD
}
