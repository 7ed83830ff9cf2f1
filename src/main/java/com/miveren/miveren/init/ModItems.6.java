package com.miveren.miveren.init;
import com.miveren.miveren.item.CurvedStreetLightItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

// Registers the block items of the mod in the item registry.
public class ModItems {
   /**
    * Every name below is prefixed with the "miveren" namespace, so "temporary_fence" becomes the
    * item id "miveren:temporary_fence". Nothing here is added to the game until ITEMS is
    * registered on the mod event bus. Calling get() on any holder in this class before the item
    * registry event has run fails, because the holder is not yet bound.
    */
   public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

   /**
    * The block is looked up inside the supplier rather than when the class loads. The ModBlocks
    * holders are bound only once the block registry fills, and that happens before the item
    * registry. Calling get() outside the lambda would fail during static initialisation. The
    * registry name is stored with item stacks in saved worlds, so renaming it makes existing
    * stacks of this item disappear.
    */
   public static final DeferredHolder<Item, Item> TEMPORARY_FENCE = ITEMS.register("temporary_fence",
         () -> new BlockItem(ModBlocks.TEMPORARY_FENCE.get(), new Item.Properties()));

   /**
    * Each entry builds its own Item.Properties, so vanilla defaults apply, such as a stack size of
    * 64. Changing the properties of one entry never affects another.
    */
   public static final DeferredHolder<Item, Item> GIRDER_BRIDGE_GREEN = ITEMS.register("girder_bridge_green",
         () -> new BlockItem(ModBlocks.GIRDER_BRIDGE_GREEN.get(), new Item.Properties()));

   /**
    * The curved street light entries are the only ones built as CurvedStreetLightItem instead of a
    * plain BlockItem. The field type is still Item, so code that needs the subclass must cast the
    * result of get().
    */
   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_POLE_WHITE = ITEMS.register("curved_street_light_pole_white",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_POLE_WHITE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_SINGLE_WHITE = ITEMS.register("curved_street_light_single_white",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_SINGLE_WHITE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> CURVED_STREET_LIGHT_DOUBLE_WHITE = ITEMS.register("curved_street_light_double_white",
         () -> new CurvedStreetLightItem(ModBlocks.CURVED_STREET_LIGHT_DOUBLE_WHITE.get(), new Item.Properties()));

   /**
    * The curved lights come in three shapes (pole, single, double) for each of three colours,
    * giving nine entries. Each one points at the ModBlocks field of the same name, so adding a
    * colour means adding all three shapes in both classes.
    */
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
    * This pole and the light below use a plain BlockItem, unlike the curved variants above.
    */
   public static final DeferredHolder<Item, Item> STREET_LIGHT_POLE = ITEMS.register("street_light_pole",
         () -> new BlockItem(ModBlocks.STREET_LIGHT_POLE.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> STREET_LIGHT = ITEMS.register("street_light",
         () -> new BlockItem(ModBlocks.STREET_LIGHT.get(), new Item.Properties()));

   // 警光灯アイテム
   public static final DeferredHolder<Item, Item> FLASHING_LIGHT_1 = ITEMS.register("flashing_light_1",
         () -> new BlockItem(ModBlocks.FLASHING_LIGHT_1.get(), new Item.Properties()));

   /**
    * The numbered variants are separate items with separate ids. Nothing in this class ties them
    * together or orders them beyond their names.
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
    * Each chaser light number from 1 to 8 has its own registry entry. A new number needs its own
    * ModBlocks field and its own line here.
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
    * The many_ entries are independent registrations. Nothing in this class links a many_ item to
    * its single counterpart, and removing one leaves the other in place.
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

   /**
    * A name that is already used in ITEMS is rejected by register. A copied entry whose string was
    * left unchanged therefore fails at startup instead of silently replacing the earlier item.
    */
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
    * Registry paths may contain only lowercase letters, digits, '_', '-', '.' and '/'. Any other
    * character makes building the resource location throw while the field initialises.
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
    * The leaves entries are ordinary BlockItems. Placement is whatever the wrapped block defines,
    * since this class sets no item behaviour of its own.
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

   public static final DeferredHolder<Item, Item> LARGE_KUSADOMO02 = ITEMS.register("large_kusadomo02",
         () -> new BlockItem(ModBlocks.LARGE_KUSADOMO02.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> LARGE_KUSADOMO03 = ITEMS.register("large_kusadomo03",
         () -> new BlockItem(ModBlocks.LARGE_KUSADOMO03.get(), new Item.Properties()));

   /**
    * Registry names are taken exactly as written. This string and the ModBlocks field it reads
    * must stay in step with any model or language keys built from the same path.
    */
   public static final DeferredHolder<Item, Item> LARGE_TSUKUSHI = ITEMS.register("large_tsukushi",
         () -> new BlockItem(ModBlocks.LARGE_TSUKUSHI.get(), new Item.Properties()));

   public static final DeferredHolder<Item, Item> LARGE_CANADA_GOLDENROD = ITEMS.register("large_canada_goldenrod",
         () -> new BlockItem(ModBlocks.LARGE_CANADA_GOLDENROD.get(), new Item.Properties()));

   // イネ科アイテム
   public static final DeferredHolder<Item, Item> INE_SUMMER = ITEMS.register("ine_summer",
         () -> new BlockItem(ModBlocks.INE_SUMMER.get(), new Item.Properties()));

   /**
    * Only the registry string decides the id. The Java field name has no effect on what is saved
    * or looked up by name, but the two are kept identical apart from case.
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
    * The many_ grass tufts follow the single tufts in the same order, but registration order
    * carries no meaning here. Each entry only needs a unique name and a bound block.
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

   /**
    * Static fields initialise top to bottom, so each register call runs when this class is first
    * loaded. All entries therefore exist in ITEMS before it is attached to the event bus. New
    * entries must be fields of this class so they are created before that attachment.
    */
   public static final DeferredHolder<Item, Item> MANY_FINE_SEDGE_TUFT = ITEMS.register("many_fine_sedge_tuft",
         () -> new BlockItem(ModBlocks.MANY_FINE_SEDGE_TUFT.get(), new Item.Properties()));

}
