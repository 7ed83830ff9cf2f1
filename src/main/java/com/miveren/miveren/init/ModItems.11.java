package com.miveren.miveren.init;

import com.miveren.miveren.item.CigaretteItem;
import com.miveren.miveren.item.SimpleDecorationItem;
import com.miveren.miveren.item.SmartPhoneItem;
import com.miveren.miveren.item.TobaccoPackItem;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/*
 * Registers the mod's items: block items, phones, cigarettes, tobacco packs and
 * decoration items.
 */
public class ModItems {
    /**
     * Declared first because every field below calls ITEMS.register in its initializer, and static
     * fields initialize in source order; placed lower, those calls would run against a null ITEMS.
     * Every entry lands in the "miveren" namespace, so each id passed to register must be unique
     * across this class. Registering after the item registry event has fired throws.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM,
            "miveren");

    /**
     * Each supplier runs only when the item registry is populated, so the ModBlocks holder is read
     * then, not at class load; calling ModBlocks.X.get() outside the lambda would fail because the
     * block holder is not yet bound. The id string is what saved item stacks record, so renaming
     * it leaves existing stacks pointing at an id that no longer resolves.
     */
    public static final DeferredHolder<Item, Item> SIDE_SIGN_MINAMIYAMA = ITEMS.register("side_sign_minamiyama",
            () -> new BlockItem(ModBlocks.SIDE_SIGN_MINAMIYAMA.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_CAT = ITEMS.register("side_sign_cat",
            () -> new BlockItem(ModBlocks.SIDE_SIGN_CAT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_VENDING_MACHINE = ITEMS.register("red_vending_machine",
            () -> new BlockItem(ModBlocks.RED_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLUE_VENDING_MACHINE = ITEMS.register("blue_vending_machine",
            () -> new BlockItem(ModBlocks.BLUE_VENDING_MACHINE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_BIG_VENDING_MACHINE = ITEMS.register("red_big_vending_machine",
            () -> new BlockItem(ModBlocks.RED_BIG_VENDING_MACHINE.get(), new Item.Properties()));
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
    public static final DeferredHolder<Item, Item> HEAT_EXCHANGER = ITEMS.register("heat_exchanger",
            () -> new BlockItem(ModBlocks.HEAT_EXCHANGER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> HI_HEAT_EXCHANGER = ITEMS.register("hi_heat_exchanger",
            () -> new BlockItem(ModBlocks.HI_HEAT_EXCHANGER.get(), new Item.Properties()));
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
     * The field name ends in _BLOCK but the registered id is "flooring"; Java code refers to the
     * field, while saves and data files go by the id.
     */
    public static final DeferredHolder<Item, Item> FLOORING_BLOCK = ITEMS.register("flooring",
            () -> new BlockItem(ModBlocks.FLOORING.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WHITE_HORIZONTAL_STRIPED_EXTERIOR_WALLS = ITEMS.register(
            "white_horizontal_striped_exterior_walls",
            () -> new BlockItem(ModBlocks.WHITE_HORIZONTAL_STRIPED_EXTERIOR_WALLS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> CONCRETE_PAVEMENT = ITEMS.register("concrete_pavement",
            () -> new BlockItem(ModBlocks.CONCRETE_PAVEMENT.get(), new Item.Properties()));
    /**
     * Registry paths may begin with a digit, so "9tiles" is a valid id even though the Java name
     * has to spell the number out.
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
     * One BlockItem per catalog entry, in catalog order, collected into an unmodifiable list typed
     * to BlockItem rather than Item. The entry id serves both as this item's id and as the key
     * into ModBlocks.BUILDING_MATERIAL_BLOCKS. The lookup sits inside the supplier, so a catalog
     * id with no matching block only fails at item registration, when .get() is called on the null
     * result. A catalog id equal to any other id registered in this class is a duplicate
     * registration.
     */
    public static final List<DeferredHolder<Item, BlockItem>> BUILDING_MATERIAL_ITEMS = BuildingMaterialCatalog.ENTRIES
            .stream()
            .map(entry -> ITEMS.register(
                    entry.id(),
                    () -> new BlockItem(ModBlocks.BUILDING_MATERIAL_BLOCKS.get(entry.id()).get(),
                            new Item.Properties())))
            .toList();

    /**
     * The int after the properties is an index handed to SmartPhoneItem; the four phones use 0 to
     * 3 with no gaps or repeats.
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
     * Cigarette indices run 0 to 3 in declaration order: gorldenbat 0, newyork 1, eightster 2,
     * maisen 3. Each cigarette is followed by its butt and dirty-butt decoration items, whose
     * entity holders carry the same names.
     */
    public static final DeferredHolder<Item, Item> GORLDENBAT_CIGARET = ITEMS.register("gorldenbat_cigaret",
            () -> new CigaretteItem(new Item.Properties(), 0));
    /**
     * Butts go through registerSimpleDecorationItem with the entity holder itself, while RAMUNE
     * and the cardboard and paper entries below build SimpleDecorationItem inline with a ::get
     * reference.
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
     * Tobacco pack indices form their own sequence, 0 to 4, and do not line up with the cigarette
     * ones: newyork is 1 as a cigarette but 3 as a pack, and maisen is 3 versus 1. An index from
     * one list therefore cannot be used to find the same brand in the other.
     */
    public static final DeferredHolder<Item, Item> GORLDENBAT_TOBACCO = ITEMS.register("gorldenbat_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 0));
    public static final DeferredHolder<Item, Item> MAISEN_TOBACCO = ITEMS.register("maisen_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 1));
    public static final DeferredHolder<Item, Item> EIGHTSTER_TOBACCO = ITEMS.register("eightster_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 2));
    public static final DeferredHolder<Item, Item> NEWYORK_TOBACCO = ITEMS.register("newyork_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 3));
    public static final DeferredHolder<Item, Item> MELLBORO_TOBACCO = ITEMS.register("mellboro_tobacco",
            () -> new TobaccoPackItem(new Item.Properties(), 4));
    /**
     * ModEntityTypes.RAMUNE::get gives the item a supplier rather than an EntityType, so this
     * lambda does not resolve the entity holder when it builds the item.
     */
    public static final DeferredHolder<Item, Item> RAMUNE = ITEMS.register("ramune",
            () -> new SimpleDecorationItem(new Item.Properties(),
                    ModEntityTypes.RAMUNE::get));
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

}
