// Stand-in for the host type net.neoforged.fml.loading.FMLEnvironment: holds only the members the mod calls.
package net.neoforged.fml.loading;

public class FMLEnvironment {
}
