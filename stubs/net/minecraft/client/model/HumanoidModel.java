// Stand-in for the host type net.minecraft.client.model.HumanoidModel: holds only the members the mod calls.
package net.minecraft.client.model;

public class HumanoidModel<T extends LivingEntity> {
}
