/*
 * Draws wire-node blocks on the client: a rotated pole or sign model, its lit overlay, a squeezed
 * copy that fills a road gap below it, and the wires from this node to each linked block. For
 * wires, render splits the entity's six wire lists into kinds 1 to 6 and passes each to
 * renderCachedConnections. That method asks a per-entity PoleWireMeshCache for a mesh and builds
 * one with buildConnection only when needed. buildConnection reads anchors, offsets and wire flags
 * from getOrCreateRenderData, whose results live in the entity's renderDataCache, then turns them
 * into sagging quad strips. Both caches are cleared when the client switches to another Level.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.miveren.miveren.block.InsulatorBlock;
import com.miveren.miveren.block.PoleBlock;
import com.miveren.miveren.block.PoleSecurityLightBlock;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.SignBlock;
import com.miveren.miveren.block.entity.WireNodeBlockEntity;
import com.miveren.miveren.init.ModBlocks;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Matrix4f;

/**
 * Every mesh built here sits in block-local coordinates from an identity PoseStack, so a cached
 * mesh can be drawn under whatever pose the current frame supplies.
 */
public class PoleRenderer implements BlockEntityRenderer<WireNodeBlockEntity> {
	/**
	 * Weak keys let the entry of a block entity that is no longer referenced elsewhere be
	 * collected without explicit removal. Entries are also dropped when a node has no wires and
	 * when the level changes.
	 */
	private final Map<WireNodeBlockEntity, PoleWireMeshCache> wireMeshes = new WeakHashMap<>();

	/**
	 * Uses the entity's own box rather than the default one-block box, so culling takes in wires
	 * that reach far beyond the block.
	 */
	@Override
	public AABB getRenderBoundingBox(WireNodeBlockEntity blockEntity) {
		return blockEntity.getRenderBoundingBox();
	}

	/**
	 * Remembers the level the cached meshes were built for, held weakly so the renderer does not
	 * keep an unloaded level alive.
	 */
	private java.lang.ref.WeakReference<Level> meshLevel = new java.lang.ref.WeakReference<>(null);

