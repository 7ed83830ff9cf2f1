/*
 * Loads the mod through LoadedMod.start() and checks, from the bookkeeping that StartMiveren keeps
 * during loading, that registries, creative tabs, menu screens, network payloads, entity renderers
 * and player render layers were all registered.
 */
package com.miveren.miveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miveren.miveren.client.renderer.CigaretteMouthLayer;
import com.miveren.miveren.clothing.client.ClothingLayer;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModMenus;
import com.miveren.miveren.network.packet.ServerboundLineEditSessionPacket;
import com.miveren.miveren.testing.LoadedMod;
import com.miveren.start.StartMiveren;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** H1–H5: the mod loads from its start and registers every part. */
class StartTest {
    @Test
    void loadingRegistersEveryRegistryAndTab() {
        StartMiveren start = LoadedMod.start();
        // Checks identity, not equality: the deferred block holder must resolve to the very object
        // stored in the block registry under its id.
        assertTrue(ModBlocks.ROAD_BLOCK.get() == BuiltInRegistries.BLOCK.get(ModBlocks.ROAD_BLOCK.getId()));
        // These are lower bounds on the number of entries StartMiveren.count reports, not exact
        // totals.
        assertTrue(StartMiveren.count(BuiltInRegistries.BLOCK) > 1000);
        assertTrue(StartMiveren.count(BuiltInRegistries.ITEM) > 2000);
        // Exactly 19 tabs, and the lambda below fails on any tab that holds no items, naming that
        // tab.
        assertEquals(19, start.tabItems.size());
        start.tabItems.forEach((tab, items) -> assertTrue(items > 0, tab));
        // One menu type counted by StartMiveren.count has no screen bound, hence the minus one.
        assertEquals(StartMiveren.count(BuiltInRegistries.MENU) - 1, start.menuScreens.getScreens().size());
        assertTrue(start.menuScreens.getScreens().containsKey(ModMenus.ROAD_PAVER_MENU.get()));
        // H3: ModMessages' 51 payloads and the weathering network's 2.
        assertEquals(53, NetworkRegistry.getPayloads().size());
        assertTrue(NetworkRegistry.getPayloads().containsKey(ServerboundLineEditSessionPacket.TYPE));
        // The renderer count is limited to types whose registry key has the namespace "miveren".
        // It must match StartMiveren.count for entity types, so each counted type needs exactly
        // one renderer.
        assertEquals(StartMiveren.count(BuiltInRegistries.ENTITY_TYPE), start.entityRenderers.keySet().stream()
                .filter(type -> BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals("miveren")).count());
        // The clothing and cigarette layers sit on the wide and the slim player renderer.
        assertEquals(2, start.playerRenderers.size());
        // The layers are sorted by class name, so the order in which they were added does not
        // matter. The equality also fails if either renderer has any layer beyond these two.
        start.playerRenderers.values().forEach(renderer -> assertEquals(List.of(CigaretteMouthLayer.class, ClothingLayer.class),
                StartMiveren.layers(renderer).stream().map(Object::getClass).sorted(Comparator.comparing(Class::getName)).toList()));
    }
}
