package com.miveren.miveren.init;
import com.miveren.miveren.coaster.RailType;
import com.miveren.miveren.item.CoasterCartItem;
import com.miveren.miveren.item.RailDisconnectItem;
import com.miveren.miveren.item.RailItem;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds every item of the mod as a static DeferredHolder. The registrations are only queued when
 * this class's static fields are set up, so the class must be loaded and ITEMS attached to the mod
 * event bus before item registration runs. Otherwise none of these items exist and every holder's
 * get() throws. Rail items and the disconnect item stack to 1, and carts stack to 16.
 */
public class ModItems {

    /**
     * This field must stay above every field that calls ITEMS.register. Static fields initialize
     * in textual order, so anything declared earlier would see ITEMS as null and fail while the
     * class loads. The same order applies to the helper calls that fill the door fields and
     * JAPANESE_DOOR_ITEMS. The namespace becomes the first half of each id, as in
     * miveren:brown_wood_door, and is where the game looks for each item's model, texture and lang
     * entries.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

    /* ========== ドア ========== */
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_WHITE_DOOR =
            standardDoorItem("apartment_house_white_door", ModBlocks.APARTMENT_HOUSE_WHITE_DOOR);
    /**
     * Each name passed here becomes a registry id that must be unique within this register;
     * registering the same name twice fails at startup. The id is also what saved worlds and
     * inventories store. Renaming it later turns existing stacks into unknown items instead of
     * migrating them.
     */
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_WHITE_DOOR2 =
            standardDoorItem("apartment_house_white_door2", ModBlocks.APARTMENT_HOUSE_WHITE_DOOR2);
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_WHITE_DOOR3 =
            standardDoorItem("apartment_house_white_door3", ModBlocks.APARTMENT_HOUSE_WHITE_DOOR3);
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_BLUE_DOOR =
            standardDoorItem("apartment_house_blue_door", ModBlocks.APARTMENT_HOUSE_BLUE_DOOR);
    public static final DeferredHolder<Item, Item> APARTMENT_HOUSE_RED_DOOR =
            standardDoorItem("apartment_house_red_door", ModBlocks.APARTMENT_HOUSE_RED_DOOR);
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
     * The block is looked up inside the supplier rather than at field initialization. Suppliers
     * only run during item registration, after blocks are registered, whereas calling
     * ModBlocks.X.get() while this class loads would throw because the block holder is not yet
     * bound. DoubleHighBlockItem places the block in a two-block-tall space, so placement only
     * succeeds where the space above is free as well.
     */
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_EDGE =
            ITEMS.register("aluminum_auto_door_edge", () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_EDGE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_CENTER =
            ITEMS.register("brown_aluminum_auto_door_center", () -> new DoubleHighBlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_CENTER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_EDGE =
            ITEMS.register("brown_aluminum_auto_door_edge", () -> new DoubleHighBlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_EDGE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> CHANGEABLE_AUTO_DOOR =
            ITEMS.register("changeable_auto_door", () -> new DoubleHighBlockItem(ModBlocks.CHANGEABLE_AUTO_DOOR.get(), new Item.Properties()));

    /* アルミ自動ドア（ガラス） */
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_CENTER_GLASS =
            ITEMS.register("aluminum_auto_door_center_glass", () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_CENTER_GLASS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_EDGE_GLASS =
            ITEMS.register("aluminum_auto_door_edge_glass", () -> new DoubleHighBlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_EDGE_GLASS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS =
            ITEMS.register("brown_aluminum_auto_door_center_glass", () -> new DoubleHighBlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS =
            ITEMS.register("brown_aluminum_auto_door_edge_glass", () -> new DoubleHighBlockItem(ModBlocks.BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP =
            ITEMS.register("aluminum_auto_door_center_glass_top", () -> new BlockItem(ModBlocks.ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP.get(), new Item.Properties()));
    /**
     * The glass top variants use a plain BlockItem instead of DoubleHighBlockItem. They occupy a
     * single block when placed, unlike the glass door pieces above them.
     */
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
     * The registry ids in this group use "signs" while the field and block names use "SIGN". The
     * id string is what model, texture and lang files and saved worlds refer to. Keep it as
     * written when editing, and do not derive it from the field name.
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
     * Every rail item stacks to 1, so each rail is a separate stack in the inventory. The RailType
     * passed in decides which kind of track the item produces, and it is the only thing that
     * differs between these rail entries apart from name and rarity.
     */
    public static final DeferredHolder<Item, Item> CHAIN_LIFT_RAIL_ITEM =
            ITEMS.register("chain_lift_rail", () ->
                    new RailItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), RailType.CHAIN_LIFT));
    public static final DeferredHolder<Item, Item> BRAKE_RAIL_ITEM =
            ITEMS.register("brake_rail", () ->
                    new RailItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), RailType.BRAKE));
    /**
     * Linear launch and station rails are RARE while the other rails are UNCOMMON. Rarity only
     * changes the colour of the item name in tooltips and the inventory, not how the rail behaves.
     */
    public static final DeferredHolder<Item, Item> LINEAR_LAUNCH_RAIL_ITEM =
            ITEMS.register("linear_launch_rail", () ->
                    new RailItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), RailType.LINEAR_LAUNCH));
    /* 駅レールアイテム */
    public static final DeferredHolder<Item, Item> STATION_RAIL_ITEM =
            ITEMS.register("station_rail", () ->
                    new RailItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), RailType.STATION));
    /**
     * The disconnect item is built without a RailType. Unlike the rail entries it is its own item
     * class, and it shares only the stack size of 1 and UNCOMMON rarity with them. The cart item
     * below keeps the default rarity and stacks to 16 rather than the usual 64.
     */
    public static final DeferredHolder<Item, Item> RAIL_DISCONNECT_ITEM =
            ITEMS.register("rail_disconnect", () ->
                    new RailDisconnectItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    /* ========== コースターカート ========== */
    public static final DeferredHolder<Item, Item> COASTER_CART_ITEM =
            ITEMS.register("coaster_cart", () ->
                    new CoasterCartItem(new Item.Properties().stacksTo(16)));
}
