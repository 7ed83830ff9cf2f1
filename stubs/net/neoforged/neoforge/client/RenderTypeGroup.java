// Stand-in for the host type net.neoforged.neoforge.client.RenderTypeGroup: holds only the members the mod calls.
package net.neoforged.neoforge.client;

public class RenderTypeGroup {
}
