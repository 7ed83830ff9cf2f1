/*
 * Declares the miveren clothing content through four deferred registers: a hanger rack block with
 * its item and block entity type, one item per clothing and headwear catalog id, and a creative
 * tab that lists them. Class initialization queues every entry as a lazy supplier.
 * register(eventBus) must then be called once on the mod bus so the game builds the objects during
 * its registry events, and the holders resolve only after that.
 */
package com.miveren.miveren.clothing;

import com.miveren.miveren.CreativeModTabs;
import com.miveren.miveren.clothing.block.HangerRackBlock;
import com.miveren.miveren.clothing.block.HangerRackBlockEntity;
import com.miveren.miveren.clothing.item.ClothingItem;
import com.miveren.miveren.clothing.item.HeadwearItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ClothingRegistry {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "miveren");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "miveren");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "miveren");

    /**
     * noOcclusion stops the rack from being treated as a full opaque cube when the faces of
     * neighbouring blocks are culled.
     */
    public static final DeferredHolder<Block, Block> HANGER_RACK = BLOCKS.register("hanger_rack",
                    () -> new HangerRackBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLACK)
                            .strength(2.0F)
                            .sound(SoundType.METAL)
                            .noOcclusion()));

    public static final Map<String, DeferredHolder<Item, ClothingItem>> CLOTHING_ITEMS;
    public static final Map<String, DeferredHolder<Item, HeadwearItem>> HEADWEAR_ITEMS;

    static {
        // A LinkedHashMap keeps catalog order, which the creative tab later follows; the map is
        // then wrapped read-only so callers can look items up by id but cannot change the set.
        var clothingItems = new LinkedHashMap<String, DeferredHolder<Item, ClothingItem>>();
        for (var id : ClothingCatalog.IDS) {
            // Each pass of the enhanced for loop has its own id variable, so every supplier
            // captures its own id; ClothingItem receives the id while HeadwearItem does not, and
            // both stack to one.
            clothingItems.put(id, ITEMS.register(id,
                    () -> new ClothingItem(id, new Item.Properties().stacksTo(1))));
        }
        CLOTHING_ITEMS = Collections.unmodifiableMap(clothingItems);

        var headwearItems = new LinkedHashMap<String, DeferredHolder<Item, HeadwearItem>>();
        for (var id : HeadwearCatalog.IDS) {
            headwearItems.put(id, ITEMS.register(id,
                    () -> new HeadwearItem(new Item.Properties().stacksTo(1))));
        }
        HEADWEAR_ITEMS = Collections.unmodifiableMap(headwearItems);
    }

    /**
     * This is registered after the static block, so hanger_rack comes after all clothing and
     * headwear in ITEMS; the supplier reads HANGER_RACK only when items are built, by which point
     * blocks have been registered.
     */
    public static final DeferredHolder<Item, Item> HANGER_RACK_ITEM = ITEMS.register("hanger_rack",
            () -> new BlockItem(HANGER_RACK.get(), new Item.Properties()));

    /**
     * The block entity type is valid only on the hanger rack block, which is also read lazily
     * inside the supplier.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HangerRackBlockEntity>>
            HANGER_RACK_BLOCK_ENTITY = BLOCK_ENTITIES.register("hanger_rack",
            () -> BlockEntityType.Builder.of(HangerRackBlockEntity::new, HANGER_RACK.get()).build(null));

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CLOTHING_TAB =
            CREATIVE_TABS.register("miveren_clothing", () -> CreativeModeTab.builder()
                    .withTabsBefore(CreativeModTabs.ENTERTAINMENT_TAB.getKey())
                    .icon(() -> new ItemStack(CLOTHING_ITEMS.get("black_suit_male").get()))
                    .title(Component.translatable("itemGroup.miveren.clothing"))
                    .displayItems((parameters, output) -> {
                        // Tab order is every clothing item, then every headwear item, each in
                        // catalog order, and finally the hanger rack item.
                        CLOTHING_ITEMS.values().forEach(item -> output.accept(item.get()));
                        HEADWEAR_ITEMS.values().forEach(item -> output.accept(item.get()));
                        output.accept(HANGER_RACK_ITEM.get());
                    })
                    .build());

    private ClothingRegistry() {
    }

    /**
     * Each deferred register is attached to the bus here; all of their entries were already queued
     * by this class's static initialization, which completes before this method body runs.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
        BLOCK_ENTITIES.register(eventBus);
        CREATIVE_TABS.register(eventBus);
    }
}
