// Stand-in for the host type net.minecraft.client.renderer.entity.EntityRenderers: holds only the members the mod calls.
package net.minecraft.client.renderer.entity;

public class EntityRenderers {
}
