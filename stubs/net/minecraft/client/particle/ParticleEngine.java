// Stand-in for the host type net.minecraft.client.particle.ParticleEngine: holds only the members the mod calls.
package net.minecraft.client.particle;

public class ParticleEngine {
}
