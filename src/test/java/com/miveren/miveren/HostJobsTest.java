package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.ChainLinkFenceBlock;
import com.miveren.miveren.block.ConcreteBlockWallBlock;
import com.miveren.miveren.block.DamageConcreteBlock;
import com.miveren.miveren.block.FertileDirtBlock;
import com.miveren.miveren.block.GarbageStationBlock;
import com.miveren.miveren.block.NightLitModelPoleBlock;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.SignBlock;
import com.miveren.miveren.block.entity.MimicryEavesBlockEntity;
import com.miveren.miveren.client.model.CopyMaterialBakedModel;
import com.miveren.miveren.client.model.CopyMaterialBlockColor;
import com.miveren.miveren.client.model.MimicryBakedModel;
import com.miveren.miveren.client.model.PrecisionRoofBakedModel;
import com.miveren.miveren.client.model.SlabAwarePlantBakedModel;
import com.miveren.miveren.client.model.SurfaceAwareCarportPillarBakedModel;
import com.miveren.miveren.client.renderer.rail.RailModelRegistry;
import com.miveren.miveren.client.weathering.WeatheringBakedModel;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.init.ModParticles;
import com.miveren.miveren.network.packet.ServerboundLineEditSessionPacket;
import com.miveren.miveren.roof.PrecisionRoofBlockEntity;
import com.miveren.miveren.shitamachi.ShitamachiBlock;
import com.miveren.miveren.shitamachi.ShitamachiRegistry;
import com.miveren.miveren.testing.LoadedMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/**
 * H6–H17: host/platform jobs — client registrations, baked-model wrapping, geometry loaders,
 * the creative-only gate, line-edit protection, chunk-load repairs, day/night lighting, neighbour-driven
 * shapes, position patterns and multi-cell structures (with G11, the garbage-station lid). H1–H5 are in StartTest;
 * H9 (the registries) and further H2/H4–H6 checks are in RegistrationJobsTest.
 */
class HostJobsTest {
    private static final BlockPos FLOOR = new BlockPos(0, 63, 0);

    /** Runs {@code times} ticks of the level's server. */
    static void serverTicks(ServerLevel level, int times) {
        for (int tick = 0; tick < times; tick++) level.getServer().tickServer(() -> true);
    }

    /** H6: the client registrations give the smoke particle its provider, cigarettes their item extension,
     *  copy-material blocks their tint, the signal models as extra models and the rail models a reload listener. */
    @Test
    void clientRegistrationsReachTheHost() {
        var bus = LoadedMod.start().modBus;
        assertTrue(bus.post(new RegisterParticleProvidersEvent()).getSpriteSets()
                .containsKey(ModParticles.CIGARETTE_EXHALED_SMOKE.get()));
        assertEquals("CigaretteClientExtensions", bus.post(new RegisterClientExtensionsEvent()).getItemExtensions()
                .get(ModItems.GORLDENBAT_CIGARET.get()).getClass().getSimpleName());
        assertSame(CopyMaterialBlockColor.INSTANCE, bus.post(new RegisterColorHandlersEvent.Block()).getBlockColors()
                .get(ModBlocks.COPY_MATERIAL_BLOCKS.get(0).get()));
        assertTrue(bus.post(new ModelEvent.RegisterAdditional()).getModels().contains(ModelResourceLocation.standalone(
                ResourceLocation.fromNamespaceAndPath("miveren", "block/signal/signal_pillar"))));
        assertTrue(bus.post(new RegisterClientReloadListenersEvent()).getListeners().contains(RailModelRegistry.INSTANCE));
    }

    /**
     * H7: baking wraps the copy-material block's models (its inventory model stays the copy-material wrapper), puts
     * the weathering overlay around block-state models, and leaves standalone models alone.
     */
    @Test
    void bakingWrapsCopyMaterialAndWeatheringModels() {
        ResourceLocation slab = ModBlocks.COPY_MATERIAL_BLOCKS.get(0).getId();
        ResourceLocation road = ModBlocks.ROAD_BLOCK.getId();
        ModelResourceLocation slabItem = new ModelResourceLocation(slab, "inventory");
        ModelResourceLocation roadState = new ModelResourceLocation(road, "");
        ModelResourceLocation standalone = ModelResourceLocation.standalone(road);
        BakedModel plain = new SimpleBakedModel(List.of(), Map.of(), true, true, true, null, null, null, null);
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>(Map.of(slabItem, plain, roadState, plain,
                standalone, plain));
        LoadedMod.start().modBus.post(new ModelEvent.ModifyBakingResult(models, new ModelBakery()));
        assertInstanceOf(CopyMaterialBakedModel.class, models.get(slabItem));
        assertInstanceOf(WeatheringBakedModel.class, models.get(roadState));
        assertSame(plain, models.get(standalone));
    }

