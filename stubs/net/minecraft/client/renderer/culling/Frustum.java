// Stand-in for the host type net.minecraft.client.renderer.culling.Frustum: holds only the members the mod calls.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
