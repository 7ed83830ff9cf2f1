package com.miveren.miveren.init;

import com.miveren.miveren.entity.CameraDecorationEntity;
import com.miveren.miveren.entity.SimpleDecorationEntity;
import com.miveren.miveren.item.CameraDecorationItem;
import com.miveren.miveren.item.SimpleDecorationItem;
import com.miveren.miveren.item.SurfaceSimpleDecorationItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * アイテム登録。
 */
public class ModItems {
    /**
     * Every id below becomes "miveren:<id>" and must be unique in this register. Static fields
     * initialize in file order, so this field has to stay above every field that calls
     * ITEMS.register, or those calls run while ITEMS is still null.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

    /**
     * Simple decorations are items that place an entity rather than a block. Their entity type
     * holders come from ModEntityTypes, and each item must be paired with the entity type of the
     * same name.
     */
    public static final DeferredHolder<Item, Item> CERAMIC_ASHTRAY = registerSimpleDecorationItem("ceramic_ashtray", ModEntityTypes.CERAMIC_ASHTRAY);
    public static final DeferredHolder<Item, Item> CHOPSTICKS = registerSimpleDecorationItem("chopsticks", ModEntityTypes.CHOPSTICKS);
    public static final DeferredHolder<Item, Item> BUNDLE_OF_DISPOSABLE_CHOPSTICKS = registerSimpleDecorationItem("bundle_of_disposable_chopsticks", ModEntityTypes.BUNDLE_OF_DISPOSABLE_CHOPSTICKS);
    /**
     * Both outlets pass the same depth of 0.0125. Keep them equal if the two are meant to sit
     * identically on a surface.
     */
    public static final DeferredHolder<Item, Item> POWER_OUTLET = registerSurfaceSimpleDecorationItem("power_outlet", ModEntityTypes.POWER_OUTLET, 0.0125);
    public static final DeferredHolder<Item, Item> OLD_POWER_OUTLET = registerSurfaceSimpleDecorationItem("old_power_outlet", ModEntityTypes.OLD_POWER_OUTLET, 0.0125);
    /**
     * The three camera items share one item class and differ only in the Kind they carry. A new
     * kind needs its own constant in CameraDecorationEntity.Kind and its own registration here.
     */
    public static final DeferredHolder<Item, Item> CAMERA = ModItems.ITEMS.register("camera",
            () -> new CameraDecorationItem(CameraDecorationEntity.Kind.CAMERA, new Item.Properties()));
    /**
     * Only the cinema camera is limited to one per stack. The camera and the tripod keep the
     * default maximum stack size of 64.
     */
    public static final DeferredHolder<Item, Item> CINEMA_CAMERA = ModItems.ITEMS.register("cinema_camera",
            () -> new CameraDecorationItem(CameraDecorationEntity.Kind.CINEMA_CAMERA, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, Item> CINEMA_TRIPOD = ModItems.ITEMS.register("cinema_tripod",
            () -> new CameraDecorationItem(CameraDecorationEntity.Kind.CINEMA_TRIPOD, new Item.Properties()));

    /**
     * Registers an item that spawns the given SimpleDecorationEntity type. The type is handed over
     * as entityType::get, so the holder is resolved only when the item asks for it. Item
     * construction therefore does not depend on entity types already being bound.
     */
    private static DeferredHolder<Item, Item> registerSimpleDecorationItem(String id, DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> entityType) {
        return ITEMS.register(id, () -> new SimpleDecorationItem(new Item.Properties(), entityType::get));
    }

    /**
     * Same as registerSimpleDecorationItem, but builds a SurfaceSimpleDecorationItem and passes
     * depth through unchanged. Each call gets its own depth value, so changing one item's depth
     * leaves the others alone.
     */
    private static DeferredHolder<Item, Item> registerSurfaceSimpleDecorationItem(String id, DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> entityType, double depth) {
        return ITEMS.register(id, () -> new SurfaceSimpleDecorationItem(new Item.Properties(), entityType::get, depth));
    }

    /**
     * The block is looked up with get() inside the supplier, which runs only when the item
     * registry fires. That happens after blocks are registered. Calling get() directly in the
     * field initializer would fail, because the block holder is not bound yet during class
     * loading.
     */
    public static final DeferredHolder<Item, Item> LAYERED_GUARD_PIPE_BLOCK =
            ModItems.ITEMS.register("layered_guard_pipe_block",
            () -> new BlockItem(ModBlocks.LAYERED_GUARD_PIPE_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> LAYERED_GUARD_RAIL_BLOCK =
            ModItems.ITEMS.register("layered_guard_rail_block",
            () -> new BlockItem(ModBlocks.LAYERED_GUARD_RAIL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> LAYERED_BROWN_GUARD_RAIL_BLOCK =
            ModItems.ITEMS.register("layered_brown_guard_rail_block",
            () -> new BlockItem(ModBlocks.LAYERED_BROWN_GUARD_RAIL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> PARKING_CURB =
            ModItems.ITEMS.register("parking_curb", () -> new BlockItem(ModBlocks.PARKING_CURB.get(), new Item.Properties()));
    /**
     * The id string is what saved worlds, recipes, loot tables and model and lang files refer to.
     * Changing its spelling leaves existing stacks and asset lookups pointing at an id that no
     * longer exists, so keep it exactly as written.
     */
    public static final DeferredHolder<Item, Item> NOMAL_TABLE =
            ModItems.ITEMS.register("nomal_table", () -> new BlockItem(ModBlocks.NOMAL_TABLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NOMAL_CHAIR =
            ModItems.ITEMS.register("nomal_chair", () -> new BlockItem(ModBlocks.NOMAL_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_COUCH_CHAIR =
            ModItems.ITEMS.register("red_couch_chair", () -> new BlockItem(ModBlocks.RED_COUCH_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> COUNTER_CHAIR =
            ModItems.ITEMS.register("counter_chair", () -> new BlockItem(ModBlocks.COUNTER_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_COUNTER_CHAIR =
            ModItems.ITEMS.register("red_counter_chair", () -> new BlockItem(ModBlocks.RED_COUNTER_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_SHOP_CHAIR =
            ModItems.ITEMS.register("old_shop_chair", () -> new BlockItem(ModBlocks.OLD_SHOP_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_OLD_SHOP_CHAIR =
            ModItems.ITEMS.register("red_old_shop_chair", () -> new BlockItem(ModBlocks.RED_OLD_SHOP_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_CHAIR =
            ModItems.ITEMS.register("old_chair", () -> new BlockItem(ModBlocks.OLD_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_OLD_CHAIR =
            ModItems.ITEMS.register("red_old_chair", () -> new BlockItem(ModBlocks.RED_OLD_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> STATION_CHAIR =
            ModItems.ITEMS.register("station_chair", () -> new BlockItem(ModBlocks.STATION_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GREEN_STATION_CHAIR =
            ModItems.ITEMS.register("green_station_chair", () -> new BlockItem(ModBlocks.GREEN_STATION_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> CHAMSLAR =
            ModItems.ITEMS.register("chamslar", () -> new BlockItem(ModBlocks.CHAMSLAR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> CAPSULE_TOYS =
            ModItems.ITEMS.register("capsule_toys", () -> new BlockItem(ModBlocks.CAPSULE_TOYS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> KITCHEN_CHEST =
            ModItems.ITEMS.register("kitchen_chest", () -> new BlockItem(ModBlocks.KITCHEN_CHEST.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> KITCHEN_DRAWER_CHEST =
            ModItems.ITEMS.register("kitchen_drawer_chest", () -> new BlockItem(ModBlocks.KITCHEN_DRAWER_CHEST.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> KITCHEN_OLD_2BURNER_STOVE =
            ModItems.ITEMS.register("kitchen_old_2burner_stove", () -> new BlockItem(ModBlocks.KITCHEN_OLD_2BURNER_STOVE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> KITCHEN_SINK =
            ModItems.ITEMS.register("kitchen_sink", () -> new BlockItem(ModBlocks.KITCHEN_SINK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> COMMERCIAL_REFRIGERATOR =
            ModItems.ITEMS.register("commercial_refrigerator", () -> new BlockItem(ModBlocks.COMMERCIAL_REFRIGERATOR.get(), new Item.Properties()));
    /**
     * From here on, most block items go through officeBlockItem instead of building a BlockItem
     * inline. Each one passes the ModBlocks holder whose name matches the id.
     */
    public static final DeferredHolder<Item, Item> OFFICE_TABLE =
            officeBlockItem("office_table", ModBlocks.OFFICE_TABLE);
    public static final DeferredHolder<Item, Item> OFFICE_TABLE_2 =
            officeBlockItem("office_table_2", ModBlocks.OFFICE_TABLE_2);
    public static final DeferredHolder<Item, Item> OFFICE_COUCH =
            officeBlockItem("office_couch", ModBlocks.OFFICE_COUCH);
    public static final DeferredHolder<Item, Item> RECEPTION_TABLE =
            officeBlockItem("reception_table", ModBlocks.RECEPTION_TABLE);
    public static final DeferredHolder<Item, Item> OFFICE_FILE =
            officeBlockItem("office_file", ModBlocks.OFFICE_FILE);
    public static final DeferredHolder<Item, Item> OFFICE_CHAIR =
            officeBlockItem("office_chair", ModBlocks.OFFICE_CHAIR);
    public static final DeferredHolder<Item, Item> OFFICE_RED_CHAIR =
            officeBlockItem("office_red_chair", ModBlocks.OFFICE_RED_CHAIR);
    public static final DeferredHolder<Item, Item> OFFICE_WHITE_CHAIR =
            officeBlockItem("office_white_chair", ModBlocks.OFFICE_WHITE_CHAIR);
    public static final DeferredHolder<Item, Item> OFFICE_BLUE_CHAIR =
            officeBlockItem("office_blue_chair", ModBlocks.OFFICE_BLUE_CHAIR);
    public static final DeferredHolder<Item, Item> OFFICE_FILING_CABINET =
            officeBlockItem("office_filing_cabinet", ModBlocks.OFFICE_FILING_CABINET);
    public static final DeferredHolder<Item, Item> OFFICE_CHEST =
            officeBlockItem("office_chest", ModBlocks.OFFICE_CHEST);
    public static final DeferredHolder<Item, Item> OFFICE_FILES =
            officeBlockItem("office_files", ModBlocks.OFFICE_FILES);
    public static final DeferredHolder<Item, Item> LAPTOP_PC =
            officeBlockItem("laptop_pc", ModBlocks.LAPTOP_PC);
    public static final DeferredHolder<Item, Item> OFFICE_ARCHIVE =
            officeBlockItem("office_archive", ModBlocks.OFFICE_ARCHIVE);
    public static final DeferredHolder<Item, Item> STEEL_RACK =
            officeBlockItem("steel_rack", ModBlocks.STEEL_RACK);
    public static final DeferredHolder<Item, Item> STEEL_RACK_GOCHA =
            officeBlockItem("steel_rack_gocha", ModBlocks.STEEL_RACK_GOCHA);
    public static final DeferredHolder<Item, Item> WHITE_BOARD =
            officeBlockItem("white_board", ModBlocks.WHITE_BOARD);
    public static final DeferredHolder<Item, Item> COMMERCIAL_PRINTER =
            officeBlockItem("commercial_printer", ModBlocks.COMMERCIAL_PRINTER);
    public static final DeferredHolder<Item, Item> WHITE_PARTITION =
            officeBlockItem("white_partition", ModBlocks.WHITE_PARTITION);
    public static final DeferredHolder<Item, Item> LIGHT_GRAY_PARTITION =
            officeBlockItem("light_gray_partition", ModBlocks.LIGHT_GRAY_PARTITION);
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_PARTITION =
            officeBlockItem("light_blue_partition", ModBlocks.LIGHT_BLUE_PARTITION);
    public static final DeferredHolder<Item, Item> BROWN_PARTITION =
            officeBlockItem("brown_partition", ModBlocks.BROWN_PARTITION);
    public static final DeferredHolder<Item, Item> RED_PARTITION =
            officeBlockItem("red_partition", ModBlocks.RED_PARTITION);
    public static final DeferredHolder<Item, Item> ORANGE_PARTITION =
            officeBlockItem("orange_partition", ModBlocks.ORANGE_PARTITION);
    public static final DeferredHolder<Item, Item> OFFICE_PHONE =
            officeBlockItem("office_phone", ModBlocks.OFFICE_PHONE);
    public static final DeferredHolder<Item, Item> PC_KEYBOARD =
            officeBlockItem("pc_keyboard", ModBlocks.PC_KEYBOARD);
    public static final DeferredHolder<Item, Item> PC_WHITE_KEYBOARD =
            officeBlockItem("pc_white_keyboard", ModBlocks.PC_WHITE_KEYBOARD);
    public static final DeferredHolder<Item, Item> PC_BLACK_MOUSE =
            officeBlockItem("pc_black_mouse", ModBlocks.PC_BLACK_MOUSE);
    public static final DeferredHolder<Item, Item> PC_MOUSE =
            officeBlockItem("pc_mouse", ModBlocks.PC_MOUSE);
    public static final DeferredHolder<Item, Item> PC_DISPLAY =
            officeBlockItem("pc_display", ModBlocks.PC_DISPLAY);
    public static final DeferredHolder<Item, Item> PC_WHITE_DISPLAY =
            officeBlockItem("pc_white_display", ModBlocks.PC_WHITE_DISPLAY);
    public static final DeferredHolder<Item, Item> PC_DISPLAY_KEYBOARD =
            officeBlockItem("pc_display_keyboard", ModBlocks.PC_DISPLAY_KEYBOARD);
    public static final DeferredHolder<Item, Item> PC_WHITE_DISPLAY_KEYBOARD =
            officeBlockItem("pc_white_display_keyboard", ModBlocks.PC_WHITE_DISPLAY_KEYBOARD);
    public static final DeferredHolder<Item, Item> PC =
            officeBlockItem("pc", ModBlocks.PC);
    public static final DeferredHolder<Item, Item> PC_WHITE =
            officeBlockItem("pc_white", ModBlocks.PC_WHITE);
    public static final DeferredHolder<Item, Item> SHREDDER =
            officeBlockItem("shredder", ModBlocks.SHREDDER);
    public static final DeferredHolder<Item, Item> MANY_PAPER01 =
            officeBlockItem("many_paper01", ModBlocks.MANY_PAPER01);
    public static final DeferredHolder<Item, Item> MANY_PAPER02 =
            officeBlockItem("many_paper02", ModBlocks.MANY_PAPER02);
    public static final DeferredHolder<Item, Item> MANY_PAPER03 =
            officeBlockItem("many_paper03", ModBlocks.MANY_PAPER03);
    public static final DeferredHolder<Item, Item> MANY_PAPER04 =
            officeBlockItem("many_paper04", ModBlocks.MANY_PAPER04);
    public static final DeferredHolder<Item, Item> DISTRIBUTION_BOARD =
            officeBlockItem("distribution_board", ModBlocks.DISTRIBUTION_BOARD);
    public static final DeferredHolder<Item, Item> OLD_WATER_METER_BOX =
            officeBlockItem("old_water_meter_box", ModBlocks.OLD_WATER_METER_BOX);
    /**
     * Registered directly as a BlockItem with default properties, not through officeBlockItem like
     * the entries around it.
     */
    public static final DeferredHolder<Item, Item> GARBAGE_STATION =
            ModItems.ITEMS.register("garbage_station", () -> new BlockItem(ModBlocks.GARBAGE_STATION.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WATER_HEATER =
            officeBlockItem("water_heater", ModBlocks.WATER_HEATER);
    public static final DeferredHolder<Item, Item> STATION_STAIRS =
            officeBlockItem("station_stairs", ModBlocks.STATION_STAIRS);
    public static final DeferredHolder<Item, Item> WHITE_FIRE_ESCAPE_STAIRS =
            officeBlockItem("white_fire_escape_stairs", ModBlocks.WHITE_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> WHITE_FIRE_ESCAPE_PLATFORM =
            officeBlockItem("white_fire_escape_platform", ModBlocks.WHITE_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> WHITE_FIRE_ESCAPE_HANDRAIL =
            officeBlockItem("white_fire_escape_handrail", ModBlocks.WHITE_FIRE_ESCAPE_HANDRAIL);
    /**
     * The first argument is the colour or wear prefix and the second is the part. Each prefix is
     * registered as a stairs, platform and handrail set, and each holder is paired with the
     * ModBlocks field of the same name.
     */
    public static final DeferredHolder<Item, Item> OLD_WHITE_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("old_white", "stairs", ModBlocks.OLD_WHITE_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> OLD_WHITE_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("old_white", "platform", ModBlocks.OLD_WHITE_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> OLD_WHITE_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("old_white", "handrail", ModBlocks.OLD_WHITE_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> OLD_GRAY_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("old_gray", "stairs", ModBlocks.OLD_GRAY_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> OLD_GRAY_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("old_gray", "platform", ModBlocks.OLD_GRAY_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> OLD_GRAY_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("old_gray", "handrail", ModBlocks.OLD_GRAY_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> OLD_BLUE_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("old_blue", "stairs", ModBlocks.OLD_BLUE_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> OLD_BLUE_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("old_blue", "platform", ModBlocks.OLD_BLUE_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> OLD_BLUE_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("old_blue", "handrail", ModBlocks.OLD_BLUE_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> OLD_GREEN_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("old_green", "stairs", ModBlocks.OLD_GREEN_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> OLD_GREEN_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("old_green", "platform", ModBlocks.OLD_GREEN_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> OLD_GREEN_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("old_green", "handrail", ModBlocks.OLD_GREEN_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> OLD_RED_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("old_red", "stairs", ModBlocks.OLD_RED_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> OLD_RED_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("old_red", "platform", ModBlocks.OLD_RED_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> OLD_RED_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("old_red", "handrail", ModBlocks.OLD_RED_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("heavily_rusted_white", "stairs", ModBlocks.HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("heavily_rusted_white", "platform", ModBlocks.HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("heavily_rusted_white", "handrail", ModBlocks.HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_HANDRAIL);
    /**
     * Heavily rusted gray has only stairs and a platform registered here, with no handrail entry.
     */
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("heavily_rusted_gray", "stairs", ModBlocks.HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("heavily_rusted_gray", "platform", ModBlocks.HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_PLATFORM);
}
