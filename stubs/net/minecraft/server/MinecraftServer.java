// Stand-in for the host type net.minecraft.server.MinecraftServer: holds only the members the mod calls.
// The mod only uses a server as an identity (a map key); its levels carry a reference to it.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;

public class MinecraftServer {
    private final RegistryAccess registryAccess;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
