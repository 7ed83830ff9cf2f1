/*
 * Creates one NeoForge DeferredRegister for items in the miveren namespace and fills it entirely
 * from static field initialisers, so loading the class queues every item and no method has to be
 * called for that. Most fields pair an id with a supplier that wraps a ModBlocks block in
 * BlockItem, DoubleHighBlockItem or a mod-specific item class. Others build tools and
 * entity-placing decorations from variant enums, ModEntityTypes holders or small integer
 * arguments. Private helpers capture the repeated shapes, and the Map- and List-valued fields
 * register whole families by walking ModBlocks collections, enum values or a catalog in their
 * iteration order. Nothing reaches the game until ITEMS is registered with the mod event bus, and
 * no holder here can be read until the item registry has been built.
 */
package com.miveren.miveren.init;

import com.miveren.miveren.block.SignalPattern;
import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.coaster.RailType;
import com.miveren.miveren.entity.BathroomDecorationVariant;
import com.miveren.miveren.entity.CameraDecorationEntity;
import com.miveren.miveren.entity.ConstructionDecorationVariant;
import com.miveren.miveren.entity.HarborDecorationVariant;
import com.miveren.miveren.entity.SimpleDecorationEntity;
import com.miveren.miveren.entity.VehicleDecorationVariant;
import com.miveren.miveren.item.AddressSignItem;
import com.miveren.miveren.item.AshtrayStandItem;
import com.miveren.miveren.item.BathroomDecorationItem;
import com.miveren.miveren.item.BeerCaseItem;
import com.miveren.miveren.item.BlockEntityConverterItem;
import com.miveren.miveren.item.BlueTrashCanItem;
import com.miveren.miveren.item.BowlingBallItem;
import com.miveren.miveren.item.BowlingLinkToolItem;
import com.miveren.miveren.item.BusStopItem;
import com.miveren.miveren.item.CameraDecorationItem;
import com.miveren.miveren.item.CardboardItem;
import com.miveren.miveren.item.CigaretteItem;
import com.miveren.miveren.item.CoasterCartItem;
import com.miveren.miveren.item.ConstructionDecorationItem;
import com.miveren.miveren.item.CurvedStreetLightItem;
import com.miveren.miveren.item.DartItem;
import com.miveren.miveren.item.ElectricalCabinetItem;
import com.miveren.miveren.item.HarborDecorationItem;
import com.miveren.miveren.item.HoloSignItem;
import com.miveren.miveren.item.LongCardboardItem;
import com.miveren.miveren.item.MetalTrashCanItem;
import com.miveren.miveren.item.MooringRopeItem;
import com.miveren.miveren.item.OldBlueTrashCanItem;
import com.miveren.miveren.item.PalletItem;
import com.miveren.miveren.item.PhoneCableToolItem;
import com.miveren.miveren.item.RSDisconnectToolItem;
import com.miveren.miveren.item.RSLinkToolItem;
import com.miveren.miveren.item.RailDisconnectItem;
import com.miveren.miveren.item.RailItem;
import com.miveren.miveren.item.RailroadCrossingBlockItem;
import com.miveren.miveren.item.RoadBranchItem;
import com.miveren.miveren.item.RoadGuideSignItem;
import com.miveren.miveren.item.RoadLayerBlockItem;
import com.miveren.miveren.item.RoadPaverItem;
import com.miveren.miveren.item.RoadSignItem;
import com.miveren.miveren.item.SignalItem;
import com.miveren.miveren.item.SignalLinkToolItem;
import com.miveren.miveren.item.SimpleDecorationItem;
import com.miveren.miveren.item.SmallCardboardItem;
import com.miveren.miveren.item.SmartPhoneItem;
import com.miveren.miveren.item.SoapItem;
import com.miveren.miveren.item.SurfaceSimpleDecorationItem;
import com.miveren.miveren.item.TelecomWireToolItem;
import com.miveren.miveren.item.TinCanItem;
import com.miveren.miveren.item.TobaccoPackItem;
import com.miveren.miveren.item.TrafficConeBarItem;
import com.miveren.miveren.item.TrafficConeItem;
import com.miveren.miveren.item.VehicleDecorationItem;
import com.miveren.miveren.item.WeatheringToolItem;
import com.miveren.miveren.item.WireConnectToolItem;
import com.miveren.miveren.item.WireCutterToolItem;
import com.miveren.miveren.item.YBranchItem;
import com.miveren.miveren.roof.PrecisionRoofBlockItem;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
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
     * stacksTo(1) keeps this converter at one per stack. WEATHERING_TOOL just above sets nothing
     * on its properties, so it keeps the default limit of 64. The limit comes only from this
     * properties chain, so dropping the call would let converters merge into full stacks.
     */
    public static final DeferredHolder<Item, Item> BLOCK_ENTITY_CONVERTER = ITEMS.register("block_entity_converter",
            () -> new BlockEntityConverterItem(new Item.Properties().stacksTo(1)));

    /**
     * SOAP is built from default properties alone: stack size 64, common rarity, and no block or
     * entity reference. Whatever it does on use is decided by SoapItem, not by anything passed in
     * here.
     */
    public static final DeferredHolder<Item, Item> SOAP = ITEMS.register("soap",
            () -> new SoapItem(new Item.Properties()));

    // ---------------------------------------------------------------------------------------------
    // 道路建材
    // ---------------------------------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> ROAD_BLOCK_ITEM = ITEMS.register("road_block",
            () -> new RoadLayerBlockItem(ModBlocks.ROAD_BLOCK.get(), new Item.Properties()));

    /**
     * Road surfaces are wrapped in RoadLayerBlockItem, which receives the block. The ditch,
     * guardrail, curb, sidewalk and pole entries in this group use a plain BlockItem instead. The
     * item class chosen on each line decides which item logic handles placing that block; the
     * section header has no effect.
     */
    public static final DeferredHolder<Item, Item> CRACKED_ROAD_BLOCK_ITEM = ITEMS.register("cracked_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CRACKED_ROAD_BLOCK.get(), new Item.Properties()));

    /**
     * Each surface pairs an id with the ModBlocks field of the same stem, here white_road_block
     * with WHITE_ROAD_BLOCK. The pairing is written by hand, so a copied line whose id was edited
     * but whose block was not would give one block two items.
     */
    public static final DeferredHolder<Item, Item> WHITE_ROAD_BLOCK_ITEM = ITEMS.register("white_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.WHITE_ROAD_BLOCK.get(), new Item.Properties()));

    /**
     * The orange surface has the same RoadLayerBlockItem shape as its neighbours. The supplier is
     * the only place the block is named, so checking the block field on this line is enough to
     * confirm which block the item places.
     */
    public static final DeferredHolder<Item, Item> ORANGE_ROAD_BLOCK_ITEM = ITEMS.register("orange_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.ORANGE_ROAD_BLOCK.get(), new Item.Properties()));

    /**
     * The _ITEM suffix exists only on the Java field. The saved id is miveren:hi_asphalt, and
     * models, recipes, loot tables and commands must use that string, not the field name.
     */
    public static final DeferredHolder<Item, Item> HI_ASPHALT_ITEM = ITEMS.register("hi_asphalt",
            () -> new RoadLayerBlockItem(ModBlocks.HI_ASPHALT.get(), new Item.Properties()));

    /**
     * The layered drainage ditch sits among the road layers but gets a plain BlockItem, so it is
     * placed through vanilla BlockItem handling rather than through RoadLayerBlockItem.
     */
    public static final DeferredHolder<Item, Item> LAYERED_DRAINAGE_DITCH = ITEMS.register("layered_drainage_ditch",
            () -> new BlockItem(ModBlocks.LAYERED_DRAINAGE_DITCH.get(), new Item.Properties()));

    /**
     * The no-hole ditch is a separate id over a separate block, not a state of
     * layered_drainage_ditch. It therefore needs its own item model and its own name entry.
     */
    public static final DeferredHolder<Item, Item> LAYERED_DRAINAGE_DITCH_NO_HOLE = ITEMS.register("layered_drainage_ditch_no_hole",
            () -> new BlockItem(ModBlocks.LAYERED_DRAINAGE_DITCH_NO_HOLE.get(), new Item.Properties()));

    /**
     * This is the non-layered guardrail. layered_guardrail_block and old_layered_guardrail_block
     * further down are distinct ids over distinct blocks, so the three guardrails never share an
     * item.
     */
    public static final DeferredHolder<Item, Item> GUARDRAIL_BLOCK = ITEMS.register("guardrail_block",
            () -> new BlockItem(ModBlocks.GUARDRAIL_BLOCK.get(), new Item.Properties()));

    /**
     * A plain curb item. The layered curb and the old layered curb registered later in this group
     * each point at their own ModBlocks field.
     */
    public static final DeferredHolder<Item, Item> CURB_BLOCK = ITEMS.register("curb_block",
            () -> new BlockItem(ModBlocks.CURB_BLOCK.get(), new Item.Properties()));

    /**
     * The field is ROAD_PAVER_ITEM but the saved id is road_paver_linear. stacksTo(1) keeps one
     * paver per stack, and Rarity.EPIC sets the colour of its name. No block is passed, so this
     * registration does not tie the item to placing one particular block.
     */
    public static final DeferredHolder<Item, Item> ROAD_PAVER_ITEM = ITEMS.register("road_paver_linear",
            () -> new RoadPaverItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    /**
     * Shares the paver's single-stack EPIC properties. The paver, this branch tool and the Y
     * branch tool are the only EPIC items registered in this class.
     */
    public static final DeferredHolder<Item, Item> ROAD_BRANCH_ITEM = ITEMS.register("road_branch",
            () -> new RoadBranchItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    /**
     * Y_BRANCH_ITEM is created from properties alone, like ROAD_BRANCH_ITEM. Any difference
     * between the two branch tools therefore lives in their item classes, not in arguments given
     * here.
     */
    public static final DeferredHolder<Item, Item> Y_BRANCH_ITEM = ITEMS.register("y_branch",
            () -> new YBranchItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    /**
     * A plain sidewalk item. black_sidewalk_block is registered much later as a separate id with
     * its own block, outside this road group.
     */
    public static final DeferredHolder<Item, Item> SIDEWALK_BLOCK = ITEMS.register("sidewalk_block",
            () -> new BlockItem(ModBlocks.SIDEWALK_BLOCK.get(), new Item.Properties()));

    /**
     * Layered curbs use a plain BlockItem even though the road layers beside them use
     * RoadLayerBlockItem. In this group, only the road surfaces get the layer item class.
     */
    public static final DeferredHolder<Item, Item> LAYERED_CURB_BLOCK = ITEMS.register("layered_curb_block",
            () -> new BlockItem(ModBlocks.LAYERED_CURB_BLOCK.get(), new Item.Properties()));

    /**
     * The layered guardrail is a plain BlockItem, like the layered curb above it, and is a
     * separate id from the older layered guardrail registered below.
     */
    public static final DeferredHolder<Item, Item> LAYERED_GUARDRAIL_BLOCK = ITEMS.register("layered_guardrail_block",
            () -> new BlockItem(ModBlocks.LAYERED_GUARDRAIL_BLOCK.get(), new Item.Properties()));

    /**
     * Old road surfaces go back to RoadLayerBlockItem. Every *_road_block id in this group, plus
     * hi_asphalt, uses that class. The remaining block entries use BlockItem, and the three tools
     * use their own classes.
     */
    public static final DeferredHolder<Item, Item> OLD_ROAD_BLOCK_ITEM = ITEMS.register("old_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.OLD_ROAD_BLOCK.get(), new Item.Properties()));

    /**
     * The cracked old surface has its own block and id; it is not a damaged state of
     * old_road_block.
     */
    public static final DeferredHolder<Item, Item> CRACKED_OLD_ROAD_BLOCK_ITEM = ITEMS.register("cracked_old_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CRACKED_OLD_ROAD_BLOCK.get(), new Item.Properties()));

    /**
     * The old layered guardrail sits between the old surfaces but still uses a plain BlockItem,
     * like the newer layered guardrail.
     */
    public static final DeferredHolder<Item, Item> OLD_LAYERED_GUARDRAIL_BLOCK = ITEMS.register("old_layered_guardrail_block",
            () -> new BlockItem(ModBlocks.OLD_LAYERED_GUARDRAIL_BLOCK.get(), new Item.Properties()));

    /**
     * The old layered curb is a plain BlockItem. With the old layered guardrail above, it forms
     * the old counterparts of the layered curb and guardrail.
     */
    public static final DeferredHolder<Item, Item> OLD_LAYERED_CURB_BLOCK = ITEMS.register("old_layered_curb_block",
            () -> new BlockItem(ModBlocks.OLD_LAYERED_CURB_BLOCK.get(), new Item.Properties()));

    /**
     * The con_ surfaces form a third set beside the plain and old ones: con_line_road_block,
     * con_road_block and cracked_con_road_block, all built with RoadLayerBlockItem.
     */
    public static final DeferredHolder<Item, Item> CON_LINE_ROAD_BLOCK_ITEM = ITEMS.register("con_line_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CON_LINE_ROAD_BLOCK.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> CON_ROAD_BLOCK_ITEM = ITEMS.register("con_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CON_ROAD_BLOCK.get(), new Item.Properties()));

    /**
     * The last road surface in the group. As with the other cracked forms, it has its own block
     * rather than being a state on con_road_block.
     */
    public static final DeferredHolder<Item, Item> CRACKED_CON_ROAD_BLOCK_ITEM = ITEMS.register("cracked_con_road_block",
            () -> new RoadLayerBlockItem(ModBlocks.CRACKED_CON_ROAD_BLOCK.get(), new Item.Properties()));

    /**
     * RUBBER_POLE closes the road group as a plain BlockItem; its position among the surfaces does
     * not make it a road layer.
     */
    public static final DeferredHolder<Item, Item> RUBBER_POLE = ITEMS.register("rubber_pole",
            () -> new BlockItem(ModBlocks.RUBBER_POLE.get(), new Item.Properties()));

    // ---------------------------------------------------------------------------------------------
    // [工事現場シリーズ] ブロックアイテム
    // ---------------------------------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> TRAFFIC_CONE = ITEMS.register("traffic_cone",
            () -> new TrafficConeItem(ModBlocks.TRAFFIC_CONE.get(), new Item.Properties()));

    /**
     * TRAFFIC_CONE's TrafficConeItem receives ModBlocks.TRAFFIC_CONE, but the bar item gets
     * properties only. This registration therefore ties the bar to no block.
     */
    public static final DeferredHolder<Item, Item> TRAFFIC_CONE_BAR = ITEMS.register("traffic_cone_bar",
            () -> new TrafficConeBarItem(new Item.Properties()));

    /**
     * The large sign is a plain BlockItem. The construction props that follow are built by
     * constructionDecoration from ConstructionDecorationVariant constants, not from blocks.
     */
    public static final DeferredHolder<Item, Item> ROAD_CONSTRUCTION_BIG_SIGN = ITEMS.register("road_construction_big_sign",
            () -> new BlockItem(ModBlocks.ROAD_CONSTRUCTION_BIG_SIGN.get(), new Item.Properties()));

    // ---------------------------------------------------------------------------------------------
    // 工事現場シリーズ
    // ---------------------------------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN =
            constructionDecoration("construction_sign", ConstructionDecorationVariant.SIGN);

    /**
     * constructionDecoration registers a ConstructionDecorationItem for one variant with default
     * properties. The id string and the enum constant are matched by hand, so swapping the
     * constant on a line changes what stacks saved under that id become.
     */
    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_ARROW =
            constructionDecoration("construction_sign_arrow", ConstructionDecorationVariant.SIGN_ARROW);

    /**
     * The red, yellow and blue arrow signs are separate variants and ids beside the uncoloured
     * arrow; colour is not a setting on one item.
     */
    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_ARROW_RED =
            constructionDecoration("construction_sign_arrow_red", ConstructionDecorationVariant.SIGN_ARROW_RED);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_ARROW_YELLOW =
            constructionDecoration("construction_sign_arrow_yellow", ConstructionDecorationVariant.SIGN_ARROW_YELLOW);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_SIGN_ARROW_BLUE =
            constructionDecoration("construction_sign_arrow_blue", ConstructionDecorationVariant.SIGN_ARROW_BLUE);

    /**
     * SANDBAG goes through the same helper as the signs. The helper treats every variant alike, so
     * only the ConstructionDecorationVariant constant tells a sandbag from a sign.
     */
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

    /**
     * The plain and wood A-type barricades are two variants with two ids; the material is not a
     * setting on a shared item.
     */
    public static final DeferredHolder<Item, Item> CONSTRUCTION_A_TYPE_BARRICADE =
            constructionDecoration("construction_a_type_barricade", ConstructionDecorationVariant.A_TYPE_BARRICADE);

    public static final DeferredHolder<Item, Item> CONSTRUCTION_A_TYPE_BARRICADE_WOOD =
            constructionDecoration("construction_a_type_barricade_wood", ConstructionDecorationVariant.A_TYPE_BARRICADE_WOOD);

    /**
     * TAROU and TAROU_AUTO are two ids over two variants; the _auto form is not a mode on the
     * first item.
     */
    public static final DeferredHolder<Item, Item> TAROU =
            constructionDecoration("tarou", ConstructionDecorationVariant.TAROU);

    public static final DeferredHolder<Item, Item> TAROU_AUTO =
            constructionDecoration("tarou_auto", ConstructionDecorationVariant.TAROU_AUTO);

    public static final DeferredHolder<Item, Item> TOBIDASHI_KOZOU =
            constructionDecoration("tobidashi_kozou", ConstructionDecorationVariant.TOBIDASHI_KOZOU);

    /**
     * Single and cluster garbage bags are separate variants and separate ids, both built by
     * constructionDecoration.
     */
    public static final DeferredHolder<Item, Item> GARBAGE_BAG_SINGLE =
            constructionDecoration("garbage_bag_single", ConstructionDecorationVariant.GARBAGE_BAG_SINGLE);

    public static final DeferredHolder<Item, Item> GARBAGE_BAG_CLUSTER =
            constructionDecoration("garbage_bag_cluster", ConstructionDecorationVariant.GARBAGE_BAG_CLUSTER);

    /**
     * A plain BlockItem among the construction helpers. It bypasses constructionDecoration and
     * needs a matching ModBlocks.FOUR_LEG_WAVE_BLOCK_5T, unlike the variant-driven entries above
     * it.
     */
    public static final DeferredHolder<Item, Item> FOUR_LEG_WAVE_BLOCK_5T = ITEMS.register("four_leg_wave_block_5t",
            () -> new BlockItem(ModBlocks.FOUR_LEG_WAVE_BLOCK_5T.get(), new Item.Properties()));

    // ---------------------------------------------------------------------------------------------
    // 港湾装飾類
    // ---------------------------------------------------------------------------------------------
    public static final Map<String, DeferredHolder<Item, Item>> HARBOR_DECORATION_ITEMS =
            registerHarborDecorationItems();

    /**
     * The harbor map just above registers every HarborDecorationVariant. The mooring rope is kept
     * out of that map and built from MooringRopeItem with stacksTo(16), a quarter of the default
     * 64.
     */
    public static final DeferredHolder<Item, Item> MOORING_ROPE = ITEMS.register("mooring_rope",
            () -> new MooringRopeItem(new Item.Properties().stacksTo(16)));

    // ---------------------------------------------------------------------------------------------
    // 車両・装飾類
    // ---------------------------------------------------------------------------------------------
    public static final DeferredHolder<Item, Item> MAMACHARI =
            vehicleDecoration("mamachari", VehicleDecorationVariant.MAMACHARI);

    /**
     * Every vehicle id goes through vehicleDecoration, so all share default properties. Each
     * colour is its own id and its own VehicleDecorationVariant constant, for example
     * mamachari_white with MAMACHARI_WHITE.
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

    /**
     * The rusted mamachari is one more variant in the same family, not a wear state applied to
     * another item.
     */
    public static final DeferredHolder<Item, Item> MAMACHARI_RUSTED =
            vehicleDecoration("mamachari_rusted", VehicleDecorationVariant.MAMACHARI_RUSTED);

    /**
     * Mopeds follow the mamachari pattern: a base id, four colour ids and a rusted id, six in all.
     */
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

    /**
     * The base models of nine families are registered together here, before any of their colour
     * variants. Their coloured ids appear later, grouped by family.
     */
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
     * From here, colour variants follow family by family, each with white, black, red, blue and
     * yellow: field_wagon first, then volt_cargo, grand_cargo, mini_deck, city_cube, hybrid_sedan
     * and premium_liner.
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
     * mini_deck has a sixth colour id beyond the usual five, added as its own variant at the end
     * of that family.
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

    public static final DeferredHolder<Item, Item> HYBRID_SEDAN_WHITE =
            vehicleDecoration("hybrid_sedan_white", VehicleDecorationVariant.HYBRID_SEDAN_WHITE);

    public static final DeferredHolder<Item, Item> HYBRID_SEDAN_BLACK =
            vehicleDecoration("hybrid_sedan_black", VehicleDecorationVariant.HYBRID_SEDAN_BLACK);

    public static final DeferredHolder<Item, Item> HYBRID_SEDAN_RED =
            vehicleDecoration("hybrid_sedan_red", VehicleDecorationVariant.HYBRID_SEDAN_RED);

    public static final DeferredHolder<Item, Item> HYBRID_SEDAN_BLUE =
            vehicleDecoration("hybrid_sedan_blue", VehicleDecorationVariant.HYBRID_SEDAN_BLUE);

    public static final DeferredHolder<Item, Item> HYBRID_SEDAN_YELLOW =
            vehicleDecoration("hybrid_sedan_yellow", VehicleDecorationVariant.HYBRID_SEDAN_YELLOW);

    public static final DeferredHolder<Item, Item> PREMIUM_LINER_WHITE =
            vehicleDecoration("premium_liner_white", VehicleDecorationVariant.PREMIUM_LINER_WHITE);

    public static final DeferredHolder<Item, Item> PREMIUM_LINER_BLACK =
            vehicleDecoration("premium_liner_black", VehicleDecorationVariant.PREMIUM_LINER_BLACK);

    public static final DeferredHolder<Item, Item> PREMIUM_LINER_RED =
            vehicleDecoration("premium_liner_red", VehicleDecorationVariant.PREMIUM_LINER_RED);

    public static final DeferredHolder<Item, Item> PREMIUM_LINER_BLUE =
            vehicleDecoration("premium_liner_blue", VehicleDecorationVariant.PREMIUM_LINER_BLUE);

    public static final DeferredHolder<Item, Item> PREMIUM_LINER_YELLOW =
            vehicleDecoration("premium_liner_yellow", VehicleDecorationVariant.PREMIUM_LINER_YELLOW);

    /**
     * Four special cool_cube liveries come before the plain cool_cube colours, which start a few
     * entries later after a taxi entry. The ids of one family are not contiguous in this file, so
     * search by prefix rather than by position.
     */
    public static final DeferredHolder<Item, Item> COOL_CUBE_NANDA =
            vehicleDecoration("cool_cube_nanda", VehicleDecorationVariant.COOL_CUBE_NANDA);

    public static final DeferredHolder<Item, Item> COOL_CUBE_AKETIBEER =
            vehicleDecoration("cool_cube_aketibeer", VehicleDecorationVariant.COOL_CUBE_AKETIBEER);

    public static final DeferredHolder<Item, Item> COOL_CUBE_KAMERI =
            vehicleDecoration("cool_cube_kameri", VehicleDecorationVariant.COOL_CUBE_KAMERI);

    public static final DeferredHolder<Item, Item> COOL_CUBE_CENTERBACK =
            vehicleDecoration("cool_cube_centerback", VehicleDecorationVariant.COOL_CUBE_CENTERBACK);

    /**
     * One taxi livery is registered here, ahead of the remaining taxi colours further down.
     */
    public static final DeferredHolder<Item, Item> TAXI_SEDAN_BLACK_YELLOW =
            vehicleDecoration("taxi_sedan_black_yellow", VehicleDecorationVariant.TAXI_SEDAN_BLACK_YELLOW);

    /**
     * The plain cool_cube colours, in the usual white, black, red, blue and yellow.
     */
    public static final DeferredHolder<Item, Item> COOL_CUBE_WHITE =
            vehicleDecoration("cool_cube_white", VehicleDecorationVariant.COOL_CUBE_WHITE);

    public static final DeferredHolder<Item, Item> COOL_CUBE_BLACK =
            vehicleDecoration("cool_cube_black", VehicleDecorationVariant.COOL_CUBE_BLACK);

    public static final DeferredHolder<Item, Item> COOL_CUBE_RED =
            vehicleDecoration("cool_cube_red", VehicleDecorationVariant.COOL_CUBE_RED);

    public static final DeferredHolder<Item, Item> COOL_CUBE_BLUE =
            vehicleDecoration("cool_cube_blue", VehicleDecorationVariant.COOL_CUBE_BLUE);

    public static final DeferredHolder<Item, Item> COOL_CUBE_YELLOW =
            vehicleDecoration("cool_cube_yellow", VehicleDecorationVariant.COOL_CUBE_YELLOW);

    /**
     * Taxi colours add silver to the usual five. That gives six here, plus the two-tone taxi id
     * registered earlier.
     */
    public static final DeferredHolder<Item, Item> TAXI_SEDAN_SILVER =
            vehicleDecoration("taxi_sedan_silver", VehicleDecorationVariant.TAXI_SEDAN_SILVER);

    public static final DeferredHolder<Item, Item> TAXI_SEDAN_WHITE =
            vehicleDecoration("taxi_sedan_white", VehicleDecorationVariant.TAXI_SEDAN_WHITE);

    public static final DeferredHolder<Item, Item> TAXI_SEDAN_BLACK =
            vehicleDecoration("taxi_sedan_black", VehicleDecorationVariant.TAXI_SEDAN_BLACK);

    public static final DeferredHolder<Item, Item> TAXI_SEDAN_RED =
            vehicleDecoration("taxi_sedan_red", VehicleDecorationVariant.TAXI_SEDAN_RED);

    public static final DeferredHolder<Item, Item> TAXI_SEDAN_BLUE =
            vehicleDecoration("taxi_sedan_blue", VehicleDecorationVariant.TAXI_SEDAN_BLUE);

    public static final DeferredHolder<Item, Item> TAXI_SEDAN_YELLOW =
            vehicleDecoration("taxi_sedan_yellow", VehicleDecorationVariant.TAXI_SEDAN_YELLOW);

    /**
     * From urban_room onward, each family is written as its base id followed by the five standard
     * colours, six ids per family. The pattern holds through ridge_coupe.
     */
    public static final DeferredHolder<Item, Item> URBAN_ROOM =
            vehicleDecoration("urban_room", VehicleDecorationVariant.URBAN_ROOM);

    public static final DeferredHolder<Item, Item> URBAN_ROOM_WHITE =
            vehicleDecoration("urban_room_white", VehicleDecorationVariant.URBAN_ROOM_WHITE);

    public static final DeferredHolder<Item, Item> URBAN_ROOM_BLACK =
            vehicleDecoration("urban_room_black", VehicleDecorationVariant.URBAN_ROOM_BLACK);

    public static final DeferredHolder<Item, Item> URBAN_ROOM_RED =
            vehicleDecoration("urban_room_red", VehicleDecorationVariant.URBAN_ROOM_RED);

    public static final DeferredHolder<Item, Item> URBAN_ROOM_BLUE =
            vehicleDecoration("urban_room_blue", VehicleDecorationVariant.URBAN_ROOM_BLUE);

    public static final DeferredHolder<Item, Item> URBAN_ROOM_YELLOW =
            vehicleDecoration("urban_room_yellow", VehicleDecorationVariant.URBAN_ROOM_YELLOW);

    public static final DeferredHolder<Item, Item> AIRY_ROOM =
            vehicleDecoration("airy_room", VehicleDecorationVariant.AIRY_ROOM);

    public static final DeferredHolder<Item, Item> AIRY_ROOM_WHITE =
            vehicleDecoration("airy_room_white", VehicleDecorationVariant.AIRY_ROOM_WHITE);

    public static final DeferredHolder<Item, Item> AIRY_ROOM_BLACK =
            vehicleDecoration("airy_room_black", VehicleDecorationVariant.AIRY_ROOM_BLACK);

    public static final DeferredHolder<Item, Item> AIRY_ROOM_RED =
            vehicleDecoration("airy_room_red", VehicleDecorationVariant.AIRY_ROOM_RED);

    public static final DeferredHolder<Item, Item> AIRY_ROOM_BLUE =
            vehicleDecoration("airy_room_blue", VehicleDecorationVariant.AIRY_ROOM_BLUE);

    public static final DeferredHolder<Item, Item> AIRY_ROOM_YELLOW =
            vehicleDecoration("airy_room_yellow", VehicleDecorationVariant.AIRY_ROOM_YELLOW);

    public static final DeferredHolder<Item, Item> OPEN_ROOM =
            vehicleDecoration("open_room", VehicleDecorationVariant.OPEN_ROOM);

    public static final DeferredHolder<Item, Item> OPEN_ROOM_WHITE =
            vehicleDecoration("open_room_white", VehicleDecorationVariant.OPEN_ROOM_WHITE);

    public static final DeferredHolder<Item, Item> OPEN_ROOM_BLACK =
            vehicleDecoration("open_room_black", VehicleDecorationVariant.OPEN_ROOM_BLACK);

    public static final DeferredHolder<Item, Item> OPEN_ROOM_RED =
            vehicleDecoration("open_room_red", VehicleDecorationVariant.OPEN_ROOM_RED);

    public static final DeferredHolder<Item, Item> OPEN_ROOM_BLUE =
            vehicleDecoration("open_room_blue", VehicleDecorationVariant.OPEN_ROOM_BLUE);

    public static final DeferredHolder<Item, Item> OPEN_ROOM_YELLOW =
            vehicleDecoration("open_room_yellow", VehicleDecorationVariant.OPEN_ROOM_YELLOW);

    public static final DeferredHolder<Item, Item> CITY_HATCH =
            vehicleDecoration("city_hatch", VehicleDecorationVariant.CITY_HATCH);

    public static final DeferredHolder<Item, Item> CITY_HATCH_WHITE =
            vehicleDecoration("city_hatch_white", VehicleDecorationVariant.CITY_HATCH_WHITE);

    public static final DeferredHolder<Item, Item> CITY_HATCH_BLACK =
            vehicleDecoration("city_hatch_black", VehicleDecorationVariant.CITY_HATCH_BLACK);

    public static final DeferredHolder<Item, Item> CITY_HATCH_RED =
            vehicleDecoration("city_hatch_red", VehicleDecorationVariant.CITY_HATCH_RED);

    public static final DeferredHolder<Item, Item> CITY_HATCH_BLUE =
            vehicleDecoration("city_hatch_blue", VehicleDecorationVariant.CITY_HATCH_BLUE);

    public static final DeferredHolder<Item, Item> CITY_HATCH_YELLOW =
            vehicleDecoration("city_hatch_yellow", VehicleDecorationVariant.CITY_HATCH_YELLOW);

    public static final DeferredHolder<Item, Item> ECO_HATCH =
            vehicleDecoration("eco_hatch", VehicleDecorationVariant.ECO_HATCH);

    public static final DeferredHolder<Item, Item> ECO_HATCH_WHITE =
            vehicleDecoration("eco_hatch_white", VehicleDecorationVariant.ECO_HATCH_WHITE);

    public static final DeferredHolder<Item, Item> ECO_HATCH_BLACK =
            vehicleDecoration("eco_hatch_black", VehicleDecorationVariant.ECO_HATCH_BLACK);

    public static final DeferredHolder<Item, Item> ECO_HATCH_RED =
            vehicleDecoration("eco_hatch_red", VehicleDecorationVariant.ECO_HATCH_RED);

    public static final DeferredHolder<Item, Item> ECO_HATCH_BLUE =
            vehicleDecoration("eco_hatch_blue", VehicleDecorationVariant.ECO_HATCH_BLUE);

    public static final DeferredHolder<Item, Item> ECO_HATCH_YELLOW =
            vehicleDecoration("eco_hatch_yellow", VehicleDecorationVariant.ECO_HATCH_YELLOW);

    public static final DeferredHolder<Item, Item> ELECTRO_HATCH =
            vehicleDecoration("electro_hatch", VehicleDecorationVariant.ELECTRO_HATCH);

    public static final DeferredHolder<Item, Item> ELECTRO_HATCH_WHITE =
            vehicleDecoration("electro_hatch_white", VehicleDecorationVariant.ELECTRO_HATCH_WHITE);

    public static final DeferredHolder<Item, Item> ELECTRO_HATCH_BLACK =
            vehicleDecoration("electro_hatch_black", VehicleDecorationVariant.ELECTRO_HATCH_BLACK);

    public static final DeferredHolder<Item, Item> ELECTRO_HATCH_RED =
            vehicleDecoration("electro_hatch_red", VehicleDecorationVariant.ELECTRO_HATCH_RED);

    public static final DeferredHolder<Item, Item> ELECTRO_HATCH_BLUE =
            vehicleDecoration("electro_hatch_blue", VehicleDecorationVariant.ELECTRO_HATCH_BLUE);

    public static final DeferredHolder<Item, Item> ELECTRO_HATCH_YELLOW =
            vehicleDecoration("electro_hatch_yellow", VehicleDecorationVariant.ELECTRO_HATCH_YELLOW);

    /**
     * grand_cargo_ii is its own family with its own variants, not a colour of grand_cargo. The
     * same holds for field_wagon_ii below.
     */
    public static final DeferredHolder<Item, Item> GRAND_CARGO_II =
            vehicleDecoration("grand_cargo_ii", VehicleDecorationVariant.GRAND_CARGO_II);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_II_WHITE =
            vehicleDecoration("grand_cargo_ii_white", VehicleDecorationVariant.GRAND_CARGO_II_WHITE);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_II_BLACK =
            vehicleDecoration("grand_cargo_ii_black", VehicleDecorationVariant.GRAND_CARGO_II_BLACK);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_II_RED =
            vehicleDecoration("grand_cargo_ii_red", VehicleDecorationVariant.GRAND_CARGO_II_RED);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_II_BLUE =
            vehicleDecoration("grand_cargo_ii_blue", VehicleDecorationVariant.GRAND_CARGO_II_BLUE);

    public static final DeferredHolder<Item, Item> GRAND_CARGO_II_YELLOW =
            vehicleDecoration("grand_cargo_ii_yellow", VehicleDecorationVariant.GRAND_CARGO_II_YELLOW);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_II =
            vehicleDecoration("field_wagon_ii", VehicleDecorationVariant.FIELD_WAGON_II);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_II_WHITE =
            vehicleDecoration("field_wagon_ii_white", VehicleDecorationVariant.FIELD_WAGON_II_WHITE);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_II_BLACK =
            vehicleDecoration("field_wagon_ii_black", VehicleDecorationVariant.FIELD_WAGON_II_BLACK);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_II_RED =
            vehicleDecoration("field_wagon_ii_red", VehicleDecorationVariant.FIELD_WAGON_II_RED);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_II_BLUE =
            vehicleDecoration("field_wagon_ii_blue", VehicleDecorationVariant.FIELD_WAGON_II_BLUE);

    public static final DeferredHolder<Item, Item> FIELD_WAGON_II_YELLOW =
            vehicleDecoration("field_wagon_ii_yellow", VehicleDecorationVariant.FIELD_WAGON_II_YELLOW);

    public static final DeferredHolder<Item, Item> APEX_COUPE =
            vehicleDecoration("apex_coupe", VehicleDecorationVariant.APEX_COUPE);

    public static final DeferredHolder<Item, Item> APEX_COUPE_WHITE =
            vehicleDecoration("apex_coupe_white", VehicleDecorationVariant.APEX_COUPE_WHITE);

    public static final DeferredHolder<Item, Item> APEX_COUPE_BLACK =
            vehicleDecoration("apex_coupe_black", VehicleDecorationVariant.APEX_COUPE_BLACK);

    public static final DeferredHolder<Item, Item> APEX_COUPE_RED =
            vehicleDecoration("apex_coupe_red", VehicleDecorationVariant.APEX_COUPE_RED);

    public static final DeferredHolder<Item, Item> APEX_COUPE_BLUE =
            vehicleDecoration("apex_coupe_blue", VehicleDecorationVariant.APEX_COUPE_BLUE);

    public static final DeferredHolder<Item, Item> APEX_COUPE_YELLOW =
            vehicleDecoration("apex_coupe_yellow", VehicleDecorationVariant.APEX_COUPE_YELLOW);

    public static final DeferredHolder<Item, Item> BREEZE_ROADSTER =
            vehicleDecoration("breeze_roadster", VehicleDecorationVariant.BREEZE_ROADSTER);

    public static final DeferredHolder<Item, Item> BREEZE_ROADSTER_WHITE =
            vehicleDecoration("breeze_roadster_white", VehicleDecorationVariant.BREEZE_ROADSTER_WHITE);

    public static final DeferredHolder<Item, Item> BREEZE_ROADSTER_BLACK =
            vehicleDecoration("breeze_roadster_black", VehicleDecorationVariant.BREEZE_ROADSTER_BLACK);

    public static final DeferredHolder<Item, Item> BREEZE_ROADSTER_RED =
            vehicleDecoration("breeze_roadster_red", VehicleDecorationVariant.BREEZE_ROADSTER_RED);

    public static final DeferredHolder<Item, Item> BREEZE_ROADSTER_BLUE =
            vehicleDecoration("breeze_roadster_blue", VehicleDecorationVariant.BREEZE_ROADSTER_BLUE);

    public static final DeferredHolder<Item, Item> BREEZE_ROADSTER_YELLOW =
            vehicleDecoration("breeze_roadster_yellow", VehicleDecorationVariant.BREEZE_ROADSTER_YELLOW);

    public static final DeferredHolder<Item, Item> CRESCENT_GT =
            vehicleDecoration("crescent_gt", VehicleDecorationVariant.CRESCENT_GT);

    public static final DeferredHolder<Item, Item> CRESCENT_GT_WHITE =
            vehicleDecoration("crescent_gt_white", VehicleDecorationVariant.CRESCENT_GT_WHITE);

    public static final DeferredHolder<Item, Item> CRESCENT_GT_BLACK =
            vehicleDecoration("crescent_gt_black", VehicleDecorationVariant.CRESCENT_GT_BLACK);

    public static final DeferredHolder<Item, Item> CRESCENT_GT_RED =
            vehicleDecoration("crescent_gt_red", VehicleDecorationVariant.CRESCENT_GT_RED);

    public static final DeferredHolder<Item, Item> CRESCENT_GT_BLUE =
            vehicleDecoration("crescent_gt_blue", VehicleDecorationVariant.CRESCENT_GT_BLUE);

    public static final DeferredHolder<Item, Item> CRESCENT_GT_YELLOW =
            vehicleDecoration("crescent_gt_yellow", VehicleDecorationVariant.CRESCENT_GT_YELLOW);

    public static final DeferredHolder<Item, Item> TEMPEST_GT =
            vehicleDecoration("tempest_gt", VehicleDecorationVariant.TEMPEST_GT);

    public static final DeferredHolder<Item, Item> TEMPEST_GT_WHITE =
            vehicleDecoration("tempest_gt_white", VehicleDecorationVariant.TEMPEST_GT_WHITE);

    public static final DeferredHolder<Item, Item> TEMPEST_GT_BLACK =
            vehicleDecoration("tempest_gt_black", VehicleDecorationVariant.TEMPEST_GT_BLACK);

    public static final DeferredHolder<Item, Item> TEMPEST_GT_RED =
            vehicleDecoration("tempest_gt_red", VehicleDecorationVariant.TEMPEST_GT_RED);

    public static final DeferredHolder<Item, Item> TEMPEST_GT_BLUE =
            vehicleDecoration("tempest_gt_blue", VehicleDecorationVariant.TEMPEST_GT_BLUE);

    public static final DeferredHolder<Item, Item> TEMPEST_GT_YELLOW =
            vehicleDecoration("tempest_gt_yellow", VehicleDecorationVariant.TEMPEST_GT_YELLOW);

    public static final DeferredHolder<Item, Item> ORBIT_COUPE =
            vehicleDecoration("orbit_coupe", VehicleDecorationVariant.ORBIT_COUPE);

    public static final DeferredHolder<Item, Item> ORBIT_COUPE_WHITE =
            vehicleDecoration("orbit_coupe_white", VehicleDecorationVariant.ORBIT_COUPE_WHITE);

    public static final DeferredHolder<Item, Item> ORBIT_COUPE_BLACK =
            vehicleDecoration("orbit_coupe_black", VehicleDecorationVariant.ORBIT_COUPE_BLACK);

    public static final DeferredHolder<Item, Item> ORBIT_COUPE_RED =
            vehicleDecoration("orbit_coupe_red", VehicleDecorationVariant.ORBIT_COUPE_RED);

    public static final DeferredHolder<Item, Item> ORBIT_COUPE_BLUE =
            vehicleDecoration("orbit_coupe_blue", VehicleDecorationVariant.ORBIT_COUPE_BLUE);

    public static final DeferredHolder<Item, Item> ORBIT_COUPE_YELLOW =
            vehicleDecoration("orbit_coupe_yellow", VehicleDecorationVariant.ORBIT_COUPE_YELLOW);

    public static final DeferredHolder<Item, Item> RIDGE_COUPE =
            vehicleDecoration("ridge_coupe", VehicleDecorationVariant.RIDGE_COUPE);

    public static final DeferredHolder<Item, Item> RIDGE_COUPE_WHITE =
            vehicleDecoration("ridge_coupe_white", VehicleDecorationVariant.RIDGE_COUPE_WHITE);

    public static final DeferredHolder<Item, Item> RIDGE_COUPE_BLACK =
            vehicleDecoration("ridge_coupe_black", VehicleDecorationVariant.RIDGE_COUPE_BLACK);

    public static final DeferredHolder<Item, Item> RIDGE_COUPE_RED =
            vehicleDecoration("ridge_coupe_red", VehicleDecorationVariant.RIDGE_COUPE_RED);

    public static final DeferredHolder<Item, Item> RIDGE_COUPE_BLUE =
            vehicleDecoration("ridge_coupe_blue", VehicleDecorationVariant.RIDGE_COUPE_BLUE);

    public static final DeferredHolder<Item, Item> RIDGE_COUPE_YELLOW =
            vehicleDecoration("ridge_coupe_yellow", VehicleDecorationVariant.RIDGE_COUPE_YELLOW);

    /**
     * trail_mini breaks the six-id pattern: its base is followed by silver and then the five
     * standard colours, seven ids in total.
     */
    public static final DeferredHolder<Item, Item> TRAIL_MINI =
            vehicleDecoration("trail_mini", VehicleDecorationVariant.TRAIL_MINI);

    public static final DeferredHolder<Item, Item> TRAIL_MINI_SILVER =
            vehicleDecoration("trail_mini_silver", VehicleDecorationVariant.TRAIL_MINI_SILVER);

    /**
     * From here, declarations put the id on the first line and the variant on the second. The
     * layout differs, but the helper call is the same.
     */
    public static final DeferredHolder<Item, Item> TRAIL_MINI_WHITE = vehicleDecoration("trail_mini_white",
            VehicleDecorationVariant.TRAIL_MINI_WHITE);
    public static final DeferredHolder<Item, Item> TRAIL_MINI_BLACK = vehicleDecoration("trail_mini_black",
            VehicleDecorationVariant.TRAIL_MINI_BLACK);
    public static final DeferredHolder<Item, Item> TRAIL_MINI_RED = vehicleDecoration("trail_mini_red",
            VehicleDecorationVariant.TRAIL_MINI_RED);
    public static final DeferredHolder<Item, Item> TRAIL_MINI_BLUE = vehicleDecoration("trail_mini_blue",
            VehicleDecorationVariant.TRAIL_MINI_BLUE);
    public static final DeferredHolder<Item, Item> TRAIL_MINI_YELLOW = vehicleDecoration("trail_mini_yellow",
            VehicleDecorationVariant.TRAIL_MINI_YELLOW);

    /**
     * highroad_freezer has a base id and three colours (black, yellow and blue), four ids in all.
     */
    public static final DeferredHolder<Item, Item> HIGHROAD_FREEZER = vehicleDecoration("highroad_freezer",
            VehicleDecorationVariant.HIGHROAD_FREEZER);
    public static final DeferredHolder<Item, Item> HIGHROAD_FREEZER_BLACK = vehicleDecoration("highroad_freezer_black",
            VehicleDecorationVariant.HIGHROAD_FREEZER_BLACK);
    public static final DeferredHolder<Item, Item> HIGHROAD_FREEZER_YELLOW = vehicleDecoration("highroad_freezer_yellow",
            VehicleDecorationVariant.HIGHROAD_FREEZER_YELLOW);
    public static final DeferredHolder<Item, Item> HIGHROAD_FREEZER_BLUE = vehicleDecoration("highroad_freezer_blue",
            VehicleDecorationVariant.HIGHROAD_FREEZER_BLUE);

    /**
     * wide_deck and wide_box each start with a base plus black, yellow and blue. Their silver and
     * red ids are added together after both families.
     */
    public static final DeferredHolder<Item, Item> WIDE_DECK = vehicleDecoration("wide_deck", VehicleDecorationVariant.WIDE_DECK);
    public static final DeferredHolder<Item, Item> WIDE_DECK_BLACK = vehicleDecoration("wide_deck_black",
            VehicleDecorationVariant.WIDE_DECK_BLACK);
    public static final DeferredHolder<Item, Item> WIDE_DECK_YELLOW = vehicleDecoration("wide_deck_yellow",
            VehicleDecorationVariant.WIDE_DECK_YELLOW);
    public static final DeferredHolder<Item, Item> WIDE_DECK_BLUE = vehicleDecoration("wide_deck_blue",
            VehicleDecorationVariant.WIDE_DECK_BLUE);

    public static final DeferredHolder<Item, Item> WIDE_BOX = vehicleDecoration("wide_box", VehicleDecorationVariant.WIDE_BOX);
    public static final DeferredHolder<Item, Item> WIDE_BOX_BLACK = vehicleDecoration("wide_box_black",
            VehicleDecorationVariant.WIDE_BOX_BLACK);
    public static final DeferredHolder<Item, Item> WIDE_BOX_YELLOW = vehicleDecoration("wide_box_yellow",
            VehicleDecorationVariant.WIDE_BOX_YELLOW);
    public static final DeferredHolder<Item, Item> WIDE_BOX_BLUE = vehicleDecoration("wide_box_blue",
            VehicleDecorationVariant.WIDE_BOX_BLUE);

    /**
     * Silver and red for wide_deck and wide_box are registered here as one group, after both
     * families' other colours, so each family's ids are split across two places in the file.
     */
    public static final DeferredHolder<Item, Item> WIDE_DECK_SILVER = vehicleDecoration("wide_deck_silver",
            VehicleDecorationVariant.WIDE_DECK_SILVER);
    public static final DeferredHolder<Item, Item> WIDE_DECK_RED = vehicleDecoration("wide_deck_red",
            VehicleDecorationVariant.WIDE_DECK_RED);
    public static final DeferredHolder<Item, Item> WIDE_BOX_SILVER = vehicleDecoration("wide_box_silver",
            VehicleDecorationVariant.WIDE_BOX_SILVER);
    public static final DeferredHolder<Item, Item> WIDE_BOX_RED = vehicleDecoration("wide_box_red",
            VehicleDecorationVariant.WIDE_BOX_RED);

    /**
     * Container chassis come in three builds, 2axle, 3axle and 40ft_3axle, each in orange, black,
     * red, green and blue, fifteen ids in all.
     */
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_2AXLE_ORANGE = vehicleDecoration(
            "container_chassis_2axle_orange", VehicleDecorationVariant.CONTAINER_CHASSIS_2AXLE_ORANGE);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_2AXLE_BLACK = vehicleDecoration(
            "container_chassis_2axle_black", VehicleDecorationVariant.CONTAINER_CHASSIS_2AXLE_BLACK);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_2AXLE_RED = vehicleDecoration(
            "container_chassis_2axle_red", VehicleDecorationVariant.CONTAINER_CHASSIS_2AXLE_RED);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_2AXLE_GREEN = vehicleDecoration(
            "container_chassis_2axle_green", VehicleDecorationVariant.CONTAINER_CHASSIS_2AXLE_GREEN);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_2AXLE_BLUE = vehicleDecoration(
            "container_chassis_2axle_blue", VehicleDecorationVariant.CONTAINER_CHASSIS_2AXLE_BLUE);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_3AXLE_ORANGE = vehicleDecoration(
            "container_chassis_3axle_orange", VehicleDecorationVariant.CONTAINER_CHASSIS_3AXLE_ORANGE);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_3AXLE_BLACK = vehicleDecoration(
            "container_chassis_3axle_black", VehicleDecorationVariant.CONTAINER_CHASSIS_3AXLE_BLACK);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_3AXLE_RED = vehicleDecoration(
            "container_chassis_3axle_red", VehicleDecorationVariant.CONTAINER_CHASSIS_3AXLE_RED);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_3AXLE_GREEN = vehicleDecoration(
            "container_chassis_3axle_green", VehicleDecorationVariant.CONTAINER_CHASSIS_3AXLE_GREEN);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_3AXLE_BLUE = vehicleDecoration(
            "container_chassis_3axle_blue", VehicleDecorationVariant.CONTAINER_CHASSIS_3AXLE_BLUE);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_40FT_3AXLE_ORANGE = vehicleDecoration(
            "container_chassis_40ft_3axle_orange", VehicleDecorationVariant.CONTAINER_CHASSIS_40FT_3AXLE_ORANGE);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_40FT_3AXLE_BLACK = vehicleDecoration(
            "container_chassis_40ft_3axle_black", VehicleDecorationVariant.CONTAINER_CHASSIS_40FT_3AXLE_BLACK);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_40FT_3AXLE_RED = vehicleDecoration(
            "container_chassis_40ft_3axle_red", VehicleDecorationVariant.CONTAINER_CHASSIS_40FT_3AXLE_RED);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_40FT_3AXLE_GREEN = vehicleDecoration(
            "container_chassis_40ft_3axle_green", VehicleDecorationVariant.CONTAINER_CHASSIS_40FT_3AXLE_GREEN);
    public static final DeferredHolder<Item, Item> CONTAINER_CHASSIS_40FT_3AXLE_BLUE = vehicleDecoration(
            "container_chassis_40ft_3axle_blue", VehicleDecorationVariant.CONTAINER_CHASSIS_40FT_3AXLE_BLUE);

    /**
     * Three forklift families follow, plain, reach and ten_ton, each in orange, red, pale blue,
     * white and yellow.
     */
    public static final DeferredHolder<Item, Item> FORKLIFT_ORANGE = vehicleDecoration("forklift_orange",
            VehicleDecorationVariant.FORKLIFT_ORANGE);
    public static final DeferredHolder<Item, Item> FORKLIFT_RED = vehicleDecoration("forklift_red",
            VehicleDecorationVariant.FORKLIFT_RED);
    public static final DeferredHolder<Item, Item> FORKLIFT_PALE_BLUE = vehicleDecoration("forklift_pale_blue",
            VehicleDecorationVariant.FORKLIFT_PALE_BLUE);
    public static final DeferredHolder<Item, Item> FORKLIFT_WHITE = vehicleDecoration("forklift_white",
            VehicleDecorationVariant.FORKLIFT_WHITE);
    public static final DeferredHolder<Item, Item> FORKLIFT_YELLOW = vehicleDecoration("forklift_yellow",
            VehicleDecorationVariant.FORKLIFT_YELLOW);

    public static final DeferredHolder<Item, Item> REACH_FORKLIFT_ORANGE = vehicleDecoration("reach_forklift_orange",
            VehicleDecorationVariant.REACH_FORKLIFT_ORANGE);
    public static final DeferredHolder<Item, Item> REACH_FORKLIFT_RED = vehicleDecoration("reach_forklift_red",
            VehicleDecorationVariant.REACH_FORKLIFT_RED);
    public static final DeferredHolder<Item, Item> REACH_FORKLIFT_PALE_BLUE = vehicleDecoration(
            "reach_forklift_pale_blue", VehicleDecorationVariant.REACH_FORKLIFT_PALE_BLUE);
    public static final DeferredHolder<Item, Item> REACH_FORKLIFT_WHITE = vehicleDecoration("reach_forklift_white",
            VehicleDecorationVariant.REACH_FORKLIFT_WHITE);
    public static final DeferredHolder<Item, Item> REACH_FORKLIFT_YELLOW = vehicleDecoration("reach_forklift_yellow",
            VehicleDecorationVariant.REACH_FORKLIFT_YELLOW);

    public static final DeferredHolder<Item, Item> TEN_TON_FORKLIFT_ORANGE = vehicleDecoration(
            "ten_ton_forklift_orange", VehicleDecorationVariant.TEN_TON_FORKLIFT_ORANGE);
    public static final DeferredHolder<Item, Item> TEN_TON_FORKLIFT_RED = vehicleDecoration("ten_ton_forklift_red",
            VehicleDecorationVariant.TEN_TON_FORKLIFT_RED);
    public static final DeferredHolder<Item, Item> TEN_TON_FORKLIFT_PALE_BLUE = vehicleDecoration(
            "ten_ton_forklift_pale_blue", VehicleDecorationVariant.TEN_TON_FORKLIFT_PALE_BLUE);
    public static final DeferredHolder<Item, Item> TEN_TON_FORKLIFT_WHITE = vehicleDecoration(
            "ten_ton_forklift_white", VehicleDecorationVariant.TEN_TON_FORKLIFT_WHITE);
    public static final DeferredHolder<Item, Item> TEN_TON_FORKLIFT_YELLOW = vehicleDecoration(
            "ten_ton_forklift_yellow", VehicleDecorationVariant.TEN_TON_FORKLIFT_YELLOW);

    /**
     * These are the base 40ft shipping and 12ft railway containers. The pairs that follow give
     * each livery an _old and a _new id for both sizes.
     */
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT = vehicleDecoration(
            "shipping_container_40ft", VehicleDecorationVariant.SHIPPING_CONTAINER_40FT);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT = vehicleDecoration(
            "railway_container_12ft", VehicleDecorationVariant.RAILWAY_CONTAINER_12FT);

    /**
     * Each livery here repeats four ids: 40ft shipping and 12ft railway, each with _old and _new.
     * The long ids are wrapped over three lines but still go through the same helper.
     */
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_OLD = vehicleDecoration(
            "shipping_container_40ft_nihon_express_old",
            VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_NEW = vehicleDecoration(
            "shipping_container_40ft_nihon_express_new",
            VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_NEW);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_OLD = vehicleDecoration(
            "railway_container_12ft_nihon_express_old",
            VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_OLD);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_NEW = vehicleDecoration(
            "railway_container_12ft_nihon_express_new",
            VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_NEW);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_JRF_OLD = vehicleDecoration(
            "shipping_container_40ft_jrf_old", VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_JRF_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_JRF_NEW = vehicleDecoration(
            "shipping_container_40ft_jrf_new", VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_JRF_NEW);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_JRF_OLD = vehicleDecoration(
            "railway_container_12ft_jrf_old", VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_JRF_OLD);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_JRF_NEW = vehicleDecoration(
            "railway_container_12ft_jrf_new", VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_JRF_NEW);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_TAKUHAIBIN_OLD = vehicleDecoration(
            "shipping_container_40ft_takuhaibin_old",
            VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_TAKUHAIBIN_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_TAKUHAIBIN_NEW = vehicleDecoration(
            "shipping_container_40ft_takuhaibin_new",
            VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_TAKUHAIBIN_NEW);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_TAKUHAIBIN_OLD = vehicleDecoration(
            "railway_container_12ft_takuhaibin_old",
            VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_TAKUHAIBIN_OLD);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_TAKUHAIBIN_NEW = vehicleDecoration(
            "railway_container_12ft_takuhaibin_new",
            VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_TAKUHAIBIN_NEW);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_SUGAWA_OLD = vehicleDecoration(
            "shipping_container_40ft_sugawa_old", VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_SUGAWA_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_SUGAWA_NEW = vehicleDecoration(
            "shipping_container_40ft_sugawa_new", VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_SUGAWA_NEW);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_SUGAWA_OLD = vehicleDecoration(
            "railway_container_12ft_sugawa_old", VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_SUGAWA_OLD);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_SUGAWA_NEW = vehicleDecoration(
            "railway_container_12ft_sugawa_new", VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_SUGAWA_NEW);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_SEORIO_OLD = vehicleDecoration(
            "shipping_container_40ft_seorio_old", VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_SEORIO_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT_SEORIO_NEW = vehicleDecoration(
            "shipping_container_40ft_seorio_new", VehicleDecorationVariant.SHIPPING_CONTAINER_40FT_SEORIO_NEW);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_SEORIO_OLD = vehicleDecoration(
            "railway_container_12ft_seorio_old", VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_SEORIO_OLD);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT_SEORIO_NEW = vehicleDecoration(
            "railway_container_12ft_seorio_new", VehicleDecorationVariant.RAILWAY_CONTAINER_12FT_SEORIO_NEW);

    /**
     * The 20ft shipping containers are a separate set added after the 40ft and 12ft ones. They
     * have a base id and the same _old and _new livery pairs, and this set contains only 20ft
     * shipping ids.
     */
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT = vehicleDecoration(
            "shipping_container_20ft", VehicleDecorationVariant.SHIPPING_CONTAINER_20FT);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_OLD = vehicleDecoration(
            "shipping_container_20ft_nihon_express_old",
            VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_NEW = vehicleDecoration(
            "shipping_container_20ft_nihon_express_new",
            VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_NEW);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_JRF_OLD = vehicleDecoration(
            "shipping_container_20ft_jrf_old", VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_JRF_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_JRF_NEW = vehicleDecoration(
            "shipping_container_20ft_jrf_new", VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_JRF_NEW);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_TAKUHAIBIN_OLD = vehicleDecoration(
            "shipping_container_20ft_takuhaibin_old",
            VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_TAKUHAIBIN_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_TAKUHAIBIN_NEW = vehicleDecoration(
            "shipping_container_20ft_takuhaibin_new",
            VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_TAKUHAIBIN_NEW);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_SUGAWA_OLD = vehicleDecoration(
            "shipping_container_20ft_sugawa_old", VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_SUGAWA_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_SUGAWA_NEW = vehicleDecoration(
            "shipping_container_20ft_sugawa_new", VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_SUGAWA_NEW);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_SEORIO_OLD = vehicleDecoration(
            "shipping_container_20ft_seorio_old", VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_SEORIO_OLD);
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_20FT_SEORIO_NEW = vehicleDecoration(
            "shipping_container_20ft_seorio_new", VehicleDecorationVariant.SHIPPING_CONTAINER_20FT_SEORIO_NEW);

    /**
     * After the long run of vehicle helper calls, registration returns to direct ITEMS.register
     * with a plain BlockItem. The signal and its pole are separate blocks, so each has its own
     * item.
     */
    public static final DeferredHolder<Item, Item> ROAD_CONSTRUCTION_SIGNAL = ITEMS.register(
            "road_construction_signal",
            () -> new BlockItem(ModBlocks.ROAD_CONSTRUCTION_SIGNAL.get(),
                    new Item.Properties()));

    /**
     * The pole for the construction signal is a separate item because ModBlocks holds it as a
     * separate block.
     */
    public static final DeferredHolder<Item, Item> ROAD_CONSTRUCTION_SIGNAL_POLE = ITEMS.register(
            "road_construction_signal_pole",
            () -> new BlockItem(ModBlocks.ROAD_CONSTRUCTION_SIGNAL_POLE.get(),
                    new Item.Properties()));

    /**
     * The crossing alarm uses RailroadCrossingBlockItem, which receives the block. The crossing
     * barrier reuses that class for its own block, while the crossing pole uses a plain BlockItem.
     */
    public static final DeferredHolder<Item, Item> RAILROAD_CROSSING_ALARM = ITEMS.register(
            "railroad_crossing_alarm",
            () -> new RailroadCrossingBlockItem(ModBlocks.RAILROAD_CROSSING_ALARM.get(),
                    new Item.Properties()));

	/**
	 * The crossing pole is a plain BlockItem, unlike the alarm and barrier on either side of it.
	 */
	public static final DeferredHolder<Item, Item> RAILROAD_CROSSING_POLE = ITEMS.register("railroad_crossing_pole", () -> new BlockItem(ModBlocks.RAILROAD_CROSSING_POLE.get(), new Item.Properties()));
	/**
	 * The barrier shares RailroadCrossingBlockItem with the alarm. Each passes its own block, so
	 * one class serves both.
	 */
	public static final DeferredHolder<Item, Item> RAILROAD_CROSSING_BARRIER = ITEMS.register("railroad_crossing_barrier", () -> new RailroadCrossingBlockItem(ModBlocks.RAILROAD_CROSSING_BARRIER.get(), new Item.Properties()));
	/**
	 * The uncoloured pipes are written with ITEMS.register directly. The coloured sets below call
	 * coloredPipeItem, which builds the same plain BlockItem, so both forms give identical items.
	 */
	public static final DeferredHolder<Item, Item> PIPE_BLOCK = ITEMS.register("pipe_block", () -> new BlockItem(ModBlocks.PIPE_BLOCK.get(), new Item.Properties()));
	/**
	 * Each pipe size has four ids: the base, _2, _3 and a transition piece, each over its own
	 * block.
	 */
	public static final DeferredHolder<Item, Item> PIPE_BLOCK_2 = ITEMS.register("pipe_block_2", () -> new BlockItem(ModBlocks.PIPE_BLOCK_2.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> PIPE_BLOCK_3 = ITEMS.register("pipe_block_3", () -> new BlockItem(ModBlocks.PIPE_BLOCK_3.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> PIPE_TRANSITION_BLOCK = ITEMS.register("pipe_transition_block", () -> new BlockItem(ModBlocks.PIPE_TRANSITION_BLOCK.get(), new Item.Properties()));
	/**
	 * Double pipes repeat the four-id pattern of the single pipes.
	 */
	public static final DeferredHolder<Item, Item> DOUBLE_PIPE_BLOCK = ITEMS.register("double_pipe_block", () -> new BlockItem(ModBlocks.DOUBLE_PIPE_BLOCK.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> DOUBLE_PIPE_BLOCK_2 = ITEMS.register("double_pipe_block_2", () -> new BlockItem(ModBlocks.DOUBLE_PIPE_BLOCK_2.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> DOUBLE_PIPE_BLOCK_3 = ITEMS.register("double_pipe_block_3", () -> new BlockItem(ModBlocks.DOUBLE_PIPE_BLOCK_3.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> DOUBLE_PIPE_TRANSITION_BLOCK = ITEMS.register("double_pipe_transition_block", () -> new BlockItem(ModBlocks.DOUBLE_PIPE_TRANSITION_BLOCK.get(), new Item.Properties()));
	/**
	 * Triple pipes complete the twelve uncoloured pipe ids.
	 */
	public static final DeferredHolder<Item, Item> TRIPLE_PIPE_BLOCK = ITEMS.register("triple_pipe_block", () -> new BlockItem(ModBlocks.TRIPLE_PIPE_BLOCK.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> TRIPLE_PIPE_BLOCK_2 = ITEMS.register("triple_pipe_block_2", () -> new BlockItem(ModBlocks.TRIPLE_PIPE_BLOCK_2.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> TRIPLE_PIPE_BLOCK_3 = ITEMS.register("triple_pipe_block_3", () -> new BlockItem(ModBlocks.TRIPLE_PIPE_BLOCK_3.get(), new Item.Properties()));
	public static final DeferredHolder<Item, Item> TRIPLE_PIPE_TRANSITION_BLOCK = ITEMS.register("triple_pipe_transition_block", () -> new BlockItem(ModBlocks.TRIPLE_PIPE_TRANSITION_BLOCK.get(), new Item.Properties()));

	/**
	 * coloredPipeItem receives the block holder, not a Block. Reading ModBlocks.RED_PIPE_BLOCK
	 * here during class initialisation only touches the holder field; the block inside is resolved
	 * later by the supplier.
	 */
	public static final DeferredHolder<Item, Item> RED_PIPE_BLOCK = coloredPipeItem("red_pipe_block", ModBlocks.RED_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> RED_PIPE_BLOCK_2 = coloredPipeItem("red_pipe_block_2", ModBlocks.RED_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> RED_PIPE_BLOCK_3 = coloredPipeItem("red_pipe_block_3", ModBlocks.RED_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> RED_PIPE_TRANSITION_BLOCK = coloredPipeItem("red_pipe_transition_block", ModBlocks.RED_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> RED_DOUBLE_PIPE_BLOCK = coloredPipeItem("red_double_pipe_block", ModBlocks.RED_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> RED_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("red_double_pipe_block_2", ModBlocks.RED_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> RED_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("red_double_pipe_block_3", ModBlocks.RED_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> RED_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("red_double_pipe_transition_block", ModBlocks.RED_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> RED_TRIPLE_PIPE_BLOCK = coloredPipeItem("red_triple_pipe_block", ModBlocks.RED_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> RED_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("red_triple_pipe_block_2", ModBlocks.RED_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> RED_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("red_triple_pipe_block_3", ModBlocks.RED_TRIPLE_PIPE_BLOCK_3);
	/**
	 * Red ends with its triple transition piece. Every colour set carries the same twelve suffixes
	 * as the uncoloured pipes.
	 */
	public static final DeferredHolder<Item, Item> RED_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("red_triple_pipe_transition_block", ModBlocks.RED_TRIPLE_PIPE_TRANSITION_BLOCK);

	/**
	 * The yellow set uses the same twelve suffixes, with a yellow_ prefix on both the id and the
	 * ModBlocks field.
	 */
	public static final DeferredHolder<Item, Item> YELLOW_PIPE_BLOCK = coloredPipeItem("yellow_pipe_block", ModBlocks.YELLOW_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_PIPE_BLOCK_2 = coloredPipeItem("yellow_pipe_block_2", ModBlocks.YELLOW_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> YELLOW_PIPE_BLOCK_3 = coloredPipeItem("yellow_pipe_block_3", ModBlocks.YELLOW_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> YELLOW_PIPE_TRANSITION_BLOCK = coloredPipeItem("yellow_pipe_transition_block", ModBlocks.YELLOW_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_DOUBLE_PIPE_BLOCK = coloredPipeItem("yellow_double_pipe_block", ModBlocks.YELLOW_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("yellow_double_pipe_block_2", ModBlocks.YELLOW_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> YELLOW_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("yellow_double_pipe_block_3", ModBlocks.YELLOW_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> YELLOW_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("yellow_double_pipe_transition_block", ModBlocks.YELLOW_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_TRIPLE_PIPE_BLOCK = coloredPipeItem("yellow_triple_pipe_block", ModBlocks.YELLOW_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> YELLOW_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("yellow_triple_pipe_block_2", ModBlocks.YELLOW_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> YELLOW_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("yellow_triple_pipe_block_3", ModBlocks.YELLOW_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> YELLOW_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("yellow_triple_pipe_transition_block", ModBlocks.YELLOW_TRIPLE_PIPE_TRANSITION_BLOCK);

	/**
	 * The blue set follows the same twelve-entry pattern, for example
	 * blue_double_pipe_transition_block over ModBlocks.BLUE_DOUBLE_PIPE_TRANSITION_BLOCK.
	 */
	public static final DeferredHolder<Item, Item> BLUE_PIPE_BLOCK = coloredPipeItem("blue_pipe_block", ModBlocks.BLUE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_PIPE_BLOCK_2 = coloredPipeItem("blue_pipe_block_2", ModBlocks.BLUE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> BLUE_PIPE_BLOCK_3 = coloredPipeItem("blue_pipe_block_3", ModBlocks.BLUE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> BLUE_PIPE_TRANSITION_BLOCK = coloredPipeItem("blue_pipe_transition_block", ModBlocks.BLUE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_DOUBLE_PIPE_BLOCK = coloredPipeItem("blue_double_pipe_block", ModBlocks.BLUE_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("blue_double_pipe_block_2", ModBlocks.BLUE_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> BLUE_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("blue_double_pipe_block_3", ModBlocks.BLUE_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> BLUE_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("blue_double_pipe_transition_block", ModBlocks.BLUE_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_TRIPLE_PIPE_BLOCK = coloredPipeItem("blue_triple_pipe_block", ModBlocks.BLUE_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> BLUE_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("blue_triple_pipe_block_2", ModBlocks.BLUE_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> BLUE_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("blue_triple_pipe_block_3", ModBlocks.BLUE_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> BLUE_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("blue_triple_pipe_transition_block", ModBlocks.BLUE_TRIPLE_PIPE_TRANSITION_BLOCK);

	/**
	 * The green set follows the same pattern; each of its ids names its own green_ block.
	 */
	public static final DeferredHolder<Item, Item> GREEN_PIPE_BLOCK = coloredPipeItem("green_pipe_block", ModBlocks.GREEN_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_PIPE_BLOCK_2 = coloredPipeItem("green_pipe_block_2", ModBlocks.GREEN_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> GREEN_PIPE_BLOCK_3 = coloredPipeItem("green_pipe_block_3", ModBlocks.GREEN_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> GREEN_PIPE_TRANSITION_BLOCK = coloredPipeItem("green_pipe_transition_block", ModBlocks.GREEN_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_DOUBLE_PIPE_BLOCK = coloredPipeItem("green_double_pipe_block", ModBlocks.GREEN_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("green_double_pipe_block_2", ModBlocks.GREEN_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> GREEN_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("green_double_pipe_block_3", ModBlocks.GREEN_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> GREEN_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("green_double_pipe_transition_block", ModBlocks.GREEN_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_TRIPLE_PIPE_BLOCK = coloredPipeItem("green_triple_pipe_block", ModBlocks.GREEN_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> GREEN_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("green_triple_pipe_block_2", ModBlocks.GREEN_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> GREEN_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("green_triple_pipe_block_3", ModBlocks.GREEN_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> GREEN_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("green_triple_pipe_transition_block", ModBlocks.GREEN_TRIPLE_PIPE_TRANSITION_BLOCK);

	/**
	 * The white set follows the same twelve suffixes.
	 */
	public static final DeferredHolder<Item, Item> WHITE_PIPE_BLOCK = coloredPipeItem("white_pipe_block", ModBlocks.WHITE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_PIPE_BLOCK_2 = coloredPipeItem("white_pipe_block_2", ModBlocks.WHITE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> WHITE_PIPE_BLOCK_3 = coloredPipeItem("white_pipe_block_3", ModBlocks.WHITE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> WHITE_PIPE_TRANSITION_BLOCK = coloredPipeItem("white_pipe_transition_block", ModBlocks.WHITE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_DOUBLE_PIPE_BLOCK = coloredPipeItem("white_double_pipe_block", ModBlocks.WHITE_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("white_double_pipe_block_2", ModBlocks.WHITE_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> WHITE_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("white_double_pipe_block_3", ModBlocks.WHITE_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> WHITE_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("white_double_pipe_transition_block", ModBlocks.WHITE_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_TRIPLE_PIPE_BLOCK = coloredPipeItem("white_triple_pipe_block", ModBlocks.WHITE_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> WHITE_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("white_triple_pipe_block_2", ModBlocks.WHITE_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> WHITE_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("white_triple_pipe_block_3", ModBlocks.WHITE_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> WHITE_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("white_triple_pipe_transition_block", ModBlocks.WHITE_TRIPLE_PIPE_TRANSITION_BLOCK);

	/**
	 * dark_gray has an underscore inside the colour, so its ids read dark_gray_pipe_block,
	 * dark_gray_double_pipe_block and so on, and the ModBlocks fields match.
	 */
	public static final DeferredHolder<Item, Item> DARK_GRAY_PIPE_BLOCK = coloredPipeItem("dark_gray_pipe_block", ModBlocks.DARK_GRAY_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_PIPE_BLOCK_2 = coloredPipeItem("dark_gray_pipe_block_2", ModBlocks.DARK_GRAY_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> DARK_GRAY_PIPE_BLOCK_3 = coloredPipeItem("dark_gray_pipe_block_3", ModBlocks.DARK_GRAY_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> DARK_GRAY_PIPE_TRANSITION_BLOCK = coloredPipeItem("dark_gray_pipe_transition_block", ModBlocks.DARK_GRAY_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_DOUBLE_PIPE_BLOCK = coloredPipeItem("dark_gray_double_pipe_block", ModBlocks.DARK_GRAY_DOUBLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_DOUBLE_PIPE_BLOCK_2 = coloredPipeItem("dark_gray_double_pipe_block_2", ModBlocks.DARK_GRAY_DOUBLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> DARK_GRAY_DOUBLE_PIPE_BLOCK_3 = coloredPipeItem("dark_gray_double_pipe_block_3", ModBlocks.DARK_GRAY_DOUBLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> DARK_GRAY_DOUBLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("dark_gray_double_pipe_transition_block", ModBlocks.DARK_GRAY_DOUBLE_PIPE_TRANSITION_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_TRIPLE_PIPE_BLOCK = coloredPipeItem("dark_gray_triple_pipe_block", ModBlocks.DARK_GRAY_TRIPLE_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> DARK_GRAY_TRIPLE_PIPE_BLOCK_2 = coloredPipeItem("dark_gray_triple_pipe_block_2", ModBlocks.DARK_GRAY_TRIPLE_PIPE_BLOCK_2);
	public static final DeferredHolder<Item, Item> DARK_GRAY_TRIPLE_PIPE_BLOCK_3 = coloredPipeItem("dark_gray_triple_pipe_block_3", ModBlocks.DARK_GRAY_TRIPLE_PIPE_BLOCK_3);
	public static final DeferredHolder<Item, Item> DARK_GRAY_TRIPLE_PIPE_TRANSITION_BLOCK = coloredPipeItem("dark_gray_triple_pipe_transition_block", ModBlocks.DARK_GRAY_TRIPLE_PIPE_TRANSITION_BLOCK);

	/**
	 * The rusted set starts here with two entries and continues after the section comment below.
	 * The break in layout does not break the twelve-id sequence.
	 */
	public static final DeferredHolder<Item, Item> RUSTED_PIPE_BLOCK = coloredPipeItem("rusted_pipe_block", ModBlocks.RUSTED_PIPE_BLOCK);
	public static final DeferredHolder<Item, Item> RUSTED_PIPE_BLOCK_2 = coloredPipeItem("rusted_pipe_block_2", ModBlocks.RUSTED_PIPE_BLOCK_2);

    // RUSTED PIPES
    public static final DeferredHolder<Item, Item> RUSTED_PIPE_BLOCK_3 =
            coloredPipeItem("rusted_pipe_block_3", ModBlocks.RUSTED_PIPE_BLOCK_3);
    /**
     * The rusted transition piece is still built by coloredPipeItem, so rusted pipes are
     * registered exactly like the painted colours.
     */
    public static final DeferredHolder<Item, Item> RUSTED_PIPE_TRANSITION_BLOCK =
            coloredPipeItem("rusted_pipe_transition_block", ModBlocks.RUSTED_PIPE_TRANSITION_BLOCK);
    public static final DeferredHolder<Item, Item> RUSTED_DOUBLE_PIPE_BLOCK =
            coloredPipeItem("rusted_double_pipe_block", ModBlocks.RUSTED_DOUBLE_PIPE_BLOCK);
    public static final DeferredHolder<Item, Item> RUSTED_DOUBLE_PIPE_BLOCK_2 =
            coloredPipeItem("rusted_double_pipe_block_2", ModBlocks.RUSTED_DOUBLE_PIPE_BLOCK_2);
    public static final DeferredHolder<Item, Item> RUSTED_DOUBLE_PIPE_BLOCK_3 =
            coloredPipeItem("rusted_double_pipe_block_3", ModBlocks.RUSTED_DOUBLE_PIPE_BLOCK_3);
    public static final DeferredHolder<Item, Item> RUSTED_DOUBLE_PIPE_TRANSITION_BLOCK =
            coloredPipeItem("rusted_double_pipe_transition_block", ModBlocks.RUSTED_DOUBLE_PIPE_TRANSITION_BLOCK);
    public static final DeferredHolder<Item, Item> RUSTED_TRIPLE_PIPE_BLOCK =
            coloredPipeItem("rusted_triple_pipe_block", ModBlocks.RUSTED_TRIPLE_PIPE_BLOCK);
    public static final DeferredHolder<Item, Item> RUSTED_TRIPLE_PIPE_BLOCK_2 =
            coloredPipeItem("rusted_triple_pipe_block_2", ModBlocks.RUSTED_TRIPLE_PIPE_BLOCK_2);
    public static final DeferredHolder<Item, Item> RUSTED_TRIPLE_PIPE_BLOCK_3 =
            coloredPipeItem("rusted_triple_pipe_block_3", ModBlocks.RUSTED_TRIPLE_PIPE_BLOCK_3);
    /**
     * The last rusted pipe. This completes the uncoloured set and the seven prefixed sets (red,
     * yellow, blue, green, white, dark_gray and rusted), twelve ids each.
     */
    public static final DeferredHolder<Item, Item> RUSTED_TRIPLE_PIPE_TRANSITION_BLOCK =
            coloredPipeItem("rusted_triple_pipe_transition_block", ModBlocks.RUSTED_TRIPLE_PIPE_TRANSITION_BLOCK);

    /**
     * Each duct item spans several lines but builds the same plain BlockItem as the one-line
     * entries; the formatting has no effect on what is registered.
     */
    public static final DeferredHolder<Item, Item> DUCT_BLOCK =
            ITEMS.register("duct_block", () ->
                    new BlockItem(
                            ModBlocks.DUCT_BLOCK.get(),
                            new Item.Properties()
                    )
            );

    /**
     * The rusted duct and its _2 and _3 forms are registered before duct_block_2 and duct_block_3.
     * This order only decides when each id is queued; it does not change the ids.
     */
    public static final DeferredHolder<Item, Item> RUSTED_DUCT_BLOCK =
            ITEMS.register("rusted_duct_block", () ->
                    new BlockItem(
                            ModBlocks.RUSTED_DUCT_BLOCK.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> RUSTED_DUCT_BLOCK_2 =
            ITEMS.register("rusted_duct_block_2", () ->
                    new BlockItem(
                            ModBlocks.RUSTED_DUCT_BLOCK_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> RUSTED_DUCT_BLOCK_3 =
            ITEMS.register("rusted_duct_block_3", () ->
                    new BlockItem(
                            ModBlocks.RUSTED_DUCT_BLOCK_3.get(),
                            new Item.Properties()
                    )
            );

    /**
     * The plain duct sizes _2 and _3 come after the rusted ducts.
     */
    public static final DeferredHolder<Item, Item> DUCT_BLOCK_2 =
            ITEMS.register("duct_block_2", () ->
                    new BlockItem(
                            ModBlocks.DUCT_BLOCK_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> DUCT_BLOCK_3 =
            ITEMS.register("duct_block_3", () ->
                    new BlockItem(
                            ModBlocks.DUCT_BLOCK_3.get(),
                            new Item.Properties()
                    )
            );

    /**
     * Duct top pieces come in three forms, base, _2 and _3, each over its own block.
     */
    public static final DeferredHolder<Item, Item> DUCT_TOP_BLOCK =
            ITEMS.register("duct_top_block", () ->
                    new BlockItem(
                            ModBlocks.DUCT_TOP_BLOCK.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> DUCT_TOP_BLOCK_2 =
            ITEMS.register("duct_top_block_2", () ->
                    new BlockItem(
                            ModBlocks.DUCT_TOP_BLOCK_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> DUCT_TOP_BLOCK_3 =
            ITEMS.register("duct_top_block_3", () ->
                    new BlockItem(
                            ModBlocks.DUCT_TOP_BLOCK_3.get(),
                            new Item.Properties()
                    )
            );

    /**
     * A sidewalk block registered among the ducts and gutters. It points at its own block and is
     * unrelated to sidewalk_block in the road group.
     */
    public static final DeferredHolder<Item, Item> BLACK_SIDEWALK_BLOCK =
            ITEMS.register("black_sidewalk_block", () ->
                    new BlockItem(
                            ModBlocks.BLACK_SIDEWALK_BLOCK.get(),
                            new Item.Properties()
                    )
            );
    
    /**
     * Gray, old and plain rain gutters are three ids over three blocks.
     */
    public static final DeferredHolder<Item, Item> GRAY_RAIN_GUTTER =
            ITEMS.register("gray_rain_gutter", () ->
                    new BlockItem(
                            ModBlocks.GRAY_RAIN_GUTTER.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_RAIN_GUTTER =
            ITEMS.register("old_rain_gutter", () ->
                    new BlockItem(
                            ModBlocks.OLD_RAIN_GUTTER.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> RAIN_GUTTER =
            ITEMS.register("rain_gutter", () ->
                    new BlockItem(
                            ModBlocks.RAIN_GUTTER.get(),
                            new Item.Properties()
                    )
            );

    /**
     * The cable post is a plain BlockItem, registered just ahead of the pole family.
     */
    public static final DeferredHolder<Item, Item> CABLE_POST =
            ITEMS.register("cable_post", () ->
                    new BlockItem(
                            ModBlocks.CABLE_POST.get(),
                            new Item.Properties()
                    )
            );

    /**
     * The field is POLE_BASE but the saved id is electric_pole. Every POLE_* field in this group
     * saves under an electric_pole_* id while its Java field uses the shorter POLE_ name, so data
     * files must use the id, not the field.
     */
    public static final DeferredHolder<Item, Item> POLE_BASE =
            ITEMS.register("electric_pole", () ->
                    new BlockItem(
                            ModBlocks.POLE_BASE.get(),
                            new Item.Properties()
                    )
            );
    /**
     * POLE_TOP saves as electric_pole_top.
     */
    public static final DeferredHolder<Item, Item> POLE_TOP =
            ITEMS.register("electric_pole_top", () ->
                    new BlockItem(
                            ModBlocks.POLE_TOP.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_TORA =
            ITEMS.register("electric_pole_tora", () ->
                    new BlockItem(
                            ModBlocks.POLE_TORA.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The five ad pieces run from ad01 to ad05, with the digits zero-padded in both id and field.
     */
    public static final DeferredHolder<Item, Item> POLE_AD01 =
            ITEMS.register("electric_pole_ad01", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD01.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_AD02 =
            ITEMS.register("electric_pole_ad02", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD02.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_AD03 =
            ITEMS.register("electric_pole_ad03", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD03.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_AD04 =
            ITEMS.register("electric_pole_ad04", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD04.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_AD05 =
            ITEMS.register("electric_pole_ad05", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD05.get(),
                            new Item.Properties()
                    )
            );
    /**
     * POLE_TRANS saves as electric_pole_transformers. The id uses the longer spelling, so data
     * files must use that full word.
     */
    public static final DeferredHolder<Item, Item> POLE_TRANS =
            ITEMS.register("electric_pole_transformers", () ->
                    new BlockItem(
                            ModBlocks.POLE_TRANS.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_SCAFFOLD =
            ITEMS.register("electric_pole_scaffold", () ->
                    new BlockItem(
                            ModBlocks.POLE_SCAFFOLD.get(),
                            new Item.Properties()
                    )
            );
    /**
     * POLE_DOUBLE saves as electric_pole_double_wirehook. The triple form under the AERIAL heading
     * follows the same naming.
     */
    public static final DeferredHolder<Item, Item> POLE_DOUBLE =
            ITEMS.register("electric_pole_double_wirehook", () ->
                    new BlockItem(
                            ModBlocks.POLE_DOUBLE.get(),
                            new Item.Properties()
                    )
            );

    // AERIAL
    public static final DeferredHolder<Item, Item> POLE_TRIPLE_V =
            ITEMS.register("electric_pole_triple_wirehook", () ->
                    new BlockItem(
                            ModBlocks.POLE_TRIPLE_V.get(),
                            new Item.Properties()
                    )
            );
    /**
     * POLE_SIDE saves as electric_pole_side.
     */
    public static final DeferredHolder<Item, Item> POLE_SIDE =
            ITEMS.register("electric_pole_side", () ->
                    new BlockItem(
                            ModBlocks.POLE_SIDE.get(),
                            new Item.Properties()
                    )
            );
    /**
     * aerial_wire_joint breaks the electric_pole_ prefix: its id matches the field name directly.
     */
    public static final DeferredHolder<Item, Item> AERIAL_WIRE_JOINT =
            ITEMS.register("aerial_wire_joint", () ->
                    new BlockItem(
                            ModBlocks.AERIAL_WIRE_JOINT.get(),
                            new Item.Properties()
                    )
            );
    /**
     * POLE_TRIPLE_V_SIDE saves as electric_pole_triple_wirehook_side, combining the triple
     * wirehook stem with the side suffix.
     */
    public static final DeferredHolder<Item, Item> POLE_TRIPLE_V_SIDE =
            ITEMS.register("electric_pole_triple_wirehook_side", () ->
                    new BlockItem(
                            ModBlocks.POLE_TRIPLE_V_SIDE.get(),
                            new Item.Properties()
                    )
            );

    // OLD ITEMS FOR OLD POLES
    public static final DeferredHolder<Item, Item> OLD_POLE_BASE =
            ITEMS.register("old_electric_pole", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_BASE.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The old poles mirror the new ones with old_ on both field and id; for example,
     * OLD_POLE_TRANS becomes old_electric_pole_transformers.
     */
    public static final DeferredHolder<Item, Item> OLD_POLE_TOP =
            ITEMS.register("old_electric_pole_top", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_TOP.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_TORA =
            ITEMS.register("old_electric_pole_tora", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_TORA.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD01 =
            ITEMS.register("old_electric_pole_ad01", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD01.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD02 =
            ITEMS.register("old_electric_pole_ad02", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD02.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD03 =
            ITEMS.register("old_electric_pole_ad03", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD03.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD04 =
            ITEMS.register("old_electric_pole_ad04", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD04.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD05 =
            ITEMS.register("old_electric_pole_ad05", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD05.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_TRANS =
            ITEMS.register("old_electric_pole_transformers", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_TRANS.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_SCAFFOLD =
            ITEMS.register("old_electric_pole_scaffold", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_SCAFFOLD.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_DOUBLE =
            ITEMS.register("old_electric_pole_double_wirehook", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_DOUBLE.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The last old pole. The old set covers the base, top, tora, ad01 to ad05, transformers,
     * scaffold, and double and triple wirehooks.
     */
    public static final DeferredHolder<Item, Item> OLD_POLE_TRIPLE_V =
            ITEMS.register("old_electric_pole_triple_wirehook", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_TRIPLE_V.get(),
                            new Item.Properties()
                    )
            );
    /**
     * Registered after the old poles but with the new-style id electric_pole_security_light,
     * without an old_ prefix.
     */
    public static final DeferredHolder<Item, Item> POLE_SECURITY_LIGHT =
            ITEMS.register("electric_pole_security_light", () ->
                    new BlockItem(
                            ModBlocks.POLE_SECURITY_LIGHT.get(),
                            new Item.Properties()
                    )
            );

    // CATENARY
    public static final DeferredHolder<Item, Item> CATENARY_POLE =
            ITEMS.register("catenary_pole", () ->
                    new BlockItem(
                            ModBlocks.CATENARY_POLE.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The catenary parts are plain BlockItems. The hook, the balancer and the two insulators are
     * separate blocks.
     */
    public static final DeferredHolder<Item, Item> STEEL_WIRE_HOOK =
            ITEMS.register("steel_wire_hook", () ->
                    new BlockItem(
                            ModBlocks.STEEL_WIRE_HOOK.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> TENSION_BALANCER =
            ITEMS.register("tension_balancer", () ->
                    new BlockItem(
                            ModBlocks.TENSION_BALANCER.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> CATENARY_INSULATOR =
            ITEMS.register("catenary_insulator", () ->
                    new BlockItem(
                            ModBlocks.CATENARY_INSULATOR.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> TOWER_INSULATOR =
            ITEMS.register("tower_insulator", () ->
                    new BlockItem(
                            ModBlocks.TOWER_INSULATOR.get(),
                            new Item.Properties()
                    )
            );

    // ROOF
    public static final DeferredHolder<Item, Item> FOLDED_ROOF_SLOPE_GRAY =
            ITEMS.register("folded_roof_slope_gray", () ->
                    new BlockItem(
                            ModBlocks.FOLDED_ROOF_SLOPE_GRAY.get(),
                            new Item.Properties()
                    )
            );
    /**
     * Folded roof pieces put the colour last, as in folded_roof_flat_gray. The exception is the
     * centre peak below, whose id is folded_roof_gray_center_peak.
     */
    public static final DeferredHolder<Item, Item> FOLDED_ROOF_FLAT_GRAY =
            ITEMS.register("folded_roof_flat_gray", () ->
                    new BlockItem(
                            ModBlocks.FOLDED_ROOF_FLAT_GRAY.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The balcony frame and the thin wood pillars sit under the ROOF heading but are ordinary
     * BlockItems, like the roof parts.
     */
    public static final DeferredHolder<Item, Item> BALCONY_FRAME =
            ITEMS.register("balcony_frame", () ->
                    new BlockItem(
                            ModBlocks.BALCONY_FRAME.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> WOOD_THIN_PILLARS =
            ITEMS.register("wood_thin_pillars", () ->
                    new BlockItem(
                            ModBlocks.WOOD_THIN_PILLARS.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> FOLDED_ROOF_PEAK_GRAY =
            ITEMS.register("folded_roof_peak_gray", () ->
                    new BlockItem(
                            ModBlocks.FOLDED_ROOF_PEAK_GRAY.get(),
                            new Item.Properties()
                    )
            );
    /**
     * Tile roof pieces carry no colour in their ids.
     */
    public static final DeferredHolder<Item, Item> TILE_ROOF_SLOPE =
            ITEMS.register("tile_roof_slope", () ->
                    new BlockItem(
                            ModBlocks.TILE_ROOF_SLOPE.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> TILE_ROOF_PEAK =
            ITEMS.register("tile_roof_peak", () ->
                    new BlockItem(
                            ModBlocks.TILE_ROOF_PEAK.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The field ends in _ITEM, the id is tile_roof_center_peak, and the block field is
     * TILE_ROOF_CENTER_PEAK; only the Java field differs.
     */
    public static final DeferredHolder<Item, Item> TILE_ROOF_CENTER_PEAK_ITEM =
            ITEMS.register("tile_roof_center_peak", () ->
                    new BlockItem(
                            ModBlocks.TILE_ROOF_CENTER_PEAK.get(),
                            new Item.Properties()
                    )
            );
    /**
     * This saves as folded_roof_gray_center_peak, with gray before center_peak.
     * folded_roof_slope_gray and folded_roof_peak_gray put gray last, so copy this id exactly.
     */
    public static final DeferredHolder<Item, Item> FOLDED_ROOF_GRAY_CENTER_PEAK_ITEM =
            ITEMS.register("folded_roof_gray_center_peak", () ->
                    new BlockItem(
                            ModBlocks.FOLDED_ROOF_GRAY_CENTER_PEAK.get(),
                            new Item.Properties()
                    )
            );

    // WIRE TOOLS
    public static final DeferredHolder<Item, Item> WIRE_CONNECT_TOOL =
            ITEMS.register("wire_connect_tool",
                    () -> new WireConnectToolItem(new Item.Properties()));

    /**
     * WIRE_CONNECT_TOOL and this cutter use default properties and so stack to 64. The phone cable
     * and telecom wire tools below are capped at one.
     */
    public static final DeferredHolder<Item, Item> WIRE_CUTTER_TOOL =
            ITEMS.register("wire_cutter_tool",
                    () -> new WireCutterToolItem(new Item.Properties()));

    /**
     * stacksTo(1) gives each phone cable tool its own slot.
     */
    public static final DeferredHolder<Item, Item> PHONE_CABLE_TOOL =
            ITEMS.register("phone_cable_tool",
                    () -> new PhoneCableToolItem(new Item.Properties().stacksTo(1)));

    /**
     * The telecom wire tool takes the same one-per-stack cap as the phone cable tool.
     */
    public static final DeferredHolder<Item, Item> TELECOM_WIRE_TOOL =
            ITEMS.register("telecom_wire_tool",
                    () -> new TelecomWireToolItem(new Item.Properties().stacksTo(1)));

    //LIGHT BLUE GLASS WALL GRAY SASH
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_GRAY_SASH_1 =
            ITEMS.register("light_blue_glass_wall_gray_sash_1", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_1.get(),
                            new Item.Properties()
                    )
            );
    /**
     * Glass wall ids give the glass colour, then the sash colour, then a number from 1 to 3. Each
     * combination is its own block and its own item.
     */
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_GRAY_SASH_2 =
            ITEMS.register("light_blue_glass_wall_gray_sash_2", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_2.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_GRAY_SASH_3 =
            ITEMS.register("light_blue_glass_wall_gray_sash_3", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_3.get(),
                            new Item.Properties()
                    )
            );

    //LIGHT BLUE GLASS WALL WHITE SASH
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_WHITE_SASH_1 =
            ITEMS.register("light_blue_glass_wall_white_sash_1", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_1.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_WHITE_SASH_2 =
            ITEMS.register("light_blue_glass_wall_white_sash_2", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_WHITE_SASH_3 =
            ITEMS.register("light_blue_glass_wall_white_sash_3", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_3.get(),
                            new Item.Properties()
                    )
            );

    //LIGHT BLUE GLASS WALL BROWN SASH
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_BROWN_SASH_1 =
            ITEMS.register("light_blue_glass_wall_brown_sash_1", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_1.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_BROWN_SASH_2 =
            ITEMS.register("light_blue_glass_wall_brown_sash_2", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_BROWN_SASH_3 =
            ITEMS.register("light_blue_glass_wall_brown_sash_3", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_3.get(),
                            new Item.Properties()
                    )
            );

    //GRAY GLASS WALL GRAY SASH
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_GRAY_SASH_1 =
            ITEMS.register("gray_glass_wall_gray_sash_1", () ->
                    new BlockItem(
                            ModBlocks.GRAY_GLASS_WALL_GRAY_SASH_1.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The gray glass walls use the same sash colour order as the light blue set above: gray, then
     * white, then brown.
     */
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_GRAY_SASH_2 =
            ITEMS.register("gray_glass_wall_gray_sash_2", () ->
                    new BlockItem(
                            ModBlocks.GRAY_GLASS_WALL_GRAY_SASH_2.get(),
                            new Item.Properties()
                    )
            );

    // ── Gray Glass Wall (Grey Sash) ──────────────────────────────────────────
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_GRAY_SASH_3 = ITEMS.register("gray_glass_wall_gray_sash_3",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_GRAY_SASH_3.get(), new Item.Properties()));

    // ── Gray Glass Wall (White Sash) ─────────────────────────────────────────
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_WHITE_SASH_1 = ITEMS.register("gray_glass_wall_white_sash_1",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_WHITE_SASH_1.get(), new Item.Properties()));
    /**
     * net.minecraft.world.item.BlockItem is the same class as the imported BlockItem, so writing
     * it out in full changes nothing.
     */
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_WHITE_SASH_2 = ITEMS.register("gray_glass_wall_white_sash_2",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_WHITE_SASH_2.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_WHITE_SASH_3 = ITEMS.register("gray_glass_wall_white_sash_3",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_WHITE_SASH_3.get(), new Item.Properties()));

    // ── Gray Glass Wall (Brown Sash) ─────────────────────────────────────────
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_BROWN_SASH_1 = ITEMS.register("gray_glass_wall_brown_sash_1",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_BROWN_SASH_1.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_BROWN_SASH_2 = ITEMS.register("gray_glass_wall_brown_sash_2",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_BROWN_SASH_2.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_BROWN_SASH_3 = ITEMS.register("gray_glass_wall_brown_sash_3",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_BROWN_SASH_3.get(), new Item.Properties()));

    // ── Custom Item Glass Walls ──────────────────────────────────────────────
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_1 = ITEMS.register("light_blue_glass_wall_custom_sash_1",
            () -> new com.miveren.miveren.item.CustomSashGlassWallItem(ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_1.get(), new Item.Properties()));

    /**
     * The custom-sash walls use CustomSashGlassWallItem, written in full because it is not
     * imported. The gray, white and brown sash walls use a plain BlockItem.
     */
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_2 = ITEMS.register("light_blue_glass_wall_custom_sash_2",
            () -> new com.miveren.miveren.item.CustomSashGlassWallItem(ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_2.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_3 = ITEMS.register("light_blue_glass_wall_custom_sash_3",
            () -> new com.miveren.miveren.item.CustomSashGlassWallItem(ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_3.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_CUSTOM_SASH_1 = ITEMS.register("gray_glass_wall_custom_sash_1",
            () -> new com.miveren.miveren.item.CustomSashGlassWallItem(ModBlocks.GRAY_GLASS_WALL_CUSTOM_SASH_1.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_CUSTOM_SASH_2 = ITEMS.register("gray_glass_wall_custom_sash_2",
            () -> new com.miveren.miveren.item.CustomSashGlassWallItem(ModBlocks.GRAY_GLASS_WALL_CUSTOM_SASH_2.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_CUSTOM_SASH_3 = ITEMS.register("gray_glass_wall_custom_sash_3",
            () -> new com.miveren.miveren.item.CustomSashGlassWallItem(ModBlocks.GRAY_GLASS_WALL_CUSTOM_SASH_3.get(), new Item.Properties()));



    // ── Diagonal Glass Wall (Gray Sash) ──────────────────────────────────────
    public static final DeferredHolder<Item, Item> DIAGONAL_GLASS_WALL_GRAY_SASH_1 = ITEMS.register("diagonal_glass_wall_gray_sash_1",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.DIAGONAL_GLASS_WALL_GRAY_SASH_1.get(), new Item.Properties()));
    /**
     * Diagonal glass walls come only with the gray sash, in three forms.
     */
    public static final DeferredHolder<Item, Item> DIAGONAL_GLASS_WALL_GRAY_SASH_2 = ITEMS.register("diagonal_glass_wall_gray_sash_2",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.DIAGONAL_GLASS_WALL_GRAY_SASH_2.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DIAGONAL_GLASS_WALL_GRAY_SASH_3 = ITEMS.register("diagonal_glass_wall_gray_sash_3",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.DIAGONAL_GLASS_WALL_GRAY_SASH_3.get(), new Item.Properties()));

    // ── Steel Frames ─────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, Item> STEEL_FRAME = ITEMS.register("steel_frame",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.STEEL_FRAME.get(), new Item.Properties()));
    /**
     * Steel frames come in plain, red, yellow, gray, white and rusty, each over its own block.
     */
    public static final DeferredHolder<Item, Item> RED_STEEL_FRAME = ITEMS.register("red_steel_frame",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.RED_STEEL_FRAME.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> YELLOW_STEEL_FRAME = ITEMS.register("yellow_steel_frame",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.YELLOW_STEEL_FRAME.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GRAY_STEEL_FRAME = ITEMS.register("gray_steel_frame",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_STEEL_FRAME.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WHITE_STEEL_FRAME = ITEMS.register("white_steel_frame",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.WHITE_STEEL_FRAME.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RUSTY_STEEL_FRAME = ITEMS.register("rusty_steel_frame",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.RUSTY_STEEL_FRAME.get(), new Item.Properties()));

    // ── Custom Items (Beer Cases) ──────────────────────────────────────────────
    public static final DeferredHolder<Item, Item> BEER_CASE_RED = ITEMS.register("beer_case_red",
            () -> new BeerCaseItem(new Item.Properties()));
    /**
     * Both beer case colours construct BeerCaseItem from properties alone, so in this registration
     * only the id tells them apart.
     */
    public static final DeferredHolder<Item, Item> BEER_CASE_YELLOW = ITEMS.register("beer_case_yellow",
            () -> new BeerCaseItem(new Item.Properties()));
    /**
     * The upside-down cases are plain Item instances with no block or entity attached, so using
     * one runs only base Item behaviour.
     */
    public static final DeferredHolder<Item, Item> UPSIDE_DOWN_BEER_CASE_RED = ITEMS.register("upside_down_beer_case_red",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> UPSIDE_DOWN_BEER_CASE_YELLOW = ITEMS.register("upside_down_beer_case_yellow",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    /**
     * FoldableContainerItem is written in full because it is not imported. The open, upside-down
     * and closed ids all construct it with default properties, so this code gives them no other
     * difference.
     */
    public static final DeferredHolder<Item, Item> FOLDABLE_CONTAINER = ITEMS.register("foldable_container",
            () -> new com.miveren.miveren.item.FoldableContainerItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> SWITCH_BOX = ITEMS.register("switch_box",
            () -> new com.miveren.miveren.item.SwitchBoxItem(new Item.Properties()));
            
    /**
     * HoloSignItem, AddressSignItem and ElectricalCabinetItem each take properties only, with no
     * block or entity argument.
     */
    public static final DeferredHolder<Item, Item> HOLO_SIGN = ITEMS.register("holo_sign",
            () -> new HoloSignItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> ADDRESS_SIGN = ITEMS.register("address_sign",
            () -> new AddressSignItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> ELECTRICAL_CABINET = ITEMS.register("electrical_cabinet",
            () -> new ElectricalCabinetItem(new Item.Properties()));
            
    /**
     * The upside-down container, like the closed one below, is another FoldableContainerItem; only
     * its id differs.
     */
    public static final DeferredHolder<Item, Item> UPSIDE_DOWN_FOLDABLE_CONTAINER = ITEMS.register("upside_down_foldable_container",
            () -> new com.miveren.miveren.item.FoldableContainerItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> CLOSED_FOLDABLE_CONTAINER = ITEMS.register("closed_foldable_container",
            () -> new com.miveren.miveren.item.FoldableContainerItem(new Item.Properties()));


    /**
     * The tin can is built from properties only.
     */
    public static final DeferredHolder<Item, Item> TIN_CAN = ITEMS.register("tin_can",
            () -> new TinCanItem(new Item.Properties()));
            
    /**
     * Each cardboard size has its own item class (CardboardItem, LongCardboardItem and
     * SmallCardboardItem) rather than one class with a size argument.
     */
    public static final DeferredHolder<Item, Item> CARDBOARD = ITEMS.register("cardboard",
            () -> new CardboardItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> LONG_CARDBOARD = ITEMS.register("long_cardboard",
            () -> new LongCardboardItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SMALL_CARDBOARD = ITEMS.register("small_cardboard",
            () -> new SmallCardboardItem(new Item.Properties()));
            
    /**
     * The blue and old blue trash cans use separate classes, BlueTrashCanItem and
     * OldBlueTrashCanItem.
     */
    public static final DeferredHolder<Item, Item> BLUE_TRASH_CAN = ITEMS.register("blue_trash_can",
            () -> new BlueTrashCanItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_BLUE_TRASH_CAN = ITEMS.register("old_blue_trash_can",
            () -> new OldBlueTrashCanItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> METAL_TRASH_CAN = ITEMS.register("metal_trash_can",
            () -> new MetalTrashCanItem(new Item.Properties()));

    public static final DeferredHolder<Item, Item> ASHTRAY_STAND = ITEMS.register("ashtray_stand",
            () -> new AshtrayStandItem(new Item.Properties()));

    /**
     * PalletItem receives the ModEntityTypes holder itself. The full package prefix is not needed
     * because ModEntityTypes is in this package, and later entries use it unqualified. Each pallet
     * colour passes its own entity type holder.
     */
    public static final DeferredHolder<Item, Item> PLASTIC_PALLET = ITEMS.register("plastic_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.PLASTIC_PALLET));
    /**
     * Each pallet has a *_vertical partner registered as a plain Item with no entity type, so only
     * the flat id is linked to an entity here.
     */
    public static final DeferredHolder<Item, Item> PLASTIC_PALLET_VERTICAL = ITEMS.register("plastic_pallet_vertical",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> BLACK_PLASTIC_PALLET = ITEMS.register("black_plastic_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.BLACK_PLASTIC_PALLET));
    public static final DeferredHolder<Item, Item> BLACK_PLASTIC_PALLET_VERTICAL = ITEMS.register("black_plastic_pallet_vertical",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> BLUE_PLASTIC_PALLET = ITEMS.register("blue_plastic_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.BLUE_PLASTIC_PALLET));
    public static final DeferredHolder<Item, Item> BLUE_PLASTIC_PALLET_VERTICAL = ITEMS.register("blue_plastic_pallet_vertical",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> GREEN_PLASTIC_PALLET = ITEMS.register("green_plastic_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.GREEN_PLASTIC_PALLET));
    public static final DeferredHolder<Item, Item> GREEN_PLASTIC_PALLET_VERTICAL = ITEMS.register("green_plastic_pallet_vertical",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> GRAY_PLASTIC_PALLET = ITEMS.register("gray_plastic_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.GRAY_PLASTIC_PALLET));
    public static final DeferredHolder<Item, Item> GRAY_PLASTIC_PALLET_VERTICAL = ITEMS.register("gray_plastic_pallet_vertical",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    /**
     * Wood and old wood pallets follow the same flat-plus-vertical pairing as the plastic ones.
     */
    public static final DeferredHolder<Item, Item> WOOD_PALLET = ITEMS.register("wood_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.WOOD_PALLET));
    public static final DeferredHolder<Item, Item> WOOD_PALLET_VERTICAL = ITEMS.register("wood_pallet_vertical",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> OLD_WOOD_PALLET = ITEMS.register("old_wood_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.OLD_WOOD_PALLET));
    public static final DeferredHolder<Item, Item> OLD_WOOD_PALLET_VERTICAL = ITEMS.register("old_wood_pallet_vertical",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    /**
     * Chain-link fences come in plain, green and rusty, each with _1 and _2 forms over separate
     * blocks.
     */
    public static final DeferredHolder<Item, Item> CHAINLINK_FENCE_1 = ITEMS.register("chainlink_fence_1",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.CHAINLINK_FENCE_1.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> CHAINLINK_FENCE_2 = ITEMS.register("chainlink_fence_2",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.CHAINLINK_FENCE_2.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> GREEN_CHAINLINK_FENCE_1 = ITEMS.register("green_chainlink_fence_1",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GREEN_CHAINLINK_FENCE_1.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> GREEN_CHAINLINK_FENCE_2 = ITEMS.register("green_chainlink_fence_2",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GREEN_CHAINLINK_FENCE_2.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> RUSTY_CHAINLINK_FENCE_1 = ITEMS.register("rusty_chainlink_fence_1",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.RUSTY_CHAINLINK_FENCE_1.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> RUSTY_CHAINLINK_FENCE_2 = ITEMS.register("rusty_chainlink_fence_2",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.RUSTY_CHAINLINK_FENCE_2.get(), new Item.Properties()));

    // ── New Model Wall Items ──────────────────────────────────────────────────
    public static final DeferredHolder<Item, Item> NEW_BLACK_WALL = ITEMS.register("new_black_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_BLACK_WALL.get(), new Item.Properties()));
    /**
     * The new_ wall colours are all plain BlockItems. Colour names such as limegreen and
     * light_black are kept exactly as spelled, in both the id and the field.
     */
    public static final DeferredHolder<Item, Item> NEW_BLUE_WALL = ITEMS.register("new_blue_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_BLUE_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_BROWN_WALL = ITEMS.register("new_brown_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_BROWN_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_CYAN_WALL = ITEMS.register("new_cyan_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_CYAN_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_DARK_GRAY_WALL = ITEMS.register("new_dark_gray_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_DARK_GRAY_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_GRAY_WALL = ITEMS.register("new_gray_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_GRAY_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_LIGHT_BLACK_WALL = ITEMS.register("new_light_black_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_LIGHT_BLACK_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_LIGHT_GRAY_WALL = ITEMS.register("new_light_gray_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_LIGHT_GRAY_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_LIMEGREEN_WALL = ITEMS.register("new_limegreen_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_LIMEGREEN_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_MAGENTA_WALL = ITEMS.register("new_magenta_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_MAGENTA_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_MOSS_GREEN_WALL = ITEMS.register("new_moss_green_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_MOSS_GREEN_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_NAVY_BLUE_WALL = ITEMS.register("new_navy_blue_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_NAVY_BLUE_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_OCHER_WALL = ITEMS.register("new_ocher_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_OCHER_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_ORANGE_WALL = ITEMS.register("new_orange_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_ORANGE_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_PURPLE_WALL = ITEMS.register("new_purple_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_PURPLE_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_RED_WALL = ITEMS.register("new_red_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_RED_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_RIKYU_TEA_WALL = ITEMS.register("new_rikyu_tea_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_RIKYU_TEA_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_TRUE_GRAY_WALL = ITEMS.register("new_true_gray_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_TRUE_GRAY_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_VELVET_WALL = ITEMS.register("new_velvet_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_VELVET_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_YELLOW_WALL = ITEMS.register("new_yellow_wall",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.NEW_YELLOW_WALL.get(), new Item.Properties()));

   /**
    * The temporary fence is a plain BlockItem.
    */
   public static final DeferredHolder<Item, Item> TEMPORARY_FENCE = ITEMS.register("temporary_fence",
         () -> new BlockItem(ModBlocks.TEMPORARY_FENCE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> GIRDER_BRIDGE_GREEN = ITEMS.register("girder_bridge_green",
         () -> new BlockItem(ModBlocks.GIRDER_BRIDGE_GREEN.get(), new Item.Properties()));

   /**
    * The curved street lights use CurvedStreetLightItem, which receives the block, so one class
    * serves all nine pole, single and double pieces across white, brown and gray.
    */
   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_POLE_WHITE = ITEMS.register("curved_street_light_pole_white",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_POLE_WHITE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_SINGLE_WHITE = ITEMS.register("curved_street_light_single_white",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_SINGLE_WHITE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_DOUBLE_WHITE = ITEMS.register("curved_street_light_double_white",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_DOUBLE_WHITE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_POLE_BROWN = ITEMS.register("curved_street_light_pole_brown",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_POLE_BROWN.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_SINGLE_BROWN = ITEMS.register("curved_street_light_single_brown",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_SINGLE_BROWN.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_DOUBLE_BROWN = ITEMS.register("curved_street_light_double_brown",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_DOUBLE_BROWN.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_POLE_GRAY = ITEMS.register("curved_street_light_pole_gray",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_POLE_GRAY.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_SINGLE_GRAY = ITEMS.register("curved_street_light_single_gray",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_SINGLE_GRAY.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_DOUBLE_GRAY = ITEMS.register("curved_street_light_double_gray",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_DOUBLE_GRAY.get(), new Item.Properties()));

   /**
    * The straight street light pole and head use plain BlockItems, unlike the curved set.
    */
   public static final DeferredHolder<Item, Item> STREET_LIGHT_POLE = ITEMS.register("street_light_pole",
         () -> new BlockItem(ModBlocks.STREET_LIGHT_POLE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> STREET_LIGHT = ITEMS.register("street_light",
         () -> new BlockItem(ModBlocks.STREET_LIGHT.get(), new Item.Properties()));

   // 警光灯アイテム
   public static final DeferredHolder<Item, Item> FLASHING_LIGHT_1 = ITEMS.register("flashing_light_1",
         () -> new BlockItem(ModBlocks.FLASHING_LIGHT_1.get(), new Item.Properties()));

   /**
    * Flashing lights 1 to 4 are four separate blocks and items; the number is part of the id, not
    * a setting.
    */
   public static final DeferredHolder<Item, Item> FLASHING_LIGHT_2 = ITEMS.register("flashing_light_2",
         () -> new BlockItem(ModBlocks.FLASHING_LIGHT_2.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> FLASHING_LIGHT_3 = ITEMS.register("flashing_light_3",
         () -> new BlockItem(ModBlocks.FLASHING_LIGHT_3.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> FLASHING_LIGHT_4 = ITEMS.register("flashing_light_4",
         () -> new BlockItem(ModBlocks.FLASHING_LIGHT_4.get(), new Item.Properties()));

   // チェイサー灯アイテム
   public static final DeferredHolder<Item, Item> CHASER_LIGHT_1 = ITEMS.register("chaser_light_1",
         () -> new BlockItem(ModBlocks.CHASER_LIGHT_1.get(), new Item.Properties()));

   /**
    * Chaser lights run from 1 to 8 in the same way, each a plain BlockItem.
    */
   public static final DeferredHolder<Item, Item> CHASER_LIGHT_2 = ITEMS.register("chaser_light_2",
         () -> new BlockItem(ModBlocks.CHASER_LIGHT_2.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CHASER_LIGHT_3 = ITEMS.register("chaser_light_3",
         () -> new BlockItem(ModBlocks.CHASER_LIGHT_3.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CHASER_LIGHT_4 = ITEMS.register("chaser_light_4",
         () -> new BlockItem(ModBlocks.CHASER_LIGHT_4.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CHASER_LIGHT_5 = ITEMS.register("chaser_light_5",
         () -> new BlockItem(ModBlocks.CHASER_LIGHT_5.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CHASER_LIGHT_6 = ITEMS.register("chaser_light_6",
         () -> new BlockItem(ModBlocks.CHASER_LIGHT_6.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CHASER_LIGHT_7 = ITEMS.register("chaser_light_7",
         () -> new BlockItem(ModBlocks.CHASER_LIGHT_7.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CHASER_LIGHT_8 = ITEMS.register("chaser_light_8",
         () -> new BlockItem(ModBlocks.CHASER_LIGHT_8.get(), new Item.Properties()));

   // 植物アイテム：ヒメジョオン
   public static final DeferredHolder<Item, Item> HIMEJOON = ITEMS.register("himejoon",
         () -> new BlockItem(ModBlocks.HIMEJOON.get(), new Item.Properties()));

   /**
    * Plant items are plain BlockItems. Many plants have a single id and a many_ id over two
    * separate blocks.
    */
   public static final DeferredHolder<Item, Item> MANY_HIMEJOON = ITEMS.register("many_himejoon",
         () -> new BlockItem(ModBlocks.MANY_HIMEJOON.get(), new Item.Properties()));

   // 植物アイテム：ツクシ
   public static final DeferredHolder<Item, Item> TUKUSHI = ITEMS.register("tukushi",
         () -> new BlockItem(ModBlocks.TUKUSHI.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_TUKUSHI = ITEMS.register("many_tukushi",
         () -> new BlockItem(ModBlocks.MANY_TUKUSHI.get(), new Item.Properties()));

   // 植物アイテム：タンポポ（花無し）
   public static final DeferredHolder<Item, Item> TANPOPO_NOFLOWER = ITEMS.register("tanpopo_noflower",
         () -> new BlockItem(ModBlocks.TANPOPO_NOFLOWER.get(), new Item.Properties()));

   // 植物アイテム：雑草
   public static final DeferredHolder<Item, Item> ZASSOU = ITEMS.register("zassou",
         () -> new BlockItem(ModBlocks.ZASSOU.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_ZASSOU = ITEMS.register("many_zassou",
         () -> new BlockItem(ModBlocks.MANY_ZASSOU.get(), new Item.Properties()));

   // 植物アイテム：クサドモ
   public static final DeferredHolder<Item, Item> KUSADOMO_HARUNEKO01 = ITEMS.register("kusadomo_haruneko01",
         () -> new BlockItem(ModBlocks.KUSADOMO_HARUNEKO01.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> KUSADOMO_HARUNEKO02 = ITEMS.register("kusadomo_haruneko02",
         () -> new BlockItem(ModBlocks.KUSADOMO_HARUNEKO02.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> KUSADOMO_HARUNEKO03 = ITEMS.register("kusadomo_haruneko03",
         () -> new BlockItem(ModBlocks.KUSADOMO_HARUNEKO03.get(), new Item.Properties()));

   /**
    * The depth_ kusadomo forms are separate blocks from the plain kusadomo entries above and have
    * their own numbering.
    */
   public static final DeferredHolder<Item, Item> DEPTH_KUSADOMO_HARUNEKO01 = ITEMS.register("depth_kusadomo_haruneko01",
         () -> new BlockItem(ModBlocks.DEPTH_KUSADOMO_HARUNEKO01.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> DEPTH_KUSADOMO_HARUNEKO02 = ITEMS.register("depth_kusadomo_haruneko02",
         () -> new BlockItem(ModBlocks.DEPTH_KUSADOMO_HARUNEKO02.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> KUZU_HARUNEKO = ITEMS.register("kuzu_haruneko",
         () -> new BlockItem(ModBlocks.KUZU_HARUNEKO.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> KUZU_HARUNEKO02 = ITEMS.register("kuzu_haruneko02",
         () -> new BlockItem(ModBlocks.KUZU_HARUNEKO02.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> LEAF_HARUNEKO_01 = ITEMS.register("leaf_haruneko_01",
         () -> new BlockItem(ModBlocks.LEAF_HARUNEKO_01.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> LEAF_HARUNEKO_02 = ITEMS.register("leaf_haruneko_02",
         () -> new BlockItem(ModBlocks.LEAF_HARUNEKO_02.get(), new Item.Properties()));

   /**
    * Leaves for five tree kinds are registered here. The logs, branches and planks with the same
    * name stems are registered much later, so the two halves of each tree are separate entries
    * joined only by their names.
    */
   public static final DeferredHolder<Item, Item> MATSU_LEAVES = ITEMS.register("matsu_leaves",
         () -> new BlockItem(ModBlocks.MATSU_LEAVES.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> SUGI_LEAVES = ITEMS.register("sugi_leaves",
         () -> new BlockItem(ModBlocks.SUGI_LEAVES.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> HINOKI_LEAVES = ITEMS.register("hinoki_leaves",
         () -> new BlockItem(ModBlocks.HINOKI_LEAVES.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> KUSU_LEAVES = ITEMS.register("kusu_leaves",
         () -> new BlockItem(ModBlocks.KUSU_LEAVES.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> BUNA_LEAVES = ITEMS.register("buna_leaves",
         () -> new BlockItem(ModBlocks.BUNA_LEAVES.get(), new Item.Properties()));

   // 大型植物アイテム
   public static final DeferredHolder<Item, Item> LARGE_KUSADOMO01 = ITEMS.register("large_kusadomo01",
         () -> new BlockItem(ModBlocks.LARGE_KUSADOMO01.get(), new Item.Properties()));

   /**
    * Large plants are separate blocks from their small namesakes; for example, large_tsukushi is
    * its own id rather than a size of tukushi.
    */
   public static final DeferredHolder<Item, Item> LARGE_KUSADOMO02 = ITEMS.register("large_kusadomo02",
         () -> new BlockItem(ModBlocks.LARGE_KUSADOMO02.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> LARGE_KUSADOMO03 = ITEMS.register("large_kusadomo03",
         () -> new BlockItem(ModBlocks.LARGE_KUSADOMO03.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> LARGE_TSUKUSHI = ITEMS.register("large_tsukushi",
         () -> new BlockItem(ModBlocks.LARGE_TSUKUSHI.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> LARGE_CANADA_GOLDENROD = ITEMS.register("large_canada_goldenrod",
         () -> new BlockItem(ModBlocks.LARGE_CANADA_GOLDENROD.get(), new Item.Properties()));

   // イネ科アイテム
   public static final DeferredHolder<Item, Item> INE_SUMMER = ITEMS.register("ine_summer",
         () -> new BlockItem(ModBlocks.INE_SUMMER.get(), new Item.Properties()));

   /**
    * Grass ids use a _2 suffix for second forms and a many_ prefix for clumps.
    */
   public static final DeferredHolder<Item, Item> INE_SUMMER_2 = ITEMS.register("ine_summer_2",
         () -> new BlockItem(ModBlocks.INE_SUMMER_2.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> INE_AUTUMN = ITEMS.register("ine_autumn",
         () -> new BlockItem(ModBlocks.INE_AUTUMN.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> INE_AUTUMN_2 = ITEMS.register("ine_autumn_2",
         () -> new BlockItem(ModBlocks.INE_AUTUMN_2.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> HIE = ITEMS.register("hie",
         () -> new BlockItem(ModBlocks.HIE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_HIE = ITEMS.register("many_hie",
         () -> new BlockItem(ModBlocks.MANY_HIE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MAKOMO = ITEMS.register("makomo",
         () -> new BlockItem(ModBlocks.MAKOMO.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_MAKOMO = ITEMS.register("many_makomo",
         () -> new BlockItem(ModBlocks.MANY_MAKOMO.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CHIKARASHIBA = ITEMS.register("chikarashiba",
         () -> new BlockItem(ModBlocks.CHIKARASHIBA.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_CHIKARASHIBA = ITEMS.register("many_chikarashiba",
         () -> new BlockItem(ModBlocks.MANY_CHIKARASHIBA.get(), new Item.Properties()));

   // 草むらアイテム
   public static final DeferredHolder<Item, Item> LUSH_LONG_GRASS_TUFT = ITEMS.register("lush_long_grass_tuft",
         () -> new BlockItem(ModBlocks.LUSH_LONG_GRASS_TUFT.get(), new Item.Properties()));

   /**
    * The tufts and weeds listed singly here get many_ counterparts further down, each over its own
    * block.
    */
   public static final DeferredHolder<Item, Item> DENSE_DARK_GRASS_TUFT = ITEMS.register("dense_dark_grass_tuft",
         () -> new BlockItem(ModBlocks.DENSE_DARK_GRASS_TUFT.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> ROADSIDE_MIXED_WEEDS = ITEMS.register("roadside_mixed_weeds",
         () -> new BlockItem(ModBlocks.ROADSIDE_MIXED_WEEDS.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CLOVER_GROUNDCOVER = ITEMS.register("clover_groundcover",
         () -> new BlockItem(ModBlocks.CLOVER_GROUNDCOVER.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CREEPING_ROUNDLEAF = ITEMS.register("creeping_roundleaf",
         () -> new BlockItem(ModBlocks.CREEPING_ROUNDLEAF.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> BROADLEAF_ROSETTE = ITEMS.register("broadleaf_rosette",
         () -> new BlockItem(ModBlocks.BROADLEAF_ROSETTE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> FINE_SEDGE_TUFT = ITEMS.register("fine_sedge_tuft",
         () -> new BlockItem(ModBlocks.FINE_SEDGE_TUFT.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> DRY_STRAW_MOUND = ITEMS.register("dry_straw_mound",
         () -> new BlockItem(ModBlocks.DRY_STRAW_MOUND.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MIXED_GREEN_DRY_TUFT = ITEMS.register("mixed_green_dry_tuft",
         () -> new BlockItem(ModBlocks.MIXED_GREEN_DRY_TUFT.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> FLATTENED_ROADSIDE_GRASS = ITEMS.register("flattened_roadside_grass",
         () -> new BlockItem(ModBlocks.FLATTENED_ROADSIDE_GRASS.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> TALL_POINTED_DRY_GRASS = ITEMS.register("tall_pointed_dry_grass",
         () -> new BlockItem(ModBlocks.TALL_POINTED_DRY_GRASS.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> TALL_SPIKEHEAD_WEED = ITEMS.register("tall_spikehead_weed",
         () -> new BlockItem(ModBlocks.TALL_SPIKEHEAD_WEED.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> TALL_BRANCHED_DRY_WEED = ITEMS.register("tall_branched_dry_weed",
         () -> new BlockItem(ModBlocks.TALL_BRANCHED_DRY_WEED.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> TALL_BENT_DRY_REEDS = ITEMS.register("tall_bent_dry_reeds",
         () -> new BlockItem(ModBlocks.TALL_BENT_DRY_REEDS.get(), new Item.Properties()));

   /**
    * Each many_ variant pairs with its own block; for example, many_fine_sedge_tuft goes with
    * ModBlocks.MANY_FINE_SEDGE_TUFT, not with the single block.
    */
   public static final DeferredHolder<Item, Item> MANY_LUSH_LONG_GRASS_TUFT = ITEMS.register("many_lush_long_grass_tuft",
         () -> new BlockItem(ModBlocks.MANY_LUSH_LONG_GRASS_TUFT.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_DENSE_DARK_GRASS_TUFT = ITEMS.register("many_dense_dark_grass_tuft",
         () -> new BlockItem(ModBlocks.MANY_DENSE_DARK_GRASS_TUFT.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_ROADSIDE_MIXED_WEEDS = ITEMS.register("many_roadside_mixed_weeds",
         () -> new BlockItem(ModBlocks.MANY_ROADSIDE_MIXED_WEEDS.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_CLOVER_GROUNDCOVER = ITEMS.register("many_clover_groundcover",
         () -> new BlockItem(ModBlocks.MANY_CLOVER_GROUNDCOVER.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_CREEPING_ROUNDLEAF = ITEMS.register("many_creeping_roundleaf",
         () -> new BlockItem(ModBlocks.MANY_CREEPING_ROUNDLEAF.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_BROADLEAF_ROSETTE = ITEMS.register("many_broadleaf_rosette",
         () -> new BlockItem(ModBlocks.MANY_BROADLEAF_ROSETTE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> MANY_FINE_SEDGE_TUFT = ITEMS.register("many_fine_sedge_tuft",
         () -> new BlockItem(ModBlocks.MANY_FINE_SEDGE_TUFT.get(), new Item.Properties()));

	// 自然植物-----------------------------------------------------------------------------------------
	
	//未処理の枯草の塚
	public static final DeferredHolder<Item, Item> MANY_DRY_STRAW_MOUND = ITEMS.register("many_dry_straw_mound",
			() -> new BlockItem(ModBlocks.MANY_DRY_STRAW_MOUND.get(), new Item.Properties()));
	
	//未処理の混合緑色・枯れた芝塚
	public static final DeferredHolder<Item, Item> MANY_MIXED_GREEN_DRY_TUFT = ITEMS.register("many_mixed_green_dry_tuft",
			() -> new BlockItem(ModBlocks.MANY_MIXED_GREEN_DRY_TUFT.get(), new Item.Properties()));
	
	//踏まれた路側の草
	public static final DeferredHolder<Item, Item> MANY_FLATTENED_ROADSIDE_GRASS = ITEMS.register("many_flattened_roadside_grass",
			() -> new BlockItem(ModBlocks.MANY_FLATTENED_ROADSIDE_GRASS.get(), new Item.Properties()));

	//背の高い尖った枯草
	public static final DeferredHolder<Item, Item> MANY_TALL_POINTED_DRY_GRASS = ITEMS.register("many_tall_pointed_dry_grass",
			() -> new BlockItem(ModBlocks.MANY_TALL_POINTED_DRY_GRASS.get(), new Item.Properties()));
	
	//背の高い尖った雑草
	public static final DeferredHolder<Item, Item> MANY_TALL_SPIKEHEAD_WEED = ITEMS.register("many_tall_spikehead_weed",
			() -> new BlockItem(ModBlocks.MANY_TALL_SPIKEHEAD_WEED.get(), new Item.Properties()));
	
	//背の高い枝付きの枯れ雑草
	public static final DeferredHolder<Item, Item> MANY_TALL_BRANCHED_DRY_WEED = ITEMS.register("many_tall_branched_dry_weed",
			() -> new BlockItem(ModBlocks.MANY_TALL_BRANCHED_DRY_WEED.get(), new Item.Properties()));
	
	//背の高い曲がっている枯れた葦
	public static final DeferredHolder<Item, Item> MANY_TALL_BENT_DRY_REEDS = ITEMS.register("many_tall_bent_dry_reeds",
			() -> new BlockItem(ModBlocks.MANY_TALL_BENT_DRY_REEDS.get(), new Item.Properties()));
	
	//オオバコ
	public static final DeferredHolder<Item, Item> OOBAKO = ITEMS.register("oobako",
			() -> new BlockItem(ModBlocks.OOBAKO.get(), new Item.Properties()));
	
	//片喰/カタバミ
	public static final DeferredHolder<Item, Item> KATABAMI = ITEMS.register("katabami",
			() -> new BlockItem(ModBlocks.KATABAMI.get(), new Item.Properties()));
	
	//白爪草
	public static final DeferredHolder<Item, Item> SHIROTSUMEKUSA = ITEMS.register("shirotsumekusa",
			() -> new BlockItem(ModBlocks.SHIROTSUMEKUSA.get(), new Item.Properties()));
	
	//コハコベ
	public static final DeferredHolder<Item, Item> KOHAKOBE = ITEMS.register("kohakobe",
			() -> new BlockItem(ModBlocks.KOHAKOBE.get(), new Item.Properties()));
	
	//仏ノ座
	public static final DeferredHolder<Item, Item> HOTOKENOZA = ITEMS.register("hotokenoza",
			() -> new BlockItem(ModBlocks.HOTOKENOZA.get(), new Item.Properties()));

	//大犬のふぐり
	public static final DeferredHolder<Item, Item> OOINUNOFUGURI = ITEMS.register("ooinunofuguri",
			() -> new BlockItem(ModBlocks.OOINUNOFUGURI.get(), new Item.Properties()));
	
	//菫/スミレ
	public static final DeferredHolder<Item, Item> SUMIRE = ITEMS.register("sumire",
			() -> new BlockItem(ModBlocks.SUMIRE.get(), new Item.Properties()));
	
	//チドメグサ
	public static final DeferredHolder<Item, Item> CHIDOMEGUSA = ITEMS.register("chidomegusa",
			() -> new BlockItem(ModBlocks.CHIDOMEGUSA.get(), new Item.Properties()));
	
	//ドクダミ
	public static final DeferredHolder<Item, Item> DOKUDAMI = ITEMS.register("dokudami",
			() -> new BlockItem(ModBlocks.DOKUDAMI.get(), new Item.Properties()));
	
	//露草(ツユクサ)
	public static final DeferredHolder<Item, Item> TSUYUKUSA = ITEMS.register("tsuyukusa",
			() -> new BlockItem(ModBlocks.TSUYUKUSA.get(), new Item.Properties()));
	


	//建築-----------------------------------------------------------------------------------------

	//シャッター
	public static final DeferredHolder<Item, Item> SHUTTER_BLOCK = ITEMS.register("shutter",
			() -> new BlockItem(ModBlocks.SHUTTER_BLOCK.get(), new Item.Properties()));
	
	//さび付いたシャッター
	public static final DeferredHolder<Item, Item> RUST_SHUTTER_BLOCK = ITEMS.register("rust_shutter",
			() -> new BlockItem(ModBlocks.RUST_SHUTTER_BLOCK.get(), new Item.Properties()));
	
	//シャッターa
	public static final DeferredHolder<Item, Item> SHUTTER_A_BLOCK = ITEMS.register("shutter_a",
			() -> new BlockItem(ModBlocks.SHUTTER_A_BLOCK.get(), new Item.Properties()));
	
	//シャッターb
	public static final DeferredHolder<Item, Item> SHUTTER_B_BLOCK = ITEMS.register("shutter_b",
			() -> new BlockItem(ModBlocks.SHUTTER_B_BLOCK.get(), new Item.Properties()));
	
	//さび付いたシャッターa
	public static final DeferredHolder<Item, Item> RUST_SHUTTER_A_BLOCK = ITEMS.register("rust_shutter_a",
			() -> new BlockItem(ModBlocks.RUST_SHUTTER_A_BLOCK.get(), new Item.Properties()));
	
	//さび付いたシャッターb
	public static final DeferredHolder<Item, Item> RUST_SHUTTER_B_BLOCK = ITEMS.register("rust_shutter_b",
			() -> new BlockItem(ModBlocks.RUST_SHUTTER_B_BLOCK.get(), new Item.Properties()));
	
	//老朽木
	public static final DeferredHolder<Item, Item> OLD_WOOD = ITEMS.register("old_wood",
			() -> new BlockItem(ModBlocks.OLD_WOOD.get(), new Item.Properties()));
	
	
	//木の板
	public static final DeferredHolder<Item, Item> WOOD_BOARD = ITEMS.register("wood_board",
			() -> new BlockItem(ModBlocks.WOOD_BOARD.get(), new Item.Properties()));
	
	//茶色い木の板
	public static final DeferredHolder<Item, Item> BROWN_WOOD_BOARD = ITEMS.register("brown_wood_board",
			() -> new BlockItem(ModBlocks.BROWN_WOOD_BOARD.get(), new Item.Properties()));
	
	//濃い茶色い木の板
	public static final DeferredHolder<Item, Item> DARKBROWN_WOOD_BOARD = ITEMS.register("darkbrown_wood_board",
			() -> new BlockItem(ModBlocks.DARKBROWN_WOOD_BOARD.get(), new Item.Properties()));
	
	//灰色い木の板
	public static final DeferredHolder<Item, Item> GRAY_WOOD_BOARD = ITEMS.register("gray_wood_board",
			() -> new BlockItem(ModBlocks.GRAY_WOOD_BOARD.get(), new Item.Properties()));
	
	//バニラ色い木の板
	public static final DeferredHolder<Item, Item> VANILLA_WOOD_BOARD = ITEMS.register("vanilla_wood_board",
			() -> new BlockItem(ModBlocks.VANILLA_WOOD_BOARD.get(), new Item.Properties()));
	
	//白い木の板
	public static final DeferredHolder<Item, Item> WHITE_WOOD_BOARD = ITEMS.register("white_wood_board",
			() -> new BlockItem(ModBlocks.WHITE_WOOD_BOARD.get(), new Item.Properties()));
	
	//水色い木の板
	public static final DeferredHolder<Item, Item> LIGHT_BLUE_WOOD_BOARD = ITEMS.register("light_blue_wood_board",
			() -> new BlockItem(ModBlocks.LIGHT_BLUE_WOOD_BOARD.get(), new Item.Properties()));
	
	//松の木
	public static final DeferredHolder<Item, Item> MATSU_LOG = ITEMS.register("matsu_log",
			() -> new BlockItem(ModBlocks.MATSU_LOG.get(), new Item.Properties()));
	
	//松の木（細い）
	public static final DeferredHolder<Item, Item> MATSU_THIN_LOG = ITEMS.register("matsu_thin_log",
			() -> new BlockItem(ModBlocks.MATSU_THIN_LOG.get(), new Item.Properties()));
	
	//松の枝
	public static final DeferredHolder<Item, Item> MATSU_BRANCH = ITEMS.register("matsu_branch",
			() -> new BlockItem(ModBlocks.MATSU_BRANCH.get(), new Item.Properties()));
	
	//松の枝（細い）
	public static final DeferredHolder<Item, Item> MATSU_THIN_BRANCH = ITEMS.register("matsu_thin_branch",
			() -> new BlockItem(ModBlocks.MATSU_THIN_BRANCH.get(), new Item.Properties()));
	
	//松の枝（曲がり）
	public static final DeferredHolder<Item, Item> MATSU_CROOKED_BRANCH = ITEMS.register("matsu_crooked_branch",
			() -> new BlockItem(ModBlocks.MATSU_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//松の枝（斜め）
	public static final DeferredHolder<Item, Item> MATSU_DIAGONAL_BRANCH = ITEMS.register("matsu_diagonal_branch",
			() -> new BlockItem(ModBlocks.MATSU_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//松の板
	public static final DeferredHolder<Item, Item> MATSU_PLANKS = ITEMS.register("matsu_planks",
			() -> new BlockItem(ModBlocks.MATSU_PLANKS.get(), new Item.Properties()));
	
	
	//杉の木
	public static final DeferredHolder<Item, Item> SUGI_LOG = ITEMS.register("sugi_log",
			() -> new BlockItem(ModBlocks.SUGI_LOG.get(), new Item.Properties()));
	
	//杉の木（細い）
	public static final DeferredHolder<Item, Item> SUGI_THIN_LOG = ITEMS.register("sugi_thin_log",
			() -> new BlockItem(ModBlocks.SUGI_THIN_LOG.get(), new Item.Properties()));
	
	//杉の枝
	public static final DeferredHolder<Item, Item> SUGI_BRANCH = ITEMS.register("sugi_branch",
			() -> new BlockItem(ModBlocks.SUGI_BRANCH.get(), new Item.Properties()));
	
	//杉の枝（細い）
	public static final DeferredHolder<Item, Item> SUGI_THIN_BRANCH = ITEMS.register("sugi_thin_branch",
			() -> new BlockItem(ModBlocks.SUGI_THIN_BRANCH.get(), new Item.Properties()));
	
	//杉の枝（曲がり）
	public static final DeferredHolder<Item, Item> SUGI_CROOKED_BRANCH = ITEMS.register("sugi_crooked_branch",
			() -> new BlockItem(ModBlocks.SUGI_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//杉の枝（斜め）
	public static final DeferredHolder<Item, Item> SUGI_DIAGONAL_BRANCH = ITEMS.register("sugi_diagonal_branch",
			() -> new BlockItem(ModBlocks.SUGI_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//杉の板
	public static final DeferredHolder<Item, Item> SUGI_PLANKS = ITEMS.register("sugi_planks",
			() -> new BlockItem(ModBlocks.SUGI_PLANKS.get(), new Item.Properties()));
	
	
	//ひのきの木
	public static final DeferredHolder<Item, Item> HINOKI_LOG = ITEMS.register("hinoki_log",
			() -> new BlockItem(ModBlocks.HINOKI_LOG.get(), new Item.Properties()));
	
	//ひのきの木（細い）
	public static final DeferredHolder<Item, Item> HINOKI_THIN_LOG = ITEMS.register("hinoki_thin_log",
			() -> new BlockItem(ModBlocks.HINOKI_THIN_LOG.get(), new Item.Properties()));
	
	//ひのきの枝
	public static final DeferredHolder<Item, Item> HINOKI_BRANCH = ITEMS.register("hinoki_branch",
			() -> new BlockItem(ModBlocks.HINOKI_BRANCH.get(), new Item.Properties()));
	
	//ひのきの枝（細い）
	public static final DeferredHolder<Item, Item> HINOKI_THIN_BRANCH = ITEMS.register("hinoki_thin_branch",
			() -> new BlockItem(ModBlocks.HINOKI_THIN_BRANCH.get(), new Item.Properties()));
	
	//ひのきの枝（曲がり）
	public static final DeferredHolder<Item, Item> HINOKI_CROOKED_BRANCH = ITEMS.register("hinoki_crooked_branch",
			() -> new BlockItem(ModBlocks.HINOKI_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//ひのきの枝（斜め）
	public static final DeferredHolder<Item, Item> HINOKI_DIAGONAL_BRANCH = ITEMS.register("hinoki_diagonal_branch",
			() -> new BlockItem(ModBlocks.HINOKI_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//ひのきの板
	public static final DeferredHolder<Item, Item> HINOKI_PLANKS = ITEMS.register("hinoki_planks",
			() -> new BlockItem(ModBlocks.HINOKI_PLANKS.get(), new Item.Properties()));
	

	//楠の木
	public static final DeferredHolder<Item, Item> KUSU_LOG = ITEMS.register("kusu_log",
			() -> new BlockItem(ModBlocks.KUSU_LOG.get(), new Item.Properties()));
	
	//楠の木（細い）
	public static final DeferredHolder<Item, Item> KUSU_THIN_LOG = ITEMS.register("kusu_thin_log",
			() -> new BlockItem(ModBlocks.KUSU_THIN_LOG.get(), new Item.Properties()));
	
	//楠の枝
	public static final DeferredHolder<Item, Item> KUSU_BRANCH = ITEMS.register("kusu_branch",
			() -> new BlockItem(ModBlocks.KUSU_BRANCH.get(), new Item.Properties()));
	
	//楠の枝（細い）
	public static final DeferredHolder<Item, Item> KUSU_THIN_BRANCH = ITEMS.register("kusu_thin_branch",
			() -> new BlockItem(ModBlocks.KUSU_THIN_BRANCH.get(), new Item.Properties()));
	
	//楠の枝（曲がり）
	public static final DeferredHolder<Item, Item> KUSU_CROOKED_BRANCH = ITEMS.register("kusu_crooked_branch",
			() -> new BlockItem(ModBlocks.KUSU_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//楠の枝（斜め）
	public static final DeferredHolder<Item, Item> KUSU_DIAGONAL_BRANCH = ITEMS.register("kusu_diagonal_branch",
			() -> new BlockItem(ModBlocks.KUSU_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//楠の板
	public static final DeferredHolder<Item, Item> KUSU_PLANKS = ITEMS.register("kusu_planks",
			() -> new BlockItem(ModBlocks.KUSU_PLANKS.get(), new Item.Properties()));

	
	//ぶなの木
	public static final DeferredHolder<Item, Item> BUNA_LOG = ITEMS.register("buna_log",
			() -> new BlockItem(ModBlocks.BUNA_LOG.get(), new Item.Properties()));
	
	//ぶな（細い）
	public static final DeferredHolder<Item, Item> BUNA_THIN_LOG = ITEMS.register("buna_thin_log",
			() -> new BlockItem(ModBlocks.BUNA_THIN_LOG.get(), new Item.Properties()));
	
	//ぶなの枝
	public static final DeferredHolder<Item, Item> BUNA_BRANCH = ITEMS.register("buna_branch",
			() -> new BlockItem(ModBlocks.BUNA_BRANCH.get(), new Item.Properties()));
	
	//ぶなの枝（細い）
	public static final DeferredHolder<Item, Item> BUNA_THIN_BRANCH = ITEMS.register("buna_thin_branch",
			() -> new BlockItem(ModBlocks.BUNA_THIN_BRANCH.get(), new Item.Properties()));
	
	//ぶなの枝（曲がり）
	public static final DeferredHolder<Item, Item> BUNA_CROOKED_BRANCH = ITEMS.register("buna_crooked_branch",
			() -> new BlockItem(ModBlocks.BUNA_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//ぶなの枝（斜め）
	public static final DeferredHolder<Item, Item> BUNA_DIAGONAL_BRANCH = ITEMS.register("buna_diagonal_branch",
			() -> new BlockItem(ModBlocks.BUNA_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//ぶなの板
	public static final DeferredHolder<Item, Item> BUNA_PLANKS = ITEMS.register("buna_planks",
			() -> new BlockItem(ModBlocks.BUNA_PLANKS.get(), new Item.Properties()));



	//縁側-------------------------------------------------------------------------------------------------

	//縁側
	public static final DeferredHolder<Item, Item> ENGAWA = ITEMS.register("engawa",
			() -> new BlockItem(ModBlocks.ENGAWA.get(), new Item.Properties()));
	
	//縁側ハイト
	public static final DeferredHolder<Item, Item> ENGAWA_HIGHT = ITEMS.register("engawa_hight",
			() -> new BlockItem(ModBlocks.ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//茶色い縁側
	public static final DeferredHolder<Item, Item> BROWN_ENGAWA = ITEMS.register("brown_engawa",
			() -> new BlockItem(ModBlocks.BROWN_ENGAWA.get(), new Item.Properties()));
	
	//茶色い縁側ハイト
	public static final DeferredHolder<Item, Item> BROWN_ENGAWA_HIGHT = ITEMS.register("brown_engawa_hight",
			() -> new BlockItem(ModBlocks.BROWN_ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//濃い茶色い縁側
	public static final DeferredHolder<Item, Item> DARKBROWN_ENGAWA = ITEMS.register("darkbrown_engawa",
			() -> new BlockItem(ModBlocks.DARKBROWN_ENGAWA.get(), new Item.Properties()));
	
	//濃い茶色い縁側ハイト
	public static final DeferredHolder<Item, Item> DARKBROWN_ENGAWA_HIGHT = ITEMS.register("darkbrown_engawa_hight",
			() -> new BlockItem(ModBlocks.DARKBROWN_ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//灰色い縁側
	public static final DeferredHolder<Item, Item> GRAY_ENGAWA = ITEMS.register("gray_engawa",
			() -> new BlockItem(ModBlocks.GRAY_ENGAWA.get(), new Item.Properties()));
	
	//灰色い縁側ハイト
	public static final DeferredHolder<Item, Item> GRAY_ENGAWA_HIGHT = ITEMS.register("gray_engawa_hight",
			() -> new BlockItem(ModBlocks.GRAY_ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//バニラ色い縁側
	public static final DeferredHolder<Item, Item> VANILLA_ENGAWA = ITEMS.register("vanilla_engawa",
			() -> new BlockItem(ModBlocks.VANILLA_ENGAWA.get(), new Item.Properties()));
	
	//バニラ色い縁側ハイト
	public static final DeferredHolder<Item, Item> VANILLA_ENGAWA_HIGHT = ITEMS.register("vanilla_engawa_hight",
			() -> new BlockItem(ModBlocks.VANILLA_ENGAWA_HIGHT.get(), new Item.Properties()));

	//白い縁側
	public static final DeferredHolder<Item, Item> WHITE_ENGAWA = ITEMS.register("white_engawa",
			() -> new BlockItem(ModBlocks.WHITE_ENGAWA.get(), new Item.Properties()));
	
	//白い縁側ハイト
	public static final DeferredHolder<Item, Item> WHITE_ENGAWA_HIGHT = ITEMS.register("white_engawa_hight",
			() -> new BlockItem(ModBlocks.WHITE_ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//水色い縁側
	public static final DeferredHolder<Item, Item> LIGHT_BLUE_ENGAWA = ITEMS.register("light_blue_engawa",
			() -> new BlockItem(ModBlocks.LIGHT_BLUE_ENGAWA.get(), new Item.Properties()));
	
	//水色い縁側ハイト
	public static final DeferredHolder<Item, Item> LIGHT_BLUE_ENGAWA_HIGHT = ITEMS.register("light_blue_engawa_hight",
			() -> new BlockItem(ModBlocks.LIGHT_BLUE_ENGAWA_HIGHT.get(), new Item.Properties()));



	// 窓ガラス-----------------------------------------------------------------------------------------
	
	//さびた枠の古い窓ガラス
	public static final DeferredHolder<Item, Item> OLD_ALUMINUM_SASH_OLD_GLASS = ITEMS.register("old_aluminum_sash_old_glass",
			() -> new BlockItem(ModBlocks.OLD_ALUMINUM_SASH_OLD_GLASS.get(), new Item.Properties()));

	//古い窓ガラス
	public static final DeferredHolder<Item, Item> ALUMINUM_SASH_OLD_GLASS = ITEMS.register("aluminum_sash_old_glass",
			() -> new BlockItem(ModBlocks.ALUMINUM_SASH_OLD_GLASS.get(), new Item.Properties()));
	
	//茶色い枠の古い窓ガラス
	public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_SASH_OLD_GLASS = ITEMS.register("brown_aluminum_sash_old_glass",
			() -> new BlockItem(ModBlocks.BROWN_ALUMINUM_SASH_OLD_GLASS.get(), new Item.Properties()));

	
	//錆びたガルバリウム鋼板のひさし
	public static final DeferredHolder<Item, Item> RUSTED_GALVALUME_STEEL_CANOPY = ITEMS.register("rusted_galvalume_steel_canopy",
			() -> new BlockItem(ModBlocks.RUSTED_GALVALUME_STEEL_CANOPY.get(), new Item.Properties()));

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
    /**
     * The canopy, gutter box and outdoor unit items are plain BlockItems over blocks of the same
     * stem.
     */
    public static final DeferredHolder<Item, Item> OLD_CONCRETE_CANOPY = ITEMS.register("old_concrete_canopy",
            () -> new BlockItem(ModBlocks.OLD_CONCRETE_CANOPY.get(), new Item.Properties()));
    /**
     * The three tobukuro forms, plain, white and old, are each a separate block.
     */
    public static final DeferredHolder<Item, Item> TOBUKURO = ITEMS.register("tobukuro",
            () -> new BlockItem(ModBlocks.TOBUKURO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WHITE_TOBUKURO = ITEMS.register("white_tobukuro",
            () -> new BlockItem(ModBlocks.WHITE_TOBUKURO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_TOBUKURO = ITEMS.register("old_tobukuro",
            () -> new BlockItem(ModBlocks.OLD_TOBUKURO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_AIR_CONDITIONER_OUTDOOR_UNIT = ITEMS.register("old_air_conditioner_outdoor_unit",
            () -> new BlockItem(ModBlocks.OLD_AIR_CONDITIONER_OUTDOOR_UNIT.get(), new Item.Properties()));
    /**
     * Handrails come in brown and old aluminum sash forms.
     */
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_SASH_HANDRAIL = ITEMS.register("brown_aluminum_sash_handrail",
            () -> new BlockItem(ModBlocks.BROWN_ALUMINUM_SASH_HANDRAIL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_ALUMINUM_SASH_HANDRAIL = ITEMS.register("old_aluminum_sash_handrail",
            () -> new BlockItem(ModBlocks.OLD_ALUMINUM_SASH_HANDRAIL.get(), new Item.Properties()));
    /**
     * The search light and the siren light are plain BlockItems.
     */
    public static final DeferredHolder<Item, Item> SEARCH_LIGHT = ITEMS.register("search_light",
            () -> new BlockItem(ModBlocks.SEARCH_LIGHT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIREN_LIGHT = ITEMS.register("siren_light",
            () -> new BlockItem(ModBlocks.SIREN_LIGHT.get(), new Item.Properties()));
    /**
     * The RS receiver console and box are plain block items. The link and disconnect tools that
     * follow are separate items built without a block.
     */
    public static final DeferredHolder<Item, Item> RS_RECEIVER_CONSOLE = ITEMS.register("rs_receiver_console",
            () -> new BlockItem(ModBlocks.RS_RECEIVER_CONSOLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RS_RECEIVER_BOX = ITEMS.register("rs_receiver_box",
            () -> new BlockItem(ModBlocks.RS_RECEIVER_BOX.get(), new Item.Properties()));
    /**
     * The RS link and disconnect tools stack to one, the same cap as the bowling and signal link
     * tools.
     */
    public static final DeferredHolder<Item, Item> RS_LINK_TOOL = ITEMS.register("rs_link_tool",
            () -> new RSLinkToolItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, Item> RS_DISCONNECT_TOOL = ITEMS.register("rs_disconnect_tool",
            () -> new RSDisconnectToolItem(new Item.Properties().stacksTo(1)));
    /**
     * The bowling blocks are plain BlockItems. The ball and the link tool in this group are the
     * only ones with their own item classes.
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
     * BowlingBallItem takes properties only and keeps the default stack size of 64.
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
     * The bowling link tool stacks to one, like the other link tools.
     */
    public static final DeferredHolder<Item, Item> BOWLING_LINK_TOOL = ITEMS.register("bowling_link_tool",
            () -> new BowlingLinkToolItem(new Item.Properties().stacksTo(1)));
    /**
     * Bricks, stucco and damaged concrete are plain BlockItems, with the colour name part of both
     * the id and the field.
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
     * Some old stucco ids write dark and light forms without a separator (old_darkgray_stucco) and
     * others with one (old_light_red_stucco), so each id must be copied exactly.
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
     * The damaged concrete colours are plain BlockItems, one block per colour.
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
     * Doors use DoubleHighBlockItem, vanilla's item class for two-block-tall blocks such as doors,
     * instead of a plain BlockItem. The doors from here down to the helper calls are written out
     * in full.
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
     * The id keeps the spelling old_orenge_door, matching the ModBlocks field.
     */
    public static final DeferredHolder<Item, Item> OLD_ORENGE_DOOR = ITEMS.register("old_orenge_door",
            () -> new DoubleHighBlockItem(ModBlocks.OLD_ORENGE_DOOR.get(), new Item.Properties()));
    /**
     * standardDoorItem builds the same DoubleHighBlockItem as the explicit door entries above.
     * From here on, doors use the helper, and the Japanese door map uses it too.
     */
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_GRAY_DOOR = standardDoorItem("apartment_house_gray_door", ModBlocks.APARTMENT_HOUSE_GRAY_DOOR);
    /**
     * A second gray apartment door; the trailing 2 is part of the id, not a variant setting.
     */
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_GRAY_DOOR2 = standardDoorItem("apartment_house_gray_door2", ModBlocks.APARTMENT_HOUSE_GRAY_DOOR2);

    /* ========== ドア ========== */
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_WHITE_DOOR =
            standardDoorItem("apartment_house_white_door", ModBlocks.APARTMENT_HOUSE_WHITE_DOOR);
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_WHITE_DOOR2 =
            standardDoorItem("apartment_house_white_door2", ModBlocks.APARTMENT_HOUSE_WHITE_DOOR2);
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_WHITE_DOOR3 =
            standardDoorItem("apartment_house_white_door3", ModBlocks.APARTMENT_HOUSE_WHITE_DOOR3);
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_BLUE_DOOR =
            standardDoorItem("apartment_house_blue_door", ModBlocks.APARTMENT_HOUSE_BLUE_DOOR);
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_RED_DOOR =
            standardDoorItem("apartment_house_red_door", ModBlocks.APARTMENT_HOUSE_RED_DOOR);
    /**
     * The wood and metal doors all go through standardDoorItem, so all of them are two-high items.
     */
    public static final DeferredHolder<Item, Item> BROWN_WOOD_DOOR =
            standardDoorItem("brown_wood_door", ModBlocks.BROWN_WOOD_DOOR);
    public static final DeferredHolder<Item, Item> BROWN_WOOD_DOOR2 =
            standardDoorItem("brown_wood_door2", ModBlocks.BROWN_WOOD_DOOR2);
    public static final DeferredHolder<Item, Item> OAK_WOOD_DOOR =
            standardDoorItem("oak_wood_door", ModBlocks.OAK_WOOD_DOOR);
    public static final DeferredHolder<Item, Item> WHITE_METAL_DOOR =
            standardDoorItem("white_metal_door", ModBlocks.WHITE_METAL_DOOR);
    public static final DeferredHolder<Item, Item> WOOD_METAL_DOOR =
            standardDoorItem("wood_metal_door", ModBlocks.WOOD_METAL_DOOR);
    public static final DeferredHolder<Item, Item> EUROPEAN_STYLE_WOOD_DOOR =
            standardDoorItem("european_style_wood_door", ModBlocks.EUROPEAN_STYLE_WOOD_DOOR);
    public static final DeferredHolder<Item, Item> EUROPEAN_STYLE_GREEN_WOOD_DOOR =
            standardDoorItem("european_style_green_wood_door", ModBlocks.EUROPEAN_STYLE_GREEN_WOOD_DOOR);
    public static final DeferredHolder<Item, Item> OLD_WOOD_DOOR =
            standardDoorItem("old_wood_door", ModBlocks.OLD_WOOD_DOOR);
    public static final DeferredHolder<Item, Item> BROWN_ENTRANCE_DOOR =
            standardDoorItem("brown_entrance_door", ModBlocks.BROWN_ENTRANCE_DOOR);

    /* 日本風の引き戸を一括登録 */
    public static final Map<String, DeferredHolder<Item, Item>> JAPANESE_DOOR_ITEMS =
            registerJapaneseDoorItems();

    /* ========== アルミ自動ドア ========== */
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_CENTER =
            ITEMS.register("aluminum_auto_door_center", () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_CENTER.get(), new Item.Properties()));
    /**
     * The auto door centre and edge pieces are two-high items. The *_glass_top pieces below are
     * plain BlockItems, so they are handled as single-block items.
     */
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_EDGE =
            ITEMS.register("aluminum_auto_door_edge", () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_EDGE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_CENTER =
            ITEMS.register("brown_aluminum_auto_door_center", () -> new DoubleHighBlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_CENTER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_EDGE =
            ITEMS.register("brown_aluminum_auto_door_edge", () -> new DoubleHighBlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_EDGE.get(), new Item.Properties()));
    /**
     * changeable_auto_door is a single id that stands outside the centre and edge split.
     */
    public static final DeferredHolder<Item, Item> CHANGEABLE_AUTO_DOOR =
            ITEMS.register("changeable_auto_door", () -> new DoubleHighBlockItem(ModBlocks.CHANGEABLE_AUTO_DOOR.get(), new Item.Properties()));

    /* アルミ自動ドア（ガラス） */
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_CENTER_GLASS =
            ITEMS.register("aluminum_auto_door_center_glass", () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_CENTER_GLASS.get(), new Item.Properties()));
    /**
     * The glass auto doors repeat the centre and edge split in aluminum and in brown aluminum.
     */
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_EDGE_GLASS =
            ITEMS.register("aluminum_auto_door_edge_glass", () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_EDGE_GLASS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS =
            ITEMS.register("brown_aluminum_auto_door_center_glass", () -> new DoubleHighBlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS =
            ITEMS.register("brown_aluminum_auto_door_edge_glass", () -> new DoubleHighBlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS.get(), new Item.Properties()));
    /**
     * The glass top pieces switch to a plain BlockItem; they are the only auto door entries that
     * do.
     */
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP =
            ITEMS.register("aluminum_auto_door_center_glass_top", () -> new BlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_EDGE_GLASS_TOP =
            ITEMS.register("aluminum_auto_door_edge_glass_top", () -> new BlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_EDGE_GLASS_TOP.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP =
            ITEMS.register("brown_aluminum_auto_door_center_glass_top", () -> new BlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS_TOP =
            ITEMS.register("brown_aluminum_auto_door_edge_glass_top", () -> new BlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS_TOP.get(), new Item.Properties()));

    /* ========== 看板 ========== */
    public static final DeferredHolder<Item, Item> GROUND_SIGN_KIGN =
            ITEMS.register("ground_signs_kign", () -> new BlockItem(ModBlocks.GROUND_SIGN_KIGN.get(), new Item.Properties()));
    /**
     * The sign fields use SIGN while their ids use signs, so WALL_SIGN_KIGN saves as
     * wall_signs_kign. Each shop has a ground form and a wall form over separate blocks.
     */
    public static final DeferredHolder<Item, Item> WALL_SIGN_KIGN =
            ITEMS.register("wall_signs_kign", () -> new BlockItem(ModBlocks.WALL_SIGN_KIGN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GROUND_SIGN_TYOKO =
            ITEMS.register("ground_signs_tyoko", () -> new BlockItem(ModBlocks.GROUND_SIGN_TYOKO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WALL_SIGN_TYOKO =
            ITEMS.register("wall_signs_tyoko", () -> new BlockItem(ModBlocks.WALL_SIGN_TYOKO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GROUND_SIGN_TOBACCO =
            ITEMS.register("ground_signs_tobacco", () -> new BlockItem(ModBlocks.GROUND_SIGN_TOBACCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WALL_SIGN_TOBACCO =
            ITEMS.register("wall_signs_tobacco", () -> new BlockItem(ModBlocks.WALL_SIGN_TOBACCO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GROUND_SIGN_SEO =
            ITEMS.register("ground_signs_seo", () -> new BlockItem(ModBlocks.GROUND_SIGN_SEO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WALL_SIGN_SEO =
            ITEMS.register("wall_signs_seo", () -> new BlockItem(ModBlocks.WALL_SIGN_SEO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GROUND_SIGN_RAMEN =
            ITEMS.register("ground_signs_ramen", () -> new BlockItem(ModBlocks.GROUND_SIGN_RAMEN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WALL_SIGN_RAMEN =
            ITEMS.register("wall_signs_ramen", () -> new BlockItem(ModBlocks.WALL_SIGN_RAMEN.get(), new Item.Properties()));

    /* Vサイン */
    public static final DeferredHolder<Item, Item> V_SIGN_RAMEN =
            ITEMS.register("v_sign_ramen", () -> new BlockItem(ModBlocks.V_SIGN_RAMEN.get(), new Item.Properties()));
    /**
     * The V signs are plain BlockItems, one per design. The same design names appear again as
     * side_sign_ ids below.
     */
    public static final DeferredHolder<Item, Item> V_SIGN_KAKUKAME =
            ITEMS.register("v_sign_kakukame", () -> new BlockItem(ModBlocks.V_SIGN_KAKUKAME.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_GYUUNO =
            ITEMS.register("v_sign_gyuuno", () -> new BlockItem(ModBlocks.V_SIGN_GYUUNO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_GREENSERVICE =
            ITEMS.register("v_sign_greenservice", () -> new BlockItem(ModBlocks.V_SIGN_GREENSERVICE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_ENDERKARAOKE =
            ITEMS.register("v_sign_enderkaraoke", () -> new BlockItem(ModBlocks.V_SIGN_ENDERKARAOKE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_BOOK =
            ITEMS.register("v_sign_book", () -> new BlockItem(ModBlocks.V_SIGN_BOOK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_KINTAKO =
            ITEMS.register("v_sign_kintako", () -> new BlockItem(ModBlocks.V_SIGN_KINTAKO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_BOBOJI =
            ITEMS.register("v_sign_boboji", () -> new BlockItem(ModBlocks.V_SIGN_BOBOJI.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_KIRIALEMON =
            ITEMS.register("v_sign_kirialemon", () -> new BlockItem(ModBlocks.V_SIGN_KIRIALEMON.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_KOHARU =
            ITEMS.register("v_sign_koharu", () -> new BlockItem(ModBlocks.V_SIGN_KOHARU.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_TORIMYO =
            ITEMS.register("v_sign_torimyo", () -> new BlockItem(ModBlocks.V_SIGN_TORIMYO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_NANDA =
            ITEMS.register("v_sign_nanda", () -> new BlockItem(ModBlocks.V_SIGN_NANDA.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_SNOOP =
            ITEMS.register("v_sign_snoop", () -> new BlockItem(ModBlocks.V_SIGN_SNOOP.get(), new Item.Properties()));

    /* サイン */
    public static final DeferredHolder<Item, Item> SIDE_SIGN_RAMEN =
            ITEMS.register("side_sign_ramen", () -> new BlockItem(ModBlocks.SIDE_SIGN_RAMEN.get(), new Item.Properties()));
    /**
     * The side signs reuse the V sign design names as separate blocks and items.
     */
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KAKUKAME =
            ITEMS.register("side_sign_kakukame", () -> new BlockItem(ModBlocks.SIDE_SIGN_KAKUKAME.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_GYUUNO =
            ITEMS.register("side_sign_gyuuno", () -> new BlockItem(ModBlocks.SIDE_SIGN_GYUUNO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_GREENSERVICE =
            ITEMS.register("side_sign_greenservice", () -> new BlockItem(ModBlocks.SIDE_SIGN_GREENSERVICE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_ENDERKARAOKE =
            ITEMS.register("side_sign_enderkaraoke", () -> new BlockItem(ModBlocks.SIDE_SIGN_ENDERKARAOKE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_BOOK =
            ITEMS.register("side_sign_book", () -> new BlockItem(ModBlocks.SIDE_SIGN_BOOK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KINTAKO =
            ITEMS.register("side_sign_kintako", () -> new BlockItem(ModBlocks.SIDE_SIGN_KINTAKO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_BOBOJI =
            ITEMS.register("side_sign_boboji", () -> new BlockItem(ModBlocks.SIDE_SIGN_BOBOJI.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KIRIALEMON =
            ITEMS.register("side_sign_kirialemon", () -> new BlockItem(ModBlocks.SIDE_SIGN_KIRIALEMON.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KOHARU =
            ITEMS.register("side_sign_koharu", () -> new BlockItem(ModBlocks.SIDE_SIGN_KOHARU.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_TORIMYO =
            ITEMS.register("side_sign_torimyo", () -> new BlockItem(ModBlocks.SIDE_SIGN_TORIMYO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_NANDA =
            ITEMS.register("side_sign_nanda", () -> new BlockItem(ModBlocks.SIDE_SIGN_NANDA.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_SNOOP =
            ITEMS.register("side_sign_snoop", () -> new BlockItem(ModBlocks.SIDE_SIGN_SNOOP.get(), new Item.Properties()));

    /* サイン（続き） */
    public static final DeferredHolder<Item, Item> SIDE_SIGN_UMIOKAYA =
            ITEMS.register("side_sign_umiokaya", () -> new BlockItem(ModBlocks.SIDE_SIGN_UMIOKAYA.get(), new Item.Properties()));
    /**
     * More side signs, registered apart from the first run but still plain BlockItems.
     */
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KAKUGEN =
            ITEMS.register("side_sign_kakugen", () -> new BlockItem(ModBlocks.SIDE_SIGN_KAKUGEN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_NIRAN =
            ITEMS.register("side_sign_niran", () -> new BlockItem(ModBlocks.SIDE_SIGN_NIRAN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_SABUROU =
            ITEMS.register("side_sign_saburou", () -> new BlockItem(ModBlocks.SIDE_SIGN_SABUROU.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_YAMAINO =
            ITEMS.register("side_sign_yamaino", () -> new BlockItem(ModBlocks.SIDE_SIGN_YAMAINO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_YOSINOYA =
            ITEMS.register("side_sign_yosinoya", () -> new BlockItem(ModBlocks.SIDE_SIGN_YOSINOYA.get(), new Item.Properties()));

    /* 税金看板 */
    public static final DeferredHolder<Item, Item> SIDE_SIGN_TAX1 =
            ITEMS.register("side_sign_tax1", () -> new BlockItem(ModBlocks.SIDE_SIGN_TAX1.get(), new Item.Properties()));
    /**
     * Two tax sign designs, with the number as part of the id.
     */
    public static final DeferredHolder<Item, Item> SIDE_SIGN_TAX2 =
            ITEMS.register("side_sign_tax2", () -> new BlockItem(ModBlocks.SIDE_SIGN_TAX2.get(), new Item.Properties()));

    /* レールサポート */
    public static final DeferredHolder<Item, Item> RAIL_SUPPORT =
            ITEMS.register("rail_support", () -> new BlockItem(ModBlocks.RAIL_SUPPORT.get(), new Item.Properties()));

    /* ========== コースターレール ========== */
    public static final DeferredHolder<Item, Item> NORMAL_RAIL_ITEM =
            ITEMS.register("normal_rail", () ->
                    new RailItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), RailType.NORMAL));
    /**
     * The rail pieces share RailItem and differ only by RailType and rarity. Normal, chain lift
     * and brake are UNCOMMON, linear launch and station are RARE, and all stack to one.
     */
    public static final DeferredHolder<Item, Item> CHAIN_LIFT_RAIL_ITEM =
            ITEMS.register("chain_lift_rail", () ->
                    new RailItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), RailType.CHAIN_LIFT));
    /**
     * The chain lift rail, UNCOMMON like the normal rail.
     */
    public static final DeferredHolder<Item, Item> BRAKE_RAIL_ITEM =
            ITEMS.register("brake_rail", () ->
                    new RailItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), RailType.BRAKE));
    public static final DeferredHolder<Item, Item> LINEAR_LAUNCH_RAIL_ITEM =
            ITEMS.register("linear_launch_rail", () ->
                    new RailItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), RailType.LINEAR_LAUNCH));
    /* 駅レールアイテム */
    public static final DeferredHolder<Item, Item> STATION_RAIL_ITEM =
            ITEMS.register("station_rail", () ->
                    new RailItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), RailType.STATION));
    /**
     * The disconnect tool is not a RailItem and takes no RailType. It keeps the single-stack,
     * UNCOMMON properties of the common rails.
     */
    public static final DeferredHolder<Item, Item> RAIL_DISCONNECT_ITEM =
            ITEMS.register("rail_disconnect", () ->
                    new RailDisconnectItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /* ========== コースターカート ========== */
    public static final DeferredHolder<Item, Item> COASTER_CART_ITEM =
            ITEMS.register("coaster_cart", () ->
                    new CoasterCartItem(new Item.Properties().stacksTo(16)));

    /**
     * The signal pillar is a plain BlockItem. The signal heads that follow are SignalItem
     * instances created without a block.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_PILLAR = ITEMS.register("signal_pillar", () -> new BlockItem(ModBlocks.SIGNAL_PILLAR.get(), new Item.Properties()));

    /**
     * SignalItem has a three-argument form taking a SignalType and a SignalPattern, and a
     * two-argument form taking only the type. The _b ids reuse the same type with the B pattern;
     * for example, signal_default_b is DEFAULT with VEHICLE_B.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_DEFAULT = ITEMS.register("signal_default", () -> new SignalItem(new Item.Properties(), SignalType.DEFAULT, SignalPattern.VEHICLE_A));
    public static final DeferredHolder<Item, Item> SIGNAL_DEFAULT_B = ITEMS.register("signal_default_b", () -> new SignalItem(new Item.Properties(), SignalType.DEFAULT, SignalPattern.VEHICLE_B));
    /**
     * Pedestrian signals use type PEDESTRIAN with PEDESTRIAN_A, and the _b id uses PEDESTRIAN_B.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_PEDESTRIAN = ITEMS.register("signal_pedestrian", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN, SignalPattern.PEDESTRIAN_A));
    public static final DeferredHolder<Item, Item> SIGNAL_PEDESTRIAN_B = ITEMS.register("signal_pedestrian_b", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN, SignalPattern.PEDESTRIAN_B));
    /**
     * The control, the box and both display boards use the two-argument form, so they get a type
     * and no pattern.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_CONTROL = ITEMS.register("signal_control", () -> new SignalItem(new Item.Properties(), SignalType.SIGNAL_CONTROL));
    public static final DeferredHolder<Item, Item> SIGNAL_BOX = ITEMS.register("signal_box", () -> new SignalItem(new Item.Properties(), SignalType.SIGNAL_BOX));
    public static final DeferredHolder<Item, Item> LOCAL_DISPLAY_BOARD2 = ITEMS.register("local_display_board2", () -> new SignalItem(new Item.Properties(), SignalType.LOCAL_DISPLAY_BOARD2));
    public static final DeferredHolder<Item, Item> LOCAL_DISPLAY_BOARD = ITEMS.register("local_display_board", () -> new SignalItem(new Item.Properties(), SignalType.LOCAL_DISPLAY_BOARD));
    /**
     * RoadSignItem takes properties only, unlike the guide signs that follow.
     */
    public static final DeferredHolder<Item, Item> ROAD_SIGN = ITEMS.register("road_sign", () -> new RoadSignItem(new Item.Properties()));
    /**
     * RoadGuideSignItem takes two strings after the properties: a key that differs from the
     * registry id (road_signs_3way here, not road_guide_3way) and a Japanese text. Keep the two
     * names apart when editing.
     */
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_3WAY = ITEMS.register("road_guide_3way", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs_3way", "道路案内標識 3方向"));
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_LEFT = ITEMS.register("road_guide_left", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs_left", "道路案内標識 左方向分岐"));
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_RIGHT = ITEMS.register("road_guide_right", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs_right", "道路案内標識 右方向分岐"));
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_KM = ITEMS.register("road_guide_km", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs_km", "道路案内標識 距離別案内"));
    /**
     * The plain guide sign passes road_signs, the bare stem that the other four keys extend.
     */
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_PLAIN = ITEMS.register("road_guide_plain", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs", "道路案内標識 無地"));
    /**
     * The pedestrian button uses the two-argument SignalItem form.
     */
    public static final DeferredHolder<Item, Item> PEDESTRIAN_BUTTON = ITEMS.register("pedestrian_button", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN_BUTTON));
    /**
     * The arrow signals pair ARROW1 with ARROW1_A and ARROW1_B, and ARROW3 with ARROW3_A and
     * ARROW3_B.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_ARROW1 = ITEMS.register("signal_arrow1", () -> new SignalItem(new Item.Properties(), SignalType.ARROW1, SignalPattern.ARROW1_A));
    public static final DeferredHolder<Item, Item> SIGNAL_ARROW1_B = ITEMS.register("signal_arrow1_b", () -> new SignalItem(new Item.Properties(), SignalType.ARROW1, SignalPattern.ARROW1_B));
    public static final DeferredHolder<Item, Item> SIGNAL_ARROW3 = ITEMS.register("signal_arrow3", () -> new SignalItem(new Item.Properties(), SignalType.ARROW3, SignalPattern.ARROW3_A));
    public static final DeferredHolder<Item, Item> SIGNAL_ARROW3_B = ITEMS.register("signal_arrow3_b", () -> new SignalItem(new Item.Properties(), SignalType.ARROW3, SignalPattern.ARROW3_B));
    /**
     * The pedestrian arrow signals reuse type PEDESTRIAN and change only the pattern, to
     * PEDESTRIAN_ARROW_A or _B.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_PEDESTRIAN_ARROW = ITEMS.register("signal_pedestrian_arrow", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN, SignalPattern.PEDESTRIAN_ARROW_A));
    public static final DeferredHolder<Item, Item> SIGNAL_PEDESTRIAN_ARROW_B = ITEMS.register("signal_pedestrian_arrow_b", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN, SignalPattern.PEDESTRIAN_ARROW_B));
    /**
     * The street light signal uses the two-argument form.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_STREET_LIGHT = ITEMS.register("signal_street_light", () -> new SignalItem(new Item.Properties(), SignalType.STREET_LIGHT));

    // Brown signal items
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PILLAR = ITEMS.register("brown_signal_pillar", () -> new BlockItem(ModBlocks.BROWN_SIGNAL_PILLAR.get(), new Item.Properties()));
    /**
     * The brown signals use BROWN_ types with the same patterns as the standard ones; for example,
     * brown_signal_default pairs BROWN_DEFAULT with VEHICLE_A.
     */
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_DEFAULT = ITEMS.register("brown_signal_default", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_DEFAULT, SignalPattern.VEHICLE_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_DEFAULT_B = ITEMS.register("brown_signal_default_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_DEFAULT, SignalPattern.VEHICLE_B));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PEDESTRIAN = ITEMS.register("brown_signal_pedestrian", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_PEDESTRIAN, SignalPattern.PEDESTRIAN_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PEDESTRIAN_B = ITEMS.register("brown_signal_pedestrian_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_PEDESTRIAN, SignalPattern.PEDESTRIAN_B));

    /**
     * The brown arrows are BROWN_ARROW1 and BROWN_ARROW3 with the standard ARROW1 and ARROW3
     * patterns.
     */
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_ARROW1 = ITEMS.register("brown_signal_arrow1", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_ARROW1, SignalPattern.ARROW1_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_ARROW1_B = ITEMS.register("brown_signal_arrow1_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_ARROW1, SignalPattern.ARROW1_B));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_ARROW3 = ITEMS.register("brown_signal_arrow3", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_ARROW3, SignalPattern.ARROW3_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_ARROW3_B = ITEMS.register("brown_signal_arrow3_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_ARROW3, SignalPattern.ARROW3_B));
    /**
     * The brown pedestrian arrows reuse BROWN_PEDESTRIAN, just as the standard arrows reuse
     * PEDESTRIAN.
     */
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PEDESTRIAN_ARROW = ITEMS.register("brown_signal_pedestrian_arrow", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_PEDESTRIAN, SignalPattern.PEDESTRIAN_ARROW_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PEDESTRIAN_ARROW_B = ITEMS.register("brown_signal_pedestrian_arrow_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_PEDESTRIAN, SignalPattern.PEDESTRIAN_ARROW_B));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_STREET_LIGHT = ITEMS.register("brown_signal_street_light", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_STREET_LIGHT));
    /**
     * Camera, N_SYSTEM and ORVIS are further two-argument signal types registered after the brown
     * set.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_CAMERA = ITEMS.register("signal_camera", () -> new SignalItem(new Item.Properties(), SignalType.SIGNAL_CAMERA));
    public static final DeferredHolder<Item, Item> N_SYSTEM = ITEMS.register("n_system", () -> new SignalItem(new Item.Properties(), SignalType.N_SYSTEM));
    public static final DeferredHolder<Item, Item> ORVIS = ITEMS.register("orvis", () -> new SignalItem(new Item.Properties(), SignalType.ORVIS));
    /**
     * The signal link tool is capped at one per stack.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_LINK_TOOL = ITEMS.register("signal_link_tool",
            () -> new SignalLinkToolItem(new Item.Properties().stacksTo(1)));
    /**
     * The struckout and darts controllers are plain BlockItems; the dart below is a separate
     * DartItem.
     */
    public static final DeferredHolder<Item, Item> STRUCKOUT_CONTROLLER = ITEMS.register("struckout_controller", () -> new BlockItem(ModBlocks.STRUCKOUT_CONTROLLER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DARTS_CONTROLLER = ITEMS.register("darts_controller", () -> new BlockItem(ModBlocks.DARTS_CONTROLLER.get(), new Item.Properties()));

    /**
     * stacksTo(64) equals the default stack size, so darts stack like items whose properties set
     * no limit.
     */
    public static final DeferredHolder<Item, Item> DART = ITEMS.register("dart", () -> new DartItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> OLD_STONE_BOLLARD = ITEMS.register("old_stone_bollard", () -> new BlockItem(ModBlocks.OLD_STONE_BOLLARD.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> CONCRETE_BLOCK_WALL = ITEMS.register("concrete_block_wall", () -> new BlockItem(ModBlocks.CONCRETE_BLOCK_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DOUBLE_CONCRETE_BLOCK_WALL = ITEMS.register("double_concrete_block_wall", () -> new BlockItem(ModBlocks.DOUBLE_CONCRETE_BLOCK_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> CONCRETE_BLOCK_WALL_FOUNDATION = ITEMS.register("concrete_block_wall_foundation", () -> new BlockItem(ModBlocks.CONCRETE_BLOCK_WALL_FOUNDATION.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIGN_POLE = ITEMS.register("sign_pole", () -> new BlockItem(ModBlocks.SIGN_POLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIGN_POLE_WALL = ITEMS.register("sign_pole_wall", () -> new BlockItem(ModBlocks.SIGN_POLE_WALL.get(), new Item.Properties()));
    /**
     * The toilet fixtures and holders are plain BlockItems; the holder with paper and the holder
     * without are two blocks.
     */
    public static final DeferredHolder<Item, Item> TOILET_NORMALSTYLE = ITEMS.register("toilet_normalstyle", () -> new BlockItem(ModBlocks.TOILET_NORMALSTYLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOILET_JAPANESESTYLE = ITEMS.register("toilet_japanesestyle", () -> new BlockItem(ModBlocks.TOILET_JAPANESESTYLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> URINAL = ITEMS.register("urinal", () -> new BlockItem(ModBlocks.URINAL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOILETPAPER_HOLDER = ITEMS.register("toiletpaper_holder", () -> new BlockItem(ModBlocks.TOILETPAPER_HOLDER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOILETPAPER_HOLDER_NOPAPER = ITEMS.register("toiletpaper_holder_nopaper", () -> new BlockItem(ModBlocks.TOILETPAPER_HOLDER_NOPAPER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> FIELD_ARCH_NO_PARKING_BICYCLE = ITEMS.register("field_arch_no_parking_bicycle", () -> new BlockItem(ModBlocks.FIELD_ARCH_NO_PARKING_BICYCLE.get(), new Item.Properties()));
    /**
     * Four dramcan colours, each a plain BlockItem.
     */
    public static final DeferredHolder<Item, Item> RED_DRAMCAN = ITEMS.register("red_dramcan", () -> new BlockItem(ModBlocks.RED_DRAMCAN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLUE_DRAMCAN = ITEMS.register("blue_dramcan", () -> new BlockItem(ModBlocks.BLUE_DRAMCAN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GREEN_DRAMCAN = ITEMS.register("green_dramcan", () -> new BlockItem(ModBlocks.GREEN_DRAMCAN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_DRAMCAN = ITEMS.register("brown_dramcan", () -> new BlockItem(ModBlocks.BROWN_DRAMCAN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> IRON_BOX = ITEMS.register("iron_box", () -> new BlockItem(ModBlocks.IRON_BOX.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_SHUTTER_BOX = ITEMS.register("new_shutter_box", () -> new BlockItem(ModBlocks.NEW_SHUTTER_BOX.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SHUTTER_BOX_BLOCK = ITEMS.register("shutter_box_block", () -> new BlockItem(ModBlocks.SHUTTER_BOX_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GREEN_MAT = ITEMS.register("green_mat", () -> new BlockItem(ModBlocks.GREEN_MAT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DANDELION_MAT = ITEMS.register("dandelion_mat", () -> new BlockItem(ModBlocks.DANDELION_MAT.get(), new Item.Properties()));
    /**
     * The house fences are plain BlockItems in white plastic and three wood shades.
     */
    public static final DeferredHolder<Item, Item> WHITE_PLASTIC_HOUSE_FENCE = ITEMS.register("white_plastic_house_fence", () -> new BlockItem(ModBlocks.WHITE_PLASTIC_HOUSE_FENCE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WOOD_HOUSE_FENCE = ITEMS.register("wood_house_fence", () -> new BlockItem(ModBlocks.WOOD_HOUSE_FENCE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DARK_WOOD_HOUSE_FENCE = ITEMS.register("dark_wood_house_fence", () -> new BlockItem(ModBlocks.DARK_WOOD_HOUSE_FENCE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLACK_WOOD_HOUSE_FENCE = ITEMS.register("black_wood_house_fence", () -> new BlockItem(ModBlocks.BLACK_WOOD_HOUSE_FENCE.get(), new Item.Properties()));
    /**
     * The brick tiles are plain BlockItems, one block per design.
     */
    public static final DeferredHolder<Item, Item> JAPAN_OLD_BRICK = ITEMS.register("japan_old_brick", () -> new BlockItem(ModBlocks.JAPAN_OLD_BRICK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> HYDRANGEA_BRICK_TILE = ITEMS.register("hydrangea_brick_tile", () -> new BlockItem(ModBlocks.HYDRANGEA_BRICK_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SCRATCH_BRICK_TILE = ITEMS.register("scratch_brick_tile", () -> new BlockItem(ModBlocks.SCRATCH_BRICK_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RETRO_BRICK_TILE = ITEMS.register("retro_brick_tile", () -> new BlockItem(ModBlocks.RETRO_BRICK_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> INDICO_BLUE_BRICK_TILE = ITEMS.register("indico_blue_brick_tile", () -> new BlockItem(ModBlocks.INDICO_BLUE_BRICK_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_CAMELLIA_BRICK_TILE = ITEMS.register("red_camellia_brick_tile", () -> new BlockItem(ModBlocks.RED_CAMELLIA_BRICK_TILE.get(), new Item.Properties()));
    /**
     * v_sign_cat and the side signs after it are added far from the other V and side signs.
     * Position in the file has no effect on ids, so search by prefix.
     */
    public static final DeferredHolder<Item, Item> V_SIGN_CAT = ITEMS.register("v_sign_cat", () -> new BlockItem(ModBlocks.V_SIGN_CAT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KASHII = ITEMS.register("side_sign_kashii", () -> new BlockItem(ModBlocks.SIDE_SIGN_KASHII.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KONDO = ITEMS.register("side_sign_kondo", () -> new BlockItem(ModBlocks.SIDE_SIGN_KONDO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_SEO = ITEMS.register("side_sign_seo", () -> new BlockItem(ModBlocks.SIDE_SIGN_SEO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_TANAKAI = ITEMS.register("side_sign_tanakai", () -> new BlockItem(ModBlocks.SIDE_SIGN_TANAKAI.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_ENGLISH = ITEMS.register("side_sign_english", () -> new BlockItem(ModBlocks.SIDE_SIGN_ENGLISH.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KOMEI = ITEMS.register("side_sign_komei", () -> new BlockItem(ModBlocks.SIDE_SIGN_KOMEI.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> SIDE_SIGN_MINAMIYAMA = ITEMS.register("side_sign_minamiyama",
            () -> new BlockItem(ModBlocks.SIDE_SIGN_MINAMIYAMA.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_CAT = ITEMS.register("side_sign_cat",
            () -> new BlockItem(ModBlocks.SIDE_SIGN_CAT.get(), new Item.Properties()));
    /**
     * The vending machines are plain BlockItems, one id per machine design.
     */
    public static final DeferredHolder<Item, Item> RED_VENDING_MACHINE = ITEMS.register("red_vending_machine",
            () -> new BlockItem(ModBlocks.RED_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLUE_VENDING_MACHINE = ITEMS.register("blue_vending_machine",
            () -> new BlockItem(ModBlocks.BLUE_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_BIG_VENDING_MACHINE = ITEMS.register("red_big_vending_machine",
            () -> new BlockItem(ModBlocks.RED_BIG_VENDING_MACHINE.get(), new Item.Properties()));
    /**
     * The .register call is split onto its own line here; the result is the same as the one-line
     * form.
     */
    public static final DeferredHolder<Item, Item> REDUUC_BIG_VENDING_MACHINE = ITEMS
            .register("reduuc_big_vending_machine",
                    () -> new BlockItem(ModBlocks.REDUUC_BIG_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLUE_BIG_VENDING_MACHINE = ITEMS.register("blue_big_vending_machine",
            () -> new BlockItem(ModBlocks.BLUE_BIG_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLACK_BIG_VENDING_MACHINE = ITEMS
            .register("black_big_vending_machine",
                    () -> new BlockItem(ModBlocks.BLACK_BIG_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WHITE_BIG_VENDING_MACHINE = ITEMS
            .register("white_big_vending_machine",
                    () -> new BlockItem(ModBlocks.WHITE_BIG_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ICE_VENDING_MACHINE = ITEMS.register("ice_vending_machine",
            () -> new BlockItem(ModBlocks.ICE_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> COFFEE_VENDING_MACHINE = ITEMS.register("coffee_vending_machine",
            () -> new BlockItem(ModBlocks.COFFEE_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SOBAUDON_VENDING_MACHINE = ITEMS.register("sobaudon_vending_machine",
            () -> new BlockItem(ModBlocks.SOBAUDON_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> KITUNEUDON_VENDING_MACHINE = ITEMS
            .register("kituneudon_vending_machine",
                    () -> new BlockItem(ModBlocks.KITUNEUDON_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BIN_VENDING_MACHINE = ITEMS.register("bin_vending_machine",
            () -> new BlockItem(ModBlocks.BIN_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOAST_VENDING_MACHINE = ITEMS.register("toast_vending_machine",
            () -> new BlockItem(ModBlocks.TOAST_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> HAMBURGER_VENDING_MACHINE = ITEMS
            .register("hamburger_vending_machine",
                    () -> new BlockItem(ModBlocks.HAMBURGER_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> MISOSIRU_VENDING_MACHINE = ITEMS
            .register("misosiru_vending_machine",
                    () -> new BlockItem(ModBlocks.MISOSIRU_VENDING_MACHINE.get(), new Item.Properties()));
    /**
     * The heat exchanger and the hi heat exchanger are plain BlockItems.
     */
    public static final DeferredHolder<Item, Item> HEAT_EXCHANGER = ITEMS.register("heat_exchanger",
            () -> new BlockItem(ModBlocks.HEAT_EXCHANGER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> HI_HEAT_EXCHANGER = ITEMS.register("hi_heat_exchanger",
            () -> new BlockItem(ModBlocks.HI_HEAT_EXCHANGER.get(), new Item.Properties()));
    /**
     * The nobori banners have one block per design.
     */
    public static final DeferredHolder<Item, Item> NOBORI_EIGYOUTYUU = ITEMS.register("nobori_eigyoutyuu",
            () -> new BlockItem(ModBlocks.NOBORI_EIGYOUTYUU.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NOBORI_RAMEN = ITEMS.register("nobori_ramen",
            () -> new BlockItem(ModBlocks.NOBORI_RAMEN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NOBORI_BENTO = ITEMS.register("nobori_bento",
            () -> new BlockItem(ModBlocks.NOBORI_BENTO.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> OLD_WOOD_FENCE = ITEMS.register("old_wood_fence",
            () -> new BlockItem(ModBlocks.OLD_WOOD_FENCE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RAILROAD_CROSSING_FENCE = ITEMS.register("railroad_crossing_fence",
            () -> new BlockItem(ModBlocks.RAILROAD_CROSSING_FENCE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TRANS_BOX = ITEMS.register("trans_box",
            () -> new BlockItem(ModBlocks.TRANS_BOX.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_TRANS_BOX = ITEMS.register("brown_trans_box",
            () -> new BlockItem(ModBlocks.BROWN_TRANS_BOX.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BUTTONLIGHT = ITEMS.register("buttonlight",
            () -> new BlockItem(ModBlocks.BUTTONLIGHT.get(), new Item.Properties()));
    /**
     * These single fluorescent lights are separate from FLUORESCENT_FIXTURE_ITEMS near the end of
     * the class, which takes its ids from ModBlocks maps.
     */
    public static final DeferredHolder<Item, Item> FLUORESCENT_LIGHT = ITEMS.register("fluorescent_light",
            () -> new BlockItem(ModBlocks.FLUORESCENT_LIGHT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> FLUORESCENT_LIGHT_VERTICAL = ITEMS
            .register("fluorescent_light_vertical",
                    () -> new BlockItem(ModBlocks.FLUORESCENT_LIGHT_VERTICAL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> FLUORESCENT_LIGHT2 = ITEMS.register("fluorescent_light2",
            () -> new BlockItem(ModBlocks.FLUORESCENT_LIGHT2.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> FLUORESCENT_LIGHT2_VERTICAL = ITEMS
            .register("fluorescent_light2_vertical",
                    () -> new BlockItem(ModBlocks.FLUORESCENT_LIGHT2_VERTICAL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GOLDEN_TILE = ITEMS.register("golden_tile",
            () -> new BlockItem(ModBlocks.GOLDEN_TILE.get(), new Item.Properties()));

    public static final DeferredHolder<Item, Item> BLACK_OLD_WOOD = ITEMS.register("black_old_wood",
            () -> new BlockItem(ModBlocks.BLACK_OLD_WOOD.get(), new Item.Properties()));
    /**
     * FLOORING_BLOCK saves as flooring, over ModBlocks.FLOORING; the _BLOCK suffix exists only on
     * this field.
     */
    public static final DeferredHolder<Item, Item> FLOORING_BLOCK = ITEMS.register("flooring",
            () -> new BlockItem(ModBlocks.FLOORING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WHITE_HORIZONTAL_STRIPED_EXTERIOR_WALLS = ITEMS.register(
            "white_horizontal_striped_exterior_walls",
            () -> new BlockItem(ModBlocks.WHITE_HORIZONTAL_STRIPED_EXTERIOR_WALLS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> CONCRETE_PAVEMENT = ITEMS.register("concrete_pavement",
            () -> new BlockItem(ModBlocks.CONCRETE_PAVEMENT.get(), new Item.Properties()));
    /**
     * NINE_TILES saves as 9tiles. Resource paths allow digits, so an id that starts with one is
     * valid.
     */
    public static final DeferredHolder<Item, Item> NINE_TILES = ITEMS.register("9tiles",
            () -> new BlockItem(ModBlocks.NINE_TILES.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ORENGE_TILE = ITEMS.register("orenge_tile",
            () -> new BlockItem(ModBlocks.ORENGE_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GLASS_TILE = ITEMS.register("glass_tile",
            () -> new BlockItem(ModBlocks.GLASS_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WINE_RED = ITEMS.register("wine_red",
            () -> new BlockItem(ModBlocks.WINE_RED.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLACK_AND_WHITE_CHECKERBOARD_PATTERN = ITEMS.register(
            "black_and_white_checkerboard_pattern",
            () -> new BlockItem(ModBlocks.BLACK_AND_WHITE_CHECKERBOARD_PATTERN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLACK_AND_WHITE_CHECKERBOARD_DIAGONAL_PATTERN = ITEMS
            .register("black_and_white_checkerboard_diagonal_pattern",
                    () -> new BlockItem(ModBlocks.BLACK_AND_WHITE_CHECKERBOARD_DIAGONAL_PATTERN.get(),
                            new Item.Properties()));
    public static final DeferredHolder<Item, Item> GRAY_SIDING = ITEMS.register("gray_siding",
            () -> new BlockItem(ModBlocks.GRAY_SIDING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> IRON_HOLE = ITEMS.register("iron_hole",
            () -> new BlockItem(ModBlocks.IRON_HOLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WIRE_MESH_GUARD = ITEMS.register("wire_mesh_guard",
            () -> new BlockItem(ModBlocks.WIRE_MESH_GUARD.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> FERTILE_DIRT = ITEMS.register("fertile_dirt",
            () -> new BlockItem(ModBlocks.FERTILE_DIRT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> FERTILE_DIRT_SLAB = ITEMS.register("fertile_dirt_slab",
            () -> new BlockItem(ModBlocks.FERTILE_DIRT_SLAB.get(), new Item.Properties()));
    /**
     * Registers one BlockItem per BuildingMaterialCatalog entry, using the entry id both as the
     * item id and as the key into ModBlocks.BUILDING_MATERIAL_BLOCKS, so the two catalogs must
     * share ids. toList() is the terminal step that makes every register call run now. It returns
     * an unmodifiable list whose element type, BlockItem, is inferred from the supplier.
     */
    public static final List<DeferredHolder<Item, BlockItem>> BUILDING_MATERIAL_ITEMS = BuildingMaterialCatalog.ENTRIES
            .stream()
            .map(entry -> ITEMS.register(
                    entry.id(),
                    () -> new BlockItem(ModBlocks.BUILDING_MATERIAL_BLOCKS.get(entry.id()).get(),
                            new Item.Properties())))
            .toList();

    /**
     * The phone colours pass distinct integers, 0 to 3 in declaration order. One class serves
     * every colour, so the integer is the only per-colour input besides the id.
     */
    public static final DeferredHolder<Item, Item> BLACK_SMART_PHONE = ITEMS.register("black_smart_phone",
            () -> new SmartPhoneItem(new Item.Properties(), 0));
    public static final DeferredHolder<Item, Item> WHITE_SMART_PHONE = ITEMS.register("white_smart_phone",
            () -> new SmartPhoneItem(new Item.Properties(), 1));
    public static final DeferredHolder<Item, Item> RED_SMART_PHONE = ITEMS.register("red_smart_phone",
            () -> new SmartPhoneItem(new Item.Properties(), 2));
    public static final DeferredHolder<Item, Item> ORENGE_SMART_PHONE = ITEMS.register("orenge_smart_phone",
            () -> new SmartPhoneItem(new Item.Properties(), 3));
    /**
     * The cigarette items pass 0 to 3. Each brand's butt and dirty butt are simple decoration
     * items tied to entity types, not CigaretteItem instances.
     */
    public static final DeferredHolder<Item, Item> GORLDENBAT_CIGARET = ITEMS.register("gorldenbat_cigaret",
            () -> new CigaretteItem(new Item.Properties(), 0));
    /**
     * registerSimpleDecorationItem receives the entity type holder, so this line links the butt to
     * ModEntityTypes.GORLDENBAT_CIGARET_BUTT without resolving it.
     */
    public static final DeferredHolder<Item, Item> GORLDENBAT_CIGARET_BUTT = registerSimpleDecorationItem(
            "gorldenbat_cigaret_butt",
            ModEntityTypes.GORLDENBAT_CIGARET_BUTT);
    public static final DeferredHolder<Item, Item> GORLDENBAT_CIGARET_BUTT_DIRTY = registerSimpleDecorationItem(
            "gorldenbat_cigaret_butt_dirty", ModEntityTypes.GORLDENBAT_CIGARET_BUTT_DIRTY);
    public static final DeferredHolder<Item, Item> NEWYORK_CIGARET = ITEMS.register("newyork_cigaret",
            () -> new CigaretteItem(new Item.Properties(), 1));
    public static final DeferredHolder<Item, Item> NEWYORK_CIGARET_BUTT = registerSimpleDecorationItem(
            "newyork_cigaret_butt",
            ModEntityTypes.NEWYORK_CIGARET_BUTT);
    public static final DeferredHolder<Item, Item> NEWYORK_CIGARET_BUTT_DIRTY = registerSimpleDecorationItem(
            "newyork_cigaret_butt_dirty", ModEntityTypes.NEWYORK_CIGARET_BUTT_DIRTY);
    public static final DeferredHolder<Item, Item> EIGHTSTER_CIGARET = ITEMS.register("eightster_cigaret",
            () -> new CigaretteItem(new Item.Properties(), 2));
    public static final DeferredHolder<Item, Item> EIGHTSTER_CIGARET_BUTT = registerSimpleDecorationItem(
            "eightster_cigaret_butt",
            ModEntityTypes.EIGHTSTER_CIGARET_BUTT);
    public static final DeferredHolder<Item, Item> EIGHTSTER_CIGARET_BUTT_DIRTY = registerSimpleDecorationItem(
            "eightster_cigaret_butt_dirty", ModEntityTypes.EIGHTSTER_CIGARET_BUTT_DIRTY);
    public static final DeferredHolder<Item, Item> MAISEN_CIGARET = ITEMS.register("maisen_cigaret",
            () -> new CigaretteItem(new Item.Properties(), 3));
    public static final DeferredHolder<Item, Item> MAISEN_CIGARET_BUTT = registerSimpleDecorationItem(
            "maisen_cigaret_butt",
            ModEntityTypes.MAISEN_CIGARET_BUTT);
    public static final DeferredHolder<Item, Item> MAISEN_CIGARET_BUTT_DIRTY = registerSimpleDecorationItem(
            "maisen_cigaret_butt_dirty", ModEntityTypes.MAISEN_CIGARET_BUTT_DIRTY);
    /**
     * Only two of the four stems shared with the cigarettes get the same integer here; the other
     * two are swapped between 1 and 3. The integers are therefore per class and do not line up by
     * stem.
     */
    public static final DeferredHolder<Item, Item> GORLDENBAT_TOBACCO = ITEMS.register("gorldenbat_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 0));
    public static final DeferredHolder<Item, Item> MAISEN_TOBACCO = ITEMS.register("maisen_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 1));
    public static final DeferredHolder<Item, Item> EIGHTSTER_TOBACCO = ITEMS.register("eightster_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 2));
    public static final DeferredHolder<Item, Item> NEWYORK_TOBACCO = ITEMS.register("newyork_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 3));
    /**
     * The fifth pack passes 4. Among the packs, its stem is the only one not shared with a
     * cigarette id.
     */
    public static final DeferredHolder<Item, Item> MELLBORO_TOBACCO = ITEMS.register("mellboro_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 4));
    /**
     * RAMUNE is registered inline with the same SimpleDecorationItem shape that
     * registerSimpleDecorationItem builds, so the two styles give identical items.
     */
    public static final DeferredHolder<Item, Item> RAMUNE = ITEMS.register("ramune",
            () -> new SimpleDecorationItem(new Item.Properties(),
                    ModEntityTypes.RAMUNE::get));
    /**
     * The cardboard, paper and quotation decorations are SimpleDecorationItem instances written
     * inline, each with a method reference to its entity type.
     */
    public static final DeferredHolder<Item, Item> CARDBOARD_NOBOX_SQUARE = ITEMS.register("cardboard_nobox_square",
            () -> new SimpleDecorationItem(new Item.Properties(), ModEntityTypes.CARDBOARD_NOBOX_SQUARE::get));
    public static final DeferredHolder<Item, Item> CARDBOARD_NOBOX_LONG = ITEMS.register("cardboard_nobox_long",
            () -> new SimpleDecorationItem(new Item.Properties(), ModEntityTypes.CARDBOARD_NOBOX_LONG::get));
    public static final DeferredHolder<Item, Item> CARDBOARD_NOBOX_DIAGONAL = ITEMS.register(
            "cardboard_nobox_diagonal",
            () -> new SimpleDecorationItem(new Item.Properties(), ModEntityTypes.CARDBOARD_NOBOX_DIAGONAL::get));
    public static final DeferredHolder<Item, Item> A4_COPY_PAPER_BOX = ITEMS.register("a4_copy_paper_box",
            () -> new SimpleDecorationItem(new Item.Properties(), ModEntityTypes.A4_COPY_PAPER_BOX::get));
    public static final DeferredHolder<Item, Item> A4_COPY_PAPER_INBOX = ITEMS.register("a4_copy_paper_inbox",
            () -> new SimpleDecorationItem(new Item.Properties(), ModEntityTypes.A4_COPY_PAPER_INBOX::get));
    public static final DeferredHolder<Item, Item> MOUNTAIN_OF_PAPERWORK = ITEMS.register("mountain_of_paperwork",
            () -> new SimpleDecorationItem(new Item.Properties(), ModEntityTypes.MOUNTAIN_OF_PAPERWORK::get));
    public static final DeferredHolder<Item, Item> QUOTATION = ITEMS.register("quotation",
            () -> new SimpleDecorationItem(new Item.Properties(), ModEntityTypes.QUOTATION::get));
    /**
     * The drinks and boxes from here on go through registerSimpleDecorationItem.
     */
    public static final DeferredHolder<Item, Item> ENERGY_DRINK01 = registerSimpleDecorationItem("energy_drink01",
            ModEntityTypes.ENERGY_DRINK01);
    public static final DeferredHolder<Item, Item> ENERGY_DRINK02 = registerSimpleDecorationItem("energy_drink02",
            ModEntityTypes.ENERGY_DRINK02);
    public static final DeferredHolder<Item, Item> COFFEE_DRINK01 = registerSimpleDecorationItem("coffee_drink01",
            ModEntityTypes.COFFEE_DRINK01);
    public static final DeferredHolder<Item, Item> COFFEE_DRINK02 = registerSimpleDecorationItem("coffee_drink02",
            ModEntityTypes.COFFEE_DRINK02);
    public static final DeferredHolder<Item, Item> COFFEE_DRINK03 = registerSimpleDecorationItem("coffee_drink03",
            ModEntityTypes.COFFEE_DRINK03);
    public static final DeferredHolder<Item, Item> COLA01 = registerSimpleDecorationItem("cola01",
            ModEntityTypes.COLA01);
    public static final DeferredHolder<Item, Item> COLA02 = registerSimpleDecorationItem("cola02",
            ModEntityTypes.COLA02);
    public static final DeferredHolder<Item, Item> BEER = registerSimpleDecorationItem("beer",
            ModEntityTypes.BEER);
    public static final DeferredHolder<Item, Item> RECYCLE_BOX = registerSimpleDecorationItem("recycle_box",
            ModEntityTypes.RECYCLE_BOX);
    public static final DeferredHolder<Item, Item> BEER_CONTAINER = registerSimpleDecorationItem("beer_container",
            ModEntityTypes.BEER_CONTAINER);

    /**
     * The ashtray and chopstick decorations use the simple helper; the two outlets below use the
     * surface variant, which adds a depth.
     */
    public static final DeferredHolder<Item, Item> CERAMIC_ASHTRAY = registerSimpleDecorationItem("ceramic_ashtray", ModEntityTypes.CERAMIC_ASHTRAY);
    public static final DeferredHolder<Item, Item> CHOPSTICKS = registerSimpleDecorationItem("chopsticks", ModEntityTypes.CHOPSTICKS);
    public static final DeferredHolder<Item, Item> BUNDLE_OF_DISPOSABLE_CHOPSTICKS = registerSimpleDecorationItem("bundle_of_disposable_chopsticks", ModEntityTypes.BUNDLE_OF_DISPOSABLE_CHOPSTICKS);
    /**
     * Both outlets pass the same depth, 0.0125, to SurfaceSimpleDecorationItem; any other surface
     * item would pass its own value.
     */
    public static final DeferredHolder<Item, Item> POWER_OUTLET = registerSurfaceSimpleDecorationItem("power_outlet", ModEntityTypes.POWER_OUTLET, 0.0125);
    public static final DeferredHolder<Item, Item> OLD_POWER_OUTLET = registerSurfaceSimpleDecorationItem("old_power_outlet", ModEntityTypes.OLD_POWER_OUTLET, 0.0125);
    /**
     * ModItems.ITEMS is the same register as the bare ITEMS used elsewhere. CameraDecorationItem
     * takes the Kind first and the properties second, the reverse of most constructors in this
     * class.
     */
    public static final DeferredHolder<Item, Item> CAMERA = ModItems.ITEMS.register("camera",
            () -> new CameraDecorationItem(CameraDecorationEntity.Kind.CAMERA, new Item.Properties()));
    /**
     * Only the cinema camera is capped at one per stack; the plain camera and the tripod keep the
     * default.
     */
    public static final DeferredHolder<Item, Item> CINEMA_CAMERA = ModItems.ITEMS.register("cinema_camera",
            () -> new CameraDecorationItem(CameraDecorationEntity.Kind.CINEMA_CAMERA, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, Item> CINEMA_TRIPOD = ModItems.ITEMS.register("cinema_tripod",
            () -> new CameraDecorationItem(CameraDecorationEntity.Kind.CINEMA_TRIPOD, new Item.Properties()));

    /**
     * Shared by every simple decoration id. The parameter type admits only holders of
     * EntityType<SimpleDecorationEntity>, so an entity type declared for another class will not
     * compile here.
     */
    private static DeferredHolder<Item, Item> registerSimpleDecorationItem(String id, DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> entityType) {
        // entityType::get passes a supplier rather than an EntityType, so this call never resolves
        // the entity type holder; when that happens is up to SimpleDecorationItem.
        return ITEMS.register(id, () -> new SimpleDecorationItem(new Item.Properties(), entityType::get));
    }

    /**
     * Same as registerSimpleDecorationItem, but builds a SurfaceSimpleDecorationItem and forwards
     * depth unchanged.
     */
    private static DeferredHolder<Item, Item> registerSurfaceSimpleDecorationItem(String id, DeferredHolder<EntityType<?>, EntityType<SimpleDecorationEntity>> entityType, double depth) {
        return ITEMS.register(id, () -> new SurfaceSimpleDecorationItem(new Item.Properties(), entityType::get, depth));
    }

    /**
     * The layered guard pipe and guard rails are plain BlockItems. They are distinct from
     * layered_guardrail_block in the road group: layered_guard_rail_block is a different id over a
     * different block.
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
    /**
     * The parking curb is a plain BlockItem.
     */
    public static final DeferredHolder<Item, Item> PARKING_CURB =
            ModItems.ITEMS.register("parking_curb", () -> new BlockItem(ModBlocks.PARKING_CURB.get(), new Item.Properties()));
    /**
     * NOMAL_TABLE and NOMAL_CHAIR keep that spelling in both the id and the field.
     */
    public static final DeferredHolder<Item, Item> NOMAL_TABLE =
            ModItems.ITEMS.register("nomal_table", () -> new BlockItem(ModBlocks.NOMAL_TABLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NOMAL_CHAIR =
            ModItems.ITEMS.register("nomal_chair", () -> new BlockItem(ModBlocks.NOMAL_CHAIR.get(), new Item.Properties()));
    /**
     * Where a red_ form of a chair exists, it is its own block and its own item.
     */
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
    /**
     * The kitchen and fridge entries are plain BlockItems written inline. The office entries after
     * them use officeBlockItem, which builds the same item.
     */
    public static final DeferredHolder<Item, Item> COMMERCIAL_REFRIGERATOR =
            ModItems.ITEMS.register("commercial_refrigerator", () -> new BlockItem(ModBlocks.COMMERCIAL_REFRIGERATOR.get(), new Item.Properties()));
    /**
     * officeBlockItem wraps a block holder in a plain BlockItem. It is used for carports, stairs,
     * store poles and more, and carries no behaviour specific to any of them.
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
    /**
     * PC displays and keyboards come in plain and white forms, and the combined display-keyboard
     * blocks are separate items.
     */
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
    /**
     * many_paper01 to many_paper04 are four separate blocks.
     */
    public static final DeferredHolder<Item, Item> MANY_PAPER01 =
            officeBlockItem("many_paper01", ModBlocks.MANY_PAPER01);
    public static final DeferredHolder<Item, Item> MANY_PAPER02 =
            officeBlockItem("many_paper02", ModBlocks.MANY_PAPER02);
    public static final DeferredHolder<Item, Item> MANY_PAPER03 =
            officeBlockItem("many_paper03", ModBlocks.MANY_PAPER03);
    public static final DeferredHolder<Item, Item> MANY_PAPER04 =
            officeBlockItem("many_paper04", ModBlocks.MANY_PAPER04);
    /**
     * The distribution board and the water meter box also go through officeBlockItem.
     */
    public static final DeferredHolder<Item, Item> DISTRIBUTION_BOARD =
            officeBlockItem("distribution_board", ModBlocks.DISTRIBUTION_BOARD);
    public static final DeferredHolder<Item, Item> OLD_WATER_METER_BOX =
            officeBlockItem("old_water_meter_box", ModBlocks.OLD_WATER_METER_BOX);
    /**
     * garbage_station is written inline between helper calls but builds the same plain BlockItem.
     */
    public static final DeferredHolder<Item, Item> GARBAGE_STATION =
            ModItems.ITEMS.register("garbage_station", () -> new BlockItem(ModBlocks.GARBAGE_STATION.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WATER_HEATER =
            officeBlockItem("water_heater", ModBlocks.WATER_HEATER);
    public static final DeferredHolder<Item, Item> STATION_STAIRS =
            officeBlockItem("station_stairs", ModBlocks.STATION_STAIRS);
    /**
     * The white fire escape set is registered with officeBlockItem directly. Its ids match what
     * fireEscapeItem would build for style white, so both routes give the same id shape.
     */
    public static final DeferredHolder<Item, Item> WHITE_FIRE_ESCAPE_STAIRS =
            officeBlockItem("white_fire_escape_stairs", ModBlocks.WHITE_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> WHITE_FIRE_ESCAPE_PLATFORM =
            officeBlockItem("white_fire_escape_platform", ModBlocks.WHITE_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> WHITE_FIRE_ESCAPE_HANDRAIL =
            officeBlockItem("white_fire_escape_handrail", ModBlocks.WHITE_FIRE_ESCAPE_HANDRAIL);
    /**
     * fireEscapeItem joins style and part around _fire_escape_, so old_white plus stairs gives
     * old_white_fire_escape_stairs.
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
    /**
     * The heavily rusted styles use multi-word style strings, so heavily_rusted_white with
     * platform gives heavily_rusted_white_fire_escape_platform.
     */
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("heavily_rusted_white", "stairs", ModBlocks.HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("heavily_rusted_white", "platform", ModBlocks.HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("heavily_rusted_white", "handrail", ModBlocks.HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_HANDRAIL);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("heavily_rusted_gray", "stairs", ModBlocks.HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("heavily_rusted_gray", "platform", ModBlocks.HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_PLATFORM);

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
    /**
     * fully_rusted has no colour part, giving fully_rusted_fire_escape_stairs, _platform and
     * _handrail.
     */
    public static final DeferredHolder<Item, Item> FULLY_RUSTED_FIRE_ESCAPE_STAIRS =
            fireEscapeItem("fully_rusted", "stairs", ModBlocks.FULLY_RUSTED_FIRE_ESCAPE_STAIRS);
    public static final DeferredHolder<Item, Item> FULLY_RUSTED_FIRE_ESCAPE_PLATFORM =
            fireEscapeItem("fully_rusted", "platform", ModBlocks.FULLY_RUSTED_FIRE_ESCAPE_PLATFORM);
    public static final DeferredHolder<Item, Item> FULLY_RUSTED_FIRE_ESCAPE_HANDRAIL =
            fireEscapeItem("fully_rusted", "handrail", ModBlocks.FULLY_RUSTED_FIRE_ESCAPE_HANDRAIL);
    /**
     * Registers every ModBlocks.NEW_INTERIOR_DECORATIONS entry now, during class initialisation,
     * through furnitureBlockItem.
     */
    public static final Map<String, DeferredHolder<Item, Item>> NEW_INTERIOR_DECORATION_ITEMS =
        registerNewInteriorDecorationItems();
    /**
     * Registers one BathroomDecorationItem per BathroomDecorationVariant, keyed by model name.
     */
    public static final Map<String, DeferredHolder<Item, Item>> BATHROOM_DECORATION_ITEMS =
        registerBathroomDecorationItems();
    /**
     * The carport pieces go back to officeBlockItem after the maps.
     */
    public static final DeferredHolder<Item, Item> CARPORT =
            officeBlockItem("carport", ModBlocks.CARPORT);
    public static final DeferredHolder<Item, Item> CARPORT_PILLAR =
            officeBlockItem("carport_pillar", ModBlocks.CARPORT_PILLAR);
    public static final DeferredHolder<Item, Item> CARPORT_NO_PILLAR =
            officeBlockItem("carport_no_pillar", ModBlocks.CARPORT_NO_PILLAR);
    public static final DeferredHolder<Item, Item> BAY_WINDOW =
        officeBlockItem("bay_window", ModBlocks.BAY_WINDOW);
    /**
     * The store poles have one block per design, all through officeBlockItem.
     */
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
    /**
     * These catenary pieces go through officeBlockItem and are separate from the plain BlockItems
     * in the earlier CATENARY group.
     */
    public static final DeferredHolder<Item, Item> ELECTRIC_HIGHT_VOLT_CATENARY_3 =
        officeBlockItem("electric_hight_volt_catenary_3", ModBlocks.ELECTRIC_HIGHT_VOLT_CATENARY_3);
    public static final DeferredHolder<Item, Item> ELECTRIC_LOW_VOLT_CATENARY_1SIDE =
        officeBlockItem("electric_low_volt_catenary_1side", ModBlocks.ELECTRIC_LOW_VOLT_CATENARY_1SIDE);
    /**
     * old_nihon_slide_door goes through officeBlockItem, so it is a plain BlockItem, while every
     * entry in the Japanese door map is a two-high door item.
     */
    public static final DeferredHolder<Item, Item> OLD_NIHON_SLIDE_DOOR =
        officeBlockItem("old_nihon_slide_door", ModBlocks.OLD_NIHON_SLIDE_DOOR);
    /**
     * The large gate entries write out both BlockItem and Item.Properties with full package names;
     * these are the same classes as the imported ones.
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
     * Concatenates the fixture map's values with the hanger map's values and registers each under
     * its block's id path, so fixture and hanger ids must not overlap. The explicit <Item> type
     * argument makes each holder a DeferredHolder<Item, Item> to match the list type. toList()
     * runs every registration now and returns an unmodifiable list.
     */
    public static final List<DeferredHolder<Item, Item>> FLUORESCENT_FIXTURE_ITEMS =
            Stream.concat(ModBlocks.FLUORESCENT_FIXTURES.values().stream(), ModBlocks.FLUORESCENT_HANGERS.values().stream())
            .map(block -> ITEMS.<Item>register(block.getId().getPath(), () -> new net.minecraft.world.item.BlockItem(block.get(), new net.minecraft.world.item.Item.Properties())))
            .toList();
        /**
         * Holds the lighting fixture items, filled by registerLightingFixtureItems during class
         * initialisation.
         */
        public static final Map<String, DeferredHolder<Item, Item>> LIGHTING_FIXTURE_ITEMS = registerLightingFixtureItems();

    /**
     * Wraps every ModBlocks.PRECISION_ROOF_BLOCKS entry in a PrecisionRoofBlockItem. The method
     * sits above its caller, but only the field's position among the static fields decides when it
     * runs.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerPrecisionRoofItems() {
        // LinkedHashMap keeps the ModBlocks iteration order, so code that walks the result sees
        // entries in the order they were registered.
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        // The map key serves both as the item id and as the key in the result, so item ids equal
        // the block keys; block is captured for the supplier.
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

        // The unmodifiable view stops callers from adding entries that were never registered.
        // Since items is never exposed, the contents cannot change afterwards.
        return Collections.unmodifiableMap(items);
    }

    /**
     * The furniture, potted plant and precision roof maps are built in this textual order, so
     * their ids are queued in that order.
     */
    public static final Map<String, DeferredHolder<Item, Item>> FURNITURE_FIXTURE_ITEMS = registerFurnitureFixtureItems();

    public static final Map<String, DeferredHolder<Item, Item>> POTTED_PLANT_ITEMS = registerPottedPlantItems();

    /**
     * Declared after the method that builds it. The method's position is irrelevant; only this
     * field's place among the static fields matters.
     */
    public static final Map<String, DeferredHolder<Item, Item>> PRECISION_ROOF_ITEMS = registerPrecisionRoofItems();

    /**
     * Potted plants get plain BlockItems, keyed by the ModBlocks.POTTED_PLANTS keys.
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
     * Like registerNewInteriorDecorationItems, routes each block through furnitureBlockItem so
     * that footprint blocks get their own item class.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerFurnitureFixtureItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        // furnitureBlockItem is called inside the supplier because its instanceof check needs the
        // actual Block instance.
        ModBlocks.FURNITURE_FIXTURES.forEach((id, block) -> items.put(
                id,
                ITEMS.register(id, () -> furnitureBlockItem(block.get()))
        ));

        return Collections.unmodifiableMap(items);
    }

    /** Wraps a {@link com.miveren.miveren.block.FootprintFurnitureBlock} in a
     *  {@link com.miveren.miveren.item.FootprintFurnitureBlockItem}; everything else uses a plain BlockItem. */
    private static net.minecraft.world.item.BlockItem furnitureBlockItem(net.minecraft.world.level.block.Block block) {
        // The check runs on the resolved block, so callers must pass block.get() from inside a
        // supplier. A FootprintFurnitureBlock reaches its item already cast, through the pattern
        // variable.
        return block instanceof com.miveren.miveren.block.FootprintFurnitureBlock footprint
                ? new com.miveren.miveren.item.FootprintFurnitureBlockItem(footprint, new net.minecraft.world.item.Item.Properties())
                : new net.minecraft.world.item.BlockItem(block, new net.minecraft.world.item.Item.Properties());
    }

    /**
     * Builds plain BlockItems for ModBlocks.LIGHTING_FIXTURES, except for one key.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerLightingFixtureItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        // The id is compared by exact string inside the supplier. Only lighting_track_spot_head
        // gets TrackSpotlightItem; any other key, including a renamed one, falls back to a plain
        // BlockItem.
        ModBlocks.LIGHTING_FIXTURES.forEach((id, block) -> items.put(
                id,
                ITEMS.register(id, () -> id.equals("lighting_track_spot_head")
                        ? new com.miveren.miveren.item.TrackSpotlightItem(block.get(), new Item.Properties())
                        : new net.minecraft.world.item.BlockItem(block.get(), new Item.Properties()))
        ));

        return Collections.unmodifiableMap(items);
    }

    /**
     * Copy material items form a list, not a map, because the source is a collection of holders
     * and the ids come from each holder's id path.
     */
    public static final List<DeferredHolder<Item, Item>> COPY_MATERIAL_ITEMS = registerCopyMaterialItems();

    /**
     * The window maps are built in order: plain, Japanese, aged Japanese, then broken Japanese.
     */
    public static final Map<String, DeferredHolder<Item, Item>> WINDOW_ITEMS = registerWindowItems();
public static final Map<String, DeferredHolder<Item, Item>> JAPANESE_WINDOW_ITEMS = registerJapaneseWindowItems();
public static final Map<String, DeferredHolder<Item, Item>> AGED_JAPANESE_WINDOW_ITEMS = registerAgedJapaneseWindowItems();
    public static final Map<String, DeferredHolder<Item, Item>> BROKEN_JAPANESE_WINDOW_ITEMS = registerBrokenJapaneseWindowItems();
    /**
     * Registers a ConstructionDecorationItem with default properties. The supplier captures
     * variant and passes it at construction.
     */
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

    /**
     * The vehicle counterpart of constructionDecoration, with the same shape. Variant comes first
     * in the constructor here as well, unlike BathroomDecorationItem.
     */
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

    /**
     * Registers one item per HarborDecorationVariant under its model name, in enum declaration
     * order.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerHarborDecorationItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        // The loop variable is fresh on each iteration, so each supplier captures its own variant
        // rather than the last one.
        for (HarborDecorationVariant variant : HarborDecorationVariant.values()) {
            // If two variants returned the same model name, the second register call would collide
            // on the id.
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

    /**
     * Chooses the item class for a variant when the supplier runs.
     */
    private static Item createHarborDecorationItem(HarborDecorationVariant variant) {
        return switch (variant) {
            // MOORING_CLEAT and NET_ROLLER are backed by ModBlocks blocks, so they become plain
            // BlockItems.
            case MOORING_CLEAT -> new BlockItem(
                    ModBlocks.MOORING_CLEAT.get(),
                    new Item.Properties()
            );

            case NET_ROLLER -> new BlockItem(
                    ModBlocks.NET_ROLLER.get(),
                    new Item.Properties()
            );

            // Every other variant, including any added to the enum, falls to HarborDecorationItem.
            // A new variant that needs a block must get its own case above this one.
            default -> new HarborDecorationItem(
                    variant,
                    new Item.Properties()
            );
        };
    }

    /**
     * Takes the holder so that the block is resolved inside the supplier. The parameter type is
     * DeferredHolder<Block, Block>, so a ModBlocks field must be declared with exactly that type
     * to be passed.
     */
    private static DeferredHolder<Item, Item> coloredPipeItem(String id, DeferredHolder<Block, Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
    }
    /**
     * Registers a door item for each ModBlocks.JAPANESE_DOOR_BLOCKS entry through
     * standardDoorItem.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerJapaneseDoorItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        // The keys become the ids, so a key matching any other door id in this class would
        // collide.
        ModBlocks.JAPANESE_DOOR_BLOCKS.forEach((id, block) -> items.put(
                id,
                standardDoorItem(id, block)
        ));

        return Collections.unmodifiableMap(items);
    }

    /**
     * Every door helper call ends here, so each of them is a two-high door item with default
     * properties.
     */
    private static DeferredHolder<Item, Item> standardDoorItem(String id, DeferredHolder<Block, Block> block) {
        return ITEMS.register(id, () -> new DoubleHighBlockItem(block.get(), new Item.Properties()));
    }
    /**
     * A plain BlockItem helper with default properties.
     */
    private static DeferredHolder<Item, Item> officeBlockItem(String id, DeferredHolder<Block, Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Builds the id from two strings. Callers must keep style and part lowercase with underscores,
     * because both go straight into the id.
     */
    private static DeferredHolder<Item, Item> fireEscapeItem(
            String style,
            String part,
            DeferredHolder<Block, Block> block
    ) {
        // For style old_gray and part handrail, the id is old_gray_fire_escape_handrail.
        return officeBlockItem(style + "_fire_escape_" + part, block);
    }

    /**
     * Uses the same furnitureBlockItem routing as the furniture map, over
     * ModBlocks.NEW_INTERIOR_DECORATIONS.
     */
    private static Map<String, DeferredHolder<Item, Item>> registerNewInteriorDecorationItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        ModBlocks.NEW_INTERIOR_DECORATIONS.forEach((id, block) -> items.put(
                id,
                ITEMS.register(id, () -> furnitureBlockItem(block.get()))
        ));

        return Collections.unmodifiableMap(items);
    }

    /**
     * Registers one BathroomDecorationItem per BathroomDecorationVariant, keyed and named by
     * getModelName().
     */
    private static Map<String, DeferredHolder<Item, Item>> registerBathroomDecorationItems() {
        Map<String, DeferredHolder<Item, Item>> items = new LinkedHashMap<>();

        // As in the harbor loop, each iteration's variant is captured separately.
        for (BathroomDecorationVariant variant : BathroomDecorationVariant.values()) {
            // BathroomDecorationItem takes the properties first and the variant second, the
            // reverse of the construction and vehicle items.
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
     * Builds plain BlockItems for each ModBlocks.WINDOW_BLOCKS entry, keyed by the block key.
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
 * The Japanese window map has the same shape as registerWindowItems, over
 * ModBlocks.JAPANESE_WINDOW_BLOCKS.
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
 * Aged Japanese windows, with the same shape, over ModBlocks.AGED_JAPANESE_WINDOW_BLOCKS.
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
     * Broken Japanese windows, with the same shape; the four window maps differ only in their
     * source.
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
     * Registers a CopyMaterialBlockItem for each holder in ModBlocks.COPY_MATERIAL_BLOCKS, named
     * by the holder's id path, so the item and the block share the path.
     */
    private static List<DeferredHolder<Item, Item>> registerCopyMaterialItems() {
        // The explicit <Item> type argument makes each holder a DeferredHolder<Item, Item>.
        // Without it, the stream's element type would be inferred from CopyMaterialBlockItem and
        // would not match the return type. toList() runs every register call now and returns an
        // unmodifiable list.
        return ModBlocks.COPY_MATERIAL_BLOCKS.stream()
                .map(block -> ITEMS.<Item>register(
                        block.getId().getPath(),
                        () -> new com.miveren.miveren.item.CopyMaterialBlockItem(
                                block.get(),
                                new Item.Properties()
                        )
                ))
                .toList();
    }
    /**
     * The bus stop items pass distinct integers, 0 to 3, one per design, to the same BusStopItem
     * class. These fields are declared after all the helper methods, but they still initialise in
     * textual order with the other fields.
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
