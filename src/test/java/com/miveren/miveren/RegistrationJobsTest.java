/*
 * Checks that the mod's registrations work inside a loaded game: block-entity types against their
 * blocks, entity types, bound menu screens, renderers and creative tabs. Each test collects
 * failures as strings, catches a RuntimeException per entry, and asserts at the end that the list
 * is empty, so one run reports every broken registration instead of stopping at the first. The
 * helper own limits registry keys to the mod's namespace and sorts them, name labels a block
 * entity in messages, and Recording wraps a buffer source so renderer output can be counted in
 * vertices.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModMenus;
import com.miveren.miveren.inventory.MimicryEavesMenu;
import com.miveren.miveren.inventory.ModelTrussMenu;
import com.miveren.miveren.inventory.OmniTrussMenu;
import com.miveren.miveren.inventory.RoadBranchMenu;
import com.miveren.miveren.inventory.RoadPaverMenu;
import com.miveren.miveren.inventory.TextureLineToolMenu;
import com.miveren.miveren.inventory.TextureWallToolMenu;
import com.miveren.miveren.inventory.YBranchMenu;
import com.miveren.miveren.testing.LoadedMod;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.IContainerFactory;
import org.junit.jupiter.api.Test;

/**
 * H2, H4, H5, H6 and H9 (the block registries and the start's joins): every registration
 * the start makes is joined — each block-entity type is created by the blocks it lists, each entity type makes its
 * entity, each bound menu screen opens, each renderer draws a placed instance, and the creative tabs hold each
 * stack once.
 */
class RegistrationJobsTest {
    /**
     * The namespace own filters on; the entity-renderer loop also uses it to skip renderers bound
     * for other namespaces' entity types.
     */
    private static final String MOD = "miveren";

