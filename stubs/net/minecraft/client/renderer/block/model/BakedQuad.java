// Stand-in for the host type net.minecraft.client.renderer.block.model.BakedQuad: holds only the members the mod calls.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
}
