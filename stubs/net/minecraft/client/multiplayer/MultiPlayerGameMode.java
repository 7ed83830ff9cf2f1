// Stand-in for the host type net.minecraft.client.multiplayer.MultiPlayerGameMode: holds only the members the mod calls.
package net.minecraft.client.multiplayer;

/** The client's game-mode side: block breaking and item use as sent to the server. */
public class MultiPlayerGameMode {
    /** Stops breaking the block being broken; the stand-in breaks blocks over no time, so there is none. */
    public void stopDestroyBlock() {
    }
}
