// Stand-in for the host type net.minecraft.network.chat.CommonComponents: holds only the members the mod calls.
package net.minecraft.network.chat;

public class CommonComponents {
}
