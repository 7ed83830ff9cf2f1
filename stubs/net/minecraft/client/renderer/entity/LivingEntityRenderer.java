// Stand-in for the host type net.minecraft.client.renderer.entity.LivingEntityRenderer: holds only the members the mod calls.
package net.minecraft.client.renderer.entity;

public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> {
}
