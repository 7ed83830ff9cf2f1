/*
 * Registers the decoration entity type once, and for each catalog entry either a
 * ShitamachiDecorationItem (entity kind) or a ShitamachiBlock with its ShitamachiBlockItem (every
 * other kind), all in the "miveren" namespace through deferred registers. The static initializer
 * fills the id maps in catalog order when the class loads. register must be called with the mod
 * event bus before the holders resolve, so item and block lookups only return objects after
 * registration has run.
 */
package com.miveren.miveren.shitamachi;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ShitamachiRegistry {
    private static final DeferredRegister<Block> BLOCK_REGISTER =
            DeferredRegister.create(BuiltInRegistries.BLOCK, "miveren");
    private static final DeferredRegister<Item> ITEM_REGISTER =
            DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");
    private static final DeferredRegister<EntityType<?>> ENTITY_REGISTER =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "miveren");

    /**
     * All entity-kind entries share this one type; which decoration an entity shows comes from its
     * synced entry id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShitamachiDecorationEntity>>
            DECORATION_ENTITY = ENTITY_REGISTER.register("shitamachi_decoration",
            () -> EntityType.Builder.of(ShitamachiDecorationEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(10)
                    .updateInterval(1)
                    .build("miveren:shitamachi_decoration"));

    public static final Map<String, DeferredHolder<Block, ShitamachiBlock>> BLOCKS;
    public static final Map<String, DeferredHolder<Item, Item>> ITEMS;

    static {
        Map<String, DeferredHolder<Block, ShitamachiBlock>> blocks = new LinkedHashMap<>();
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        for (ShitamachiCatalog.Entry entry : ShitamachiCatalog.all()) {
            // Entity-kind entries get an item but no block, so block throws for their ids.
            if (entry.kind().equals("entity")) {
                items.put(entry.id(), ITEM_REGISTER.register(entry.id(),
                        () -> new ShitamachiDecorationItem(new Item.Properties(), entry)));
                continue;
            }

            DeferredHolder<Block, ShitamachiBlock> block = BLOCK_REGISTER.register(entry.id(),
                    () -> new ShitamachiBlock(entry, properties(entry)));
            blocks.put(entry.id(), block);
            // block.get() inside the item supplier resolves because blocks are registered before
            // items.
            items.put(entry.id(), ITEM_REGISTER.register(entry.id(),
                    () -> new ShitamachiBlockItem(block.get(), new Item.Properties())));
        }

        BLOCKS = Collections.unmodifiableMap(blocks);
        ITEMS = Collections.unmodifiableMap(items);
    }

    private ShitamachiRegistry() {
    }

    private static BlockBehaviour.Properties properties(ShitamachiCatalog.Entry entry) {
        // Blocks whose id contains wood, bamboo or timber use wood sounds; all others use metal.
        boolean wood = entry.id().contains("wood") || entry.id().contains("bamboo")
                || entry.id().contains("timber");
        return BlockBehaviour.Properties.of()
                .strength(1.0F)
                .noOcclusion()
                .sound(wood ? SoundType.WOOD : SoundType.METAL)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false)
                .lightLevel(state -> entry.tab().equals("lighting") ? 14 : 0);
    }

    /**
     * Unknown ids throw instead of returning null, covering both decoration items and block items.
     */
    public static Item item(String id) {
        DeferredHolder<Item, Item> item = ITEMS.get(id);
        if (item == null) {
            throw new IllegalArgumentException("Unknown Shitamachi item: " + id);
        }

        return item.get();
    }

    public static ShitamachiBlock block(String id) {
        DeferredHolder<Block, ShitamachiBlock> block = BLOCKS.get(id);
        if (block == null) {
            throw new IllegalArgumentException("Unknown Shitamachi block: " + id);
        }

        return block.get();
    }

    /**
     * Adds the items whose entry lists this tab, in catalog order; ITEMS holds both kinds, so
     * decoration items appear too.
     */
    public static void addToTab(CreativeModeTab.Output output, String tab) {
        for (ShitamachiCatalog.Entry entry : ShitamachiCatalog.all()) {
            if (entry.tab().equals(tab)) {
                output.accept(item(entry.id()));
            }
        }
    }

    public static void register(IEventBus bus) {
        BLOCK_REGISTER.register(bus);
        ITEM_REGISTER.register(bus);
        ENTITY_REGISTER.register(bus);
    }
}
