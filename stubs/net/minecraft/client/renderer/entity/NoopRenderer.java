// Stand-in for the host type net.minecraft.client.renderer.entity.NoopRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer.entity;

public class NoopRenderer {
}
