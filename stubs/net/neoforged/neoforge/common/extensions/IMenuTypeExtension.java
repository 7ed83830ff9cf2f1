// Stand-in for the host type net.neoforged.neoforge.common.extensions.IMenuTypeExtension: holds only the members the mod calls.
package net.neoforged.neoforge.common.extensions;

public class IMenuTypeExtension {
}
