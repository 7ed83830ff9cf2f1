// Stand-in for the host type net.neoforged.fml.event.lifecycle.FMLClientSetupEvent: holds only the members the mod calls.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event for client-side setup. */
public class FMLClientSetupEvent extends Event implements IModBusEvent {
    /** Runs the work on the main thread; here that is at once. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
