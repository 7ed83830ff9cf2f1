// Stand-in for the host type net.minecraft.network.chat.CommonComponents: holds only the members the mod calls.
package net.minecraft.network.chat;

/** Shared GUI texts. */
public class CommonComponents {
    public static final Component GUI_BACK = Component.translatable("gui.back");
}
