package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.ConcreteBlockWallBlock;
import com.miveren.miveren.block.DamageConcreteBlock;
import com.miveren.miveren.block.FertileDirtBlock;
import com.miveren.miveren.block.GarbageStationBlock;
import com.miveren.miveren.block.SignBlock;
import com.miveren.miveren.client.model.CopyMaterialBakedModel;
import com.miveren.miveren.client.model.CopyMaterialBlockColor;
import com.miveren.miveren.client.renderer.rail.RailModelRegistry;
import com.miveren.miveren.client.weathering.WeatheringBakedModel;
import com.miveren.miveren.entity.SeatEntity;
import com.miveren.miveren.entity.TrafficConeEntity;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.init.ModParticles;
import com.miveren.miveren.network.packet.ServerboundLineEditSessionPacket;
import com.miveren.miveren.shitamachi.ShitamachiBlock;
import com.miveren.miveren.shitamachi.ShitamachiRegistry;
import com.miveren.miveren.testing.LoadedMod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/**
 * H6–H17: host/platform jobs — client registrations, baked-model wrapping, geometry loaders, the registries,
 * the creative-only gate, line-edit protection, chunk-load repairs, day/night lighting, neighbour-driven
 * shapes, position patterns and multi-cell structures. (H1–H5 are in StartTest.)
 */
class HostJobsTest {
    private static final BlockPos FLOOR = new BlockPos(0, 63, 0);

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
        assertFalse(LoadedMod.start().blockEntityRenderers.isEmpty());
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

    /** H8: the headwear geometry loader and the clothing model layers are registered. */
    @Test
    void headwearLoaderAndClothingLayersRegistered() {
        var bus = LoadedMod.start().modBus;
        assertNotNull(bus.post(new ModelEvent.RegisterGeometryLoaders()).getLoaders()
                .get(ResourceLocation.fromNamespaceAndPath("miveren", "headwear")));
        assertTrue(bus.post(new EntityRenderersEvent.RegisterLayerDefinitions()).getLayerDefinitions().keySet().stream()
                .anyMatch(layer -> layer.model().getNamespace().equals("miveren")));
    }

    /** H9: the registered entity types summon their entities (as /summon miveren:seat does). */
    @Test
    void registeredTypesSummon() {
        ServerLevel level = LoadedMod.serverLevel();
        assertInstanceOf(SeatEntity.class, ModEntityTypes.SEAT.get().create(level));
        assertInstanceOf(TrafficConeEntity.class, ModEntityTypes.TRAFFIC_CONE.get().create(level));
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
        assertEquals("msg.miveren.road_tool.creative_only", last(survival));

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
     * while the editing tool is held; putting the tool away or ending the session lifts it; a survival player
     * holding only the creative paver cannot start one.
     */
    @Test
    void lineEditSessionProtectsBlocks() {
        ServerLevel level = LoadedMod.serverLevel();
        ServerPlayer player = joined(level, false);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.ROAD_LINE_TOOL.get()));
        PacketDistributor.sendToServer(new ServerboundLineEditSessionPacket(true));
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, FLOOR)).isCanceled());
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, FLOOR, Blocks.STONE.defaultBlockState(), player)).isCanceled());

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, FLOOR)).isCanceled());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(miverenItems.ROAD_LINE_TOOL.get()));
        PacketDistributor.sendToServer(new ServerboundLineEditSessionPacket(false));
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, FLOOR)).isCanceled());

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
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(level.getServer()));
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
        assertTrue(night.getBlockTicks().hasScheduledTick(pos, sign));
        night.getBlockState(pos).tick(night, pos, night.random);
        assertTrue(night.getBlockState(pos).getValue(SignBlock.LIT));

        ServerLevel day = LoadedMod.serverLevel();
        day.setBlock(pos, sign.defaultBlockState().setValue(SignBlock.LIT, true), Block.UPDATE_ALL);
        day.getBlockState(pos).tick(day, pos, day.random);
        assertFalse(day.getBlockState(pos).getValue(SignBlock.LIT));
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
        assertTrue(level.getBlockTicks().hasScheduledTick(wrong, ModBlocks.FERTILE_DIRT.get()));
        level.getBlockState(wrong).tick(level, wrong, level.random);
        assertEquals(3, level.getBlockState(wrong).getValue(FertileDirtBlock.PATTERN));
    }

    /** H17: the garbage station is placed as all twelve cells and broken as one; without a floor under a cell nothing is placed. */
    @Test
    void garbageStationPlacedAndBrokenWhole() {
        ServerLevel level = floorLevel();
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, -4), true);
        assertEquals(InteractionResult.CONSUME, place(player, ModItems.GARBAGE_STATION.get(), FLOOR));
        assertEquals(12, stationCells(level));
        BlockPos corner = cellsOf(level).get(cellsOf(level).size() - 1);
        BlockState cell = level.getBlockState(corner);
        cell.getBlock().playerWillDestroy(level, corner, cell, player);
        level.removeBlock(corner, false);
        assertEquals(0, stationCells(level));

        ServerLevel bare = LoadedMod.serverLevel();
        bare.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer other = LoadedMod.player(bare, new BlockPos(0, 64, -4), true);
        assertEquals(InteractionResult.FAIL, place(other, ModItems.GARBAGE_STATION.get(), FLOOR));
        assertEquals(0, stationCells(bare));
    }

    private static int stationCells(ServerLevel level) {
        return cellsOf(level).size();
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
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(below).add(0, 0.5, 0), Direction.UP, below, false);
        return item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    private static ServerPlayer joined(ServerLevel level, boolean creative) {
        ServerPlayer player = LoadedMod.player(level, new BlockPos(0, 64, 0), creative);
        LocalPlayer client = LoadedMod.clientPlayer(new BlockPos(0, 64, 0));
        client.setUUID(player.getUUID());
        return player;
    }

    private static String last(Player player) {
        return player.getReceivedMessages().get(player.getReceivedMessages().size() - 1).getString();
    }
}
