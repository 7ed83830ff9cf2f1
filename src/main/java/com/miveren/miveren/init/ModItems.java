package com.miveren.miveren.init;

import com.miveren.miveren.entity.ConstructionDecorationVariant;
import com.miveren.miveren.entity.VehicleDecorationVariant;
import com.miveren.miveren.item.BlockEntityConverterItem;
import com.miveren.miveren.item.MooringRopeItem;
import com.miveren.miveren.item.RoadBranchItem;
import com.miveren.miveren.item.RoadLayerBlockItem;
import com.miveren.miveren.item.RoadPaverItem;
import com.miveren.miveren.item.SoapItem;
import com.miveren.miveren.item.TrafficConeBarItem;
import com.miveren.miveren.item.TrafficConeItem;
import com.miveren.miveren.item.WeatheringToolItem;
import com.miveren.miveren.item.YBranchItem;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the mod's items with the item registry: tools, road materials,
 * construction site and harbor decorations, and vehicle decorations.
 */
public class ModItems {
    /**
     * Every field below calls ITEMS.register during static initialisation, so this register must
     * stay the first static field. Java runs static initialisers in textual order, and moving it
     * lower would leave ITEMS null when the first registration runs. Ids must be unique within the
     * "miveren" namespace; DeferredRegister rejects a duplicate name. The id strings are what
     * worlds save for item stacks, so renaming one orphans existing items even if the Java field
     * keeps its name.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

    // ---------------------------------------------------------------------------------------------
    // システム・ツール系
    // ---------------------------------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> WEATHERING_TOOL = ITEMS.register("weathering_tool",
            () -> new WeatheringToolItem(new Item.Properties()));

    /**
     * The converter is capped at one per slot, the same as the road paver and branch tools below.
     */
    public static final DeferredHolder<Item, Item> BLOCK_ENTITY_CONVERTER = ITEMS.register("block_entity_converter",
            () -> new BlockEntityConverterItem(new Item.Properties().stacksTo(1)));

    /**
     * Soap and the weathering tool keep the default stack size of 64.
     */
    public static final DeferredHolder<Item, Item> SOAP = ITEMS.register("soap",
            () -> new SoapItem(new Item.Properties()));

