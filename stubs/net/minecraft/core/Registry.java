// Stand-in for the host type net.minecraft.core.Registry: holds only the members the mod calls.
// A plain id map. register(id, value) is the internal entry point the DeferredRegister stand-in uses.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    /** defaultKey: for defaulted registries (blocks, items) the id answered for unknown values. */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds an entry; an id may be registered only once. */
    @SuppressWarnings("unchecked")
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        // Unlike the host's registries, this one is never frozen, so registration stays open for
        // its whole life.
        if (value == null) throw new NullPointerException("Null value for " + id + " in " + key.location());
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<T>>) key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    /** Static form of {@link #register(ResourceLocation, Object)}, as on the host. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultKey != null) ref = byId.get(defaultKey);
        return ref == null ? null : ref.value();
    }

    @Nullable
    public T get(@Nullable ResourceKey<T> id) {
        return id == null ? null : get(id.location());
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? Optional.empty() : Optional.of(ref.value());
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? defaultKey : ref.key().location();
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    /** Encodes an entry as its id string and decodes an id string back to the entry. */
    public Codec<T> byNameCodec() {
        return new Codec<T>() {
            @Override
            public DataResult<Object> encodeStart(T value) {
                Holder.Reference<T> ref = byValue.get(value);
                return ref == null ? DataResult.error(() -> "Unknown registry element in " + key.location() + ": " + value)
                        : DataResult.success(ref.key().location().toString());
            }

            @Override
            public DataResult<T> parse(Object input) {
                ResourceLocation id = input instanceof String text ? ResourceLocation.tryParse(text) : null;
                Holder.Reference<T> ref = id == null ? null : byId.get(id);
                return ref == null ? DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + input)
                        : DataResult.success(ref.value());
            }
        };
    }

    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<T>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() {
                return key;
            }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
                return Optional.ofNullable(byId.get(entry.location()));
            }

            @Override
            public Stream<Holder.Reference<T>> listElements() {
                return byId.values().stream();
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + " (" + byId.size() + ")]";
    }
}
