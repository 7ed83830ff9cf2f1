/*
 * Mod entry point, constructed by the loader with the mod's event bus. It attaches the client
 * setup listeners, creative tabs, clothing, the deferred registers for blocks, items, block
 * entities, menus, entity types, particles and sounds, the network listener and the shitamachi
 * registrations.
 */
package com.miveren.miveren;

import com.miveren.miveren.block.entity.ModBlockEntities;
import com.miveren.miveren.clothing.ClothingRegistry;
import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.init.ModMenus;
import com.miveren.miveren.init.ModParticles;
import com.miveren.miveren.init.ModSounds;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.shitamachi.ShitamachiClient;
import com.miveren.miveren.shitamachi.ShitamachiRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(miveren.MOD_ID)
public class miveren {

    public static final String MOD_ID = "miveren";

    public miveren(IEventBus modEventBus) {
        // クライアントサイドのセットアップ登録
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The check uses the physical side, so a dedicated server never adds these client
            // setup listeners.
            modEventBus.addListener(MiverenClient::clientSetup);
            modEventBus.addListener(ShitamachiClient::setup);
        }

        CreativeModTabs.register(modEventBus);
        ClothingRegistry.register(modEventBus);
        // レジストリの登録
        miverenBlocks.BLOCKS.register(modEventBus);
        // The registers only attach listeners here; entries are created later when the bus fires
        // registry events, so blocks exist before item suppliers call get() on them.
        miverenItems.ITEMS.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModEntityTypes.ENTITIES.register(modEventBus);
        ModParticles.PARTICLES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);

        // ネットワーク通信の登録
        modEventBus.addListener(ModMessages::register);
        ShitamachiRegistry.register(modEventBus);
    }
}
