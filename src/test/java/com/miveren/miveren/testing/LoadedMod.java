package com.miveren.miveren.testing;

import com.miveren.start.StartMiveren;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * The mod loaded once per test run through the start example (as the host loads it), and fresh worlds
 * to act in: a server level with a player, and the client's level and player.
 */
public final class LoadedMod {
    private static StartMiveren start;

    private LoadedMod() {
    }

    /** Loads the mod on first use and returns what the start did. */
    public static synchronized StartMiveren start() {
        if (start == null) {
            try {
                StartMiveren loading = new StartMiveren();
                loading.load();
                start = loading;
            } catch (Exception e) {
                throw new IllegalStateException("the mod did not load", e);
            }
        }
        return start;
    }

    /** A new, empty server world (the mod loaded first). */
    public static ServerLevel serverLevel() {
        start();
        RegistryAccess access = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        return new ServerLevel(new MinecraftServer(access), overworld());
    }

    /** A player standing at {@code pos} in {@code level}, in creative mode when asked. */
    public static ServerPlayer player(ServerLevel level, BlockPos pos, boolean creative) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, pos, 0.0F);
        player.getAbilities().instabuild = creative;
        level.addFreshEntity(player);
        return player;
    }

    /** Gives the client a fresh level and a player at {@code pos}, as when joining a world. */
    public static LocalPlayer clientPlayer(BlockPos pos) {
        start();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.level = new ClientLevel(overworld(), RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        minecraft.player = new LocalPlayer(minecraft.level, pos, 0.0F);
        minecraft.level.addFreshEntity(minecraft.player);
        return minecraft.player;
    }

    private static ResourceKey<Level> overworld() {
        return ResourceKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
                ResourceLocation.withDefaultNamespace("overworld"));
    }
}
