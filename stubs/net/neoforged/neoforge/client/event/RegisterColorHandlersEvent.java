// Stand-in for the host type net.neoforged.neoforge.client.event.RegisterColorHandlersEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.color.block.BlockColor;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus events for tint handlers. */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    /** Records the block colour handler the mod gives for each block. */
    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> colors = new LinkedHashMap<>();

        public void register(BlockColor blockColor, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block block : blocks) colors.put(block, blockColor);
        }

        /** What was registered, for the host. */
        public Map<net.minecraft.world.level.block.Block, BlockColor> getBlockColors() { return colors; }
    }
}
