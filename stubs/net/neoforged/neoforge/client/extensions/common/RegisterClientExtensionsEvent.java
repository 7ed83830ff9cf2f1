// Stand-in for the host type net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Records the client extensions the mod attaches to blocks and items. */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<Block, IClientBlockExtensions> blocks = new LinkedHashMap<>();
    private final Map<Item, IClientItemExtensions> items = new LinkedHashMap<>();

    public void registerBlock(IClientBlockExtensions extensions, Block... blocks) {
        for (Block block : blocks) {
            if (this.blocks.putIfAbsent(block, extensions) != null) throw new IllegalStateException("Duplicate client extensions for block " + block);
        }
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (this.items.putIfAbsent(item, extensions) != null) throw new IllegalStateException("Duplicate client extensions for item " + item);
        }
    }

    /** What was registered, for the host. */
    public Map<Block, IClientBlockExtensions> getBlockExtensions() { return blocks; }

    /** What was registered, for the host. */
    public Map<Item, IClientItemExtensions> getItemExtensions() { return items; }
}
