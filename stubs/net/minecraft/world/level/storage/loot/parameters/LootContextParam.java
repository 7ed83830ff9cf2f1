// Stand-in for the host type net.minecraft.world.level.storage.loot.parameters.LootContextParam: holds only the members the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

/** A named, typed slot of a loot context (the block entity, the origin, ...). */
public class LootContextParam<T> {
    private final ResourceLocation name;

    public LootContextParam(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
