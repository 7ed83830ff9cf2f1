// Stand-in for the host type net.neoforged.neoforge.client.extensions.common.IClientItemExtensions: holds only the members the mod calls.
package net.neoforged.neoforge.client.extensions.common;

public interface IClientItemExtensions {
}
