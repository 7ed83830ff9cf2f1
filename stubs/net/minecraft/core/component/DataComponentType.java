// Stand-in for the host type net.minecraft.core.component.DataComponentType: holds only the members the mod calls.
// A typed key of an item's data-component map; identity is the key.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
