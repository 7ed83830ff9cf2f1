// Stand-in for the host type net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Records the atlas sprite source types the mod adds, by id. */
public class RegisterSpriteSourceTypesEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, SpriteSourceType> types = new LinkedHashMap<>();

    public SpriteSourceType register(ResourceLocation id, MapCodec<? extends SpriteSource> codec) {
        if (types.containsKey(id)) throw new IllegalStateException("Duplicate sprite source type " + id);
        SpriteSourceType type = new SpriteSourceType(codec);
        types.put(id, type);
        return type;
    }
}
