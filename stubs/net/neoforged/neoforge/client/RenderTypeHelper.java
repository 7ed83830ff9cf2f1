// Stand-in for the host type net.neoforged.neoforge.client.RenderTypeHelper: holds only the members the mod calls.
package net.neoforged.neoforge.client;

public class RenderTypeHelper {
}
