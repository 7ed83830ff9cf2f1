// Stand-in for the host type net.minecraft.network.chat.MutableComponent: holds only the members the mod calls.
package net.minecraft.network.chat;

public class MutableComponent {
}
