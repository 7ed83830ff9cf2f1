// Stand-in for the host type net.neoforged.neoforge.client.model.data.ModelProperty: holds only the members the mod calls.
package net.neoforged.neoforge.client.model.data;

import java.util.function.Predicate;

/** A key for a value in ModelData; the predicate says which values are allowed. */
public class ModelProperty<T> implements Predicate<T> {
    private final Predicate<T> predicate;

    public ModelProperty() {
        this(value -> true);
    }

    public ModelProperty(Predicate<T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T value) { return predicate.test(value); }
}
