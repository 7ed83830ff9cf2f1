/*
 * Declares item entries in a DeferredRegister that the mod constructor attaches to the event bus.
 * Each DeferredHolder is a handle whose get() returns the item only after registration has run,
 * and each supplier builds its item at that point. Most tools are limited to one per stack.
 * Block-placing entries wrap blocks held by other registers, and paired entries such as text and
 * signage differ only by a constructor flag.
 */
package com.miveren.miveren;

import com.miveren.miveren.init.ModBlocks;
import com.miveren.miveren.item.ConcreteConnectionToolItem;
import com.miveren.miveren.item.ConcreteWallToolItem;
import com.miveren.miveren.item.CrosswalkToolItem;
import com.miveren.miveren.item.MembraneBuilderItem;
import com.miveren.miveren.item.MimicryEavesItem;
import com.miveren.miveren.item.ModelTrussBuilderItem;
import com.miveren.miveren.item.OmniTrussItem;
import com.miveren.miveren.item.ParkingTicketItem;
import com.miveren.miveren.item.RoadLineEraserItem;
import com.miveren.miveren.item.RoadLineToolItem;
import com.miveren.miveren.item.RoadMarkingToolItem;
import com.miveren.miveren.item.SignageItem;
import com.miveren.miveren.item.TextDisplayItem;
import com.miveren.miveren.item.TextureLineEraserItem;
import com.miveren.miveren.item.TextureLineToolItem;
import com.miveren.miveren.item.TextureWallToolItem;
import com.miveren.miveren.item.TrussBuilderItem;
import com.miveren.miveren.item.TrussConnectionToolItem;
import com.miveren.miveren.item.TrussDisconnectorItem;
import com.miveren.miveren.item.TrussEraserItem;
import com.miveren.miveren.item.TrussWoodDeckFenceItem;
import com.miveren.miveren.item.WallEraserItem;
import com.miveren.miveren.item.WeedToolItem;
import com.miveren.miveren.item.WeedingToolItem;
import com.miveren.miveren.item.WoodenTrussToolItem;
import com.miveren.miveren.item.ZebraPaverItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * These are item registrations under the miveren namespace. Each string becomes the registry id,
 * such as "miveren:connection_tool", which saved worlds and inventories refer to, so renaming an
 * entry leaves existing stacks of the old id unresolved.
 */
