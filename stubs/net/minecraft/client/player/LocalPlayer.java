// Stand-in for the host type net.minecraft.client.player.LocalPlayer: holds only the members the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

/** The player this client controls, placed in the client level at a position and facing. */
public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot) {
        super(level, pos, yRot);
    }
}