    // ---------------------------------------------------------------------------------------------
    // 道路建材
    // ---------------------------------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> ROAD_BLOCK_ITEM = ITEMS.register("road_block",
            () -> new RoadLayerBlockItem(ModBlocks.ROAD_BLOCK.get(), new Item.Properties()));

    /**
     * The supplier defers ModBlocks.X.get() until the item registry event fires, by which time
     * NeoForge has already registered blocks. Calling get() on a block holder directly in a field
     * initialiser would fail because the holder is not yet bound. All these holders are typed as
     * plain Item, so code that needs RoadLayerBlockItem behaviour must check or cast.
     */
    public static final DeferredHolder<Item, Item> CRACKED_ROAD_BLOCK_ITEM = ITEMS.register("cracked_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CRACKED_ROAD_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> WHITE_ROAD_BLOCK_ITEM = ITEMS.register("white_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.WHITE_ROAD_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> ORANGE_ROAD_BLOCK_ITEM = ITEMS.register("orange_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.ORANGE_ROAD_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> HI_ASPHALT_ITEM = ITEMS.register("hi_asphalt",
            () -> new RoadLayerBlockItem(ModBlocks.HI_ASPHALT.get(), new Item.Properties()));

    /**
     * The layered ditch, curb and guardrail blocks use a plain BlockItem, not RoadLayerBlockItem.
     * Only the road surface blocks go through RoadLayerBlockItem.
     */
    public static final DeferredHolder<Item, Item> LAYERED_DRAINAGE_DITCH = ITEMS.register("layered_drainage_ditch",
            () -> new BlockItem(ModBlocks.LAYERED_DRAINAGE_DITCH.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> LAYERED_DRAINAGE_DITCH_NO_HOLE = ITEMS.register("layered_drainage_ditch_no_hole",
            () -> new BlockItem(ModBlocks.LAYERED_DRAINAGE_DITCH_NO_HOLE.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> GUARDRAIL_BLOCK = ITEMS.register("guardrail_block",
            () -> new BlockItem(ModBlocks.GUARDRAIL_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> CURB_BLOCK = ITEMS.register("curb_block",
            () -> new BlockItem(ModBlocks.CURB_BLOCK.get(), new Item.Properties()));

    /**
     * The registry id is "road_paver_linear" while the field is ROAD_PAVER_ITEM. Lookups by id,
     * models and translations follow the string, not the field name.
     */
    public static final DeferredHolder<Item, Item> ROAD_PAVER_ITEM = ITEMS.register("road_paver_linear",
            () -> new RoadPaverItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    /**
     * The tool items take no block, unlike the block items around them. EPIC rarity changes only
     * the name colour, and stacksTo(1) keeps each tool in its own slot.
     */
    public static final DeferredHolder<Item, Item> ROAD_BRANCH_ITEM = ITEMS.register("road_branch",
            () -> new RoadBranchItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    public static final DeferredHolder<Item, Item> Y_BRANCH_ITEM = ITEMS.register("y_branch",
            () -> new YBranchItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    public static final DeferredHolder<Item, Item> SIDEWALK_BLOCK = ITEMS.register("sidewalk_block",
            () -> new BlockItem(ModBlocks.SIDEWALK_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> LAYERED_CURB_BLOCK = ITEMS.register("layered_curb_block",
            () -> new BlockItem(ModBlocks.LAYERED_CURB_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> LAYERED_GUARDRAIL_BLOCK = ITEMS.register("layered_guardrail_block",
            () -> new BlockItem(ModBlocks.LAYERED_GUARDRAIL_BLOCK.get(), new Item.Properties()));

    /**
     * The old_ and cracked_ road variants each wrap their own block, so every surface block needs
     * its own entry here to be obtainable as an item.
     */
    public static final DeferredHolder<Item, Item> OLD_ROAD_BLOCK_ITEM = ITEMS.register("old_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.OLD_ROAD_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> CRACKED_OLD_ROAD_BLOCK_ITEM = ITEMS.register("cracked_old_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CRACKED_OLD_ROAD_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> OLD_LAYERED_GUARDRAIL_BLOCK = ITEMS.register("old_layered_guardrail_block",
            () -> new BlockItem(ModBlocks.OLD_LAYERED_GUARDRAIL_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> OLD_LAYERED_CURB_BLOCK = ITEMS.register("old_layered_curb_block",
            () -> new BlockItem(ModBlocks.OLD_LAYERED_CURB_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> CON_LINE_ROAD_BLOCK_ITEM = ITEMS.register("con_line_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CON_LINE_ROAD_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> CON_ROAD_BLOCK_ITEM = ITEMS.register("con_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CON_ROAD_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> CRACKED_CON_ROAD_BLOCK_ITEM = ITEMS.register("cracked_con_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CRACKED_CON_ROAD_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> RUBBER_POLE = ITEMS.register("rubber_pole",
            () -> new BlockItem(ModBlocks.RUBBER_POLE.get(), new Item.Properties()));

    // ---------------------------------------------------------------------------------------------
    // [工事現場シリーズ] ブロックアイテム
    // ---------------------------------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> TRAFFIC_CONE = ITEMS.register("traffic_cone",
            () -> new TrafficConeItem(ModBlocks.TRAFFIC_CONE.get(), new Item.Properties()));

    /**
     * Unlike TRAFFIC_CONE, the cone bar item is built without a block, so it is not tied to a
     * block through its constructor.
     */
    public static final DeferredHolder<Item, Item> TRAFFIC_CONE_BAR = ITEMS.register("traffic_cone_bar",
            () -> new TrafficConeBarItem(new Item.Properties()));

    public static final DeferredHolder<Item, Item> ROAD_CONSTRUCTION_BIG_SIGN = ITEMS.register("road_construction_big_sign",
            () -> new BlockItem(ModBlocks.ROAD_CONSTRUCTION_BIG_SIGN.get(), new Item.Properties()));

    // ---------------------------------------------------------------------------------------------
    // 工事現場シリーズ
    // ---------------------------------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN =
            constructionDecoration("construction_sign", ConstructionDecorationVariant.SIGN);

    /**
     * constructionDecoration receives the id and the variant separately, and nothing in this file
     * checks that they correspond. A new entry must pair its id with the matching
     * ConstructionDecorationVariant by hand, or the item will spawn a different variant than its
     * name suggests.
     */
    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_ARROW =
            constructionDecoration("construction_sign_arrow", ConstructionDecorationVariant.SIGN_ARROW);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_ARROW_RED =
            constructionDecoration("construction_sign_arrow_red", ConstructionDecorationVariant.SIGN_ARROW_RED);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_ARROW_YELLOW =
            constructionDecoration("construction_sign_arrow_yellow", ConstructionDecorationVariant.SIGN_ARROW_YELLOW);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_ARROW_BLUE =
            constructionDecoration("construction_sign_arrow_blue", ConstructionDecorationVariant.SIGN_ARROW_BLUE);

    public static final DeferredHolder<Item, Item> SANDBAG =
            constructionDecoration("sandbag", ConstructionDecorationVariant.SANDBAG);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_ALTERNATING =
            constructionDecoration("construction_sign_alternating", ConstructionDecorationVariant.SIGN_ALTERNATING);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_STOPLINE =
            constructionDecoration("construction_sign_stopline", ConstructionDecorationVariant.SIGN_STOPLINE);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_LEFT =
            constructionDecoration("construction_sign_left", ConstructionDecorationVariant.SIGN_LEFT);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_GOKYOURYOKU =
            constructionDecoration("construction_sign_gokyouryoku", ConstructionDecorationVariant.SIGN_GOKYOURYOKU);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_A_TYPE_BARRICADE =
            constructionDecoration("construction_a_type_barricade", ConstructionDecorationVariant.A_TYPE_BARRICADE);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_A_TYPE_BARRICADE_WOOD =
            constructionDecoration("construction_a_type_barricade_wood", ConstructionDecorationVariant.A_TYPE_BARRICADE_WOOD);

    public static final DeferredHolder<Item, Item> TAROU =
            constructionDecoration("tarou", ConstructionDecorationVariant.TAROU);

    public static final DeferredHolder<Item, Item> TAROU_AUTO =
            constructionDecoration("tarou_auto", ConstructionDecorationVariant.TAROU_AUTO);

    public static final DeferredHolder<Item, Item> TOBIDASHI_KOZOU =
            constructionDecoration("tobidashi_kozou", ConstructionDecorationVariant.TOBIDASHI_KOZOU);

    public static final DeferredHolder<Item, Item> GARBAGE_BAG_SINGLE =
            constructionDecoration("garbage_bag_single", ConstructionDecorationVariant.GARBAGE_BAG_SINGLE);

    public static final DeferredHolder<Item, Item> GARBAGE_BAG_CLUSTER =
            constructionDecoration("garbage_bag_cluster", ConstructionDecorationVariant.GARBAGE_BAG_CLUSTER);

    /**
     * This is registered as a plain BlockItem even though it sits with the construction
     * decorations, which go through constructionDecoration.
     */
    public static final DeferredHolder<Item, Item> FOUR_LEG_WAVE_BLOCK_5T = ITEMS.register("four_leg_wave_block_5t",
            () -> new BlockItem(ModBlocks.FOUR_LEG_WAVE_BLOCK_5T.get(), new Item.Properties()));

    // ---------------------------------------------------------------------------------------------
    // 港湾装飾類
    // ---------------------------------------------------------------------------------------------
    public static final Map<String, DeferredHolder<Item, Item>> HARBOR_DECORATION_ITEMS =
            registerHarborDecorationItems();

    /**
     * HARBOR_DECORATION_ITEMS is built by a static call just above, so its entries enter the
     * register before this rope. Code that needs a harbor item should read it from that map by
     * key, because there is no separate field for it.
     */
    public static final DeferredHolder<Item, Item> MOORING_ROPE = ITEMS.register("mooring_rope",
            () -> new MooringRopeItem(new Item.Properties().stacksTo(16)));

    // ---------------------------------------------------------------------------------------------
    // 車両・装飾類
    // ---------------------------------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> MAMACHARI =
            vehicleDecoration("mamachari", VehicleDecorationVariant.MAMACHARI);

    /**
     * As with the construction decorations, vehicleDecoration gets the id and the
     * VehicleDecorationVariant independently. A mismatch between the two compiles fine and only
     * shows up in game.
     */
    public static final DeferredHolder<Item, Item> MAMACHARI_WHITE =
            vehicleDecoration("mamachari_white", VehicleDecorationVariant.MAMACHARI_WHITE);

    public static final DeferredHolder<Item, Item> MAMACHARI_RED =
            vehicleDecoration("mamachari_red", VehicleDecorationVariant.MAMACHARI_RED);

    public static final DeferredHolder<Item, Item> MAMACHARI_BLUE =
            vehicleDecoration("mamachari_blue", VehicleDecorationVariant.MAMACHARI_BLUE);

    public static final DeferredHolder<Item, Item> MAMACHARI_YELLOW =
            vehicleDecoration("mamachari_yellow", VehicleDecorationVariant.MAMACHARI_YELLOW);

    public static final DeferredHolder<Item, Item> MAMACHARI_PINK =
            vehicleDecoration("mamachari_pink", VehicleDecorationVariant.MAMACHARI_PINK);

    public static final DeferredHolder<Item, Item> MAMACHARI_PURPLE =
            vehicleDecoration("mamachari_purple", VehicleDecorationVariant.MAMACHARI_PURPLE);

    public static final DeferredHolder<Item, Item> MAMACHARI_RUSTED =
            vehicleDecoration("mamachari_rusted", VehicleDecorationVariant.MAMACHARI_RUSTED);

    public static final DeferredHolder<Item, Item> MOPED =
            vehicleDecoration("moped", VehicleDecorationVariant.MOPED);

    public static final DeferredHolder<Item, Item> MOPED_RED =
            vehicleDecoration("moped_red", VehicleDecorationVariant.MOPED_RED);

    public static final DeferredHolder<Item, Item> MOPED_YELLOW =
            vehicleDecoration("moped_yellow", VehicleDecorationVariant.MOPED_YELLOW);

    public static final DeferredHolder<Item, Item> MOPED_DARK_BLUE =
            vehicleDecoration("moped_dark_blue", VehicleDecorationVariant.MOPED_DARK_BLUE);

    public static final DeferredHolder<Item, Item> MOPED_GREEN =
            vehicleDecoration("moped_green", VehicleDecorationVariant.MOPED_GREEN);

    public static final DeferredHolder<Item, Item> MOPED_RUSTED =
            vehicleDecoration("moped_rusted", VehicleDecorationVariant.MOPED_RUSTED);

    public static final DeferredHolder<Item, Item> FIELD_WAGON =
            vehicleDecoration("field_wagon", VehicleDecorationVariant.FIELD_WAGON);

    public static final DeferredHolder<Item, Item> VOLT_CARGO =
            vehicleDecoration("volt_cargo", VehicleDecorationVariant.VOLT_CARGO);

    public static final DeferredHolder<Item, Item> GRAND_CARGO =
            vehicleDecoration("grand_cargo", VehicleDecorationVariant.GRAND_CARGO);

    public static final DeferredHolder<Item, Item> MINI_DECK =
            vehicleDecoration("mini_deck", VehicleDecorationVariant.MINI_DECK);

    public static final DeferredHolder<Item, Item> CITY_CUBE =
            vehicleDecoration("city_cube", VehicleDecorationVariant.CITY_CUBE);

    public static final DeferredHolder<Item, Item> COOL_CUBE =
            vehicleDecoration("cool_cube", VehicleDecorationVariant.COOL_CUBE);

    public static final DeferredHolder<Item, Item> HYBRID_SEDAN =
            vehicleDecoration("hybrid_sedan", VehicleDecorationVariant.HYBRID_SEDAN);

    public static final DeferredHolder<Item, Item> PREMIUM_LINER =
            vehicleDecoration("premium_liner", VehicleDecorationVariant.PREMIUM_LINER);

    public static final DeferredHolder<Item, Item> TAXI_SEDAN =
            vehicleDecoration("taxi_sedan", VehicleDecorationVariant.TAXI_SEDAN);

    /**
     * The colour variants of each model are separate registry entries with their own ids. Adding a
     * colour means adding a variant constant and a line here.
     */
    public static final DeferredHolder<Item, Item> FIELD_WAGON_WHITE =
            vehicleDecoration("field_wagon_white", VehicleDecorationVariant.FIELD_WAGON_WHITE);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_BLACK =
            vehicleDecoration("field_wagon_black", VehicleDecorationVariant.FIELD_WAGON_BLACK);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_RED =
            vehicleDecoration("field_wagon_red", VehicleDecorationVariant.FIELD_WAGON_RED);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_BLUE =
            vehicleDecoration("field_wagon_blue", VehicleDecorationVariant.FIELD_WAGON_BLUE);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_YELLOW =
            vehicleDecoration("field_wagon_yellow", VehicleDecorationVariant.FIELD_WAGON_YELLOW);

    public static final DeferredHolder<Item, Item> VOLT_CARGO_WHITE =
            vehicleDecoration("volt_cargo_white", VehicleDecorationVariant.VOLT_CARGO_WHITE);

    public static final DeferredHolder<Item, Item> VOLT_CARGO_BLACK =
            vehicleDecoration("volt_cargo_black", VehicleDecorationVariant.VOLT_CARGO_BLACK);

    public static final DeferredHolder<Item, Item> VOLT_CARGO_RED =
            vehicleDecoration("volt_cargo_red", VehicleDecorationVariant.VOLT_CARGO_RED);

    public static final DeferredHolder<Item, Item> VOLT_CARGO_BLUE =
            vehicleDecoration("volt_cargo_blue", VehicleDecorationVariant.VOLT_CARGO_BLUE);

    public static final DeferredHolder<Item, Item> VOLT_CARGO_YELLOW =
            vehicleDecoration("volt_cargo_yellow", VehicleDecorationVariant.VOLT_CARGO_YELLOW);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_WHITE =
            vehicleDecoration("grand_cargo_white", VehicleDecorationVariant.GRAND_CARGO_WHITE);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_BLACK =
            vehicleDecoration("grand_cargo_black", VehicleDecorationVariant.GRAND_CARGO_BLACK);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_RED =
            vehicleDecoration("grand_cargo_red", VehicleDecorationVariant.GRAND_CARGO_RED);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_BLUE =
            vehicleDecoration("grand_cargo_blue", VehicleDecorationVariant.GRAND_CARGO_BLUE);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_YELLOW =
            vehicleDecoration("grand_cargo_yellow", VehicleDecorationVariant.GRAND_CARGO_YELLOW);

    public static final DeferredHolder<Item, Item> MINI_DECK_WHITE =
            vehicleDecoration("mini_deck_white", VehicleDecorationVariant.MINI_DECK_WHITE);

    public static final DeferredHolder<Item, Item> MINI_DECK_BLACK =
            vehicleDecoration("mini_deck_black", VehicleDecorationVariant.MINI_DECK_BLACK);

    public static final DeferredHolder<Item, Item> MINI_DECK_RED =
            vehicleDecoration("mini_deck_red", VehicleDecorationVariant.MINI_DECK_RED);

    public static final DeferredHolder<Item, Item> MINI_DECK_BLUE =
            vehicleDecoration("mini_deck_blue", VehicleDecorationVariant.MINI_DECK_BLUE);

    public static final DeferredHolder<Item, Item> MINI_DECK_YELLOW =
            vehicleDecoration("mini_deck_yellow", VehicleDecorationVariant.MINI_DECK_YELLOW);

    /**
     * MINI_DECK is the only model with a sixth variant beyond white, black, red, blue and yellow.
     */
    public static final DeferredHolder<Item, Item> MINI_DECK_JSDF_OLIVE =
            vehicleDecoration("mini_deck_jsdf_olive", VehicleDecorationVariant.MINI_DECK_JSDF_OLIVE);

    public static final DeferredHolder<Item, Item> CITY_CUBE_WHITE =
            vehicleDecoration("city_cube_white", VehicleDecorationVariant.CITY_CUBE_WHITE);

    public static final DeferredHolder<Item, Item> CITY_CUBE_BLACK =
            vehicleDecoration("city_cube_black", VehicleDecorationVariant.CITY_CUBE_BLACK);

    public static final DeferredHolder<Item, Item> CITY_CUBE_RED =
            vehicleDecoration("city_cube_red", VehicleDecorationVariant.CITY_CUBE_RED);

    public static final DeferredHolder<Item, Item> CITY_CUBE_BLUE =
            vehicleDecoration("city_cube_blue", VehicleDecorationVariant.CITY_CUBE_BLUE);

    public static final DeferredHolder<Item, Item> CITY_CUBE_YELLOW =
            vehicleDecoration("city_cube_yellow", VehicleDecorationVariant.CITY_CUBE_YELLOW);

    /**
     * HYBRID_SEDAN has only this one colour variant, unlike the other models, which carry the full
     * colour set.
     */
    public static final DeferredHolder<Item, Item> HYBRID_SEDAN_WHITE =
            vehicleDecoration("hybrid_sedan_white", VehicleDecorationVariant.HYBRID_SEDAN_WHITE);

}
