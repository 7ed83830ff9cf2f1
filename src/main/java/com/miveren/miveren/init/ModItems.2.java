package com.miveren.miveren.init;

import com.miveren.miveren.entity.VehicleDecorationVariant;
import com.miveren.miveren.item.RailroadCrossingBlockItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item registry with holders for vehicle decorations, road construction signals and a railroad crossing alarm.
 */
public class ModItems {
    /**
     * Static fields initialize in textual order, so this register must stay above every holder.
     * Otherwise the ITEMS.register calls below would read a null field during class
     * initialization. Every id lands in the "miveren" namespace, for example
     * "miveren:trail_mini_white". Nothing is registered until this register is attached to the mod
     * event bus, and calling get() on a holder before then fails.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

    /**
     * Each vehicle decoration takes its registry path and its VehicleDecorationVariant as separate
     * arguments, so nothing checks that the two match. A path paired with the wrong variant still
     * compiles. Every entry here keeps the path equal to the lowercased constant name, and new
     * entries should follow that rule. Paths must be unique within ITEMS, and a repeat fails at
     * registration. They may use only lowercase letters, digits and underscores. Renaming a path
     * changes the saved id, so stacks of that item in existing worlds no longer resolve.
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

    public static final DeferredHolder<Item, Item> HIGHROAD_FREEZER = vehicleDecoration("highroad_freezer",
            VehicleDecorationVariant.HIGHROAD_FREEZER);
    public static final DeferredHolder<Item, Item> HIGHROAD_FREEZER_BLACK = vehicleDecoration("highroad_freezer_black",
            VehicleDecorationVariant.HIGHROAD_FREEZER_BLACK);
    public static final DeferredHolder<Item, Item> HIGHROAD_FREEZER_YELLOW = vehicleDecoration("highroad_freezer_yellow",
            VehicleDecorationVariant.HIGHROAD_FREEZER_YELLOW);
    public static final DeferredHolder<Item, Item> HIGHROAD_FREEZER_BLUE = vehicleDecoration("highroad_freezer_blue",
            VehicleDecorationVariant.HIGHROAD_FREEZER_BLUE);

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
     * Silver and red for the wide deck and wide box are declared apart from the other colours of
     * those bodies. The id comes only from the path string, so position in this list does not
     * change it.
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
     * The 2axle, 3axle and 40ft_3axle chassis families each carry the same five colours. Adding a
     * colour therefore takes one entry per family, each with its own path and variant.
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
     * Container paths put the length first (40ft, 20ft, 12ft), then a livery, then _old or _new.
     * The entries with no suffix carry no livery. Each livery appears as an _old and _new pair,
     * and both halves need their own variant.
     */
    public static final DeferredHolder<Item, Item> SHIPPING_CONTAINER_40FT = vehicleDecoration(
            "shipping_container_40ft", VehicleDecorationVariant.SHIPPING_CONTAINER_40FT);
    public static final DeferredHolder<Item, Item> RAILWAY_CONTAINER_12FT = vehicleDecoration(
            "railway_container_12ft", VehicleDecorationVariant.RAILWAY_CONTAINER_12FT);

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
     * The supplier runs only when the item registry is filled, so
     * ModBlocks.ROAD_CONSTRUCTION_SIGNAL.get() is not called during class initialization. NeoForge
     * fills blocks before items, so the block is already bound when this runs. Moving the get()
     * call out of the supplier into a plain field initializer would fail, because the block would
     * not be registered yet. Default Item.Properties give a stack size of 64 and no durability.
     * The item path matches the block path, so the block and its item share one id.
     */
    public static final DeferredHolder<Item, Item> ROAD_CONSTRUCTION_SIGNAL = ITEMS.register(
            "road_construction_signal",
            () -> new BlockItem(ModBlocks.ROAD_CONSTRUCTION_SIGNAL.get(),
                    new Item.Properties()));

    /**
     * The pole is a separate block with its own item. It uses the same deferred block lookup
     * inside the supplier as the signal above.
     */
    public static final DeferredHolder<Item, Item> ROAD_CONSTRUCTION_SIGNAL_POLE = ITEMS.register(
            "road_construction_signal_pole",
            () -> new BlockItem(ModBlocks.ROAD_CONSTRUCTION_SIGNAL_POLE.get(),
                    new Item.Properties()));

    /**
     * The alarm uses RailroadCrossingBlockItem instead of a plain BlockItem, with the same block
     * lookup inside the supplier and the same default properties. The field type stays
     * DeferredHolder<Item, Item>, so callers see an Item and must cast to reach the
     * RailroadCrossingBlockItem type.
     */
    public static final DeferredHolder<Item, Item> RAILROAD_CROSSING_ALARM = ITEMS.register(
            "railroad_crossing_alarm",
            () -> new RailroadCrossingBlockItem(ModBlocks.RAILROAD_CROSSING_ALARM.get(),
                    new Item.Properties()));
}
