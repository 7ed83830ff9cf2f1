// Stand-in for the host type net.minecraft.network.syncher.SynchedEntityData: holds only the members the mod calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** An entity's synced values by accessor; a change tells the owning entity. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final SyncedDataHolder holder;
    private final Object[] values;

    private SynchedEntityData(SyncedDataHolder holder, Object[] values) {
        this.holder = holder;
        this.values = values;
    }

    /** Ids continue from the superclass's, so each accessor of an entity class has its own slot. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        // No upper bound is enforced; the host rejects ids above 254.
        int id = ID_COUNTS.computeIfAbsent(owner, SynchedEntityData::firstFreeId);
        ID_COUNTS.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int firstFreeId(Class<?> owner) {
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
            Integer used = ID_COUNTS.get(c);
            if (used != null) {
                return used;
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) values[key.id()];
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(values[key.id()], value)) {
            // Only the holder hears of the change; the host also marks the entry dirty so it is
            // sent to clients.
            values[key.id()] = value;
            holder.onSyncedDataUpdated(key);
        }
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, Object> defined = new HashMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (defined.containsKey(key.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            }
            defined.put(key.id(), key.serializer().copy(value));
            return this;
        }

        public SynchedEntityData build() {
            int size = defined.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            // Ids that were never defined stay null here; the host's build throws when any slot is
            // left undefined.
            Object[] values = new Object[size];
            defined.forEach((id, value) -> values[id] = value);
            return new SynchedEntityData(holder, values);
        }
    }
}
