// Stand-in for the host type net.neoforged.neoforge.registries.DeferredHolder: holds only the members the mod calls.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A registry entry that exists only once its DeferredRegister has handled the RegisterEvent for
 * its registry; get() fails before that.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /** The registered value; throws if the registry event for this entry has not been handled yet. */
    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry entry " + key.location() + " is not registered yet: get() was called"
                    + " before the RegisterEvent for its registry reached its DeferredRegister");
        }
        return value;
    }

    public ResourceLocation getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }

    void bind(T value) {
        this.value = value;
    }
}
