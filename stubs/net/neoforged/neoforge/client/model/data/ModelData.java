// Stand-in for the host type net.neoforged.neoforge.client.model.data.ModelData: holds only the members the mod calls.
package net.neoforged.neoforge.client.model.data;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/** Extra values a block entity hands to its baked model, keyed by ModelProperty. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    public static Builder builder() {
        return new Builder(new IdentityHashMap<>());
    }

    public Set<ModelProperty<?>> getProperties() { return Collections.unmodifiableSet(properties.keySet()); }

    public boolean has(ModelProperty<?> property) { return properties.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) { return (T) properties.get(property); }

    /** A builder that starts from this data's values. */
    public Builder derive() {
        return new Builder(new IdentityHashMap<>(properties));
    }

    /** Collects property values; with() checks each value against its property. */
    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties;

        private Builder(Map<ModelProperty<?>, Object> properties) {
            this.properties = properties;
        }

        public <T> Builder with(ModelProperty<T> property, T value) {
            if (!property.test(value)) throw new IllegalArgumentException("Value " + value + " is not valid for this model property");
            properties.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(new IdentityHashMap<>(properties));
        }
    }
}
