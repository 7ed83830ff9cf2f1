// Stand-in for the host type net.minecraft.world.item.ItemStack: holds only the members the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.ItemLike;

/** An item, a count and the stack's own data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Sends the stack as its saved NBT (an empty compound for an empty stack). */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            // The stack travels as its saved NBT, so only the components that save writes survive
            // the trip. Minecraft's optional stream codec instead writes a count, then the item
            // and its whole component patch, and nothing more after a zero count.
            return parseOptional(null, buf.readNbt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            buf.writeNbt((CompoundTag) stack.saveOptional(null));
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, new HashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return getItem().getMaxStackSize();
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        return new ItemStack(item, count, new HashMap<>(components));
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    // ---- data components -------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Only the stack's own map is read. A real stack also falls back to its item's default
        // components, so types the item would supply, such as max stack size or rarity, give null
        // here.
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Stores the value (null removes it) and returns the previous one. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    // ---- saving -------------------------------------------------------------------------------

    /** Writes "id", "count" and the components this stand-in knows how to save into {@code into}. */
    public Tag save(HolderLookup.Provider registries, Tag into) {
        // Only the five components below are written, and the custom name is kept as plain text
        // without its style. Minecraft encodes every component through the stack codec and throws
        // on an empty stack, which here saves as air with count 0.
        CompoundTag tag = (CompoundTag) into;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag saved = new CompoundTag();
        CustomData data = get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            saved.put("minecraft:custom_data", data.copyTag());
        }
        CustomData entityData = get(DataComponents.BLOCK_ENTITY_DATA);
        if (entityData != null) {
            saved.put("minecraft:block_entity_data", entityData.copyTag());
        }
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) {
            saved.putString("minecraft:custom_name", name.getString());
        }
        CustomModelData model = get(DataComponents.CUSTOM_MODEL_DATA);
        if (model != null) {
            saved.putInt("minecraft:custom_model_data", model.value());
        }
        BlockItemStateProperties state = get(DataComponents.BLOCK_STATE);
        if (state != null) {
            CompoundTag props = new CompoundTag();
            state.properties().forEach(props::putString);
            saved.put("minecraft:block_state", props);
        }
        if (!saved.isEmpty()) {
            tag.put("components", saved);
        }
        return tag;
    }

    public Tag save(HolderLookup.Provider registries) {
        return save(registries, new CompoundTag());
    }

    public Tag saveOptional(HolderLookup.Provider registries) {
        return isEmpty() ? new CompoundTag() : save(registries);
    }

    /** Reads a stack written by {@link #save}; an unknown id or an empty compound gives EMPTY. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag == null || !tag.contains("id")) {
            return EMPTY;
        }
        Item item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(tag.getString("id"))).orElse(null);
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag saved = tag.getCompound("components");
        if (saved.contains("minecraft:custom_data")) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(saved.getCompound("minecraft:custom_data")));
        }
        if (saved.contains("minecraft:block_entity_data")) {
            stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(saved.getCompound("minecraft:block_entity_data")));
        }
        if (saved.contains("minecraft:custom_name")) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(saved.getString("minecraft:custom_name")));
        }
        if (saved.contains("minecraft:custom_model_data")) {
            stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(saved.getInt("minecraft:custom_model_data")));
        }
        if (saved.contains("minecraft:block_state")) {
            CompoundTag props = saved.getCompound("minecraft:block_state");
            Map<String, String> values = new HashMap<>();
            for (String key : props.getAllKeys()) {
                values.put(key, props.getString(key));
            }
            stack.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(values));
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + (isEmpty() ? "air" : Objects.toString(BuiltInRegistries.ITEM.getKey(item)));
    }
}
