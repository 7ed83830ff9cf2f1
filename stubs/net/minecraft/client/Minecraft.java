// Stand-in for the host type net.minecraft.client.Minecraft: holds only the members the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import java.util.function.Function;

/**
 * The one client instance. The world-facing parts are public fields, as on the host, that the start
 * example or a test sets (player, level, screen, hit result...); the subsystems behind the getters are
 * made with the instance. The stand-in loads no resource packs, so the resource manager is whatever
 * the host part sets.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public Options options = new Options();
    public Font font = new Font();
    public GameRenderer gameRenderer;
    public LevelRenderer levelRenderer;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public ResourceManager resourceManager;

    private final Thread clientThread;
    private final Window window;
    private final BlockRenderDispatcher blockRenderer;
    private final ModelManager modelManager;
    private final RenderBuffers renderBuffers;
    private final ItemRenderer itemRenderer;
    private final TextureManager textureManager;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final BlockColors blockColors;
    private final SoundManager soundManager;
    private final ClientPacketListener connection;

    private Minecraft() {
        // Set first, so a subsystem made below may already ask for the instance.
        instance = this;
        this.clientThread = Thread.currentThread();
        this.window = new Window();
        this.textureManager = new TextureManager();
        this.modelManager = new ModelManager();
        this.blockColors = new BlockColors();
        this.blockRenderer = new BlockRenderDispatcher(modelManager, blockColors);
        this.itemRenderer = new ItemRenderer(modelManager);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
        this.renderBuffers = new RenderBuffers();
        this.soundManager = new SoundManager();
        this.gameRenderer = new GameRenderer();
        this.levelRenderer = new LevelRenderer();
        this.gameMode = new MultiPlayerGameMode();
        this.connection = new ClientPacketListener();
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    /** Replaces the open screen; the new one is initialised to the window's gui-scaled size. */
    public void setScreen(Screen newScreen) {
        if (this.screen != null && this.screen != newScreen) {
            this.screen.removed();
        }
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * One client tick: ClientTickEvent.Pre; the level's entities and block entities, then its clocks,
     * followed by LevelTickEvent.Post; then ClientTickEvent.Post.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null) {
            level.tickEntities();
            level.tick(() -> true);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Runs a task for the client thread; the stand-in has no event loop of its own, so it runs at once. */
    public void tell(Runnable task) {
        task.run();
    }

    public boolean isSameThread() {
        return Thread.currentThread() == clientThread;
    }

    public Window getWindow() {
        return window;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** The connection to the (in-process) server; there is one while a player is in a world. */
    public ClientPacketListener getConnection() {
        return player == null ? null : connection;
    }

    /** Looks sprites up in the named atlas of the model manager. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        return getModelManager().getAtlas(atlas)::getSprite;
    }
}