	public PoleRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void render(WireNodeBlockEntity entity, float partialTick, PoseStack pose, MultiBufferSource buffer,
			int packedLight, int packedOverlay) {
		// Nothing can be looked up without a level, so a detached entity draws nothing.
		if (entity.getLevel() == null)
			return;
		// Positions in the mesh cache come from the old level's blocks, so the cache is emptied
		// the first time an entity from a different level is drawn.
		if (meshLevel.get() != entity.getLevel()) {
			wireMeshes.clear();
			meshLevel = new java.lang.ref.WeakReference<>(entity.getLevel());
		}
		BlockState state = entity.getBlockState();
		BlockPos pos = entity.getBlockPos();
		// The cutout type is used for the block models and the solid type for the wires. Both read
		// the block atlas, which holds the particle sprite used as the wire texture.
		RenderType blockRenderType = RenderType.entityCutout(InventoryMenu.BLOCK_ATLAS);
		RenderType wireRenderType = RenderType.entitySolid(InventoryMenu.BLOCK_ATLAS);
		// --- 1. ベース・照明・看板の描画 ---
		if (state.getBlock() instanceof PoleBlock) {
			// Translating to the block centre, rotating, then translating back turns the model
			// about its centre instead of its corner.
			pose.pushPose();
			pose.translate(0.5, 0.5, 0.5);
			// ROTATION_8 steps in 45 degree units, so 3 gives 135 degrees and a Y rotation of 45
			// degrees after the 180 degree flip.
			float angle = state.getValue(PoleBlock.ROTATION_8) * 45.0f;
			pose.mulPose(Axis.YP.rotationDegrees(-angle + 180.0f));
			pose.translate(-0.5, -0.5, -0.5);
			VertexConsumer blockBuf = buffer.getBuffer(blockRenderType);
			// 本体（街灯の支柱部分など）の描画。照明は暗い状態（false）でベースを描く
			BlockState baseRenderState = state;
			// The base is always drawn with LIT false. The lit parts are added as separate
			// full-bright models below, so the base keeps the block's real light.
			if (state.getBlock() instanceof PoleSecurityLightBlock) {
				baseRenderState = state.setValue(PoleSecurityLightBlock.LIT, false);
			}
			Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(pose.last(), blockBuf,
					baseRenderState, Minecraft.getInstance().getBlockRenderer().getBlockModel(baseRenderState), 1, 1, 1,
					packedLight, packedOverlay, ModelData.EMPTY, blockRenderType);
			// 防犯灯の点灯部分（二灯目）の描画
			if (state.getBlock() instanceof PoleSecurityLightBlock && state.getValue(PoleSecurityLightBlock.LIT)) {
				// The bulb model is given the same ROTATION_8 as the pole so it lines up once
				// drawn under the same pose.
				BlockState bulbState = ModBlocks.POLE_SECURITY_LIGHT_BULB.get().defaultBlockState().setValue(
						PoleBlock.ROTATION_8, state.getValue(PoleBlock.ROTATION_8));
				Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(pose.last(), blockBuf,
						bulbState, Minecraft.getInstance().getBlockRenderer().getBlockModel(bulbState), 1, 1, 1, 15728880, // Full
																															// bright
						packedOverlay, ModelData.EMPTY, blockRenderType);
			}
			// 看板の点灯部分の描画
			if (state.getBlock() instanceof SignBlock && state.getValue(SignBlock.LIT)) {
				// Each lit sign maps to its matching night block. A sign that matches no branch
				// leaves nightBlock null and gets no overlay.
				Block nightBlock = null;
				if (state.getBlock() == ModBlocks.GROUND_SIGN_KIGN.get())
					nightBlock = ModBlocks.GROUND_SIGN_KIGN_NIGHT.get();
				else if (state.getBlock() == ModBlocks.WALL_SIGN_KIGN.get())
					nightBlock = ModBlocks.WALL_SIGN_KIGN_NIGHT.get();
				else if (state.getBlock() == ModBlocks.GROUND_SIGN_TYOKO.get())
					nightBlock = ModBlocks.GROUND_SIGN_TYOKO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.WALL_SIGN_TYOKO.get())
					nightBlock = ModBlocks.WALL_SIGN_TYOKO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.GROUND_SIGN_TOBACCO.get())
					nightBlock = ModBlocks.GROUND_SIGN_TOBACCO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.WALL_SIGN_TOBACCO.get())
					nightBlock = ModBlocks.WALL_SIGN_TOBACCO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.GROUND_SIGN_SEO.get())
					nightBlock = ModBlocks.GROUND_SIGN_SEO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.WALL_SIGN_SEO.get())
					nightBlock = ModBlocks.WALL_SIGN_SEO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.GROUND_SIGN_RAMEN.get())
					nightBlock = ModBlocks.GROUND_SIGN_RAMEN_NIGHT.get();
				else if (state.getBlock() == ModBlocks.WALL_SIGN_RAMEN.get())
					nightBlock = ModBlocks.WALL_SIGN_RAMEN_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_RAMEN.get())
					nightBlock = ModBlocks.V_SIGN_RAMEN_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_KAKUKAME.get())
					nightBlock = ModBlocks.V_SIGN_KAKUKAME_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_GYUUNO.get())
					nightBlock = ModBlocks.V_SIGN_GYUUNO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_GREENSERVICE.get())
					nightBlock = ModBlocks.V_SIGN_GREENSERVICE_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_ENDERKARAOKE.get())
					nightBlock = ModBlocks.V_SIGN_ENDERKARAOKE_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_BOOK.get())
					nightBlock = ModBlocks.V_SIGN_BOOK_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_KINTAKO.get())
					nightBlock = ModBlocks.V_SIGN_KINTAKO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_BOBOJI.get())
					nightBlock = ModBlocks.V_SIGN_BOBOJI_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_KIRIALEMON.get())
					nightBlock = ModBlocks.V_SIGN_KIRIALEMON_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_KOHARU.get())
					nightBlock = ModBlocks.V_SIGN_KOHARU_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_TORIMYO.get())
					nightBlock = ModBlocks.V_SIGN_TORIMYO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_NANDA.get())
					nightBlock = ModBlocks.V_SIGN_NANDA_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_SNOOP.get())
					nightBlock = ModBlocks.V_SIGN_SNOOP_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_RAMEN.get())
					nightBlock = ModBlocks.SIDE_SIGN_RAMEN_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_KAKUKAME.get())
					nightBlock = ModBlocks.SIDE_SIGN_KAKUKAME_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_GYUUNO.get())
					nightBlock = ModBlocks.SIDE_SIGN_GYUUNO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_GREENSERVICE.get())
					nightBlock = ModBlocks.SIDE_SIGN_GREENSERVICE_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_ENDERKARAOKE.get())
					nightBlock = ModBlocks.SIDE_SIGN_ENDERKARAOKE_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_BOOK.get())
					nightBlock = ModBlocks.SIDE_SIGN_BOOK_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_KINTAKO.get())
					nightBlock = ModBlocks.SIDE_SIGN_KINTAKO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_BOBOJI.get())
					nightBlock = ModBlocks.SIDE_SIGN_BOBOJI_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_KIRIALEMON.get())
					nightBlock = ModBlocks.SIDE_SIGN_KIRIALEMON_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_KOHARU.get())
					nightBlock = ModBlocks.SIDE_SIGN_KOHARU_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_TORIMYO.get())
					nightBlock = ModBlocks.SIDE_SIGN_TORIMYO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_NANDA.get())
					nightBlock = ModBlocks.SIDE_SIGN_NANDA_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_SNOOP.get())
					nightBlock = ModBlocks.SIDE_SIGN_SNOOP_NIGHT.get();
				else if (state.getBlock() == ModBlocks.V_SIGN_CAT.get())
					nightBlock = ModBlocks.V_SIGN_CAT_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_KASHII.get())
					nightBlock = ModBlocks.SIDE_SIGN_KASHII_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_KONDO.get())
					nightBlock = ModBlocks.SIDE_SIGN_KONDO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_SEO.get())
					nightBlock = ModBlocks.SIDE_SIGN_SEO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_TANAKAI.get())
					nightBlock = ModBlocks.SIDE_SIGN_TANAKAI_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_ENGLISH.get())
					nightBlock = ModBlocks.SIDE_SIGN_ENGLISH_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_KOMEI.get())
					nightBlock = ModBlocks.SIDE_SIGN_KOMEI_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_MINAMIYAMA.get())
					nightBlock = ModBlocks.SIDE_SIGN_MINAMIYAMA_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_CAT.get())
					nightBlock = ModBlocks.SIDE_SIGN_CAT_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_UMIOKAYA.get())
					nightBlock = ModBlocks.SIDE_SIGN_UMIOKAYA_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_KAKUGEN.get())
					nightBlock = ModBlocks.SIDE_SIGN_KAKUGEN_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_NIRAN.get())
					nightBlock = ModBlocks.SIDE_SIGN_NIRAN_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_SABUROU.get())
					nightBlock = ModBlocks.SIDE_SIGN_SABUROU_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_YAMAINO.get())
					nightBlock = ModBlocks.SIDE_SIGN_YAMAINO_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_YOSINOYA.get())
					nightBlock = ModBlocks.SIDE_SIGN_YOSINOYA_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_TAX1.get())
					nightBlock = ModBlocks.SIDE_SIGN_TAX1_NIGHT.get();
				else if (state.getBlock() == ModBlocks.SIDE_SIGN_TAX2.get())
					nightBlock = ModBlocks.SIDE_SIGN_TAX2_NIGHT.get();
				// The overlay is drawn with full-bright light so it glows whatever the surrounding
				// light is, and it reuses the same rotated pose as the base.
				if (nightBlock != null) {
					// 点灯状態のモデル（_night付き）をベースと全く同じ回転状態で描画する
					BlockState nightState = nightBlock.defaultBlockState().setValue(PoleBlock.ROTATION_8,
							state.getValue(PoleBlock.ROTATION_8));
					Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(pose.last(), blockBuf,
							nightState, Minecraft.getInstance().getBlockRenderer().getBlockModel(nightState), 1, 1, 1,
							15728880, packedOverlay, ModelData.EMPTY, blockRenderType);
				}
			}
			// This pop must come before the gap pass, which rebuilds its own pose from the
			// unrotated block origin.
			pose.popPose();
			// Render Gap
			float gapHeight = com.miveren.miveren.block.RoadLayerBlock.getGapHeight(entity.getLevel(), pos);
			// A positive gap means a gap below the block needs filling. The base model is drawn
			// again, squeezed to exactly that height.
			if (gapHeight > 0) {
				pose.pushPose();
				pose.translate(0.5, 0.5, 0.5);
				pose.mulPose(Axis.YP.rotationDegrees(-angle + 180.0f));
				pose.translate(-0.5, -0.5, -0.5);
				// With the translate before the scale, model y in 0..1 lands at -gap + y*gap. A
				// gap of 0.25 fills the band from -0.25 to 0 just under the block. The Y rotation
				// does not change heights, so the order of rotation and squeeze does not matter.
				pose.translate(0, -gapHeight, 0);
				// squeeze it vertically
				pose.scale(1.0f, gapHeight, 1.0f);
				VertexConsumer gapBuf = buffer.getBuffer(blockRenderType);
				Minecraft.getInstance().getBlockRenderer().getModelRenderer().renderModel(pose.last(), gapBuf,
						baseRenderState, Minecraft.getInstance().getBlockRenderer().getBlockModel(baseRenderState), 1, 1,
						1, packedLight, packedOverlay, ModelData.EMPTY, blockRenderType);
				pose.popPose();
			}
		}
		// --- 2. 電線の接続点決定と描画 ---
		// 電線のテクスチャとして自ブロックのパーティクルアイコンを使う
		TextureAtlasSprite sprite = Minecraft.getInstance().getBlockRenderer().getBlockModel(state).getParticleIcon();
		// 電線を描くバッファ
		VertexConsumer wireBuf = buffer.getBuffer(wireRenderType);
		// ブロック位置のライト値
		int light = LevelRenderer.getLightColor(entity.getLevel(), pos);
		// 自分のアンカーポイント (InsulatorBlockやバランサーの中心部)
		Vec3 myCenter = getWireCenter(state);
		// When the node has no wires of any kind its mesh cache entry is dropped, so removing a
		// node's last wire also frees its meshes.
		boolean hasWires = !entity.singleWires.isEmpty() || !entity.doubleWires.isEmpty() || !entity.tripleVWires.isEmpty()
				|| !entity.tripleHWires.isEmpty() || !entity.phoneCableWires.isEmpty()
				|| !entity.telecomWires.isEmpty();
		if (!hasWires) {
			wireMeshes.remove(entity);
		} else {
			// One cache holds all six kinds for this entity. The kind number passed to each pass
			// is the same key buildConnection switches on.
			PoleWireMeshCache connections = wireMeshes.computeIfAbsent(entity, ignored -> new PoleWireMeshCache());
			// All lookups for this entity in this frame run between beginFrame and endFrame.
			connections.beginFrame();
			renderCachedConnections(entity, connections, 1, entity.singleWires, pos, state, sprite, pose, wireBuf, light);
			renderCachedConnections(entity, connections, 2, entity.doubleWires, pos, state, sprite, pose, wireBuf, light);
			renderCachedConnections(entity, connections, 3, entity.tripleVWires, pos, state, sprite, pose, wireBuf, light);
			renderCachedConnections(entity, connections, 4, entity.tripleHWires, pos, state, sprite, pose, wireBuf, light);
			renderCachedConnections(entity, connections, 5, entity.phoneCableWires, pos, state, sprite, pose, wireBuf, light);
			renderCachedConnections(entity, connections, 6, entity.telecomWires, pos, state, sprite, pose, wireBuf, light);
			connections.endFrame();
		}
		// Redstone links are drawn by a separate renderer every frame without the mesh cache, and
		// they are drawn even when the node has no power wires.
		RSWireRenderer.renderConnections(entity.getRSConnections(), pos, state, myCenter, entity.getLevel(), pose, buffer);
	}

	/**
	 * Draws one wire kind from this node to every target in the list, reusing a cached mesh per
	 * target.
	 */
	private void renderCachedConnections(WireNodeBlockEntity entity, PoleWireMeshCache cache, int kind,
			List<BlockPos> targets, BlockPos pos, BlockState state, TextureAtlasSprite sprite, PoseStack pose,
			VertexConsumer consumer, int light) {
		// A linked pair is drawn only from the endpoint whose position sorts lower. That keeps a
		// wire from being drawn twice when both ends list it, and skips a link to the node's own
		// position.
		for (BlockPos target : targets) {
			// compareTo orders positions by their coordinates, so both ends of a pair agree on
			// which one is lower.
			if (pos.compareTo(target) >= 0)
				continue;
			BlockState targetState = entity.getLevel().getBlockState(target);
			// The states at both ends, the sprite and whether the target is also in the horizontal
			// triple list are all passed with the kind, so a change in any of them can produce a
			// different mesh. The lambda builds one only when the cache asks for it.
			PoleWireMeshCache.Entry connection = cache.get(kind, pos, target, state, targetState, sprite,
					entity.tripleHWires.contains(target), () -> buildConnection(entity, kind, pos, target, state, targetState, sprite));
			// The cached world bounds allow each wire to be culled on its own, even though the
			// renderer itself never skips off-screen nodes.
			if (PoleWireView.isVisible(entity.getLevel(), connection.worldBounds()))
				connection.mesh().render(pose, consumer, light, OverlayTexture.NO_OVERLAY);
		}
	}

	/**
	 * Builds the quads for one wire kind between this node and target, in coordinates relative to
	 * this block's origin. A target that is air or a missing level gives an empty mesh.
	 */
	private StaticQuadMesh buildConnection(WireNodeBlockEntity entity, int kind, BlockPos pos, BlockPos target,
			BlockState state, BlockState targetState, TextureAtlasSprite sprite) {
		StaticQuadMesh.Builder vertices = StaticQuadMesh.builder(sprite, false);
		// A fresh PoseStack has the identity matrix, so vertex positions are stored as given and
		// the real transform is applied only when the mesh is drawn.
		PoseStack localPose = new PoseStack();
		// Every vertex samples the single texel at the middle of the sprite, so the wire shows a
		// flat colour from the particle texture tinted by the vertex colour, not a stretched
		// image.
		float u = (sprite.getU0() + sprite.getU1()) / 2;
		float v = (sprite.getV0() + sprite.getV1()) / 2;
		// Special anchors also apply to crossbeam blocks on the other side.
		if (kind == 4 && (isHighVoltageCrossarm(state) || isHighVoltageCrossarm(targetState))) {
			// Offset from this block to the target, added to the target's anchors so both ends are
			// in this block's frame.
			Vec3 relative = new Vec3(target.getX() - pos.getX(), target.getY() - pos.getY(), target.getZ() - pos.getZ());
			Vec3[] starts = getHorizontalTripleAnchors(state);
			Vec3[] ends = getHorizontalTripleAnchors(targetState);
			// Anchors are paired by index, so outer meets outer and middle meets middle. For a
			// crossarm the three points come from getHighVoltageAnchors, otherwise from centre
			// plus, zero and minus the triple offset.
			for (int index = 0; index < starts.length; index++)
				drawWire(localPose, vertices, starts[index], relative.add(ends[index]), 0, u, v, 0.6f);
			return vertices.build();
		}
		// Stored data for the target is thrown away before each build, so a rebuilt mesh never
		// reuses anchors computed for older states.
		entity.renderDataCache.remove(target);
		// The block's registry path is matched by substring below to choose anchor points and wire
		// styles.
		String myName = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
		WireNodeBlockEntity.ConnectionRenderData data = getOrCreateRenderData(entity, pos, state, myName,
				getWireCenter(state), target);
		// Null means no level or an air target, and an empty mesh is returned instead of a wire.
		if (data == null)
			return vertices.build();
		// 3/16 of a block. Paired wires run this far above and below the anchor line.
		double dOff = 0.1875;
		switch (kind) {
			case 1 -> {
				if (data.isDouble) {
					drawWire(localPose, vertices, data.myCenter.add(0, dOff, 0), data.targetCenter.add(0, dOff, 0), 0, u, v,
							0.6f);
					drawWire(localPose, vertices, data.myCenter.add(0, -dOff, 0), data.targetCenter.add(0, -dOff, 0), 0, u, v,
							0.6f);
				} else if (data.isTower) {
					drawTowerTripleWireCached(localPose, vertices, data, 0, u, v);
				} else if (data.isCat) {
					drawCatenary(localPose, vertices, data.myCenter, data.targetCenter, 0, u, v);
				} else {
					// Steel wire is drawn taut, since zero sag makes drawWire use one straight
					// segment. Other single wires sag 0.6 blocks at mid-span.
					drawWire(localPose, vertices, data.myCenter, data.targetCenter, 0, u, v, data.isSteel ? 0f : 0.6f);
				}
			}
			case 2 -> {
				if (data.isTower) {
					drawTowerTripleWireCached(localPose, vertices, data, 0, u, v);
				} else {
					// Double wires use the same steel rule as kind 1: taut if either end is steel
					// wire or a balancer.
					float sag = data.isSteel ? 0f : 0.6f;
					drawWire(localPose, vertices, data.myCenter.add(0, dOff, 0), data.targetCenter.add(0, dOff, 0), 0, u, v,
							sag);
					drawWire(localPose, vertices, data.myCenter.add(0, -dOff, 0), data.targetCenter.add(0, -dOff, 0), 0, u, v,
							sag);
				}
			}
			// Three wires stacked vertically, 0.3 apart, with the middle one on the anchors.
			case 3 -> {
				drawWire(localPose, vertices, data.myCenter.add(0, 0.3, 0), data.targetCenter.add(0, 0.3, 0), 0, u, v,
						0.6f);
				drawWire(localPose, vertices, data.myCenter, data.targetCenter, 0, u, v, 0.6f);
				drawWire(localPose, vertices, data.myCenter.add(0, -0.3, 0), data.targetCenter.add(0, -0.3, 0), 0, u, v,
						0.6f);
			}
			case 4 -> drawTowerTripleWireCached(localPose, vertices, data, 0, u, v);
			case 5 -> {
				String targetName = BuiltInRegistries.BLOCK.getKey(targetState.getBlock()).getPath();
				// Distribution boxes on a phone cable can only appear when one end is an electric
				// pole block.
				boolean poleInvolved = myName.contains("electric_pole") || targetName.contains("electric_pole");
				drawPhoneCable(localPose, vertices, data.myCenter, data.targetCenter, 0, u, v, poleInvolved);
			}
			case 6 -> drawTelecomWire(localPose, vertices, data.myCenter, data.targetCenter, 0, u, v);
			default -> throw new IllegalArgumentException("Unknown wire kind: " + kind);
		}
		return vertices.build();
	}

	/**
	 * Returns the anchor and style data for one link, reusing the entity's stored copy while both
	 * end states are the same objects as when it was made.
	 */
	private WireNodeBlockEntity.ConnectionRenderData getOrCreateRenderData(WireNodeBlockEntity entity, BlockPos myPos,
			BlockState myState, String myName, Vec3 myCenter, BlockPos target) {
		if (entity.getLevel() == null)
			return null;
		BlockState targetState = entity.getLevel().getBlockState(target);
		if (targetState.isAir())
			return null;
		WireNodeBlockEntity.ConnectionRenderData cached = entity.renderDataCache.get(target);
		// Comparing with == works because the game uses one shared instance for each block state,
		// so any property change gives a different object and a rebuild.
		if (cached != null && cached.myState == myState && cached.targetState == targetState)
			return cached;
		// New data
		String targetName = BuiltInRegistries.BLOCK.getKey(targetState.getBlock()).getPath();
		// The target's anchor is moved into this block's frame, so drawing code only ever deals
		// with block-local points.
		Vec3 rel = new Vec3(target.getX() - myPos.getX(), target.getY() - myPos.getY(), target.getZ() - myPos.getZ());
		Vec3 targetCenter = rel.add(getWireCenter(targetState));
		// Catenary style needs catenary or balancer blocks at both ends. Steel needs only one end,
		// so a balancer paired with a plain insulator draws taut.
		boolean isCat = (myName.contains("catenary_insulator") || myName.contains("balancer"))
				&& (targetName.contains("catenary_insulator") || targetName.contains("balancer"));
		boolean isSteel = myName.contains("steel_wire_hook") || myName.contains("balancer")
				|| targetName.contains("steel_wire_hook") || targetName.contains("balancer");
		boolean isTower = myName.contains("tower_insulator") || targetName.contains("tower_insulator");
		boolean isDouble = myName.contains("double") || targetName.contains("double");
		Vec3 myOffset = Vec3.ZERO;
		Vec3 tOffset = Vec3.ZERO;
		// Side offsets are only needed for tower insulators or horizontal triple wires. Other
		// links keep zero offsets.
		if (isTower || entity.tripleHWires.contains(target)) {
			if (myName.contains("tower_insulator")) {
				Direction dir = myState.hasProperty(InsulatorBlock.FACING) ? myState.getValue(InsulatorBlock.FACING)
						: Direction.NORTH;
				// (-stepZ, 0, stepX) is the facing turned 90 degrees in the horizontal plane, so
				// tower wires spread across the facing. NORTH has step (0,0,-1) and gives (0.25,
				// 0, 0).
				myOffset = new Vec3(-dir.getStepZ(), 0, dir.getStepX()).scale(0.25);
			} else {
				myOffset = getTripleWireOffset(getRotationForTripleWire(myState));
			}
			if (targetName.contains("tower_insulator")) {
				Direction dir = targetState.hasProperty(InsulatorBlock.FACING)
						? targetState.getValue(InsulatorBlock.FACING)
						: Direction.NORTH;
				tOffset = new Vec3(-dir.getStepZ(), 0, dir.getStepX()).scale(0.25);
			} else {
				tOffset = getTripleWireOffset(getRotationForTripleWire(targetState));
			}
			// 向きを合わせる
			if (myOffset.dot(tOffset) < 0)
				tOffset = tOffset.scale(-1);
		}
		// The two end states are stored with the data so the identity check above can detect when
		// it is stale.
		WireNodeBlockEntity.ConnectionRenderData data = new WireNodeBlockEntity.ConnectionRenderData(myCenter,
				targetCenter, isCat, isSteel, isTower, isDouble, myOffset, tOffset, myState, targetState);
		entity.renderDataCache.put(target, data);
		return data;
	}

	/**
	 * Picks where a wire attaches inside a block, in block-local units, from its registry path.
	 * Specific names are tested before broad substrings, so the catenary arms are handled before
	 * the general catenary_insulator case.
	 */
	private Vec3 getWireCenter(BlockState state) {
		String name = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
		// The one-side arm anchor sits outside the block's x range and is turned with the pole
		// rotation.
		if (name.equals("electric_low_volt_catenary_1side")) {
			return rotatePoleAnchor(state, new Vec3(-0.6015625, 0.4375, 0.5));
		}
		if (name.equals("electric_hight_volt_catenary_3"))
			return getHighVoltageAnchors(state)[1];
		if (name.contains("catenary_insulator") || name.contains("balancer"))
			return new Vec3(0.5, 0.5, 0.5);
		if (name.contains("steel_wire_hook"))
			return new Vec3(0.5, 0.15, 0.5);
		if (name.contains("tower_insulator"))
			return new Vec3(0.5, 0.75, 0.5);
		// Plain insulators sit 1/16 block toward their facing: EAST gives (0.5625, 0.5, 0.5) and
		// UP gives (0.5, 0.5625, 0.5).
		if (state.getBlock() instanceof InsulatorBlock) {
			Direction dir = state.getValue(InsulatorBlock.FACING);
			// The FACING value is read without a hasProperty check here, so every InsulatorBlock
			// reaching this line must carry that property.
			return new Vec3(0.5 + dir.getStepX() * 0.0625, 0.5 + dir.getStepY() * 0.0625, 0.5 + dir.getStepZ() * 0.0625);
		}
		return new Vec3(0.5, 0.5, 0.5);

	}

	private boolean isHighVoltageCrossarm(BlockState state) {
		return state.getBlock() == ModBlocks.ELECTRIC_HIGHT_VOLT_CATENARY_3.get();
	}

	/**
	 * The crossarm's three wire points at one height, in the same order as
	 * getHorizontalTripleAnchors, so index 1 is the one getWireCenter uses for this block.
	 */
	private Vec3[] getHighVoltageAnchors(BlockState state) {
		return new Vec3[] { rotatePoleAnchor(state, new Vec3(0.875, 0.640625, 0.5)),
				rotatePoleAnchor(state, new Vec3(0.0625, 0.640625, 0.5)),
				rotatePoleAnchor(state, new Vec3(-0.375, 0.640625, 0.5)) };
	}

	/**
	 * Always returns three anchors in order: one side, centre, other side, so two ends can be
	 * paired by index.
	 */
	private Vec3[] getHorizontalTripleAnchors(BlockState state) {
		if (isHighVoltageCrossarm(state))
			return getHighVoltageAnchors(state);
		Vec3 center = getWireCenter(state);
		Vec3 offset = getTripleWireOffset(getRotationForTripleWire(state));
		// Subtracting the same offset puts the third anchor opposite the first, giving a line of
		// three points 0.35 apart.
		return new Vec3[] { center.add(offset), center, center.subtract(offset) };
	}

	/**
	 * Rotates a local point about the block's vertical centre line to match the pole model's
	 * rotation. Blocks that are not PoleBlock return the point as given.
	 */
	private Vec3 rotatePoleAnchor(BlockState state, Vec3 point) {
		if (!(state.getBlock() instanceof PoleBlock))
			return point;
		// At ROTATION_8 of 0 the angle is 180 degrees, which mirrors through the centre: (0.875,
		// y, 0.5) becomes (0.125, y, 0.5). This is the same turn the model gets from its -angle +
		// 180 rotation.
		double angle = Math.toRadians(180.0 - state.getValue(PoleBlock.ROTATION_8) * 45.0);
		double x = point.x - 0.5, z = point.z - 0.5;
		return new Vec3(x * Math.cos(angle) + z * Math.sin(angle) + 0.5, point.y,
				-x * Math.sin(angle) + z * Math.cos(angle) + 0.5);
	}

	/**
	 * Draws three sagging wires: centre to centre, plus one on each side offset by the stored
	 * offsets. The flip of targetOffset in getOrCreateRenderData keeps the side wires from
	 * crossing.
	 */
	private void drawTowerTripleWireCached(PoseStack pose, VertexConsumer c,
			com.miveren.miveren.block.entity.WireNodeBlockEntity.ConnectionRenderData data, int light, float u, float v) {
		drawWire(pose, c, data.myCenter.add(data.myOffset), data.targetCenter.add(data.targetOffset), light, u, v, 0.6f);
		drawWire(pose, c, data.myCenter, data.targetCenter, light, u, v, 0.6f);
		drawWire(pose, c, data.myCenter.subtract(data.myOffset), data.targetCenter.subtract(data.targetOffset), light, u,
				v, 0.6f);
	}

	/**
	 * Draws an overhead catenary: a messenger wire sagging 0.35, a straight contact wire 0.9
	 * blocks lower, and vertical hangers between them.
	 */
	private void drawCatenary(PoseStack pose, VertexConsumer c, Vec3 start, Vec3 end, int light, float u, float v) {
		// Upper wire (top)
		Vec3 mStart = start;
		Vec3 mEnd = end;
		// Lower wire (bottom)
		Vec3 tStart = start.add(0, -0.9, 0);
		// The contact wire has zero sag, so it is one straight segment.
		Vec3 tEnd = end.add(0, -0.9, 0);
		// 1. Draw Upper Wire
		drawWire(pose, c, mStart, mEnd, light, u, v, 0.35f);
		// 2. Draw Lower Wire
		drawWire(pose, c, tStart, tEnd, light, u, v, 0.0f);
		// 3. Draw Hangers
		double dist = mStart.distanceTo(mEnd);
		// Integer division rounds down. A 7 block span gives 3 hangers at t = 0.25, 0.5 and 0.75,
		// and a span under 2 blocks gives none.
		int numHangers = (int) (dist / 2.0); // 2m interval
		for (int i = 1; i <= numHangers; i++) {
			// Dividing by numHangers + 1 keeps hangers off the two ends, which already meet at the
			// anchors.
			float t = (float) i / (numHangers + 1);
			// General sag pos using Parabolic approximation
			Vec3 mPos = getSagPos(mStart, mEnd, 0.35f, t);
			Vec3 tPos = getSagPos(tStart, tEnd, 0.0f, t);
			drawWire(pose, c, mPos, tPos, light, u, v, 0.0f);
		}
	}

	/**
	 * Point at fraction t along a straight line, lowered by a parabola that is zero at both ends.
	 * At t = 0.5 the drop is sag*4*0.25, exactly sag, so sag 0.6 puts the middle of the wire 0.6
	 * below the straight line.
	 */
	private Vec3 getSagPos(Vec3 start, Vec3 end, float sag, float t) {
		return new Vec3(start.x + t * (end.x - start.x),
				start.y + t * (end.y - start.y) - (sag * 4.0) * t * (1.0f - t),
				start.z + t * (end.z - start.z));
	}

	/**
	 * Turns a block's orientation into the pole's eight-step rotation so triple offsets can be
	 * shared. EAST, SOUTH and WEST map to 2, 4 and 6.
	 */
	private int getRotationForTripleWire(BlockState state) {
		if (state.getBlock() instanceof PoleBlock)
			return state.getValue(PoleBlock.ROTATION_8);
		if (state.hasProperty(InsulatorBlock.FACING)) {
			Direction dir = state.getValue(InsulatorBlock.FACING);
			// PoleBlockの局所回転への変換
			if (dir == Direction.EAST)
				return 2;
			if (dir == Direction.SOUTH)
				return 4;
			if (dir == Direction.WEST)
				return 6;
		}
		// NORTH, UP, DOWN and blocks without either property all fall back to rotation 0.
		return 0;
	}

	/**
	 * Horizontal offset from the centre wire to a side wire for a rotation. Rotations 180 degrees
	 * apart share one offset because the three-wire line looks the same either way.
	 */
	private Vec3 getTripleWireOffset(int rotation) {
		double d = 0.35;
		// 0.35 divided by the square root of 2, so the diagonal offsets are also 0.35 long.
		double dDiag = 0.247487;
		switch (rotation) {
			case 0:
				return new Vec3(0, 0, d); // 0/180 (南北)
			case 4:
				return new Vec3(0, 0, d);
			case 2:
				return new Vec3(d, 0, 0); // 90/270 (東西)
			case 6:
				return new Vec3(d, 0, 0);
			case 1:
				return new Vec3(dDiag, 0, -dDiag); // 45/225 (南西北東)
			case 5:
				return new Vec3(dDiag, 0, -dDiag);
			case 3:
				return new Vec3(dDiag, 0, dDiag); // 135/315 (北西南東)
			case 7:
				return new Vec3(dDiag, 0, dDiag);
			default:
				return new Vec3(0, 0, d);
		}
	}

	/**
	 * Draws a phone line: a dark sagging carrier wire, four thin tubes wound around the same
	 * curve, and sometimes a box hung near one end.
	 */
	private void drawPhoneCable(PoseStack pose, VertexConsumer c, Vec3 start, Vec3 end, int light, float u, float v,
			boolean hasPole) {
		Matrix4f m = pose.last().pose();
		float sag = 0.8f; // Sag for phone cables
		float bundleRadius = 0.08f; // Easily adjustable: radius of the bundle
		float cableWidth = 0.012f; // Easily adjustable: thickness of individual tubes
		int cableCount = 4; // Number of cables in the bundle
		// Main sagging wire - black and slightly thicker
		drawWireWithColor(pose, c, start, end, light, u, v, sag, 0.018f, 25, 25, 25);
		// Bundled cables
		int segments = 6;
		// The four tubes sit at 0, 90, 180 and 270 degrees around the sag curve, 0.08 from its
		// centre.
		for (int cable = 0; cable < cableCount; cable++) {
			double angleOffset = (2 * Math.PI * cable) / cableCount;
			Vec3 prev = null;
			for (int i = 0; i <= segments; i++) {
				float t = (float) i / segments;
				Vec3 center = getSagPos(start, end, sag, t);
				// Calculate local orientation
				float tNext = Math.min(1.0f, t + 0.02f);
				float tPrev = Math.max(0.0f, t - 0.02f);
				Vec3 dirVec = getSagPos(start, end, sag, tNext).subtract(getSagPos(start, end, sag, tPrev)).normalize();
				// A near-vertical direction would give a zero cross product with world up, so X is
				// used as the reference instead.
				Vec3 upVec = Math.abs(dirVec.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
				Vec3 rightVec = dirVec.cross(upVec).normalize();
				Vec3 perpUp = rightVec.cross(dirVec).normalize();
				// Position of this cable around the bundle
				double cx = Math.cos(angleOffset) * bundleRadius;
				double cy = Math.sin(angleOffset) * bundleRadius;
				Vec3 cablePos = center.add(rightVec.scale(cx)).add(perpUp.scale(cy));
				if (prev != null) {
					// Draw mini segment between prev and cablePos
					Vec3 segDir = cablePos.subtract(prev).normalize();
					Vec3 segUp = Math.abs(segDir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
					Vec3 segRight = segDir.cross(segUp).normalize().scale(cableWidth);
					// segUp is rebuilt from segRight so the two quads have true right-angle
					// widths, making an X-shaped cross-section.
					segUp = segRight.cross(segDir).normalize().scale(cableWidth);
					addQuad(c, m, prev.add(segRight).add(segUp), prev.subtract(segRight).subtract(segUp),
							cablePos.subtract(segRight).subtract(segUp), cablePos.add(segRight).add(segUp), light, u, v);
					addQuad(c, m, prev.add(segRight).subtract(segUp), prev.subtract(segRight).add(segUp),
							cablePos.subtract(segRight).add(segUp), cablePos.add(segRight).subtract(segUp), light, u, v);
				}
				prev = cablePos;
			}
		}
		// Random black distribution box under the bundle (only if near a pole)
		// Using start/end hash to deterministic "randomness" based on wire segment
		int hash = start.hashCode() ^ end.hashCode() * 31;
		if (hasPole && Math.abs(hash % 100) < 50) { // 50% chance to appear near pole
			// Box is at the first half roughly
			float boxT = 0.15f + (Math.abs(hash % 10) / 100.0f);
			// boxT runs from 0.15 to 0.24, since abs(hash % 10) is 0 to 9, placing the box near
			// the start end of the span.
			Vec3 boxCenter = getSagPos(start, end, sag, boxT);
			float tN = Math.min(1.0f, boxT + 0.01f);
			float tP = Math.max(0.0f, boxT - 0.01f);
			Vec3 boxDir = getSagPos(start, end, sag, tN).subtract(getSagPos(start, end, sag, tP)).normalize();
			Vec3 boxUp = Math.abs(boxDir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
			Vec3 boxRight = boxDir.cross(boxUp).normalize();
			boxUp = boxRight.cross(boxDir).normalize();
			// Box dimensions
			float boxHalfLen = 0.4f; // Length along wire
			float boxHalfW = 0.09f; // Width across wire
			float boxHalfH = 0.09f; // Height
			Vec3 lenVec = boxDir.scale(boxHalfLen);
			Vec3 wVec = boxRight.scale(boxHalfW);
			Vec3 hVec = boxUp.scale(boxHalfH);
			// p0 to p3 are the four corners of the end nearer start and p4 to p7 those nearer end.
			// The six faces below are built from these eight corners.
			Vec3 p0 = boxCenter.subtract(lenVec).subtract(wVec).subtract(hVec);
			Vec3 p1 = boxCenter.subtract(lenVec).add(wVec).subtract(hVec);
			Vec3 p2 = boxCenter.subtract(lenVec).add(wVec).add(hVec);
			Vec3 p3 = boxCenter.subtract(lenVec).subtract(wVec).add(hVec);
			Vec3 p4 = boxCenter.add(lenVec).subtract(wVec).subtract(hVec);
			Vec3 p5 = boxCenter.add(lenVec).add(wVec).subtract(hVec);
			Vec3 p6 = boxCenter.add(lenVec).add(wVec).add(hVec);
			Vec3 p7 = boxCenter.add(lenVec).subtract(wVec).add(hVec);
			int br = 15, bg = 15, bb = 15; // Darkest
			// Ends
			addQuadColored(c, m, p0, p1, p2, p3, light, u, v, br, bg, bb); // Front
			addQuadColored(c, m, p5, p4, p7, p6, light, u, v, br, bg, bb); // Back
			// Sides
			addQuadColored(c, m, p3, p2, p6, p7, light, u, v, br, bg, bb); // Top
			addQuadColored(c, m, p1, p0, p4, p5, light, u, v, br, bg, bb); // Bottom
			addQuadColored(c, m, p0, p3, p7, p4, light, u, v, br, bg, bb); // Left
			addQuadColored(c, m, p1, p5, p6, p2, light, u, v, br, bg, bb); // Right
		}
	}

	/**
	 * Draws 2 or 3 thin parallel wires side by side across the line's direction, each with
	 * slightly different sag.
	 */
	private void drawTelecomWire(PoseStack pose, VertexConsumer c, Vec3 start, Vec3 end, int light, float u, float v) {
		float sag = 0.7f;
		float wireWidth = 0.008f; // Very very thin
		float spacing = 0.15f; // Gap between side-by-side wires
		// 2 or 3 wires, chosen from the endpoint hash
		int hash = start.hashCode() ^ end.hashCode();
		// The same pair of endpoints always gives the same wire count.
		int wireCount = (Math.abs(hash) % 2 == 0) ? 2 : 3;
		Vec3 diff = end.subtract(start);
		// Normalize to get direction
		Vec3 dir = diff.normalize();
		// Basis vectors
		Vec3 upRef = Math.abs(dir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
		Vec3 right = dir.cross(upRef).normalize();
		// Offsets are centred on the anchor line: with 3 wires they are -0.15, 0 and 0.15, with 2
		// wires -0.075 and 0.075.
		float totalWidth = spacing * (wireCount - 1);
		for (int i = 0; i < wireCount; i++) {
			// lineSag is 0.65, 0.7 and 0.75 for i = 0, 1 and 2, so side-by-side wires separate as
			// they dip.
			float offset = -totalWidth / 2.0f + (i * spacing);
			Vec3 offsetVec = right.scale(offset);
			Vec3 lineStart = start.add(offsetVec);
			Vec3 lineEnd = end.add(offsetVec);
			// Draw it as an individual wire (no bundle)
			float lineSag = sag + (i - 1) * 0.05f; // Tiny variation so they don't z-fight identically
			drawWireWithColor(pose, c, lineStart, lineEnd, light, u, v, lineSag, wireWidth, 20, 20, 20);
		}
	}

	/**
	 * Same strip as drawWire but with a chosen width and vertex colour.
	 */
	private void drawWireWithColor(PoseStack pose, VertexConsumer c, Vec3 start, Vec3 end, int light, float u, float v,
			float sag, float width, int r, int g, int b) {
		Matrix4f m = pose.last().pose();
		Vec3 prev = start;
		// Ten segments approximate the parabola. With zero sag the line is straight, so one
		// segment is enough.
		int segments = (sag == 0) ? 1 : 10;
		for (int i = 1; i <= segments; i++) {
			float t = (float) i / segments;
			Vec3 curr = getSagPos(start, end, sag, t);
			Vec3 dir = curr.subtract(prev).normalize();
			Vec3 up = Math.abs(dir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
			Vec3 right = dir.cross(up).normalize().scale(width);
			up = right.cross(dir).normalize().scale(width);
			addQuadColored(c, m, prev.add(right).add(up), prev.subtract(right).subtract(up),
					curr.subtract(right).subtract(up), curr.add(right).add(up), light, u, v, r, g, b);
			addQuadColored(c, m, prev.add(right).subtract(up), prev.subtract(right).add(up),
					curr.subtract(right).add(up), curr.add(right).subtract(up), light, u, v, r, g, b);
			prev = curr;
		}
	}

	/**
	 * Emits the four corners in one order and then in reverse, so the quad shows from both sides
	 * without relying on face culling.
	 */
	private void addQuadColored(VertexConsumer c, Matrix4f m, Vec3 v1, Vec3 v2, Vec3 v3, Vec3 v4, int light, float u,
			float v, int r, int g, int b) {
		addVColored(c, m, v1, light, u, v, r, g, b);
		addVColored(c, m, v2, light, u, v, r, g, b);
		addVColored(c, m, v3, light, u, v, r, g, b);
		addVColored(c, m, v4, light, u, v, r, g, b);
		addVColored(c, m, v4, light, u, v, r, g, b);
		addVColored(c, m, v3, light, u, v, r, g, b);
		addVColored(c, m, v2, light, u, v, r, g, b);
		addVColored(c, m, v1, light, u, v, r, g, b);
	}

	/**
	 * Every vertex gets the same upward normal, so lighting does not vary with the wire's
	 * direction.
	 */
	private void addVColored(VertexConsumer c, Matrix4f m, Vec3 p, int light, float u, float v, int r, int g, int b) {
		c.addVertex(m, (float) p.x, (float) p.y, (float) p.z).setColor(r, g, b, 255).setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 1, 0);
	}

	/**
	 * Draws one wire as a string of segments along the sag parabola, with a fixed width of 0.015
	 * and the dark colour from addV.
	 */
	private void drawWire(PoseStack pose, VertexConsumer c, Vec3 start, Vec3 end, int light, float u, float v,
			float sag) {
		Matrix4f m = pose.last().pose();
		Vec3 prev = start;
		// If sag is 0, we only need one segment (start to end)
		int segments = (sag == 0) ? 1 : 10;
		// The width is a half-width: each face spans twice this value.
		float width = 0.015f;
		// Each step goes from the previous curve point to the next, so neighbouring segments share
		// end points and the strip has no gaps.
		for (int i = 1; i <= segments; i++) {
			float t = (float) i / segments;
			Vec3 curr = getSagPos(start, end, sag, t);
			// The segment direction, with right and up built from it, gives the strip its
			// cross-section at right angles to the wire.
			Vec3 dir = curr.subtract(prev).normalize();
			// Near-vertical segments switch to X as the reference so the cross product does not go
			// to zero.
			Vec3 up = Math.abs(dir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
			Vec3 right = dir.cross(up).normalize().scale(width);
			up = right.cross(dir).normalize().scale(width);
			// Two quads on the diagonals (right + up and right - up) form an X-shaped
			// cross-section that shows width from most viewing angles.
			addQuad(c, m, prev.add(right).add(up), prev.subtract(right).subtract(up), curr.subtract(right).subtract(up),
					curr.add(right).add(up), light, u, v);
			addQuad(c, m, prev.add(right).subtract(up), prev.subtract(right).add(up), curr.subtract(right).add(up),
					curr.add(right).subtract(up), light, u, v);
			prev = curr;
		}
	}

	/**
	 * Same both-sided quad as addQuadColored, using the fixed wire colour from addV.
	 */
	private void addQuad(VertexConsumer c, Matrix4f m, Vec3 v1, Vec3 v2, Vec3 v3, Vec3 v4, int light, float u, float v) {
		addV(c, m, v1, light, u, v);
		addV(c, m, v2, light, u, v);
		addV(c, m, v3, light, u, v);
		addV(c, m, v4, light, u, v);
		addV(c, m, v4, light, u, v);
		addV(c, m, v3, light, u, v);
		addV(c, m, v2, light, u, v);
		addV(c, m, v1, light, u, v);
	}

	/**
	 * All plain wire vertices are near-black (30, 30, 30) and fully opaque.
	 */
	private void addV(VertexConsumer c, Matrix4f m, Vec3 p, int light, float u, float v) {
		c.addVertex(m, (float) p.x, (float) p.y, (float) p.z).setColor(30, 30, 30, 255).setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0, 1, 0);
	}

	/**
	 * Wires can reach far from their node, so the node is drawn even when its own block is out of
	 * view. Each wire is then culled on its own bounds.
	 */
	@Override
	public boolean shouldRenderOffScreen(WireNodeBlockEntity blockEntity) {
		return true;
	}

	/**
	 * Lets nodes be drawn from up to 512 blocks away, so long wires stay visible at a distance.
	 */
	public int getViewDistance() {
		return 512;
	}
}
