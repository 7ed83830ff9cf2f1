// Stand-in for the host type net.neoforged.neoforge.network.registration.PayloadRegistrar: holds only the members the mod calls.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
