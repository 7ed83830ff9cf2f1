// Stand-in for the host type net.minecraft.client.model.PlayerModel: holds only the members the mod calls.
package net.minecraft.client.model;

public class PlayerModel<T extends LivingEntity> {
}
