// Stand-in for the host type net.minecraft.client.player.AbstractClientPlayer: holds only the members the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it (the local one or another one on the server). */
public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, BlockPos pos, float yRot) {
        super(level, pos, yRot);
    }
}
