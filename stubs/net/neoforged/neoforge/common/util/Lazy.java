// Stand-in for the host type net.neoforged.neoforge.common.util.Lazy: holds only the members the mod calls.
package net.neoforged.neoforge.common.util;

import java.util.function.Supplier;

/** A value made by its supplier the first time it is asked for, then kept. */
public interface Lazy<T> extends Supplier<T> {
    static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Lazy<>() {
            private Supplier<T> factory = supplier;
            private T value;

            @Override
            public synchronized T get() {
                if (factory != null) {
                    value = factory.get();
                    factory = null;
                }
                return value;
            }
        };
    }
}