    /** H9: each block-entity type's blocks are entity blocks that create it when placed; no block creates a type that does not list it. */
    @Test
    void blockEntityTypesAreCreatedByTheirBlocks() {
        ServerLevel level = LoadedMod.serverLevel();
        // Resolved once so each block-entity type can be matched against every mod block; blocks
        // of other namespaces are never considered.
        List<Block> blocks = own(BuiltInRegistries.BLOCK.keySet()).stream().map(BuiltInRegistries.BLOCK::get).toList();
        List<String> faults = new ArrayList<>();
        // Advanced by 16 before each placement, so the first block lands at x 16, the next at 32,
        // each in its own chunk column along x.
        int x = 0;
        for (ResourceLocation id : own(BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet())) {
            BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id);
            // Only default states are tested, so a type that lists a block only for some
            // non-default state counts as listing no block.
            List<Block> valid = blocks.stream().filter(block -> type.isValid(block.defaultBlockState())).toList();
            if (valid.isEmpty()) faults.add(id + " lists no block");
            for (Block block : valid) {
                String where = id + " on " + BuiltInRegistries.BLOCK.getKey(block);
                try {
                    if (!(block instanceof EntityBlock)) {
                        faults.add(where + ": not an EntityBlock");
                        continue;
                    }
                    // The increment comes after the EntityBlock check, so a non-entity block
                    // reported above uses up no position.
                    BlockPos pos = new BlockPos(x += 16, 64, 0);
                    // The type's own factory is tried first, apart from placement, so a factory
                    // bound to the wrong type is reported separately from a block that places the
                    // wrong entity.
                    if (type.create(pos, block.defaultBlockState()).getType() != type) faults.add(where + ": the type makes another type");
                    // Flag 2 sends the change to clients without neighbour updates, so nearby
                    // blocks do not react to the placement.
                    level.setBlock(pos, block.defaultBlockState(), 2);
                    BlockEntity placed = level.getBlockEntity(pos);
                    // A missing block entity is reported as "nothing" by name.
                    if (placed == null || placed.getType() != type) faults.add(where + ": placing made " + name(placed));
                } catch (RuntimeException e) {
                    faults.add(where + ": " + e);
                }
            }
        }
        // The reverse check: every mod entity block must make only block entities whose type
        // accepts that block's default state.
        for (Block block : blocks) {
            if (!(block instanceof EntityBlock entityBlock)) continue;
            BlockState state = block.defaultBlockState();
            try {
                // A position of zero suffices because nothing is placed; a null result is allowed,
                // as an entity block may make no entity for a state.
                BlockEntity made = entityBlock.newBlockEntity(BlockPos.ZERO, state);
                if (made != null && !made.getType().isValid(state)) {
                    faults.add(BuiltInRegistries.BLOCK.getKey(block) + " makes " + name(made) + ", which does not list it");
                }
            } catch (RuntimeException e) {
                faults.add(BuiltInRegistries.BLOCK.getKey(block) + " newBlockEntity: " + e);
            }
        }
        // Comparing with an empty list makes a failure print every collected fault.
        assertEquals(List.of(), faults);
    }

    /** H9: each registered entity type makes its entity, which joins a level and ticks there. */
    @Test
    void entityTypesMakeTheirEntities() {
        ServerLevel level = LoadedMod.serverLevel();
        List<String> faults = new ArrayList<>();
        for (ResourceLocation id : own(BuiltInRegistries.ENTITY_TYPE.keySet())) {
            try {
                // A type that returns null is reported rather than dereferenced.
                Entity entity = BuiltInRegistries.ENTITY_TYPE.get(id).create(level);
                if (entity == null) {
                    faults.add(id + ": made nothing");
                    continue;
                }
                entity.setPos(0.5, 64, 0.5);
                level.addFreshEntity(entity);
                // One tick after adding it to the level brings out failures in the entity's tick
                // logic as well as in its construction.
                entity.tick();
                if (entity.getType() != BuiltInRegistries.ENTITY_TYPE.get(id)) faults.add(id + ": made " + entity.getType());
            } catch (RuntimeException e) {
                faults.add(id + ": " + e);
            }
        }
        assertEquals(List.of(), faults);
    }

    /** H5: each menu type bound by the start opens its screen on the client menu built from the opener's data. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void menuScreensOpen() {
        LocalPlayer player = LoadedMod.clientPlayer(new BlockPos(0, 64, 0));
        // Client-side menu constructors keyed by menu type, insertion-ordered. A bound type absent
        // here makes get return null, and calling create on it throws a NullPointerException that
        // is caught and reported for that type.
        Map<MenuType<?>, IContainerFactory<?>> clientMenus = new LinkedHashMap<>();
        clientMenus.put(ModMenus.ROAD_PAVER_MENU.get(), RoadPaverMenu::new);
        clientMenus.put(ModMenus.ROAD_BRANCH_MENU.get(), RoadBranchMenu::new);
        clientMenus.put(ModMenus.Y_BRANCH_MENU.get(), YBranchMenu::new);
        clientMenus.put(ModMenus.OMNI_TRUSS_MENU.get(), OmniTrussMenu::new);
        clientMenus.put(ModMenus.MODEL_TRUSS_MENU.get(), ModelTrussMenu::new);
        clientMenus.put(ModMenus.TEXTURE_LINE_TOOL_MENU.get(), TextureLineToolMenu::new);
        clientMenus.put(ModMenus.TEXTURE_WALL_TOOL_MENU.get(), TextureWallToolMenu::new);
        clientMenus.put(ModMenus.MIMICRY_EAVES_MENU.get(), MimicryEavesMenu::new);
        List<String> faults = new ArrayList<>();
        // Iterates the screens the start bound, not the map above, so every bound screen is
        // checked even if the map lacks its type.
        LoadedMod.start().menuScreens.getScreens().forEach((type, factory) -> {
            String where = String.valueOf(BuiltInRegistries.MENU.getKey(type));
            try {
                // The opener's extra data at its plainest: every position at the origin, no flag, no settings tag.
                RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(new byte[256]));
                // Container id 1 stands for the window id the server would send with the open.
                AbstractContainerMenu menu = clientMenus.get(type).create(1, player.getInventory(), data);
                // Raw cast, because the bound factory's generic types are not known for each
                // entry.
                Screen screen = ((MenuScreens.ScreenConstructor) factory).create(menu, player.getInventory(), Component.empty());
                Minecraft.getInstance().setScreen(screen);
                GuiGraphics graphics = new GuiGraphics();
                // Renders with the mouse at 10,10 and a partial tick of 0.
                screen.render(graphics, 10, 10, 0.0F);
                // Passes only if the screen holds exactly the menu instance built above and drew
                // at least one string.
                if (((MenuAccess<?>) screen).getMenu() != menu || graphics.drawnStrings().isEmpty()) {
                    faults.add(where + ": does not show its menu");
                }
            } catch (RuntimeException e) {
                faults.add(where + ": " + e);
            }
        });
        // Clears the open screen so later tests do not start with one of these still showing.
        Minecraft.getInstance().setScreen(null);
        assertEquals(List.of(), faults);
    }

    /**
     * H4, H6: each block-entity and entity renderer the start built draws an instance placed in the client level
     * without throwing; the ones that draw geometry of their own (beams, lamps, rails, pins, sign poles, truss
     * markers, the coaster cart, the darts board) emit vertices.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void renderersDrawPlacedInstances() {
        // Called for its effect of setting up the client level; the returned player is not needed
        // here.
        LoadedMod.clientPlayer(new BlockPos(0, 64, 0));
        Level level = Minecraft.getInstance().level;
        List<Block> blocks = own(BuiltInRegistries.BLOCK.keySet()).stream().map(BuiltInRegistries.BLOCK::get).toList();
        List<String> faults = new ArrayList<>();
        // Keyed by Object because it holds both block-entity types and entity types; a renderer
        // that threw gets no entry, so the final check reads 0 for it.
        Map<Object, Integer> vertices = new HashMap<>();
        int x = 0;
        for (Map.Entry<BlockEntityType<?>, BlockEntityRenderer<?>> entry : LoadedMod.start().blockEntityRenderers.entrySet()) {
            BlockEntityType<?> type = entry.getKey();
            String where = String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type));
            try {
                // If no mod block lists the type, orElseThrow raises NoSuchElementException, which
                // is caught and reported for that type.
                Block block = blocks.stream().filter(b -> type.isValid(b.defaultBlockState())).findFirst().orElseThrow();
                BlockPos pos = new BlockPos(x += 16, 64, 0);
                level.setBlock(pos, block.defaultBlockState(), 2);
                Recording buffers = new Recording();
                ((BlockEntityRenderer) entry.getValue()).render(level.getBlockEntity(pos), 0.0F, new PoseStack(), buffers,
                        LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
                // Flushes the batch before the vertices are counted.
                buffers.endBatch();
                vertices.put(type, buffers.vertices());
            } catch (RuntimeException e) {
                faults.add(where + ": " + e);
            }
        }
        // The start's entity renderers include types of other namespaces; only the mod's own are
        // drawn.
        for (Map.Entry<EntityType<?>, EntityRenderer<?>> entry : LoadedMod.start().entityRenderers.entrySet()) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entry.getKey());
            if (!id.getNamespace().equals(MOD)) continue;
            try {
                Entity entity = entry.getKey().create(level);
                // Shares the x counter with the block-entity loop, so entities stand past the last
                // placed block.
                entity.setPos(x += 16, 64, 0);
                level.addFreshEntity(entity);
                Recording buffers = new Recording();
                ((EntityRenderer) entry.getValue()).render(entity, 0.0F, 0.0F, new PoseStack(), buffers, LightTexture.FULL_BRIGHT);
                buffers.endBatch();
                vertices.put(entry.getKey(), buffers.vertices());
            } catch (RuntimeException e) {
                faults.add(id + ": " + e);
            }
        }
        // Asserted before the vertex checks, so a renderer that threw is reported with its
        // exception rather than as "nothing drawn".
        assertEquals(List.of(), faults);
        for (Object drawsItsOwn : List.of(ModBlockEntities.SEARCH_LIGHT_BE.get(), ModBlockEntities.SIREN_LIGHT_BE.get(),
                ModBlockEntities.PIN_SETTER_BE.get(), ModBlockEntities.GUARD_RAIL_BE.get(), ModBlockEntities.SIGN_POLE_BE.get(),
                ModBlockEntities.TRUSS_BASIS_BE.get(), ModEntityTypes.COASTER_CART.get(), ModEntityTypes.DARTS_BOARD.get())) {
            // Only these listed types must emit vertices; other renderers pass as long as they did
            // not throw.
            assertTrue(vertices.getOrDefault(drawsItsOwn, 0) > 0, () -> "nothing drawn for " + drawsItsOwn);
        }
    }

    /**
     * H2: each tab holds only single, non-empty stacks and no stack twice (the host refuses either). Not every
     * registered item is in a tab: the mod's own lists leave some out on purpose (render-only variants,
     * fascia pieces, road-builder parts), so that is not asserted.
     */
    @Test
    void creativeTabsHoldEachStackOnce() {
        // Called for its effect of starting the mod; its result is unused.
        LoadedMod.start();
        List<String> faults = new ArrayList<>();
        for (ResourceLocation id : own(BuiltInRegistries.CREATIVE_MODE_TAB.keySet())) {
            List<ItemStack> items = BuiltInRegistries.CREATIVE_MODE_TAB.get(id).getDisplayItems();
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                // Flags empty stacks and any count other than one, naming the stack's index in the
                // tab.
                if (stack.isEmpty() || stack.getCount() != 1) faults.add(id + " #" + i + ": " + stack);
                // Each stack is compared with every earlier one, so a stack listed three times
                // gives three faults: one at its second place and two at its third.
                for (int j = 0; j < i; j++) {
                    if (ItemStack.isSameItemSameComponents(items.get(j), stack)) {
                        faults.add(id + " twice: " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
                    }
                }
            }
        }
        assertEquals(List.of(), faults);
    }

    /**
     * Returns "nothing" for a null block entity, otherwise the registry key of its type, for fault
     * messages.
     */
    private static String name(BlockEntity blockEntity) {
        return blockEntity == null ? "nothing" : String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()));
    }

    /**
     * Sorting makes the fault order and the x positions handed out by the tests the same on every
     * run.
     */
    private static List<ResourceLocation> own(Set<ResourceLocation> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals(MOD)).sorted().toList();
    }

    /** A buffer source that keeps every builder it handed out, to count the vertices drawn. */
    private static final class Recording extends MultiBufferSource.BufferSource {
        private final List<BufferBuilder> builders = new ArrayList<>();

        Recording() {
            // One 4096-byte shared buffer (1 shifted left by 12) backs the builders this source
            // hands out.
            super(new ByteBufferBuilder(1 << 12));
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            VertexConsumer consumer = super.getBuffer(renderType);
            // The contains check keeps a builder returned twice for one render type from having
            // its vertices counted twice.
            if (consumer instanceof BufferBuilder builder && !builders.contains(builder)) builders.add(builder);
            return consumer;
        }

        int vertices() {
            // Sums the recorded vertices across all builders handed out; with no getBuffer call
            // the sum is 0.
            return builders.stream().mapToInt(builder -> builder.recorded().size()).sum();
        }
    }
}
