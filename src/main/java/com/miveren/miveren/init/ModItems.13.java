package com.miveren.miveren.init;

import com.miveren.miveren.entity.BathroomDecorationVariant;
import com.miveren.miveren.entity.ConstructionDecorationVariant;
import com.miveren.miveren.entity.HarborDecorationVariant;
import com.miveren.miveren.entity.VehicleDecorationVariant;
import com.miveren.miveren.item.BathroomDecorationItem;
import com.miveren.miveren.item.BusStopItem;
import com.miveren.miveren.item.ConstructionDecorationItem;
import com.miveren.miveren.item.HarborDecorationItem;
import com.miveren.miveren.item.VehicleDecorationItem;
import com.miveren.miveren.roof.PrecisionRoofBlockItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the item forms of the mod's blocks and decorations, including fire escape,
 * fixture, window, roof and bus stop items, and holds the helper methods that build those items.
 */
public class ModItems {
    /**
     * This must stay the first static field. Java runs static initializers in textual order, and
     * every field below calls ITEMS.register while the class initializes, so a field placed above
     * this one would see ITEMS as null. Every item id registered here lands in the "miveren"
     * namespace.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

    /**
     * Fire escape ids are built as style + "_fire_escape_" + part, so this one becomes
     * "heavily_rusted_gray_fire_escape_handrail". Every id must be unique within ITEMS, because
     * DeferredRegister refuses a second registration under the same name.
     */
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("heavily_rusted_gray", "handrail", ModBlocks.HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("heavily_rusted_blue", "stairs", ModBlocks.HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("heavily_rusted_blue", "platform", ModBlocks.HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("heavily_rusted_blue", "handrail", ModBlocks.HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("heavily_rusted_green", "stairs", ModBlocks.HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("heavily_rusted_green", "platform", ModBlocks.HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("heavily_rusted_green", "handrail", ModBlocks.HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_RED_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("heavily_rusted_red", "stairs", ModBlocks.HEAVILY_RUSTED_RED_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_RED_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("heavily_rusted_red", "platform", ModBlocks.HEAVILY_RUSTED_RED_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_RED_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("heavily_rusted_red", "handrail", ModBlocks.HEAVILY_RUSTED_RED_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> FULLY_RUSTED_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("fully_rusted", "stairs", ModBlocks.FULLY_RUSTED_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> FULLY_RUSTED_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("fully_rusted", "platform", ModBlocks.FULLY_RUSTED_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> FULLY_RUSTED_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("fully_rusted", "handrail", ModBlocks.FULLY_RUSTED_FIRE_ESCAPE_HANDRAIL);
    /**
     * These two maps register their items between the fire escape items and the carport items,
     * following the declaration order.
     */
    public static final Map<String, DeferredHolder<Item, Item>> NEW_INTERIOR_DECORATION_ITEMS =
        registerNewInteriorDecorationItems();
    public static final Map<String, DeferredHolder<Item, Item>> BATHROOM_DECORATION_ITEMS =
        registerBathroomDecorationItems();
    public static final DeferredHolder<Item, Item> CARPORT =
            officeBlockItem("carport", ModBlocks.CARPORT);
    public static final DeferredHolder<Item, Item> CARPORT_PILLAR =
            officeBlockItem("carport_pillar", ModBlocks.CARPORT_PILLAR);
    public static final DeferredHolder<Item, Item> CARPORT_NO_PILLAR =
            officeBlockItem("carport_no_pillar", ModBlocks.CARPORT_NO_PILLAR);
    public static final DeferredHolder<Item, Item> BAY_WINDOW =
        officeBlockItem("bay_window", ModBlocks.BAY_WINDOW);
    public static final DeferredHolder<Item, Item> STORE_POLE =
        officeBlockItem("store_pole", ModBlocks.STORE_POLE);
    public static final DeferredHolder<Item, Item> STORE_POLE_YANAGI =
        officeBlockItem("store_pole_yanagi", ModBlocks.STORE_POLE_YANAGI);
    public static final DeferredHolder<Item, Item> STORE_POLE_LAWSON =
        officeBlockItem("store_pole_lawson", ModBlocks.STORE_POLE_LAWSON);
    public static final DeferredHolder<Item, Item> STORE_POLE_911 =
        officeBlockItem("store_pole_911", ModBlocks.STORE_POLE_911);
    public static final DeferredHolder<Item, Item> STORE_POLE_KAKUGARI =
        officeBlockItem("store_pole_kakugari", ModBlocks.STORE_POLE_KAKUGARI);
    public static final DeferredHolder<Item, Item> STORE_POLE_KOKE =
        officeBlockItem("store_pole_koke", ModBlocks.STORE_POLE_KOKE);
    public static final DeferredHolder<Item, Item> ELECTRIC_HIGHT_VOLT_CATENARY_3 =
        officeBlockItem("electric_hight_volt_catenary_3", ModBlocks.ELECTRIC_HIGHT_VOLT_CATENARY_3);
    public static final DeferredHolder<Item, Item> ELECTRIC_LOW_VOLT_CATENARY_1SIDE =
        officeBlockItem("electric_low_volt_catenary_1side", ModBlocks.ELECTRIC_LOW_VOLT_CATENARY_1SIDE);
    public static final DeferredHolder<Item, Item> OLD_NIHON_SLIDE_DOOR =
        officeBlockItem("old_nihon_slide_door", ModBlocks.OLD_NIHON_SLIDE_DOOR);
    /**
     * These register plain BlockItems with default properties, the same kind of item
     * officeBlockItem produces, but they are written out inline.
     */
    public static final DeferredHolder<Item, Item> LARGE_GATE_FIXED = ITEMS.register("large_gate_fixed",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.LARGE_GATE_FIXED.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> LARGE_GATE = ITEMS.register("large_gate",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.LARGE_GATE.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> DUCT_COVER = ITEMS.register("duct_cover",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.DUCT_COVER.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> DUCT_COVER_METAL = ITEMS.register("duct_cover_metal",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.DUCT_COVER_METAL.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> AIR_SUPPLY_PORT = ITEMS.register("air_supply_port",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.AIR_SUPPLY_PORT.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> DUBLE_CONCRETE_BLOCK_WALL = ITEMS.register("duble_concrete_block_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.DUBLE_CONCRETE_BLOCK_WALL.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> COIN_LOCKERS = ITEMS.register("coin_lockers",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.COIN_LOCKERS.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> TICKET_VENDING_MACHINE = ITEMS.register("ticket_vending_machine",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.TICKET_VENDING_MACHINE.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> WOOD_ENTRANCE_STORAGE = ITEMS.register("wood_entrance_storage",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.WOOD_ENTRANCE_STORAGE.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> WOOD_ENTRANCE_STORAGE_VERTICAL = ITEMS.register("wood_entrance_storage_vertical",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.WOOD_ENTRANCE_STORAGE_VERTICAL.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> WOOD_OPEN_STYLE_STORAGE = ITEMS.register("wood_open_style_storage",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.WOOD_OPEN_STYLE_STORAGE.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> LIGHT_BULB = ITEMS.register("light_bulb",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.LIGHT_BULB.get(), new net.minecraft.world.item.Item.Properties()));
    public static final DeferredHolder<Item, Item> RETRO_LAMP = ITEMS.register("retro_lamp",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.RETRO_LAMP.get(), new net.minecraft.world.item.Item.Properties()));
    /**
     * Each item id is copied from its block holder's path, so item and block share a name. All
     * fixtures come before all hangers. The registrations happen here during class initialization,
     * and Stream.toList returns an unmodifiable list.
     */
    public static final List<DeferredHolder<Item, Item>> FLUORESCENT_FIXTURE_ITEMS =
            Stream.concat(ModBlocks.FLUORESCENT_FIXTURES.values().stream(), ModBlocks.FLUORESCENT_HANGERS.values().stream())
            .map(block -> ITEMS.register(block.getId().getPath(), () -> new net.minecraft.world.item.BlockItem(block.get(), new net.minecraft.world.item.Item.Properties())))
            .toList();
        public static final Map<String, DeferredHolder<Item, Item>> LIGHTING_FIXTURE_ITEMS = registerLightingFixtureItems();

    /**
     * Items are registered in the iteration order of PRECISION_ROOF_BLOCKS, and each map key
     * equals the registry id. The returned map is read-only. This method may sit anywhere in the
     * class; registration order depends on where PRECISION_ROOF_ITEMS is declared.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerPrecisionRoofItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        // The supplier calls block.get() only when the registry builds the item, so the block
        // holder need not be resolved while this class initializes.
        ModBlocks.PRECISION_ROOF_BLOCKS.forEach((id, block) -> items.put(
                id,
                ITEMS.register(
                        id,
                        () -> new PrecisionRoofBlockItem(
                                block.get(),
                                new Item.Properties()
                        )
                )
        ));

        return Collections.unmodifiableMap(items);
    }

    public static final Map<String, DeferredHolder<Item, Item>> FURNITURE_FIXTURE_ITEMS = registerFurnitureFixtureItems();

    public static final Map<String, DeferredHolder<Item, Item>> POTTED_PLANT_ITEMS = registerPottedPlantItems();

    /**
     * Static fields run in declaration order, so roof items register after the furniture and
     * potted plant items above.
     */
    public static final Map<String, DeferredHolder<Item, Item>> PRECISION_ROOF_ITEMS = registerPrecisionRoofItems();

    /**
     * Each potted plant gets a plain BlockItem under the block's own id, in the iteration order of
     * POTTED_PLANTS.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerPottedPlantItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        ModBlocks.POTTED_PLANTS.forEach((id, block) -> items.put(
                id,
                ITEMS.register(
                        id,
                        () -> new net.minecraft.world.item.BlockItem(
                                block.get(),
                                new net.minecraft.world.item.Item.Properties()
                        )
                )
        ));

        return Collections.unmodifiableMap(items);
    }

    /**
     * Map keys and registry ids come straight from FURNITURE_FIXTURES, in its iteration order. The
     * returned map is read-only.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerFurnitureFixtureItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        ModBlocks.FURNITURE_FIXTURES.forEach((id, block) -> items.put(
                id,
                ITEMS.register(id, () -> furnitureBlockItem(block.get()))
        ));

        return Collections.unmodifiableMap(items);
    }

    /** Wraps a {@link com.miveren.miveren.block.FootprintFurnitureBlock} in a
     *  {@link com.miveren.miveren.item.FootprintFurnitureBlockItem}; everything else uses a plain BlockItem. */
    private static net.minecraft.world.item.BlockItem furnitureBlockItem(net.minecraft.world.level.block.Block block) {
        // The footprint-specific item is used only for FootprintFurnitureBlock instances; every
        // other block gets a plain BlockItem. Both furniture fixtures and new interior decorations
        // use this choice.
        return block instanceof com.miveren.miveren.block.FootprintFurnitureBlock footprint
                ? new com.miveren.miveren.item.FootprintFurnitureBlockItem(footprint, new net.minecraft.world.item.Item.Properties())
                : new net.minecraft.world.item.BlockItem(block, new net.minecraft.world.item.Item.Properties());
    }

    private static Map<String, DeferredHolder<Item, Item>> registerLightingFixtureItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        // Only the exact id "lighting_track_spot_head" gets a TrackSpotlightItem. If that id
        // changes in LIGHTING_FIXTURES, the entry quietly falls back to a plain BlockItem. The
        // check runs inside the supplier, when the item is constructed.
        ModBlocks.LIGHTING_FIXTURES.forEach((id, block) -> items.put(
                id,
                ITEMS.register(id, () -> id.equals("lighting_track_spot_head")
                        ? new com.miveren.miveren.item.TrackSpotlightItem(block.get(), new Item.Properties())
                        : new net.minecraft.world.item.BlockItem(block.get(), new Item.Properties()))
        ));

        return Collections.unmodifiableMap(items);
    }

    public static final List<DeferredHolder<Item, Item>> COPY_MATERIAL_ITEMS = registerCopyMaterialItems();

    /**
     * The window maps register in this order: plain, Japanese, aged Japanese, broken Japanese.
     * Each depends on its ModBlocks map already being filled when this class initializes.
     */
    public static final Map<String, DeferredHolder<Item, Item>> WINDOW_ITEMS = registerWindowItems();
public static final Map<String, DeferredHolder<Item, Item>> JAPANESE_WINDOW_ITEMS = registerJapaneseWindowItems();
public static final Map<String, DeferredHolder<Item, Item>> AGED_JAPANESE_WINDOW_ITEMS = registerAgedJapaneseWindowItems();
    public static final Map<String, DeferredHolder<Item, Item>> BROKEN_JAPANESE_WINDOW_ITEMS = registerBrokenJapaneseWindowItems();
    private static DeferredHolder<Item, Item> constructionDecoration(
            String id,
            ConstructionDecorationVariant variant
    ) {
        return ITEMS.register(
                id,
                () -> new ConstructionDecorationItem(
                        variant,
                        new Item.Properties()
                )
        );
    }

    private static DeferredHolder<Item, Item> vehicleDecoration(
            String id,
            VehicleDecorationVariant variant
    ) {
        return ITEMS.register(
                id,
                () -> new VehicleDecorationItem(
                        variant,
                        new Item.Properties()
                )
        );
    }

    private static Map<String, DeferredHolder<Item, Item>> registerHarborDecorationItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        for (HarborDecorationVariant variant : HarborDecorationVariant.values()) {
            items.put(
                    variant.getModelName(),
                    ITEMS.register(
                            variant.getModelName(),
                            () -> createHarborDecorationItem(variant)
                    )
            );
        }

        return Collections.unmodifiableMap(items);
    }

    private static Item createHarborDecorationItem(HarborDecorationVariant variant) {
        return switch (variant) {
            case MOORING_CLEAT -> new BlockItem(
                    ModBlocks.MOORING_CLEAT.get(),
                    new Item.Properties()
            );

            case NET_ROLLER -> new BlockItem(
                    ModBlocks.NET_ROLLER.get(),
                    new Item.Properties()
            );

            default -> new HarborDecorationItem(
                    variant,
                    new Item.Properties()
            );
        };
    }

    private static DeferredHolder<Item, Item> coloredPipeItem(String id, DeferredHolder<Block, Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
    }
    private static Map<String, DeferredHolder<Item, Item>> registerJapaneseDoorItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        ModBlocks.JAPANESE_DOOR_BLOCKS.forEach((id, block) -> items.put(
                id,
                standardDoorItem(id, block)
        ));

        return Collections.unmodifiableMap(items);
    }

    private static DeferredHolder<Item, Item> standardDoorItem(String id, DeferredHolder<Block, Block> block) {
        return ITEMS.register(id, () -> new DoubleHighBlockItem(block.get(), new Item.Properties()));
    }
    /**
     * Registers a plain BlockItem with default properties under the given id. The block holder is
     * read only inside the supplier.
     */
    private static DeferredHolder<Item, Item> officeBlockItem(String id, DeferredHolder<Block, Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    private static DeferredHolder<Item, Item> fireEscapeItem(
            String style,
            String part,
            DeferredHolder<Block, Block> block
    ) {
        // With style "fully_rusted" and part "stairs", the id is
        // "fully_rusted_fire_escape_stairs".
        return officeBlockItem(style + "_fire_escape_" + part, block);
    }

    private static Map<String, DeferredHolder<Item, Item>> registerNewInteriorDecorationItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        ModBlocks.NEW_INTERIOR_DECORATIONS.forEach((id, block) -> items.put(
                id,
                ITEMS.register(id, () -> furnitureBlockItem(block.get()))
        ));

        return Collections.unmodifiableMap(items);
    }

    /**
     * Each key is the variant's model name, which is also the registry id. Two variants with the
     * same model name would collide in both the map and the registry.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerBathroomDecorationItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        // Each loop iteration's variant is captured by its own supplier, so every registered item
        // keeps the variant it was declared with.
        for (BathroomDecorationVariant variant : BathroomDecorationVariant.values()) {
            items.put(
                variant.getModelName(),
                ITEMS.register(
                    variant.getModelName(),
                    () -> new BathroomDecorationItem(
                    new Item.Properties(),
                    variant
                    )
                )
            );
        }

        return Collections.unmodifiableMap(items);
    }
    /**
     * Window items reuse the ids of WINDOW_BLOCKS and keep that map's iteration order. Each item
     * is a plain BlockItem, and the result is read-only.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerWindowItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        ModBlocks.WINDOW_BLOCKS.forEach((id, block) -> items.put(
                id,
                ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()))
        ));

        return Collections.unmodifiableMap(items);
    }

/**
 * This follows the same pattern for JAPANESE_WINDOW_BLOCKS. An id already registered by another
 * window map would be a duplicate registration.
 */
private static Map<String, DeferredHolder<Item, Item>> registerJapaneseWindowItems() {
    Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

    ModBlocks.JAPANESE_WINDOW_BLOCKS.forEach((id, block) -> items.put(
            id,
            ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()))
    ));

    return Collections.unmodifiableMap(items);
}
/**
 * This follows the same pattern for AGED_JAPANESE_WINDOW_BLOCKS.
 */
private static Map<String, DeferredHolder<Item, Item>> registerAgedJapaneseWindowItems() {
    Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

    ModBlocks.AGED_JAPANESE_WINDOW_BLOCKS.forEach((id, block) -> items.put(
            id,
            ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()))
    ));

    return Collections.unmodifiableMap(items);
}

    /**
     * This follows the same pattern for BROKEN_JAPANESE_WINDOW_BLOCKS.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerBrokenJapaneseWindowItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        ModBlocks.BROKEN_JAPANESE_WINDOW_BLOCKS.forEach((id, block) -> items.put(
                id,
                ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()))
        ));

        return Collections.unmodifiableMap(items);
    }

    /**
     * Item ids come from each block holder's path, and list order follows COPY_MATERIAL_BLOCKS.
     * Every entry becomes a CopyMaterialBlockItem.
     */
    private static List<DeferredHolder<Item, Item>> registerCopyMaterialItems() {
        return ModBlocks.COPY_MATERIAL_BLOCKS.stream()
                .map(block -> ITEMS.register(
                        block.getId().getPath(),
                        () -> new com.miveren.miveren.item.CopyMaterialBlockItem(
                                block.get(),
                                new Item.Properties()
                        )
                ))
                .toList();
    }
    /**
     * Each bus stop passes its own int, from 0 to 3, next to its id. Only these lines pair an id
     * with its number, so change both together.
     */
    public static final DeferredHolder<Item, Item> BUS_STOP_ROUND_BLUE =
        ITEMS.register("bus_stop_round_blue",
            () -> new BusStopItem(new Item.Properties(), 0));
    public static final DeferredHolder<Item, Item> BUS_STOP_ROUND_ORANGE =
        ITEMS.register("bus_stop_round_orange",
            () -> new BusStopItem(new Item.Properties(), 1));
    public static final DeferredHolder<Item, Item> BUS_STOP_FRAME_GREEN =
        ITEMS.register("bus_stop_frame_green",
            () -> new BusStopItem(new Item.Properties(), 2));
    public static final DeferredHolder<Item, Item> BUS_STOP_BOX_BLUE =
        ITEMS.register("bus_stop_box_blue",
            () -> new BusStopItem(new Item.Properties(), 3));

}
