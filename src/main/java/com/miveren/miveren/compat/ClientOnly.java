/*
 * Runs an action only on the client distribution.
 */
package com.miveren.miveren.compat;

import java.util.function.Supplier;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public final class ClientOnly {
    private ClientOnly() {
    }

    public static void run(Supplier<Runnable> action) {
        // The supplier is called only on the client, so on a dedicated server the Runnable is
        // never built.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            action.get().run();
        }
    }
}
