// Stand-in for the host type net.minecraft.server.packs.resources.IoSupplier: holds only the members the mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Supplies a value that may fail with an IOException. */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