    /**
     * H7: baking wraps the mimicry eaves, a MiveRen plant, the carport pillar and a precision roof (inventory models
     * too). Drawn in the world, the eaves take the look of the block their block entity names, the plant and the
     * pillar's base sink onto the half-height road below (a pillar stacked on a pillar does not), and the roof's model
     * data carries its block entity's shape.
     */
    @Test
    void bakingWrapsEavesPlantCarportAndRoofModels() {
        ServerLevel level = LoadedMod.serverLevel();
        BlockPos eaves = new BlockPos(0, 64, 0);
        BlockPos plant = new BlockPos(2, 64, 0);
        BlockPos pillar = new BlockPos(4, 64, 0);
        BlockPos roof = new BlockPos(6, 64, 0);
        BlockState halfRoad = ModBlocks.ROAD_BLOCK.get().defaultBlockState().setValue(RoadLayerBlock.LAYERS, 4);
        level.setBlock(plant.below(), halfRoad, Block.UPDATE_ALL);
        level.setBlock(pillar.below(), halfRoad, Block.UPDATE_ALL);
        List<Block> blocks = List.of(miverenBlocks.MIMICRY_BLOCK_CENTER.get(), ModBlocks.MANY_CLOVER_GROUNDCOVER.get(),
                ModBlocks.CARPORT_PILLAR.get(), ModBlocks.PRECISION_ROOF_BLOCKS.values().iterator().next().get());
        List<BlockPos> places = List.of(eaves, plant, pillar, roof);
        for (int i = 0; i < 4; i++) level.setBlock(places.get(i), blocks.get(i).defaultBlockState(), Block.UPDATE_ALL);

        TextureAtlasSprite marker = sprite("marker", 0);
        TextureAtlasSprite stoneSprite = sprite("stone", 16);
        BakedModel shape = new SimpleBakedModel(List.of(northQuad(marker)), Map.of(), true, true, true, marker, null, null, null);
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        models.put(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(Blocks.STONE), ""),
                new SimpleBakedModel(List.of(), Map.of(), true, true, true, stoneSprite, null, null, null));
        for (Block block : blocks) {
            models.put(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(block), ""), shape);
            models.put(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(block), "inventory"), shape);
        }
        LoadedMod.start().modBus.post(new ModelEvent.ModifyBakingResult(models, new ModelBakery()));
        ModelManager manager = Minecraft.getInstance().getModelManager();
        manager.apply(models);
        try {
            List<Class<?>> wrappers = List.of(MimicryBakedModel.class, SlabAwarePlantBakedModel.class,
                    SurfaceAwareCarportPillarBakedModel.class, PrecisionRoofBakedModel.class);
            for (int i = 0; i < 4; i++) {
                assertInstanceOf(wrappers.get(i), models.get(new ModelResourceLocation(
                        BuiltInRegistries.BLOCK.getKey(blocks.get(i)), "inventory")));
            }

            assertSame(marker, drawn(models, level, eaves).get(0).getSprite());
            ((MimicryEavesBlockEntity) level.getBlockEntity(eaves)).setMimickedBlock("minecraft:stone");
            assertSame(stoneSprite, drawn(models, level, eaves).get(0).getSprite());

            assertEquals(-0.5F, vertexY(drawn(models, level, plant).get(0), 1));
            assertEquals(-0.5F, vertexY(drawn(models, level, pillar).get(0), 1));
            assertEquals(1.0F, vertexY(drawn(models, level, pillar).get(0), 0));
            level.setBlock(pillar.above(), ModBlocks.CARPORT_PILLAR.get().defaultBlockState(), Block.UPDATE_ALL);
            assertEquals(0.0F, vertexY(drawn(models, level, pillar.above()).get(0), 1));

            BakedModel roofModel = models.get(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(blocks.get(3)), ""));
            assertEquals(((PrecisionRoofBlockEntity) level.getBlockEntity(roof)).snapshot(), roofModel.getModelData(
                    level, roof, level.getBlockState(roof), ModelData.EMPTY).get(PrecisionRoofBlockEntity.DATA));
        } finally {
            manager.apply(Map.of());
        }
    }

    /** The quads the chunk renderer draws for the block at pos: its model's data from the block entity and the level. */
    private static List<BakedQuad> drawn(Map<ModelResourceLocation, BakedModel> models, ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BakedModel model = models.get(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), ""));
        BlockEntity entity = level.getBlockEntity(pos);
        ModelData data = model.getModelData(level, pos, state, entity == null ? ModelData.EMPTY : entity.getModelData());
        return model.getQuads(state, null, RandomSource.create(42L), data, null);
    }

    private static TextureAtlasSprite sprite(String name, int x) {
        return new TextureAtlasSprite(TextureAtlas.LOCATION_BLOCKS, new SpriteContents(
                ResourceLocation.fromNamespaceAndPath("miveren", "block/" + name), new FrameSize(16, 16), null, null),
                256, 256, x, 0);
    }

    /** A full north face; vertex 0 at the top (y 1), vertex 1 at the bottom (y 0). */
    private static BakedQuad northQuad(TextureAtlasSprite sprite) {
        float[][] corners = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};
        int[] vertices = new int[32];
        for (int i = 0; i < 4; i++) {
            vertices[i * 8] = Float.floatToRawIntBits(corners[i][0]);
            vertices[i * 8 + 1] = Float.floatToRawIntBits(corners[i][1]);
            vertices[i * 8 + 3] = -1;
            vertices[i * 8 + 4] = Float.floatToRawIntBits(sprite.getU(corners[i][0]));
            vertices[i * 8 + 5] = Float.floatToRawIntBits(sprite.getV(1 - corners[i][1]));
        }
        return new BakedQuad(vertices, -1, Direction.NORTH, sprite, true);
    }

    private static float vertexY(BakedQuad quad, int vertex) {
        return Float.intBitsToFloat(quad.getVertices()[vertex * 8 + 1]);
    }

    /** H8: the headwear geometry loader is registered (the clothing layers are baked and drawn in ClothingJobsTest, N1). */
    @Test
    void headwearLoaderRegistered() {
        assertNotNull(LoadedMod.start().modBus.post(new ModelEvent.RegisterGeometryLoaders()).getLoaders()
                .get(ResourceLocation.fromNamespaceAndPath("miveren", "headwear")));
    }

    /** H10: a survival player's use of a road builder is cancelled with the refusal; creative passes; the tooltip says so. */
    @Test
    void roadBuildersAreCreativeOnly() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer survival = LoadedMod.player(level, new BlockPos(0, 64, 0), false);
        survival.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ROAD_PAVER_ITEM.get()));
        PlayerInteractEvent.RightClickBlock click = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(survival, InteractionHand.MAIN_HAND, FLOOR));
        assertTrue(click.isCanceled());
        assertEquals(InteractionResult.FAIL, click.getCancellationResult());
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(survival, InteractionHand.MAIN_HAND)).isCanceled());
        assertEquals("msg.miveren.road_tool.creative_only", RoadJobsTest.lastMessage(survival));

        ServerPlayer creative = LoadedMod.player(level, new BlockPos(0, 64, 0), true);
        creative.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ROAD_PAVER_ITEM.get()));
        assertFalse(NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(creative, InteractionHand.MAIN_HAND, FLOOR)).isCanceled());
        survival.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CONCRETE_BLOCK_WALL.get()));
        assertFalse(NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(survival, InteractionHand.MAIN_HAND, FLOOR)).isCanceled());

        List<Component> tooltip = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(ModItems.ROAD_PAVER_ITEM.get()), creative, tooltip));
        assertEquals("msg.miveren.road_tool.creative_only", tooltip.get(tooltip.size() - 1).getString());
    }

    /**
     * H11: once the editor reports an edit session, the server cancels the editor's left-clicks and block breaks
     * while the editing tool is held; putting the tool away lifts it; a survival player holding only the creative
     * paver cannot start one. (Ending the session from the editor is in RoadLineJobsTest, R10.)
     */
    @Test
    void lineEditSessionProtectsBlocks() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), false);
        RoadJobsTest.join(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.ROAD_LINE_TOOL.get()));
        PacketDistributor.sendToServer(new ServerboundLineEditSessionPacket(true));
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, FLOOR)).isCanceled());
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, FLOOR, Blocks.STONE.defaultBlockState(), player)).isCanceled());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, FLOOR)).isCanceled());
        PacketDistributor.sendToServer(new ServerboundLineEditSessionPacket(false));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ROAD_PAVER_ITEM.get()));
        PacketDistributor.sendToServer(new ServerboundLineEditSessionPacket(true));
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, FLOOR)).isCanceled());
    }

    /** H12: on chunk load, stale damaged-concrete connections are re-derived, also across the edge with a loaded neighbour. */
    @Test
    void chunkLoadRepairsDamageConcreteConnections() {
        ServerLevel level = LoadedMod.serverLevel();
        BlockState concrete = ModBlocks.DAMAGE_CONCRETE_GRAY.get().defaultBlockState();
        BlockPos inside = new BlockPos(0, 64, 5);
        BlockPos across = new BlockPos(-1, 64, 5);
        LevelChunk chunk = level.getChunkAt(inside);
        // Written straight into the chunks, as a saved world holds them: no connection flags.
        chunk.setBlockState(inside, concrete, false);
        chunk.setBlockState(inside.east(), concrete, false);
        level.getChunkAt(across).setBlockState(across, concrete, false);

        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level));
        assertTrue(level.getBlockState(inside).getValue(DamageConcreteBlock.EAST));
        assertTrue(level.getBlockState(inside).getValue(DamageConcreteBlock.WEST));
        assertTrue(level.getBlockState(inside.east()).getValue(DamageConcreteBlock.WEST));
        assertFalse(level.getBlockState(inside.east()).getValue(DamageConcreteBlock.EAST));
        assertTrue(level.getBlockState(across).getValue(DamageConcreteBlock.EAST));
    }

    /** H13: an old tool-rack footprint (top stored as part 4) and a stray old table part are rewritten on the next server tick. */
    @Test
    void oldShitamachiFootprintsMigrate() {
        ServerLevel level = LoadedMod.serverLevel();
        ShitamachiBlock rack = ShitamachiRegistry.block("workshop_open_tool_rack");
        ShitamachiBlock table = ShitamachiRegistry.block("shop_red_draped_low_table");
        BlockPos base = new BlockPos(3, 64, 3);
        LevelChunk chunk = level.getChunkAt(base);
        chunk.setBlockState(base, rack.stateForPart(Direction.NORTH, 0), false);
        chunk.setBlockState(base.above(), rack.defaultBlockState().setValue(ShitamachiBlock.PART, 4), false);
        BlockPos strayTable = new BlockPos(6, 64, 3);
        chunk.setBlockState(strayTable, table.defaultBlockState().setValue(ShitamachiBlock.PART, 2), false);

        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level));
        assertEquals(4, level.getBlockState(base.above()).getValue(ShitamachiBlock.PART));
        serverTicks(level, 1);
        assertEquals(rack.stateForPart(Direction.NORTH, 1), level.getBlockState(base.above()));
        assertEquals(rack.stateForPart(Direction.NORTH, 0), level.getBlockState(base));
        assertTrue(level.getBlockState(strayTable).isAir());
    }

    /** H14: a placed street sign schedules its check; its tick lights it at night and puts it out by day. */
    @Test
    void signLightsAtNightAndGoesOutByDay() {
        ServerLevel probe = LoadedMod.serverLevel();
        ServerLevel night = new ServerLevel(probe.getServer(), probe.dimension()) {
            {
                dayTime = 24000L + 13000L;
            }
        };
        BlockPos pos = new BlockPos(0, 64, 0);
        SignBlock sign = (SignBlock) ModBlocks.GROUND_SIGN_KIGN.get();
        night.setBlock(pos, sign.defaultBlockState(), Block.UPDATE_ALL);
        serverTicks(night, 20);
        assertTrue(night.getBlockState(pos).getValue(SignBlock.LIT));

        ServerLevel day = LoadedMod.serverLevel();
        day.setBlock(pos, sign.defaultBlockState().setValue(SignBlock.LIT, true), Block.UPDATE_ALL);
        serverTicks(day, 20);
        assertFalse(day.getBlockState(pos).getValue(SignBlock.LIT));
    }

    /** H14: a store sign pole placed at night is lit (light 12) and schedules its check; by day its tick puts it out. */
    @Test
    void storeSignPoleLightsAtNightAndGoesOutByDay() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, -4), true);
        level.setDayTime(13000L);
        place(player, ModItems.STORE_POLE_LAWSON.get(), FLOOR);
        BlockPos pos = FLOOR.above();
        BlockState pole = level.getBlockState(pos);
        assertTrue(pole.getValue(NightLitModelPoleBlock.LIT));
        assertEquals(12, pole.getLightEmission());

        level.setDayTime(1000L);
        serverTicks(level, 20);
        assertFalse(level.getBlockState(pos).getValue(NightLitModelPoleBlock.LIT));
        assertEquals(0, level.getBlockState(pos).getLightEmission());
    }

    /** H15: concrete block walls placed side by side turn their corner, and a wall stacked on one makes it the bottom part. */
    @Test
    void concreteWallsFollowTheirNeighbours() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, -4), true);
        BlockPos corner = new BlockPos(0, 64, 0);
        place(player, ModItems.CONCRETE_BLOCK_WALL.get(), corner.below());
        place(player, ModItems.CONCRETE_BLOCK_WALL.get(), corner.east().below());
        assertFalse(level.getBlockState(corner).getValue(ConcreteBlockWallBlock.CORNER));
        place(player, ModItems.CONCRETE_BLOCK_WALL.get(), corner.south().below());
        assertTrue(level.getBlockState(corner).getValue(ConcreteBlockWallBlock.CORNER));

        place(player, ModItems.CONCRETE_BLOCK_WALL.get(), corner.east());
        assertEquals(ConcreteBlockWallBlock.WallPart.BOTTOM, level.getBlockState(corner.east()).getValue(ConcreteBlockWallBlock.PART));
        level.removeBlock(corner.east().above(), false);
        assertEquals(ConcreteBlockWallBlock.WallPart.BASE, level.getBlockState(corner.east()).getValue(ConcreteBlockWallBlock.PART));
    }

    /**
     * H15: two chain-link fences side by side join and post only their open ends; a sturdy block joins a side; a fence
     * stacked on one links up and down; removing a neighbour opens that side again.
     */
    @Test
    void chainLinkFencesJoinTheirNeighbours() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, -4), true);
        BlockPos west = FLOOR.above();
        BlockPos east = west.east();
        place(player, ModItems.CHAINLINK_FENCE_1.get(), FLOOR);
        place(player, ModItems.CHAINLINK_FENCE_1.get(), FLOOR.east());
        BlockState first = level.getBlockState(west);
        assertTrue(first.getValue(ChainLinkFenceBlock.EAST));
        assertTrue(first.getValue(ChainLinkFenceBlock.POST_WEST));
        assertFalse(first.getValue(ChainLinkFenceBlock.POST_EAST));
        assertTrue(level.getBlockState(east).getValue(ChainLinkFenceBlock.WEST));
        assertTrue(level.getBlockState(east).getValue(ChainLinkFenceBlock.POST_EAST));

        level.setBlock(west.north(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertTrue(level.getBlockState(west).getValue(ChainLinkFenceBlock.NORTH));
        place(player, ModItems.CHAINLINK_FENCE_1.get(), west);
        assertTrue(level.getBlockState(west).getValue(ChainLinkFenceBlock.UP));
        assertTrue(level.getBlockState(west.above()).getValue(ChainLinkFenceBlock.DOWN));
        level.removeBlock(east, false);
        assertFalse(level.getBlockState(west).getValue(ChainLinkFenceBlock.EAST));
    }

    /** H15: two same-facing deck fences placed side by side stand their posts on the two outer ends. */
    @Test
    void woodDeckFencesPostTheirOuterEnds() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, -4), true);
        BlockPos west = FLOOR.above();
        place(player, miverenBlocks.WOOD_DECK_FENCE.get().asItem(), FLOOR);
        place(player, miverenBlocks.WOOD_DECK_FENCE.get().asItem(), FLOOR.east());
        assertEquals(List.of(0.0), postsX(level, west));
        assertEquals(List.of(14.75 / 16), postsX(level, west.east()));
    }

    /** H15: a corner foundation that loses one neighbour runs straight towards the one left. */
    @Test
    void concreteFoundationCornerTurnsToItsRemainingNeighbour() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, -4), true);
        BlockPos corner = FLOOR.above();
        place(player, ModItems.CONCRETE_BLOCK_WALL_FOUNDATION.get(), FLOOR);
        place(player, ModItems.CONCRETE_BLOCK_WALL_FOUNDATION.get(), FLOOR.east());
        place(player, ModItems.CONCRETE_BLOCK_WALL_FOUNDATION.get(), FLOOR.south());
        level.removeBlock(corner.south(), false);
        assertEquals(1.0, level.getBlockState(corner).getShape(level, corner).max(Direction.Axis.X));
    }

    /** H16: fertile dirt takes its 2×2 pattern from its position; a block set with the wrong one is corrected by its tick. */
    @Test
    void fertileDirtPatternFollowsPosition() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, -4), true);
        place(player, ModItems.FERTILE_DIRT.get(), new BlockPos(1, 63, 0));
        place(player, ModItems.FERTILE_DIRT.get(), new BlockPos(-2, 63, 1));
        assertEquals(1, level.getBlockState(new BlockPos(1, 64, 0)).getValue(FertileDirtBlock.PATTERN));
        assertEquals(2, level.getBlockState(new BlockPos(-2, 64, 1)).getValue(FertileDirtBlock.PATTERN));

        BlockPos wrong = new BlockPos(3, 64, 3);
        level.setBlock(wrong, ModBlocks.FERTILE_DIRT.get().defaultBlockState(), Block.UPDATE_ALL);
        serverTicks(level, 1);
        assertEquals(3, level.getBlockState(wrong).getValue(FertileDirtBlock.PATTERN));
    }

    /**
     * H17 and G11: the garbage station is placed as all twelve cells; an empty-hand click on any cell flips the lid
     * open and shut on every member (G11); it is broken as one; without a floor under a cell nothing is placed.
     */
    @Test
    void garbageStationPlacedOpenedAndBrokenWhole() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, -4), true);
        assertEquals(InteractionResult.CONSUME, place(player, ModItems.GARBAGE_STATION.get(), FLOOR));
        List<BlockPos> cells = cellsOf(level);
        assertEquals(12, cells.size());
        BlockPos corner = cells.get(cells.size() - 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        PlayerClicks.click(player, corner, Direction.NORTH);
        for (BlockPos member : cells) assertTrue(level.getBlockState(member).getValue(BlockStateProperties.OPEN), member::toString);
        PlayerClicks.click(player, cells.get(0), Direction.NORTH);
        assertFalse(level.getBlockState(cells.get(5)).getValue(BlockStateProperties.OPEN));

        BlockState cell = level.getBlockState(corner);
        cell.getBlock().playerWillDestroy(level, corner, cell, player);
        level.removeBlock(corner, false);
        assertEquals(0, cellsOf(level).size());

        ServerLevel bare = LoadedMod.serverLevel();
        bare.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer other = LoadedMod.player(bare, new BlockPos(0, 64, -4), true);
        assertEquals(InteractionResult.FAIL, place(other, ModItems.GARBAGE_STATION.get(), FLOOR));
        assertEquals(0, cellsOf(bare).size());
    }

    private static List<BlockPos> cellsOf(ServerLevel level) {
        List<BlockPos> cells = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(-4, 64, -4, 4, 67, 4)) {
            if (level.getBlockState(pos).getBlock() instanceof GarbageStationBlock) cells.add(pos.immutable());
        }
        return cells;
    }

    private static ServerLevel floorLevel() {
        ServerLevel level = LoadedMod.serverLevel();
        for (BlockPos pos : BlockPos.betweenClosed(-5, 63, -5, 5, 63, 5)) {
            level.setBlock(pos, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        return level;
    }

    /** Uses the item on the top face of {@code below}, as a right-click on it does. */
    private static InteractionResult place(Player player, net.minecraft.world.item.Item item, BlockPos below) {
        return RoadJobsTest.click(player, new ItemStack(item), below, false);
    }

    /** The local x of each post (the boxes standing on the ground) in the shape of the block at {@code pos}. */
    private static List<Double> postsX(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getShape(level, pos).toAabbs().stream().filter(b -> b.minY == 0).map(b -> b.minX).toList();
    }
}
