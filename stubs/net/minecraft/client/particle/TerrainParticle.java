// Stand-in for the host type net.minecraft.client.particle.TerrainParticle: holds only the members the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A fragment of a block (used for breaking effects), remembering which block state and position it shows. */
public class TerrainParticle extends Particle {
    private final BlockState blockState;
    private final BlockPos pos;

    public TerrainParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
                           BlockState state, BlockPos pos) {
        super(level, x, y, z, xd, yd, zd);
        this.blockState = state;
        this.pos = pos;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.TERRAIN_SHEET;
    }

    /** Picks the sprite for the state at the position; the stand-in draws no sprites, so nothing changes. */
    public Particle updateSprite(BlockState state, BlockPos pos) {
        return this;
    }
}
