// Stand-in for the host type net.minecraft.network.syncher.EntityDataSerializer: holds only the members the mod calls.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

/** How a synced value is copied (the stand-in sends nothing over the wire). */
public interface EntityDataSerializer<T> {
    T copy(T value);

    static <T> EntityDataSerializer<T> immutable() {
        return value -> value;
    }

    static <T> EntityDataSerializer<T> copying(UnaryOperator<T> copier) {
        return copier::apply;
    }
}
