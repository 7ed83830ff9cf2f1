// Stand-in for the host type net.minecraft.world.item.component.BlockItemStateProperties: holds only the members the mod calls.
package net.minecraft.world.item.component;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Block-state property values (by name, as strings) that a placed block item applies. */
public record BlockItemStateProperties(Map<String, String> properties) {
    public BlockItemStateProperties {
        properties = Map.copyOf(properties);
    }

    /** Sets each named property the state has; names it lacks and unparsable values are skipped. */
    public BlockState apply(BlockState state) {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(entry.getKey());
            if (property != null) {
                state = with(state, property, entry.getValue());
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(parsed -> state.setValue(property, parsed)).orElse(state);
    }
}
