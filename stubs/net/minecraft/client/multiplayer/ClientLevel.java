// Stand-in for the host type net.minecraft.client.multiplayer.ClientLevel: holds only the members the mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The level as the client holds it; it is always client-side. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, true);
    }

    /** The client's entity tick: the entities, then the block entities with their client tickers. */
    @Override
    public void tickEntities() {
        super.tickEntities();
        tickBlockEntities();
    }

    /** The rest of the client's level tick: the clocks move on. */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
    }
}
