// Stand-in for the host type net.minecraft.network.chat.Component: holds only the members the mod calls.
package net.minecraft.network.chat;

public interface Component {
}
