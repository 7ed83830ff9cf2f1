package com.miveren.miveren.init;

import com.miveren.miveren.item.BowlingBallItem;
import com.miveren.miveren.item.BowlingLinkToolItem;
import com.miveren.miveren.item.RSDisconnectToolItem;
import com.miveren.miveren.item.RSLinkToolItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

// Registers the mod's items with the item registry: block items, tool items, bowling items and door items.
public class ModItems {

    /**
     * Entries here are created only when this register is attached to the mod event bus and the
     * item registry event fires. Until then, get() on any holder below throws instead of returning
     * an item. The namespace must equal the mod id, because model, texture and language files are
     * looked up under it.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

    /**
     * Each supplier calls ModBlocks get() only inside the lambda. NeoForge runs block registration
     * before item registration, so the block exists by the time the supplier runs. Calling get()
     * outside the lambda, while the class initialises, would fail because the block holder is not
     * yet bound. Each registered name becomes the id miveren:<name>, and that id is saved into
     * worlds and inventories. Renaming an entry leaves stacks already placed under the old id
     * unresolved.
     */
    public static final DeferredHolder<Item, Item> RUSTED_GALVALUME_STEEL_BLOCK = ITEMS.register("rusted_galvalume_steel_block",
            () -> new BlockItem(ModBlocks.RUSTED_GALVALUME_STEEL_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_CONCRETE_CANOPY = ITEMS.register("old_concrete_canopy",
            () -> new BlockItem(ModBlocks.OLD_CONCRETE_CANOPY.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOBUKURO = ITEMS.register("tobukuro",
            () -> new BlockItem(ModBlocks.TOBUKURO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WHITE_TOBUKURO = ITEMS.register("white_tobukuro",
            () -> new BlockItem(ModBlocks.WHITE_TOBUKURO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_TOBUKURO = ITEMS.register("old_tobukuro",
            () -> new BlockItem(ModBlocks.OLD_TOBUKURO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_AIR_CONDITIONER_OUTDOOR_UNIT = ITEMS.register("old_air_conditioner_outdoor_unit",
            () -> new BlockItem(ModBlocks.OLD_AIR_CONDITIONER_OUTDOOR_UNIT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_SASH_HANDRAIL = ITEMS.register("brown_aluminum_sash_handrail",
            () -> new BlockItem(ModBlocks.BROWN_ALUMINUM_SASH_HANDRAIL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_ALUMINUM_SASH_HANDRAIL = ITEMS.register("old_aluminum_sash_handrail",
            () -> new BlockItem(ModBlocks.OLD_ALUMINUM_SASH_HANDRAIL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SEARCH_LIGHT = ITEMS.register("search_light",
            () -> new BlockItem(ModBlocks.SEARCH_LIGHT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIREN_LIGHT = ITEMS.register("siren_light",
            () -> new BlockItem(ModBlocks.SIREN_LIGHT.get(), new Item.Properties()));
    /**
     * Receiver blocks for the RS link system, registered as plain block items. The two tools that
     * follow act on them.
     */
    public static final DeferredHolder<Item, Item> RS_RECEIVER_CONSOLE = ITEMS.register("rs_receiver_console",
            () -> new BlockItem(ModBlocks.RS_RECEIVER_CONSOLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RS_RECEIVER_BOX = ITEMS.register("rs_receiver_box",
            () -> new BlockItem(ModBlocks.RS_RECEIVER_BOX.get(), new Item.Properties()));
    /**
     * Link and disconnect tools are limited to one per stack, so each tool takes its own inventory
     * slot. Two tools never merge into one stack, even when their components match.
     */
    public static final DeferredHolder<Item, Item> RS_LINK_TOOL = ITEMS.register("rs_link_tool",
            () -> new RSLinkToolItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, Item> RS_DISCONNECT_TOOL = ITEMS.register("rs_disconnect_tool",
            () -> new RSDisconnectToolItem(new Item.Properties().stacksTo(1)));
    /**
     * Bowling alley blocks. They are plain block items with default stack size, unlike the ball
     * and the link tool further down.
     */
    public static final DeferredHolder<Item, Item> BOWLING_LANE = ITEMS.register("bowling_lane",
            () -> new BlockItem(ModBlocks.BOWLING_LANE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BOWLING_CONSOLE = ITEMS.register("bowling_console",
            () -> new BlockItem(ModBlocks.BOWLING_CONSOLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BOWLING_MONITOR = ITEMS.register("bowling_monitor",
            () -> new BlockItem(ModBlocks.BOWLING_MONITOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> PIN_SETTER = ITEMS.register("pin_setter",
            () -> new BlockItem(ModBlocks.PIN_SETTER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RETURN_RACK = ITEMS.register("return_rack",
            () -> new BlockItem(ModBlocks.RETURN_RACK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GUTTER_LANE = ITEMS.register("gutter_lane",
            () -> new BlockItem(ModBlocks.GUTTER_LANE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DIVISION = ITEMS.register("division",
            () -> new BlockItem(ModBlocks.DIVISION.get(), new Item.Properties()));
    /**
     * The bowling ball is its own item class, not a BlockItem. No block is placed from it through
     * this registration, and it stacks with default properties.
     */
    public static final DeferredHolder<Item, Item> BOWLING_BALL = ITEMS.register("bowling_ball",
            () -> new BowlingBallItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> BOWLING_CHAIR = ITEMS.register("bowling_chair",
            () -> new BlockItem(ModBlocks.BOWLING_CHAIR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BOWLING_CHAIR_BLUE = ITEMS.register("bowling_chair_blue",
            () -> new BlockItem(ModBlocks.BOWLING_CHAIR_BLUE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BOWLING_TABLE = ITEMS.register("bowling_table",
            () -> new BlockItem(ModBlocks.BOWLING_TABLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BOWLING_LOCKER = ITEMS.register("bowling_locker",
            () -> new BlockItem(ModBlocks.BOWLING_LOCKER.get(), new Item.Properties()));
    /**
     * Bowling link tool, limited to one per stack for the same reason as the RS tools.
     */
    public static final DeferredHolder<Item, Item> BOWLING_LINK_TOOL = ITEMS.register("bowling_link_tool",
            () -> new BowlingLinkToolItem(new Item.Properties().stacksTo(1)));
    /**
     * Brick variants. Each id pairs with a ModBlocks field of the same upper-case name.
     */
    public static final DeferredHolder<Item, Item> BLUE_BRICK = ITEMS.register("blue_brick",
            () -> new BlockItem(ModBlocks.BLUE_BRICK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BRICK = ITEMS.register("brick",
            () -> new BlockItem(ModBlocks.BRICK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GREEN_BRICK = ITEMS.register("green_brick",
            () -> new BlockItem(ModBlocks.GREEN_BRICK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> MONOCHROME_BRICK = ITEMS.register("monochrome_brick",
            () -> new BlockItem(ModBlocks.MONOCHROME_BRICK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NATURAL_BRICK = ITEMS.register("natural_brick",
            () -> new BlockItem(ModBlocks.NATURAL_BRICK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_BLUE_BRICK = ITEMS.register("old_blue_brick",
            () -> new BlockItem(ModBlocks.OLD_BLUE_BRICK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_BRICK = ITEMS.register("old_brick",
            () -> new BlockItem(ModBlocks.OLD_BRICK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WHITE_BRICK = ITEMS.register("white_brick",
            () -> new BlockItem(ModBlocks.WHITE_BRICK.get(), new Item.Properties()));
    /**
     * Stucco colour variants, all plain block items with the same pairing rule between id and
     * ModBlocks field.
     */
    public static final DeferredHolder<Item, Item> OLD_DARKGRAY_STUCCO = ITEMS.register("old_darkgray_stucco",
            () -> new BlockItem(ModBlocks.OLD_DARKGRAY_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_GRAY_STUCCO = ITEMS.register("old_gray_stucco",
            () -> new BlockItem(ModBlocks.OLD_GRAY_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_LIGHTGRAY_STUCCO = ITEMS.register("old_lightgray_stucco",
            () -> new BlockItem(ModBlocks.OLD_LIGHTGRAY_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_STUCCO = ITEMS.register("old_stucco",
            () -> new BlockItem(ModBlocks.OLD_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_RED_STUCCO = ITEMS.register("old_red_stucco",
            () -> new BlockItem(ModBlocks.OLD_RED_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_DARKRED_STUCCO = ITEMS.register("old_darkred_stucco",
            () -> new BlockItem(ModBlocks.OLD_DARKRED_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_LIGHT_RED_STUCCO = ITEMS.register("old_light_red_stucco",
            () -> new BlockItem(ModBlocks.OLD_LIGHT_RED_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_BROWN_STUCCO = ITEMS.register("old_brown_stucco",
            () -> new BlockItem(ModBlocks.OLD_BROWN_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_ORANGE_STUCCO = ITEMS.register("old_orange_stucco",
            () -> new BlockItem(ModBlocks.OLD_ORANGE_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_DARKORANGE_STUCCO = ITEMS.register("old_darkorange_stucco",
            () -> new BlockItem(ModBlocks.OLD_DARKORANGE_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_YELLOW_STUCCO = ITEMS.register("old_yellow_stucco",
            () -> new BlockItem(ModBlocks.OLD_YELLOW_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_DARKYELLOW_STUCCO = ITEMS.register("old_darkyellow_stucco",
            () -> new BlockItem(ModBlocks.OLD_DARKYELLOW_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_OLIVEGREEN_STUCCO = ITEMS.register("old_olivegreen_stucco",
            () -> new BlockItem(ModBlocks.OLD_OLIVEGREEN_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_GREEN_STUCCO = ITEMS.register("old_green_stucco",
            () -> new BlockItem(ModBlocks.OLD_GREEN_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_LIMEGREEN_STUCCO = ITEMS.register("old_limegreen_stucco",
            () -> new BlockItem(ModBlocks.OLD_LIMEGREEN_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_BLUE_STUCCO = ITEMS.register("old_blue_stucco",
            () -> new BlockItem(ModBlocks.OLD_BLUE_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_LIGHT_BLUE_STUCCO = ITEMS.register("old_light_blue_stucco",
            () -> new BlockItem(ModBlocks.OLD_LIGHT_BLUE_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_PURPLE_STUCCO = ITEMS.register("old_purple_stucco",
            () -> new BlockItem(ModBlocks.OLD_PURPLE_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_MAGENTA_STUCCO = ITEMS.register("old_magenta_stucco",
            () -> new BlockItem(ModBlocks.OLD_MAGENTA_STUCCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_WHITE_STUCCO = ITEMS.register("old_white_stucco",
            () -> new BlockItem(ModBlocks.OLD_WHITE_STUCCO.get(), new Item.Properties()));
    /**
     * Damaged concrete colour variants, registered the same way as the stucco set.
     */
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_ORANGE = ITEMS.register("damage_concrete_orange",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_ORANGE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_OLD = ITEMS.register("damage_concrete_old",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_OLD.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_GRAY = ITEMS.register("damage_concrete_gray",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_GRAY.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_RED = ITEMS.register("damage_concrete_red",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_RED.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_PINK = ITEMS.register("damage_concrete_pink",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_PINK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_YELLOW = ITEMS.register("damage_concrete_yellow",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_YELLOW.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_OLIVEGREEN = ITEMS.register("damage_concrete_olivegreen",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_OLIVEGREEN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_LIMEGREEN = ITEMS.register("damage_concrete_limegreen",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_LIMEGREEN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_BLUE = ITEMS.register("damage_concrete_blue",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_BLUE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DAMAGE_CONCRETE_WHITE = ITEMS.register("damage_concrete_white",
            () -> new BlockItem(ModBlocks.DAMAGE_CONCRETE_WHITE.get(), new Item.Properties()));
    /**
     * Doors use DoubleHighBlockItem rather than BlockItem, as vanilla door items do, so that
     * placing one also handles the block above the clicked position. A plain BlockItem would treat
     * the door as a single block-tall placement. Every entry from here to the end of the class is
     * a door and keeps this item type.
     */
    public static final DeferredHolder<Item, Item> DARK_BROWN_ENTRANCE_DOOR = ITEMS.register("dark_brown_entrance_door",
            () -> new DoubleHighBlockItem(ModBlocks.DARK_BROWN_ENTRANCE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLACK_IRON_ENTRANCE_DOOR = ITEMS.register("black_iron_entrance_door",
            () -> new DoubleHighBlockItem(ModBlocks.BLACK_IRON_ENTRANCE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TAUPE_ENTRANCE_DOOR = ITEMS.register("taupe_entrance_door",
            () -> new DoubleHighBlockItem(ModBlocks.TAUPE_ENTRANCE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GRAY_ENTRANCE_DOOR = ITEMS.register("gray_entrance_door",
            () -> new DoubleHighBlockItem(ModBlocks.GRAY_ENTRANCE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ACACIA_ENTRANCE_DOOR = ITEMS.register("acacia_entrance_door",
            () -> new DoubleHighBlockItem(ModBlocks.ACACIA_ENTRANCE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_WHITE_ENTRANCE_DOOR = ITEMS.register("old_white_entrance_door",
            () -> new DoubleHighBlockItem(ModBlocks.OLD_WHITE_ENTRANCE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLUE_FIRE_DOOR = ITEMS.register("blue_fire_door",
            () -> new DoubleHighBlockItem(ModBlocks.BLUE_FIRE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_WHITE_BACK_DOOR = ITEMS.register("old_white_back_door",
            () -> new DoubleHighBlockItem(ModBlocks.OLD_WHITE_BACK_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ALUMINUM_BACK_DOOR = ITEMS.register("aluminum_back_door",
            () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_BACK_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DARK_GREEN_ENTRANCE_DOOR = ITEMS.register("dark_green_entrance_door",
            () -> new DoubleHighBlockItem(ModBlocks.DARK_GREEN_ENTRANCE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ALUMINUM_SIDE_DOOR = ITEMS.register("aluminum_side_door",
            () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_SIDE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_BACK_DOOR = ITEMS.register("brown_back_door",
            () -> new DoubleHighBlockItem(ModBlocks.BROWN_BACK_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ALUMINUM_ENTRANCE_DOOR = ITEMS.register("aluminum_entrance_door",
            () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_ENTRANCE_DOOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_ALUMINUM_ENTRANCE_DOOR = ITEMS.register("old_aluminum_entrance_door",
            () -> new DoubleHighBlockItem(ModBlocks.OLD_ALUMINUM_ENTRANCE_DOOR.get(), new Item.Properties()));
    /**
     * The id and field name are used exactly as spelled. The ModBlocks entry, the model, the
     * texture and the language key must all carry the same spelling. Changing any one of them
     * alone breaks the item's link to its block or its assets.
     */
    public static final DeferredHolder<Item, Item> OLD_ORENGE_DOOR = ITEMS.register("old_orenge_door",
            () -> new DoubleHighBlockItem(ModBlocks.OLD_ORENGE_DOOR.get(), new Item.Properties()));
    /**
     * These two go through standardDoorItem with the ModBlocks holder itself, not a built item.
     * Each id still has to match its ModBlocks field, as for the inline doors above.
     */
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_GRAY_DOOR = standardDoorItem("apartment_house_gray_door", ModBlocks.APARTMENT_HOUSE_GRAY_DOOR);
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_GRAY_DOOR2 = standardDoorItem("apartment_house_gray_door2", ModBlocks.APARTMENT_HOUSE_GRAY_DOOR2);
}
