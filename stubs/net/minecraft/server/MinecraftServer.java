// Stand-in for the host type net.minecraft.server.MinecraftServer: holds only the members the mod calls.
// The mod uses a server as an identity (a map key); its levels carry a reference to it and join it
// when made, and tickServer runs one server tick over them.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final List<ServerLevel> levels = new ArrayList<>();

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** A level made for this server joins it (the host makes its levels itself). */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    /** One server tick: each level ticks and LevelTickEvent.Post follows it; ServerTickEvent.Post ends the tick. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : levels) {
            level.tick(hasTimeLeft);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
