// Stand-in for the host type net.minecraft.core.component.DataComponents: holds only the members the mod calls.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data");
    public static final DataComponentType<BlockItemStateProperties> BLOCK_STATE = register("block_state");
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data");

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // The type built here keeps only its id string and has no codec, unlike the game's
        // component types, which are built with persistent and network codecs.
        DataComponentType<T> type = new DataComponentType<>(id.toString());
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(id, type);
        return type;
    }
}
