// Stand-in for the host type net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions: holds only the members the mod calls.
package net.neoforged.neoforge.client.extensions.common;

public interface IClientBlockExtensions {
}