public class miverenItems {
    /**
     * Created under MOD_ID, so every entry below gets the miveren namespace; nothing here is
     * registered until the mod constructor calls ITEMS.register on the mod bus.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, miveren.MOD_ID);

    /**
     * stacksTo(1) makes the item unstackable, so a slot holds at most one; entries without it keep
     * the default limit of 64.
     */
    public static final DeferredHolder<Item, Item> CONNECTION_TOOL = ITEMS.register("connection_tool", 
        () -> new ConnectionToolItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> TRUSS_CONNECTION_TOOL = ITEMS.register("truss_connection_tool", 
        () -> new TrussConnectionToolItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> TRUSS_DISCONNECTOR_TOOL = ITEMS.register("truss_disconnector_tool",
        () -> new TrussDisconnectorItem(new Item.Properties().stacksTo(1)));

    /**
     * No stacksTo call, so this tool stacks to the default 64, unlike most tools here.
     */
    public static final DeferredHolder<Item, Item> CONCRETE_WALL_TOOL = ITEMS.register("concrete_wall_tool", 
        () -> new ConcreteWallToolItem(new Item.Properties()));

    public static final DeferredHolder<Item, Item> CONCRETE_CONNECTION_TOOL = ITEMS.register("concrete_connection_tool", 
        () -> new ConcreteConnectionToolItem(new Item.Properties().stacksTo(1)));

    /**
     * Also without stacksTo, so it stacks to 64.
     */
    public static final DeferredHolder<Item, Item> WOODEN_TRUSS_TOOL = ITEMS.register("wooden_truss_tool", 
        () -> new WoodenTrussToolItem(new Item.Properties()));

    /**
     * The field name ends in ITEM but the registry id does not; only the id "omni_truss" is stored
     * in saved data.
     */
    public static final DeferredHolder<Item, Item> OMNI_TRUSS_ITEM = ITEMS.register("omni_truss",
        () -> new OmniTrussItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> TRUSS_WOOD_DECK_FENCE_ITEM = ITEMS.register("truss_wood_deck_fence",
        () -> new TrussWoodDeckFenceItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> TRUSS_BUILDER = ITEMS.register("truss_builder",
        () -> new TrussBuilderItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> MODEL_TRUSS_BUILDER = ITEMS.register("model_truss_builder",
        () -> new ModelTrussBuilderItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> TRUSS_ERASER = ITEMS.register("truss_eraser",
        () -> new TrussEraserItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> MEMBRANE_BUILDER = ITEMS.register("membrane_builder",
        () -> new MembraneBuilderItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> PARKING_TICKET = ITEMS.register("parking_ticket",
        () -> new ParkingTicketItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> ROAD_LINE_TOOL = ITEMS.register("road_line_tool",
        () -> new RoadLineToolItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> ROAD_LINE_ERASER = ITEMS.register("road_line_eraser",
        () -> new RoadLineEraserItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> TEXTURE_LINE_TOOL = ITEMS.register("texture_line_tool",
        () -> new TextureLineToolItem(new Item.Properties().stacksTo(1)));

    /**
     * Uses the same ConcreteWallToolItem class as CONCRETE_WALL_TOOL, but under its own id and
     * with stacksTo(1), so the two are separate items with different stack limits.
     */
    public static final DeferredHolder<Item, Item> CONCRETE_WALL_LINE_TOOL = ITEMS.register("concrete_wall_line_tool",
        () -> new ConcreteWallToolItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> TEXTURE_LINE_ERASER = ITEMS.register("texture_line_eraser",
        () -> new TextureLineEraserItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> TEXTURE_WALL_TOOL = ITEMS.register("texture_wall_tool",
        () -> new TextureWallToolItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> WALL_ERASER = ITEMS.register("wall_eraser",
        () -> new WallEraserItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> WEED_TOOL = ITEMS.register("weed_tool",
        () -> new WeedToolItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> WEEDING_TOOL = ITEMS.register("weeding_tool",
        () -> new WeedingToolItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> ZEBRA_PAVER = ITEMS.register("zebra_paver",
        () -> new ZebraPaverItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> ROAD_MARKING_TOOL = ITEMS.register("road_marking_tool",
        () -> new RoadMarkingToolItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, Item> CROSSWALK_TOOL = ITEMS.register("crosswalk_tool",
            () -> new CrosswalkToolItem(new Item.Properties().stacksTo(1)));

    /**
     * The block is fetched inside the supplier because ModBlocks.SLOPE_CONCRETE resolves only
     * after blocks are registered; calling get() while this class initialises would throw.
     */
    public static final DeferredHolder<Item, Item> SLOPE_CONCRETE = ITEMS.register("slope_concrete",
            () -> new BlockItem(ModBlocks.SLOPE_CONCRETE.get(), new Item.Properties()));

    /**
     * Both text entries use TextDisplayItem, and the second argument is the only difference: false
     * here, true for TEXT_VERTICAL.
     */
    public static final DeferredHolder<Item, Item> TEXT_HORIZONTAL = ITEMS.register("text_horizontal", 
        () -> new TextDisplayItem(new Item.Properties().stacksTo(1), false));

    public static final DeferredHolder<Item, Item> TEXT_VERTICAL = ITEMS.register("text_vertical", 
        () -> new TextDisplayItem(new Item.Properties().stacksTo(1), true));

    /**
     * Same pattern as the text pair: false for SIGNAGE_HORIZONTAL and true for SIGNAGE_VERTICAL.
     */
    public static final DeferredHolder<Item, Item> SIGNAGE_HORIZONTAL = ITEMS.register("signage_horizontal", 
        () -> new SignageItem(new Item.Properties().stacksTo(1), false));

    public static final DeferredHolder<Item, Item> SIGNAGE_VERTICAL = ITEMS.register("signage_vertical", 
        () -> new SignageItem(new Item.Properties().stacksTo(1), true));

    /**
     * Each mimicry item places the block of the same name from miverenBlocks, so every name must
     * be registered in both places.
     */
    public static final DeferredHolder<Item, Item> MIMICRY_HALFBLOCK_CENTER = ITEMS.register("mimicry_halfblock_center",
            () -> new MimicryEavesItem(miverenBlocks.MIMICRY_HALFBLOCK_CENTER.get(), new Item.Properties()));
    /**
     * None of the mimicry entries call stacksTo, so each stacks to 64, and each supplier reads its
     * block holder lazily for the same reason as SLOPE_CONCRETE.
     */
    public static final DeferredHolder<Item, Item> MIMICRY_HALFBLOCK_UP = ITEMS.register("mimicry_halfblock_up",
            () -> new MimicryEavesItem(miverenBlocks.MIMICRY_HALFBLOCK_UP.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> MIMICRY_HALFBLOCK_BOTTOM = ITEMS.register("mimicry_halfblock_bottom",
            () -> new MimicryEavesItem(miverenBlocks.MIMICRY_HALFBLOCK_BOTTOM.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> MIMICRY_BLOCK_CENTER = ITEMS.register("mimicry_block_center",
            () -> new MimicryEavesItem(miverenBlocks.MIMICRY_BLOCK_CENTER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> MIMICRY_BLOCK_UP = ITEMS.register("mimicry_block_up",
            () -> new MimicryEavesItem(miverenBlocks.MIMICRY_BLOCK_UP.get(), new Item.Properties()));
    /**
     * The class's closing brace shares this line, so a new entry must be inserted before it.
     */
    public static final DeferredHolder<Item, Item> MIMICRY_BLOCK_BOTTOM = ITEMS.register("mimicry_block_bottom",
            () -> new MimicryEavesItem(miverenBlocks.MIMICRY_BLOCK_BOTTOM.get(), new Item.Properties()));}
