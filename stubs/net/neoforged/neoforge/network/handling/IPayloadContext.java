// Stand-in for the host type net.neoforged.neoforge.network.handling.IPayloadContext: holds only the members the mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about the packet it is handling. */
public interface IPayloadContext {
    /** The player on the sending side of the connection (the sender for server-bound payloads). */
    Player player();

    /** Runs the task on the main thread; here that is at once, in the caller's thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
