// Stand-in for the host type net.minecraft.world.item.Items: holds only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    /** The item of an empty stack, registered as minecraft:air like on the host. */
    public static final Item AIR = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.withDefaultNamespace("air"), new Item(new Item.Properties()));
}
