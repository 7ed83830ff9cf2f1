// Stand-in for the host type net.neoforged.fml.loading.FMLEnvironment: holds only the members the mod calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The side this game instance runs on; the stand-in host runs as a client unless it sets otherwise. */
public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
