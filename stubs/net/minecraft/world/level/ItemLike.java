// Stand-in for the host type net.minecraft.world.level.ItemLike: holds only the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
