// Stand-in for the host type net.neoforged.neoforge.network.handling.IPayloadHandler: holds only the members the mod calls.
package net.neoforged.neoforge.network.handling;

/** Handles one received payload. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
