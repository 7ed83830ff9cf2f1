package com.miveren.miveren.init;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
	
	/**
	 * The namespace "miveren" must equal the mod id, because it forms the first half of every id
	 * below and decides which assets folder the game searches for models and textures. Nothing
	 * here reaches the game registry until ITEMS.register is called with the mod event bus during
	 * mod construction. If that call is missing or comes after the item registry event, none of
	 * these items exist and every get() on the holders fails.
	 */
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");
	
	// 自然植物-----------------------------------------------------------------------------------------
	
	//未処理の枯草の塚
	public static final DeferredHolder<Item, Item> MANY_DRY_STRAW_MOUND = ITEMS.register("many_dry_straw_mound",
			() -> new BlockItem((Block) ModBlocks.MANY_DRY_STRAW_MOUND.get(), new Item.Properties()));
	
	//未処理の混合緑色・枯れた芝塚
	public static final DeferredHolder<Item, Item> MANY_MIXED_GREEN_DRY_TUFT = ITEMS.register("many_mixed_green_dry_tuft",
			() -> new BlockItem((Block) ModBlocks.MANY_MIXED_GREEN_DRY_TUFT.get(), new Item.Properties()));
	
	//踏まれた路側の草
	public static final DeferredHolder<Item, Item> MANY_FLATTENED_ROADSIDE_GRASS = ITEMS.register("many_flattened_roadside_grass",
			() -> new BlockItem((Block) ModBlocks.MANY_FLATTENED_ROADSIDE_GRASS.get(), new Item.Properties()));

	//背の高い尖った枯草
	public static final DeferredHolder<Item, Item> MANY_TALL_POINTED_DRY_GRASS = ITEMS.register("many_tall_pointed_dry_grass",
			() -> new BlockItem((Block) ModBlocks.MANY_TALL_POINTED_DRY_GRASS.get(), new Item.Properties()));
	
	//背の高い尖った雑草
	public static final DeferredHolder<Item, Item> MANY_TALL_SPIKEHEAD_WEED = ITEMS.register("many_tall_spikehead_weed",
			() -> new BlockItem((Block) ModBlocks.MANY_TALL_SPIKEHEAD_WEED.get(), new Item.Properties()));
	
	//背の高い枝付きの枯れ雑草
	public static final DeferredHolder<Item, Item> MANY_TALL_BRANCHED_DRY_WEED = ITEMS.register("many_tall_branched_dry_weed",
			() -> new BlockItem((Block) ModBlocks.MANY_TALL_BRANCHED_DRY_WEED.get(), new Item.Properties()));
	
	//背の高い曲がっている枯れた葦
	public static final DeferredHolder<Item, Item> MANY_TALL_BENT_DRY_REEDS = ITEMS.register("many_tall_bent_dry_reeds",
			() -> new BlockItem((Block) ModBlocks.MANY_TALL_BENT_DRY_REEDS.get(), new Item.Properties()));
	
	//オオバコ
	public static final DeferredHolder<Item, Item> OOBAKO = ITEMS.register("oobako",
			() -> new BlockItem((Block) ModBlocks.OOBAKO.get(), new Item.Properties()));
	
	//片喰/カタバミ
	public static final DeferredHolder<Item, Item> KATABAMI = ITEMS.register("katabami",
			() -> new BlockItem((Block) ModBlocks.KATABAMI.get(), new Item.Properties()));
	
	//白爪草
	public static final DeferredHolder<Item, Item> SHIROTSUMEKUSA = ITEMS.register("shirotsumekusa",
			() -> new BlockItem((Block) ModBlocks.SHIROTSUMEKUSA.get(), new Item.Properties()));
	
	//コハコベ
	public static final DeferredHolder<Item, Item> KOHAKOBE = ITEMS.register("kohakobe",
			() -> new BlockItem((Block) ModBlocks.KOHAKOBE.get(), new Item.Properties()));
	
	//仏ノ座
	public static final DeferredHolder<Item, Item> HOTOKENOZA = ITEMS.register("hotokenoza",
			() -> new BlockItem((Block) ModBlocks.HOTOKENOZA.get(), new Item.Properties()));

	//大犬のふぐり
	public static final DeferredHolder<Item, Item> OOINUNOFUGURI = ITEMS.register("ooinunofuguri",
			() -> new BlockItem((Block) ModBlocks.OOINUNOFUGURI.get(), new Item.Properties()));
	
	//菫/スミレ
	public static final DeferredHolder<Item, Item> SUMIRE = ITEMS.register("sumire",
			() -> new BlockItem((Block) ModBlocks.SUMIRE.get(), new Item.Properties()));
	
	//チドメグサ
	public static final DeferredHolder<Item, Item> CHIDOMEGUSA = ITEMS.register("chidomegusa",
			() -> new BlockItem((Block) ModBlocks.CHIDOMEGUSA.get(), new Item.Properties()));
	
	//ドクダミ
	public static final DeferredHolder<Item, Item> DOKUDAMI = ITEMS.register("dokudami",
			() -> new BlockItem((Block) ModBlocks.DOKUDAMI.get(), new Item.Properties()));
	
	//露草(ツユクサ)
	public static final DeferredHolder<Item, Item> TSUYUKUSA = ITEMS.register("tsuyukusa",
			() -> new BlockItem((Block) ModBlocks.TSUYUKUSA.get(), new Item.Properties()));
	


	//建築-----------------------------------------------------------------------------------------

	//シャッター
	public static final DeferredHolder<Item, Item> SHUTTER_BLOCK = ITEMS.register("shutter",
			() -> new BlockItem((Block) ModBlocks.SHUTTER_BLOCK.get(), new Item.Properties()));
	
	//さび付いたシャッター
	public static final DeferredHolder<Item, Item> RUST_SHUTTER_BLOCK = ITEMS.register("rust_shutter",
			() -> new BlockItem((Block) ModBlocks.RUST_SHUTTER_BLOCK.get(), new Item.Properties()));
	
	//シャッターa
	public static final DeferredHolder<Item, Item> SHUTTER_A_BLOCK = ITEMS.register("shutter_a",
			() -> new BlockItem((Block) ModBlocks.SHUTTER_A_BLOCK.get(), new Item.Properties()));
	
	//シャッターb
	public static final DeferredHolder<Item, Item> SHUTTER_B_BLOCK = ITEMS.register("shutter_b",
			() -> new BlockItem((Block) ModBlocks.SHUTTER_B_BLOCK.get(), new Item.Properties()));
	
	//さび付いたシャッターa
	public static final DeferredHolder<Item, Item> RUST_SHUTTER_A_BLOCK = ITEMS.register("rust_shutter_a",
			() -> new BlockItem((Block) ModBlocks.RUST_SHUTTER_A_BLOCK.get(), new Item.Properties()));
	
	//さび付いたシャッターb
	public static final DeferredHolder<Item, Item> RUST_SHUTTER_B_BLOCK = ITEMS.register("rust_shutter_b",
			() -> new BlockItem((Block) ModBlocks.RUST_SHUTTER_B_BLOCK.get(), new Item.Properties()));
	
	//老朽木
	public static final DeferredHolder<Item, Item> OLD_WOOD = ITEMS.register("old_wood",
			() -> new BlockItem((Block) ModBlocks.OLD_WOOD.get(), new Item.Properties()));
	
	
	//木の板
	public static final DeferredHolder<Item, Item> WOOD_BOARD = ITEMS.register("wood_board",
			() -> new BlockItem((Block) ModBlocks.WOOD_BOARD.get(), new Item.Properties()));
	
	//茶色い木の板
	public static final DeferredHolder<Item, Item> BROWN_WOOD_BOARD = ITEMS.register("brown_wood_board",
			() -> new BlockItem((Block) ModBlocks.BROWN_WOOD_BOARD.get(), new Item.Properties()));
	
	//濃い茶色い木の板
	public static final DeferredHolder<Item, Item> DARKBROWN_WOOD_BOARD = ITEMS.register("darkbrown_wood_board",
			() -> new BlockItem((Block) ModBlocks.DARKBROWN_WOOD_BOARD.get(), new Item.Properties()));
	
	//灰色い木の板
	public static final DeferredHolder<Item, Item> GRAY_WOOD_BOARD = ITEMS.register("gray_wood_board",
			() -> new BlockItem((Block) ModBlocks.GRAY_WOOD_BOARD.get(), new Item.Properties()));
	
	//バニラ色い木の板
	public static final DeferredHolder<Item, Item> VANILLA_WOOD_BOARD = ITEMS.register("vanilla_wood_board",
			() -> new BlockItem((Block) ModBlocks.VANILLA_WOOD_BOARD.get(), new Item.Properties()));
	
	//白い木の板
	public static final DeferredHolder<Item, Item> WHITE_WOOD_BOARD = ITEMS.register("white_wood_board",
			() -> new BlockItem((Block) ModBlocks.WHITE_WOOD_BOARD.get(), new Item.Properties()));
	
	//水色い木の板
	public static final DeferredHolder<Item, Item> LIGHT_BLUE_WOOD_BOARD = ITEMS.register("light_blue_wood_board",
			() -> new BlockItem((Block) ModBlocks.LIGHT_BLUE_WOOD_BOARD.get(), new Item.Properties()));
	
	//松の木
	public static final DeferredHolder<Item, Item> MATSU_LOG = ITEMS.register("matsu_log",
			() -> new BlockItem((Block) ModBlocks.MATSU_LOG.get(), new Item.Properties()));
	
	//松の木（細い）
	public static final DeferredHolder<Item, Item> MATSU_THIN_LOG = ITEMS.register("matsu_thin_log",
			() -> new BlockItem((Block) ModBlocks.MATSU_THIN_LOG.get(), new Item.Properties()));
	
	//松の枝
	public static final DeferredHolder<Item, Item> MATSU_BRANCH = ITEMS.register("matsu_branch",
			() -> new BlockItem((Block) ModBlocks.MATSU_BRANCH.get(), new Item.Properties()));
	
	//松の枝（細い）
	public static final DeferredHolder<Item, Item> MATSU_THIN_BRANCH = ITEMS.register("matsu_thin_branch",
			() -> new BlockItem((Block) ModBlocks.MATSU_THIN_BRANCH.get(), new Item.Properties()));
	
	//松の枝（曲がり）
	public static final DeferredHolder<Item, Item> MATSU_CROOKED_BRANCH = ITEMS.register("matsu_crooked_branch",
			() -> new BlockItem((Block) ModBlocks.MATSU_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//松の枝（斜め）
	public static final DeferredHolder<Item, Item> MATSU_DIAGONAL_BRANCH = ITEMS.register("matsu_diagonal_branch",
			() -> new BlockItem((Block) ModBlocks.MATSU_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//松の板
	public static final DeferredHolder<Item, Item> MATSU_PLANKS = ITEMS.register("matsu_planks",
			() -> new BlockItem((Block) ModBlocks.MATSU_PLANKS.get(), new Item.Properties()));
	
	
	//杉の木
	public static final DeferredHolder<Item, Item> SUGI_LOG = ITEMS.register("sugi_log",
			() -> new BlockItem((Block) ModBlocks.SUGI_LOG.get(), new Item.Properties()));
	
	//杉の木（細い）
	public static final DeferredHolder<Item, Item> SUGI_THIN_LOG = ITEMS.register("sugi_thin_log",
			() -> new BlockItem((Block) ModBlocks.SUGI_THIN_LOG.get(), new Item.Properties()));
	
	//杉の枝
	public static final DeferredHolder<Item, Item> SUGI_BRANCH = ITEMS.register("sugi_branch",
			() -> new BlockItem((Block) ModBlocks.SUGI_BRANCH.get(), new Item.Properties()));
	
	//杉の枝（細い）
	public static final DeferredHolder<Item, Item> SUGI_THIN_BRANCH = ITEMS.register("sugi_thin_branch",
			() -> new BlockItem((Block) ModBlocks.SUGI_THIN_BRANCH.get(), new Item.Properties()));
	
	//杉の枝（曲がり）
	public static final DeferredHolder<Item, Item> SUGI_CROOKED_BRANCH = ITEMS.register("sugi_crooked_branch",
			() -> new BlockItem((Block) ModBlocks.SUGI_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//杉の枝（斜め）
	public static final DeferredHolder<Item, Item> SUGI_DIAGONAL_BRANCH = ITEMS.register("sugi_diagonal_branch",
			() -> new BlockItem((Block) ModBlocks.SUGI_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//杉の板
	public static final DeferredHolder<Item, Item> SUGI_PLANKS = ITEMS.register("sugi_planks",
			() -> new BlockItem((Block) ModBlocks.SUGI_PLANKS.get(), new Item.Properties()));
	
	
	//ひのきの木
	public static final DeferredHolder<Item, Item> HINOKI_LOG = ITEMS.register("hinoki_log",
			() -> new BlockItem((Block) ModBlocks.HINOKI_LOG.get(), new Item.Properties()));
	
	//ひのきの木（細い）
	public static final DeferredHolder<Item, Item> HINOKI_THIN_LOG = ITEMS.register("hinoki_thin_log",
			() -> new BlockItem((Block) ModBlocks.HINOKI_THIN_LOG.get(), new Item.Properties()));
	
	//ひのきの枝
	public static final DeferredHolder<Item, Item> HINOKI_BRANCH = ITEMS.register("hinoki_branch",
			() -> new BlockItem((Block) ModBlocks.HINOKI_BRANCH.get(), new Item.Properties()));
	
	//ひのきの枝（細い）
	public static final DeferredHolder<Item, Item> HINOKI_THIN_BRANCH = ITEMS.register("hinoki_thin_branch",
			() -> new BlockItem((Block) ModBlocks.HINOKI_THIN_BRANCH.get(), new Item.Properties()));
	
	//ひのきの枝（曲がり）
	public static final DeferredHolder<Item, Item> HINOKI_CROOKED_BRANCH = ITEMS.register("hinoki_crooked_branch",
			() -> new BlockItem((Block) ModBlocks.HINOKI_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//ひのきの枝（斜め）
	public static final DeferredHolder<Item, Item> HINOKI_DIAGONAL_BRANCH = ITEMS.register("hinoki_diagonal_branch",
			() -> new BlockItem((Block) ModBlocks.HINOKI_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//ひのきの板
	public static final DeferredHolder<Item, Item> HINOKI_PLANKS = ITEMS.register("hinoki_planks",
			() -> new BlockItem((Block) ModBlocks.HINOKI_PLANKS.get(), new Item.Properties()));
	

	//楠の木
	public static final DeferredHolder<Item, Item> KUSU_LOG = ITEMS.register("kusu_log",
			() -> new BlockItem((Block) ModBlocks.KUSU_LOG.get(), new Item.Properties()));
	
	//楠の木（細い）
	public static final DeferredHolder<Item, Item> KUSU_THIN_LOG = ITEMS.register("kusu_thin_log",
			() -> new BlockItem((Block) ModBlocks.KUSU_THIN_LOG.get(), new Item.Properties()));
	
	//楠の枝
	public static final DeferredHolder<Item, Item> KUSU_BRANCH = ITEMS.register("kusu_branch",
			() -> new BlockItem((Block) ModBlocks.KUSU_BRANCH.get(), new Item.Properties()));
	
	//楠の枝（細い）
	public static final DeferredHolder<Item, Item> KUSU_THIN_BRANCH = ITEMS.register("kusu_thin_branch",
			() -> new BlockItem((Block) ModBlocks.KUSU_THIN_BRANCH.get(), new Item.Properties()));
	
	//楠の枝（曲がり）
	public static final DeferredHolder<Item, Item> KUSU_CROOKED_BRANCH = ITEMS.register("kusu_crooked_branch",
			() -> new BlockItem((Block) ModBlocks.KUSU_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//楠の枝（斜め）
	public static final DeferredHolder<Item, Item> KUSU_DIAGONAL_BRANCH = ITEMS.register("kusu_diagonal_branch",
			() -> new BlockItem((Block) ModBlocks.KUSU_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//楠の板
	public static final DeferredHolder<Item, Item> KUSU_PLANKS = ITEMS.register("kusu_planks",
			() -> new BlockItem((Block) ModBlocks.KUSU_PLANKS.get(), new Item.Properties()));

	
	//ぶなの木
	public static final DeferredHolder<Item, Item> BUNA_LOG = ITEMS.register("buna_log",
			() -> new BlockItem((Block) ModBlocks.BUNA_LOG.get(), new Item.Properties()));
	
	//ぶな（細い）
	public static final DeferredHolder<Item, Item> BUNA_THIN_LOG = ITEMS.register("buna_thin_log",
			() -> new BlockItem((Block) ModBlocks.BUNA_THIN_LOG.get(), new Item.Properties()));
	
	//ぶなの枝
	public static final DeferredHolder<Item, Item> BUNA_BRANCH = ITEMS.register("buna_branch",
			() -> new BlockItem((Block) ModBlocks.BUNA_BRANCH.get(), new Item.Properties()));
	
	//ぶなの枝（細い）
	public static final DeferredHolder<Item, Item> BUNA_THIN_BRANCH = ITEMS.register("buna_thin_branch",
			() -> new BlockItem((Block) ModBlocks.BUNA_THIN_BRANCH.get(), new Item.Properties()));
	
	//ぶなの枝（曲がり）
	public static final DeferredHolder<Item, Item> BUNA_CROOKED_BRANCH = ITEMS.register("buna_crooked_branch",
			() -> new BlockItem((Block) ModBlocks.BUNA_CROOKED_BRANCH.get(), new Item.Properties()));
	
	//ぶなの枝（斜め）
	public static final DeferredHolder<Item, Item> BUNA_DIAGONAL_BRANCH = ITEMS.register("buna_diagonal_branch",
			() -> new BlockItem((Block) ModBlocks.BUNA_DIAGONAL_BRANCH.get(), new Item.Properties()));
	
	//ぶなの板
	public static final DeferredHolder<Item, Item> BUNA_PLANKS = ITEMS.register("buna_planks",
			() -> new BlockItem((Block) ModBlocks.BUNA_PLANKS.get(), new Item.Properties()));



	//縁側-------------------------------------------------------------------------------------------------

	//縁側
	public static final DeferredHolder<Item, Item> ENGAWA = ITEMS.register("engawa",
			() -> new BlockItem((Block) ModBlocks.ENGAWA.get(), new Item.Properties()));
	
	//縁側ハイト
	public static final DeferredHolder<Item, Item> ENGAWA_HIGHT = ITEMS.register("engawa_hight",
			() -> new BlockItem((Block) ModBlocks.ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//茶色い縁側
	public static final DeferredHolder<Item, Item> BROWN_ENGAWA = ITEMS.register("brown_engawa",
			() -> new BlockItem((Block) ModBlocks.BROWN_ENGAWA.get(), new Item.Properties()));
	
	//茶色い縁側ハイト
	public static final DeferredHolder<Item, Item> BROWN_ENGAWA_HIGHT = ITEMS.register("brown_engawa_hight",
			() -> new BlockItem((Block) ModBlocks.BROWN_ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//濃い茶色い縁側
	public static final DeferredHolder<Item, Item> DARKBROWN_ENGAWA = ITEMS.register("darkbrown_engawa",
			() -> new BlockItem((Block) ModBlocks.DARKBROWN_ENGAWA.get(), new Item.Properties()));
	
	//濃い茶色い縁側ハイト
	public static final DeferredHolder<Item, Item> DARKBROWN_ENGAWA_HIGHT = ITEMS.register("darkbrown_engawa_hight",
			() -> new BlockItem((Block) ModBlocks.DARKBROWN_ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//灰色い縁側
	public static final DeferredHolder<Item, Item> GRAY_ENGAWA = ITEMS.register("gray_engawa",
			() -> new BlockItem((Block) ModBlocks.GRAY_ENGAWA.get(), new Item.Properties()));
	
	//灰色い縁側ハイト
	public static final DeferredHolder<Item, Item> GRAY_ENGAWA_HIGHT = ITEMS.register("gray_engawa_hight",
			() -> new BlockItem((Block) ModBlocks.GRAY_ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//バニラ色い縁側
	public static final DeferredHolder<Item, Item> VANILLA_ENGAWA = ITEMS.register("vanilla_engawa",
			() -> new BlockItem((Block) ModBlocks.VANILLA_ENGAWA.get(), new Item.Properties()));
	
	//バニラ色い縁側ハイト
	public static final DeferredHolder<Item, Item> VANILLA_ENGAWA_HIGHT = ITEMS.register("vanilla_engawa_hight",
			() -> new BlockItem((Block) ModBlocks.VANILLA_ENGAWA_HIGHT.get(), new Item.Properties()));

	//白い縁側
	public static final DeferredHolder<Item, Item> WHITE_ENGAWA = ITEMS.register("white_engawa",
			() -> new BlockItem((Block) ModBlocks.WHITE_ENGAWA.get(), new Item.Properties()));
	
	//白い縁側ハイト
	public static final DeferredHolder<Item, Item> WHITE_ENGAWA_HIGHT = ITEMS.register("white_engawa_hight",
			() -> new BlockItem((Block) ModBlocks.WHITE_ENGAWA_HIGHT.get(), new Item.Properties()));
	
	//水色い縁側
	public static final DeferredHolder<Item, Item> LIGHT_BLUE_ENGAWA = ITEMS.register("light_blue_engawa",
			() -> new BlockItem((Block) ModBlocks.LIGHT_BLUE_ENGAWA.get(), new Item.Properties()));
	
	//水色い縁側ハイト
	public static final DeferredHolder<Item, Item> LIGHT_BLUE_ENGAWA_HIGHT = ITEMS.register("light_blue_engawa_hight",
			() -> new BlockItem((Block) ModBlocks.LIGHT_BLUE_ENGAWA_HIGHT.get(), new Item.Properties()));



	// 窓ガラス-----------------------------------------------------------------------------------------
	
	//さびた枠の古い窓ガラス
	public static final DeferredHolder<Item, Item> OLD_ALUMINUM_SASH_OLD_GLASS = ITEMS.register("old_aluminum_sash_old_glass",
			() -> new BlockItem((Block) ModBlocks.OLD_ALUMINUM_SASH_OLD_GLASS.get(), new Item.Properties()));

	//古い窓ガラス
	public static final DeferredHolder<Item, Item> ALUMINUM_SASH_OLD_GLASS = ITEMS.register("aluminum_sash_old_glass",
			() -> new BlockItem((Block) ModBlocks.ALUMINUM_SASH_OLD_GLASS.get(), new Item.Properties()));
	
	//茶色い枠の古い窓ガラス
	public static final DeferredHolder<Item, Item> BROWN_ALUMINUM_SASH_OLD_GLASS = ITEMS.register("brown_aluminum_sash_old_glass",
			() -> new BlockItem((Block) ModBlocks.BROWN_ALUMINUM_SASH_OLD_GLASS.get(), new Item.Properties()));

	
	//錆びたガルバリウム鋼板のひさし
	public static final DeferredHolder<Item, Item> RUSTED_GALVALUME_STEEL_CANOPY = ITEMS.register("rusted_galvalume_steel_canopy",
			() -> new BlockItem((Block) ModBlocks.RUSTED_GALVALUME_STEEL_CANOPY.get(), new Item.Properties()));

}
