package com.miveren.miveren.init;

import com.miveren.miveren.item.AddressSignItem;
import com.miveren.miveren.item.AshtrayStandItem;
import com.miveren.miveren.item.BeerCaseItem;
import com.miveren.miveren.item.BlueTrashCanItem;
import com.miveren.miveren.item.CardboardItem;
import com.miveren.miveren.item.ElectricalCabinetItem;
import com.miveren.miveren.item.HoloSignItem;
import com.miveren.miveren.item.LongCardboardItem;
import com.miveren.miveren.item.MetalTrashCanItem;
import com.miveren.miveren.item.OldBlueTrashCanItem;
import com.miveren.miveren.item.PalletItem;
import com.miveren.miveren.item.SmallCardboardItem;
import com.miveren.miveren.item.TinCanItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

// Registers the mod's items, each one wrapping a block or creating a standalone item,
// with its registry entry.
public class ModItems {
    /**
     * Nothing below enters the item registry until this register is attached to the mod event bus.
     * Each registry name becomes "miveren:<name>". Names must be unique and use only lowercase
     * letters, digits and the few other characters resource locations allow; a duplicate or
     * uppercase name fails as soon as it is registered.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

    // ── Gray Glass Wall (Grey Sash) ──────────────────────────────────────────
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_GRAY_SASH_3 = ITEMS.register("gray_glass_wall_gray_sash_3",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_GRAY_SASH_3.get(), new Item.Properties()));

    // ── Gray Glass Wall (White Sash) ─────────────────────────────────────────
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_WHITE_SASH_1 = ITEMS.register("gray_glass_wall_white_sash_1",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_WHITE_SASH_1.get(), new Item.Properties()));
    /**
     * Each ModBlocks lookup sits inside the supplier, so get() runs only when the item registry is
     * filled, after blocks are registered. Calling get() while these static fields initialise
     * would throw, because the block holder is not bound yet.
     */
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_WHITE_SASH_2 = ITEMS.register("gray_glass_wall_white_sash_2",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_WHITE_SASH_2.get(), new Item.Properties()));
    /**
     * The registry name, field name and ModBlocks field are kept in step by hand. An item named
     * differently from its block still places that block, but its item model is looked up under
     * the item's own name.
     */
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_WHITE_SASH_3 = ITEMS.register("gray_glass_wall_white_sash_3",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_WHITE_SASH_3.get(), new Item.Properties()));

    // ── Gray Glass Wall (Brown Sash) ─────────────────────────────────────────
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_BROWN_SASH_1 = ITEMS.register("gray_glass_wall_brown_sash_1",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_BROWN_SASH_1.get(), new Item.Properties()));
    /**
     * Each entry gets a fresh default Item.Properties, so every item here keeps the default stack
     * size of 64 and has no durability.
     */
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_BROWN_SASH_2 = ITEMS.register("gray_glass_wall_brown_sash_2",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_BROWN_SASH_2.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_BROWN_SASH_3 = ITEMS.register("gray_glass_wall_brown_sash_3",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.GRAY_GLASS_WALL_BROWN_SASH_3.get(), new Item.Properties()));

    // ── Custom Item Glass Walls ──────────────────────────────────────────────
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_1 = ITEMS.register("light_blue_glass_wall_custom_sash_1",
            () -> new com.miveren.miveren.item.CustomSashGlassWallItem(ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_1.get(), new Item.Properties()));

    /**
     * These six use CustomSashGlassWallItem instead of a plain BlockItem but still receive their
     * block. Any item-side behaviour of that class applies only to these six, not to the
     * fixed-colour sashes above.
     */
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_2 = ITEMS.register("light_blue_glass_wall_custom_sash_2",
            () -> new com.miveren.miveren.item.CustomSashGlassWallItem(ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_2.get(), new Item.Properties()));

    /**
     * Every holder is typed as plain Item, so a caller needing BlockItem or a custom item class
     * must cast the result of get().
     */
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
     * Because blocks are resolved lazily, these fields do not have to follow the order of their
     * blocks in ModBlocks. Only the names must match.
     */
    public static final DeferredHolder<Item, Item> DIAGONAL_GLASS_WALL_GRAY_SASH_2 = ITEMS.register("diagonal_glass_wall_gray_sash_2",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.DIAGONAL_GLASS_WALL_GRAY_SASH_2.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DIAGONAL_GLASS_WALL_GRAY_SASH_3 = ITEMS.register("diagonal_glass_wall_gray_sash_3",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.DIAGONAL_GLASS_WALL_GRAY_SASH_3.get(), new Item.Properties()));

    // ── Steel Frames ─────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, Item> STEEL_FRAME = ITEMS.register("steel_frame",
            () -> new net.minecraft.world.item.BlockItem(ModBlocks.STEEL_FRAME.get(), new Item.Properties()));
    /**
     * A new colour needs its ModBlocks field registered as well. Otherwise this supplier's get()
     * fails when items register, and the failure points at the item, not at the missing block.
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
     * Beer cases are built without a block, so any placement comes from BeerCaseItem itself. The
     * two colours share the class and differ only by registry name.
     */
    public static final DeferredHolder<Item, Item> BEER_CASE_YELLOW = ITEMS.register("beer_case_yellow",
            () -> new BeerCaseItem(new Item.Properties()));
    /**
     * The upside-down cases are bare Items with no block or entity link. The base Item class
     * places nothing, so using one in the world does nothing beyond default item handling.
     */
    public static final DeferredHolder<Item, Item> UPSIDE_DOWN_BEER_CASE_RED = ITEMS.register("upside_down_beer_case_red",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> UPSIDE_DOWN_BEER_CASE_YELLOW = ITEMS.register("upside_down_beer_case_yellow",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    /**
     * Three entries share FoldableContainerItem with identical properties, and only the registry
     * name tells them apart. Code that needs a particular variant must compare against the holder,
     * not the class.
     */
    public static final DeferredHolder<Item, Item> FOLDABLE_CONTAINER = ITEMS.register("foldable_container",
            () -> new com.miveren.miveren.item.FoldableContainerItem(new Item.Properties()));
            
    /**
     * This item and the sign and cabinet items below take no block argument. Whatever they place
     * is decided inside their own classes.
     */
    public static final DeferredHolder<Item, Item> SWITCH_BOX = ITEMS.register("switch_box",
            () -> new com.miveren.miveren.item.SwitchBoxItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> HOLO_SIGN = ITEMS.register("holo_sign",
            () -> new HoloSignItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> ADDRESS_SIGN = ITEMS.register("address_sign",
            () -> new AddressSignItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> ELECTRICAL_CABINET = ITEMS.register("electrical_cabinet",
            () -> new ElectricalCabinetItem(new Item.Properties()));
            
    /**
     * Same class as FOLDABLE_CONTAINER. Holding this item behaves the same unless
     * FoldableContainerItem checks which registered item it is.
     */
    public static final DeferredHolder<Item, Item> UPSIDE_DOWN_FOLDABLE_CONTAINER = ITEMS.register("upside_down_foldable_container",
            () -> new com.miveren.miveren.item.FoldableContainerItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> CLOSED_FOLDABLE_CONTAINER = ITEMS.register("closed_foldable_container",
            () -> new com.miveren.miveren.item.FoldableContainerItem(new Item.Properties()));


    public static final DeferredHolder<Item, Item> TIN_CAN = ITEMS.register("tin_can",
            () -> new TinCanItem(new Item.Properties()));
            
    /**
     * The three cardboard sizes are separate classes rather than one class with a size parameter,
     * so each size is changed in its own file.
     */
    public static final DeferredHolder<Item, Item> CARDBOARD = ITEMS.register("cardboard",
            () -> new CardboardItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> LONG_CARDBOARD = ITEMS.register("long_cardboard",
            () -> new LongCardboardItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> SMALL_CARDBOARD = ITEMS.register("small_cardboard",
            () -> new SmallCardboardItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> BLUE_TRASH_CAN = ITEMS.register("blue_trash_can",
            () -> new BlueTrashCanItem(new Item.Properties()));
    public static final DeferredHolder<Item, Item> OLD_BLUE_TRASH_CAN = ITEMS.register("old_blue_trash_can",
            () -> new OldBlueTrashCanItem(new Item.Properties()));
            
    public static final DeferredHolder<Item, Item> METAL_TRASH_CAN = ITEMS.register("metal_trash_can",
            () -> new MetalTrashCanItem(new Item.Properties()));

    public static final DeferredHolder<Item, Item> ASHTRAY_STAND = ITEMS.register("ashtray_stand",
            () -> new AshtrayStandItem(new Item.Properties()));

    /**
     * The pallet item receives the entity-type field itself, not its get() result, so the entity
     * type is not resolved while items register. Each colour must pass its own ModEntityTypes
     * field. Passing the wrong one makes this item spawn another colour's entity.
     */
    public static final DeferredHolder<Item, Item> PLASTIC_PALLET = ITEMS.register("plastic_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.PLASTIC_PALLET));
    /**
     * Vertical pallet items are plain Items with no entity type. Each one pairs with the pallet
     * above only by name, and nothing in this file links the two.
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

    public static final DeferredHolder<Item, Item> WOOD_PALLET = ITEMS.register("wood_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.WOOD_PALLET));
    public static final DeferredHolder<Item, Item> WOOD_PALLET_VERTICAL = ITEMS.register("wood_pallet_vertical",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> OLD_WOOD_PALLET = ITEMS.register("old_wood_pallet",
            () -> new PalletItem(new Item.Properties(), com.miveren.miveren.init.ModEntityTypes.OLD_WOOD_PALLET));
    public static final DeferredHolder<Item, Item> OLD_WOOD_PALLET_VERTICAL = ITEMS.register("old_wood_pallet_vertical",
            () -> new net.minecraft.world.item.Item(new Item.Properties()));

    /**
     * The _1 and _2 fences are distinct blocks, each needing its own item. Dropping one of these
     * entries leaves its block registered but with no item to place it.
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
     * The new walls map one-to-one onto ModBlocks fields of the same name. A colour added in
     * ModBlocks without an entry here has no item form.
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
}
