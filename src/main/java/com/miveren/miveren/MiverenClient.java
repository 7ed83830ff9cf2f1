/*
 * Sets up the mod's client side: chunk render layers for blocks with see-through pixels, an item
 * model property for cigarettes, block entity and entity renderers, and screens for menus. When
 * clientSetup runs with the client setup event, it assigns blocks to the cutout, cutoutMipped or
 * translucent layers right away on the calling thread. It then hands all item property and
 * renderer registrations to one enqueueWork task, so they run later on the main thread.
 * registerMenuScreens is a separate mod-bus listener that binds each menu type to its screen
 * constructor. Both methods call get() on deferred registry holders, so blocks, items, entity
 * types, block entity types and menus must already be registered when they run.
 */
package com.miveren.miveren;

import com.miveren.miveren.client.renderer.SimpleDecorationRenderer;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.init.NewDecorationCatalog;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Dist.CLIENT restricts this subscriber to the physical client, where the renderer, GUI and
 * render-layer classes named below exist; MOD places its listeners on the mod event bus rather
 * than the game bus.
 */
@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class MiverenClient
{
    /**
     * Layer assignments come first and need no queueing, while everything that writes
     * ItemProperties or the renderer registries sits in the enqueueWork task at the end. For
     * Japanese doors, every catalog entry marked translucent must have its id as a key in
     * JAPANESE_DOOR_BLOCKS, or the lookup yields null and the chained get() throws, stopping the
     * method before the later layers and the queued task are reached.
     */
    public static void clientSetup(final FMLClientSetupEvent event)
    {
        // 透過部分を持つブロックを cutout で描画
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.TOTAN_WALL.get(), RenderType.cutout());
        // Cutout keeps or discards each texel by its alpha with no blending and no depth sorting,
        // so holes in these models show what lies behind them.
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.CABLE_RACK.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.MANHOLE.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.LP_GAS_TANK_NONE.get(), RenderType.cutout());

        // Store windows and fire alarms also use cutout, so a partly transparent pixel in their
        // textures is either drawn fully or not drawn, never blended.
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.STORE_WINDOW.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.FIRE_ALARM.get(), RenderType.cutout());


        // 葉 2種（cutoutMipped）
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LEAF_HARUNEKO_01.get(), RenderType.cutoutMipped());
        // cutoutMipped is cutout that keeps mipmapping on, the layer vanilla uses for leaves;
        // plain cutout samples only the full-size texture.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LEAF_HARUNEKO_02.get(), RenderType.cutoutMipped());
        // 木の葉 5種（cutoutMipped）
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.MATSU_LEAVES.get(), RenderType.cutoutMipped());
        // Five tree leaf blocks share the same mipped cutout layer as the two leaf blocks above.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.SUGI_LEAVES.get(), RenderType.cutoutMipped());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.HINOKI_LEAVES.get(), RenderType.cutoutMipped());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.KUSU_LEAVES.get(), RenderType.cutoutMipped());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.BUNA_LEAVES.get(), RenderType.cutoutMipped());
        // 葛 2種（半透明）
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.KUZU_HARUNEKO.get(), RenderType.translucent());
        // Translucent blends partly transparent pixels with what lies behind and is sorted by
        // distance, so this pair is the only foliage here drawn with real alpha.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.KUZU_HARUNEKO02.get(), RenderType.translucent());
        // 窓ブロック - 半透明
        for (net.neoforged.neoforge.registries.DeferredBlock<?> w : com.miveren.miveren.init.ModBlocks.WINDOW_BLOCKS.values()) {
            // Every value in the window map gets the layer, so a window added to any of these four
            // maps becomes translucent without a change in this method.
            ItemBlockRenderTypes.setRenderLayer(w.get(), RenderType.translucent());
        }
        for (net.neoforged.neoforge.registries.DeferredBlock<?> w : com.miveren.miveren.init.ModBlocks.JAPANESE_WINDOW_BLOCKS.values()) {
            ItemBlockRenderTypes.setRenderLayer(w.get(), RenderType.translucent());
        }
        // Aged Japanese windows, like the plain and broken ones, are assigned as a whole map
        // rather than block by block.
        for (net.neoforged.neoforge.registries.DeferredBlock<?> w : com.miveren.miveren.init.ModBlocks.AGED_JAPANESE_WINDOW_BLOCKS.values()) {
            ItemBlockRenderTypes.setRenderLayer(w.get(), RenderType.translucent());
        }
        for (net.neoforged.neoforge.registries.DeferredBlock<?> w : com.miveren.miveren.init.ModBlocks.BROKEN_JAPANESE_WINDOW_BLOCKS.values()) {
            ItemBlockRenderTypes.setRenderLayer(w.get(), RenderType.translucent());
        }
        // 和風ドアのうち translucent 指定のもの - 半透明
        com.miveren.miveren.init.NewJapaneseDoorCatalog.ENTRIES.stream()
            .filter(com.miveren.miveren.init.NewJapaneseDoorCatalog.Entry::translucent)
            .forEach(e -> ItemBlockRenderTypes.setRenderLayer(
                com.miveren.miveren.init.ModBlocks.JAPANESE_DOOR_BLOCKS.get(e.id()).get(),
                RenderType.translucent()));
        // 擬態ハーフブロック - 半透明
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.MIMICRY_HALFBLOCK_CENTER.get(), RenderType.translucent());
        // All three positions of the mimicry half block, and the three full mimicry blocks below,
        // go on the translucent layer, so any partial alpha in their models is blended rather than
        // clipped.
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.MIMICRY_HALFBLOCK_UP.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.MIMICRY_HALFBLOCK_BOTTOM.get(), RenderType.translucent());
        // 擬態ブロック - 半透明
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.MIMICRY_BLOCK_CENTER.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.MIMICRY_BLOCK_UP.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.MIMICRY_BLOCK_BOTTOM.get(), RenderType.translucent());
        // 金網フェンス - cutout
        ItemBlockRenderTypes.setRenderLayer(com.miveren.miveren.init.ModBlocks.CHAINLINK_FENCE_1.get(), RenderType.cutout());
        // Both numbered variants of each of the three fence colours take cutout, so the mesh gaps
        // are clipped per pixel.
        ItemBlockRenderTypes.setRenderLayer(com.miveren.miveren.init.ModBlocks.CHAINLINK_FENCE_2.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(com.miveren.miveren.init.ModBlocks.GREEN_CHAINLINK_FENCE_1.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(com.miveren.miveren.init.ModBlocks.GREEN_CHAINLINK_FENCE_2.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(com.miveren.miveren.init.ModBlocks.RUSTY_CHAINLINK_FENCE_1.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(com.miveren.miveren.init.ModBlocks.RUSTY_CHAINLINK_FENCE_2.get(), RenderType.cutout());

        // ゴミステーション - cutout
        ItemBlockRenderTypes.setRenderLayer(com.miveren.miveren.init.ModBlocks.GARBAGE_STATION.get(), RenderType.cutout());

        // シップ用ゴムブロック - cutout
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.SHIP_RUBBER_BLOCK.get(), RenderType.cutout());
        // 水門 - cutout
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.SLUICE_GATE.get(), RenderType.cutout());
        // 鋼矢板 - cutout
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.STEEL_SHEET_PILE.get(), RenderType.cutout());
        // 水門側面 - cutout
        ItemBlockRenderTypes.setRenderLayer(miverenBlocks.SLUICE_GATE_SIDE.get(), RenderType.cutout());
        // ガラスの壁 - 半透明
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_1.get(), RenderType.translucent());
        // Together with the line above, the glass walls here cover two glass tints, three sash
        // colours and variants 1 to 3 of each, eighteen blocks in all, every one translucent.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_2.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_3.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_1.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_2.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_3.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_1.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_2.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_3.get(), RenderType.translucent());
        // The gray glass walls repeat the same nine sash and variant combinations as the light
        // blue ones above.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_GRAY_SASH_1.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_GRAY_SASH_2.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_GRAY_SASH_3.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_WHITE_SASH_1.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_WHITE_SASH_2.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_WHITE_SASH_3.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_BROWN_SASH_1.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_BROWN_SASH_2.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_BROWN_SASH_3.get(), RenderType.translucent());
        // カスタム色サッシ・斜めのガラスの壁 - 半透明
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_1.get(), RenderType.translucent());
        // Custom sash walls come in the same two tints and three variants, while the diagonal
        // walls appear here only with a gray sash.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_2.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_3.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_CUSTOM_SASH_1.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_CUSTOM_SASH_2.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GRAY_GLASS_WALL_CUSTOM_SASH_3.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.DIAGONAL_GLASS_WALL_GRAY_SASH_1.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.DIAGONAL_GLASS_WALL_GRAY_SASH_2.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.DIAGONAL_GLASS_WALL_GRAY_SASH_3.get(), RenderType.translucent());
        // アルミサッシの古いガラス - 半透明
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.OLD_ALUMINUM_SASH_OLD_GLASS.get(), RenderType.translucent());
        // The three old-glass sash blocks are translucent like the glass walls, so their glass is
        // blended rather than cut.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.ALUMINUM_SASH_OLD_GLASS.get(), RenderType.translucent());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.BROWN_ALUMINUM_SASH_OLD_GLASS.get(), RenderType.translucent());
        // ガラスタイル・オフィス書庫 - 半透明
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.GLASS_TILE.get(), RenderType.translucent());
        // The office archive shares the translucent layer with the glass tile, so any see-through
        // part of its model is blended.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.OFFICE_ARCHIVE.get(), RenderType.translucent());
        // 大量の紙類 4種 - cutout
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.MANY_PAPER01.get(), RenderType.cutout());
        // The four paper stacks use cutout, so their alpha is either kept or cut away, with no
        // blending.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.MANY_PAPER02.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.MANY_PAPER03.get(), RenderType.cutout());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.MANY_PAPER04.get(), RenderType.cutout());
        // 内装装飾（カタログで cutout / translucent に振り分け）
        NewDecorationCatalog.CUTOUT.forEach(i -> ItemBlockRenderTypes.setRenderLayer(ModBlocks.NEW_INTERIOR_DECORATIONS.get(i).get(), RenderType.cutout()));
        // The catalog splits the interior decorations into a cutout set and a translucent set;
        // each value from either set must resolve to a holder in NEW_INTERIOR_DECORATIONS, or the
        // chained get() fails partway and the entries after it get no layer.
        NewDecorationCatalog.TRANSLUCENT.forEach(i -> ItemBlockRenderTypes.setRenderLayer(ModBlocks.NEW_INTERIOR_DECORATIONS.get(i).get(), RenderType.translucent()));
        // カーポート - 半透明
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.CARPORT.get(), RenderType.translucent());
        // Both carport forms, with and without a pillar, are translucent, so adding a third form
        // means adding a matching line here.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.CARPORT_NO_PILLAR.get(), RenderType.translucent());
        // 出窓 - 半透明
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.BAY_WINDOW.get(), RenderType.translucent());
        // 昔ながらの引き戸 - 半透明
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.OLD_NIHON_SLIDE_DOOR.get(), RenderType.translucent());

        // ------------------------------------------------------
		// BlockEntity / Entity 等のレンダラー登録
		// ------------------------------------------------------
        // タバコを咥えている時にモデルを切り替えるアイテムプロパティ
		net.minecraft.client.renderer.item.ClampedItemPropertyFunction smokingPredicate = (stack, level, living, seed) ->
		{
			// The value is 1.0 only when isDisplayedAtMouth is true, and 0.0 otherwise. An item
			// model override keyed on miveren:smoking at 1 therefore picks the at-mouth model.
			// living is passed on as given, and it can be null when the stack is drawn without a
			// holder, such as in an inventory slot.
			return com.miveren.miveren.item.CigaretteItem.isDisplayedAtMouth(living, stack) ? 1.0F : 0.0F;
		};
		// enqueueWork runs this task later on the main thread instead of during the parallel
		// dispatch of the setup event, so the vanilla ItemProperties and renderer registration
		// maps are written from a single thread.
		event.enqueueWork(() ->
		{
			// One property id, miveren:smoking, is shared by all four cigarettes. Their item model
			// overrides must use exactly this name.
			net.minecraft.resources.ResourceLocation smokingProperty = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("miveren", "smoking");
			// The predicate is one stateless instance shared by all four cigarette items; only the
			// items named in these four calls get the smoking property, so another cigarette item
			// would need its own line here.
			net.minecraft.client.renderer.item.ItemProperties.register(com.miveren.miveren.init.ModItems.GORLDENBAT_CIGARET.get(), smokingProperty, smokingPredicate);
			net.minecraft.client.renderer.item.ItemProperties.register(com.miveren.miveren.init.ModItems.NEWYORK_CIGARET.get(), smokingProperty, smokingPredicate);
			net.minecraft.client.renderer.item.ItemProperties.register(com.miveren.miveren.init.ModItems.EIGHTSTER_CIGARET.get(), smokingProperty, smokingPredicate);
			net.minecraft.client.renderer.item.ItemProperties.register(com.miveren.miveren.init.ModItems.MAISEN_CIGARET.get(), smokingProperty, smokingPredicate);
			// 配線ノードのワイヤー描画
			net.minecraft.client.renderer.blockentity.BlockEntityRenderers.register(
						com.miveren.miveren.block.entity.ModBlockEntities.WIRE_NODE_BE.get(),
						com.miveren.miveren.client.renderer.PoleRenderer::new);
			// Each entity type is paired with a constructor reference; the registry keeps it as a
			// factory that receives the renderer context when entity renderers are built, so no
			// renderer object is created in this task.
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.BEER_CASE.get(), com.miveren.miveren.client.renderer.BeerCaseEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.TIN_CAN.get(), com.miveren.miveren.client.renderer.TinCanEntityRenderer::new);
			// カラーコーン
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.TRAFFIC_CONE.get(), com.miveren.miveren.client.renderer.TrafficConeEntityRenderer::new);
			// カラーコーンバー
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.TRAFFIC_CONE_BAR.get(), com.miveren.miveren.client.renderer.TrafficConeBarEntityRenderer::new);
			// 装飾エンティティ
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.CONSTRUCTION_DECORATION.get(), com.miveren.miveren.client.renderer.ConstructionDecorationEntityRenderer::new);
			// The construction, vehicle, harbor and bathroom decoration entity types each get a
			// renderer class of their own.
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.VEHICLE_DECORATION.get(), com.miveren.miveren.client.renderer.VehicleDecorationEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.HARBOR_DECORATION.get(), com.miveren.miveren.client.renderer.HarborDecorationEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.BATHROOM_DECORATION.get(), com.miveren.miveren.client.renderer.BathroomDecorationEntityRenderer::new);
			// 係留ロープ
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.MOORING_ROPE_LINK.get(), com.miveren.miveren.client.renderer.MooringRopeLinkRenderer::new);
			// ゴミ箱
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.BLUE_TRASH_CAN.get(), com.miveren.miveren.client.renderer.BlueTrashCanEntityRenderer::new);
			// The three trash can types each have a separate renderer class, so changing how one
			// is drawn does not affect the others.
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.OLD_BLUE_TRASH_CAN.get(), com.miveren.miveren.client.renderer.OldBlueTrashCanEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.METAL_TRASH_CAN.get(), com.miveren.miveren.client.renderer.MetalTrashCanEntityRenderer::new);
			// 灰皿台
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.ASHTRAY_STAND.get(), com.miveren.miveren.client.renderer.AshtrayStandEntityRenderer::new);
			// ダンボール
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.CARDBOARD.get(), com.miveren.miveren.client.renderer.CardboardEntityRenderer::new);
			// The three cardboard sizes each have a dedicated renderer class rather than one
			// shared renderer.
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.LONG_CARDBOARD.get(), com.miveren.miveren.client.renderer.LongCardboardEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.SMALL_CARDBOARD.get(), com.miveren.miveren.client.renderer.SmallCardboardEntityRenderer::new);
			// 配電部品
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.SWITCH_BOX.get(), com.miveren.miveren.client.renderer.SwitchBoxEntityRenderer::new);
			// The switch box and the electrical cabinet each map to their own renderer, like the
			// other electrical parts.
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.ELECTRICAL_CABINET.get(), com.miveren.miveren.client.renderer.ElectricalCabinetEntityRenderer::new);
			// 折りたたみコンテナ
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.FOLDABLE_CONTAINER.get(), com.miveren.miveren.client.renderer.FoldableContainerEntityRenderer::new);
			// 座席（描画なし）
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.SEAT.get(), net.minecraft.client.renderer.entity.NoopRenderer::new);
			// パレット
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.PLASTIC_PALLET.get(), com.miveren.miveren.client.renderer.PalletEntityRenderer::new);
			// PalletEntityRenderer serves seven pallet types, and each type gets its own instance;
			// the factory receives only the context, so any difference in look between pallets
			// cannot come from the constructor argument.
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.BLACK_PLASTIC_PALLET.get(), com.miveren.miveren.client.renderer.PalletEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.BLUE_PLASTIC_PALLET.get(), com.miveren.miveren.client.renderer.PalletEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.GREEN_PLASTIC_PALLET.get(), com.miveren.miveren.client.renderer.PalletEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.GRAY_PLASTIC_PALLET.get(), com.miveren.miveren.client.renderer.PalletEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.WOOD_PALLET.get(), com.miveren.miveren.client.renderer.PalletEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.OLD_WOOD_PALLET.get(), com.miveren.miveren.client.renderer.PalletEntityRenderer::new);
			// スポーツ
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.BOWLING_BALL.get(), com.miveren.miveren.client.renderer.BowlingBallEntityRenderer::new);
			// ジェットコースター
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.COASTER_CART.get(), com.miveren.miveren.client.renderer.CoasterCartRenderer::new);
			// ストラックアウト
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.STRUCKOUT_PANEL.get(), com.miveren.miveren.client.renderer.StruckOutPanelRenderer::new);
			// ダーツ
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.DARTS_BOARD.get(), com.miveren.miveren.client.renderer.DartsBoardRenderer::new);
			// The dart board and the thrown dart are separate entity types, each with its own
			// renderer.
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.DART_PROJECTILE.get(), com.miveren.miveren.client.renderer.DartProjectileRenderer::new);
			// 看板・バス停
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.HOLO_SIGN.get(), com.miveren.miveren.client.renderer.HoloSignEntityRenderer::new);
			// Address signs and bus stops, like the holographic sign above, each have their own
			// renderer class.
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.ADDRESS_SIGN.get(), com.miveren.miveren.client.renderer.AddressSignEntityRenderer::new);
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.BUS_STOP.get(), com.miveren.miveren.client.renderer.BusStopEntityRenderer::new);
			// スマートフォン・タバコ
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.SMART_PHONE.get(), com.miveren.miveren.client.renderer.SmartPhoneEntityRenderer::new);
			// The cigarette entity uses a dedicated renderer, unlike the butts below, which all
			// use the generic SimpleDecorationRenderer.
			net.minecraft.client.renderer.entity.EntityRenderers.register(com.miveren.miveren.init.ModEntityTypes.CIGARETTE.get(), com.miveren.miveren.client.renderer.CigaretteEntityRenderer::new);
			// 吸い殻
			EntityRenderers.register(ModEntityTypes.GORLDENBAT_CIGARET_BUTT.get(), c -> new SimpleDecorationRenderer(c, ModItems.GORLDENBAT_CIGARET_BUTT));
			// Each butt entity is paired with the item holder of the same name, clean and dirty
			// forms for four brands, eight registrations in all; the lambda passes the holder
			// itself, not a resolved item.
			EntityRenderers.register(ModEntityTypes.GORLDENBAT_CIGARET_BUTT_DIRTY.get(), c -> new SimpleDecorationRenderer(c, ModItems.GORLDENBAT_CIGARET_BUTT_DIRTY));
			EntityRenderers.register(ModEntityTypes.NEWYORK_CIGARET_BUTT.get(), c -> new SimpleDecorationRenderer(c, ModItems.NEWYORK_CIGARET_BUTT));
			EntityRenderers.register(ModEntityTypes.NEWYORK_CIGARET_BUTT_DIRTY.get(), c -> new SimpleDecorationRenderer(c, ModItems.NEWYORK_CIGARET_BUTT_DIRTY));
			EntityRenderers.register(ModEntityTypes.EIGHTSTER_CIGARET_BUTT.get(), c -> new SimpleDecorationRenderer(c, ModItems.EIGHTSTER_CIGARET_BUTT));
			EntityRenderers.register(ModEntityTypes.EIGHTSTER_CIGARET_BUTT_DIRTY.get(), c -> new SimpleDecorationRenderer(c, ModItems.EIGHTSTER_CIGARET_BUTT_DIRTY));
			EntityRenderers.register(ModEntityTypes.MAISEN_CIGARET_BUTT.get(), c -> new SimpleDecorationRenderer(c, ModItems.MAISEN_CIGARET_BUTT));
			EntityRenderers.register(ModEntityTypes.MAISEN_CIGARET_BUTT_DIRTY.get(), c -> new SimpleDecorationRenderer(c, ModItems.MAISEN_CIGARET_BUTT_DIRTY));
			// The tobacco pack, unlike the butts around it, is drawn by a renderer class of its
			// own.
			EntityRenderers.register(ModEntityTypes.TOBACCO_PACK.get(), com.miveren.miveren.client.renderer.TobaccoPackEntityRenderer::new);
			// 小物
			EntityRenderers.register(ModEntityTypes.RAMUNE.get(), c -> new SimpleDecorationRenderer(c, ModItems.RAMUNE));
			// Small props follow the same pattern as the butts: each entity type is built with
			// SimpleDecorationRenderer and the item holder of the same name, so a new prop needs
			// both an entity type and a matching item.
			EntityRenderers.register(ModEntityTypes.CARDBOARD_NOBOX_SQUARE.get(), c -> new SimpleDecorationRenderer(c, ModItems.CARDBOARD_NOBOX_SQUARE));
			EntityRenderers.register(ModEntityTypes.CARDBOARD_NOBOX_LONG.get(), c -> new SimpleDecorationRenderer(c, ModItems.CARDBOARD_NOBOX_LONG));
			EntityRenderers.register(ModEntityTypes.CARDBOARD_NOBOX_DIAGONAL.get(), c -> new SimpleDecorationRenderer(c, ModItems.CARDBOARD_NOBOX_DIAGONAL));
			EntityRenderers.register(ModEntityTypes.A4_COPY_PAPER_BOX.get(), c -> new SimpleDecorationRenderer(c, ModItems.A4_COPY_PAPER_BOX));
			EntityRenderers.register(ModEntityTypes.A4_COPY_PAPER_INBOX.get(), c -> new SimpleDecorationRenderer(c, ModItems.A4_COPY_PAPER_INBOX));
			EntityRenderers.register(ModEntityTypes.MOUNTAIN_OF_PAPERWORK.get(), c -> new SimpleDecorationRenderer(c, ModItems.MOUNTAIN_OF_PAPERWORK));
			EntityRenderers.register(ModEntityTypes.QUOTATION.get(), c -> new SimpleDecorationRenderer(c, ModItems.QUOTATION));
			// The drinks keep the one-entity-one-item pairing, numbered variants included, so
			// ENERGY_DRINK02 maps only to the ENERGY_DRINK02 item.
			EntityRenderers.register(ModEntityTypes.ENERGY_DRINK01.get(), c -> new SimpleDecorationRenderer(c, ModItems.ENERGY_DRINK01));
			EntityRenderers.register(ModEntityTypes.ENERGY_DRINK02.get(), c -> new SimpleDecorationRenderer(c, ModItems.ENERGY_DRINK02));
			EntityRenderers.register(ModEntityTypes.COFFEE_DRINK01.get(), c -> new SimpleDecorationRenderer(c, ModItems.COFFEE_DRINK01));
			EntityRenderers.register(ModEntityTypes.COFFEE_DRINK02.get(), c -> new SimpleDecorationRenderer(c, ModItems.COFFEE_DRINK02));
			EntityRenderers.register(ModEntityTypes.COFFEE_DRINK03.get(), c -> new SimpleDecorationRenderer(c, ModItems.COFFEE_DRINK03));
			EntityRenderers.register(ModEntityTypes.COLA01.get(), c -> new SimpleDecorationRenderer(c, ModItems.COLA01));
			EntityRenderers.register(ModEntityTypes.COLA02.get(), c -> new SimpleDecorationRenderer(c, ModItems.COLA02));
			EntityRenderers.register(ModEntityTypes.BEER.get(), c -> new SimpleDecorationRenderer(c, ModItems.BEER));
			// リサイクルBOX
			EntityRenderers.register(ModEntityTypes.RECYCLE_BOX.get(), c -> new SimpleDecorationRenderer(c, ModItems.RECYCLE_BOX));
			// ビール容器
			EntityRenderers.register(ModEntityTypes.BEER_CONTAINER.get(), c -> new SimpleDecorationRenderer(c, ModItems.BEER_CONTAINER));
			// 灰皿・箸
			EntityRenderers.register(ModEntityTypes.CERAMIC_ASHTRAY.get(), c -> new SimpleDecorationRenderer(c, ModItems.CERAMIC_ASHTRAY));
			// Chopsticks and the bundle of disposable chopsticks are separate entity types, each
			// tied to its own item.
			EntityRenderers.register(ModEntityTypes.CHOPSTICKS.get(), c -> new SimpleDecorationRenderer(c, ModItems.CHOPSTICKS));
			EntityRenderers.register(ModEntityTypes.BUNDLE_OF_DISPOSABLE_CHOPSTICKS.get(), c -> new SimpleDecorationRenderer(c, ModItems.BUNDLE_OF_DISPOSABLE_CHOPSTICKS));
			// コンセント（壁面に沿わせるオフセット付き）
			EntityRenderers.register(ModEntityTypes.POWER_OUTLET.get(), c -> new SimpleDecorationRenderer(c, ModItems.POWER_OUTLET, 0, 0.03125, -0.49375));
			// Both outlets pass the same three extra arguments, 0, 0.03125 and -0.49375, so a
			// change to how one sits against the wall should be made to the other as well.
			EntityRenderers.register(ModEntityTypes.OLD_POWER_OUTLET.get(), c -> new SimpleDecorationRenderer(c, ModItems.OLD_POWER_OUTLET, 0, 0.03125, -0.49375));
		});
    }

	// メニュー画面の登録
	@net.neoforged.bus.api.SubscribeEvent
	public static void registerMenuScreens(net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event)
	{
		// Each call binds a menu type to a screen constructor; when a menu of that type is opened,
		// the client builds the screen from the menu, the player inventory and the title.
		event.register(com.miveren.miveren.init.ModMenus.ROAD_PAVER_MENU.get(), com.miveren.miveren.client.gui.RoadPaverScreen::new);
		event.register(com.miveren.miveren.init.ModMenus.ROAD_BRANCH_MENU.get(), com.miveren.miveren.client.gui.RoadBranchScreen::new);
		event.register(com.miveren.miveren.init.ModMenus.Y_BRANCH_MENU.get(), com.miveren.miveren.client.gui.YBranchScreen::new);
		// The truss menus, omni and model, each get their own screen class.
		event.register(com.miveren.miveren.init.ModMenus.OMNI_TRUSS_MENU.get(), com.miveren.miveren.client.gui.OmniTrussScreen::new);
		event.register(com.miveren.miveren.init.ModMenus.MODEL_TRUSS_MENU.get(), com.miveren.miveren.client.gui.ModelTrussScreen::new);
		// The line and wall texture tools use separate menus and separate screens.
		event.register(com.miveren.miveren.init.ModMenus.TEXTURE_LINE_TOOL_MENU.get(), com.miveren.miveren.client.gui.TextureLineToolScreen::new);
		event.register(com.miveren.miveren.init.ModMenus.TEXTURE_WALL_TOOL_MENU.get(), com.miveren.miveren.client.gui.TextureWallToolScreen::new);
		// The mimicry eaves menu is the eighth and last binding; a menu type with no line here has
		// no screen to open on the client.
		event.register(com.miveren.miveren.init.ModMenus.MIMICRY_EAVES_MENU.get(), com.miveren.miveren.client.gui.MimicryEavesScreen::new);
	}
}
