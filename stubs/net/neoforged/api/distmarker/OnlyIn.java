// Stand-in for the host type net.neoforged.api.distmarker.OnlyIn: holds only the members the mod calls.
package net.neoforged.api.distmarker;

public class OnlyIn {
}
