package com.miveren.miveren.init;

import com.miveren.miveren.block.SignalPattern;
import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.item.DartItem;
import com.miveren.miveren.item.RoadGuideSignItem;
import com.miveren.miveren.item.RoadSignItem;
import com.miveren.miveren.item.SignalItem;
import com.miveren.miveren.item.SignalLinkToolItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

// Deferred registrations of block items, signal items, road sign items and other item entries,
// with the shared item register.
public class ModItems {
    /**
     * Every entry below is registered under the "miveren" namespace, for example "street_light"
     * becomes "miveren:street_light". Nothing here is added to the item registry until this
     * register is bound to the mod event bus. Calling get() on any holder before the item registry
     * event fires throws.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

    /**
     * ModBlocks.STREET_LIGHT.get() has to stay inside the supplier. The block holder is resolved
     * only when this lambda runs during item registration, which comes after blocks are
     * registered. Hoisting the call to class initialisation would throw because the block holder
     * is not yet bound.
     */
    public static final DeferredHolder<Item, Item> STREET_LIGHT = ITEMS.register("street_light", () -> new BlockItem(ModBlocks.STREET_LIGHT.get(), new Item.Properties()));
    /**
     * Each BlockItem pairs one registry name with the ModBlocks holder of the same name. If the
     * block holder is removed, this supplier fails when the item registry event fires.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_PILLAR = ITEMS.register("signal_pillar", () -> new BlockItem(ModBlocks.SIGNAL_PILLAR.get(), new Item.Properties()));

    /**
     * The "_b" entries share the SignalType of their plain counterpart and differ only in
     * SignalPattern. Each registry name string must be unique within this register, and a repeat
     * fails at registration. Renaming a string changes the item ID, so stacks saved under the old
     * ID no longer resolve.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_DEFAULT = ITEMS.register("signal_default", () -> new SignalItem(new Item.Properties(), SignalType.DEFAULT, SignalPattern.VEHICLE_A));
    public static final DeferredHolder<Item, Item> SIGNAL_DEFAULT_B = ITEMS.register("signal_default_b", () -> new SignalItem(new Item.Properties(), SignalType.DEFAULT, SignalPattern.VEHICLE_B));
    public static final DeferredHolder<Item, Item> SIGNAL_PEDESTRIAN = ITEMS.register("signal_pedestrian", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN, SignalPattern.PEDESTRIAN_A));
    public static final DeferredHolder<Item, Item> SIGNAL_PEDESTRIAN_B = ITEMS.register("signal_pedestrian_b", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN, SignalPattern.PEDESTRIAN_B));
    /**
     * This uses the two-argument SignalItem constructor, so no SignalPattern is passed. The same
     * form is used for every type that has no A/B variant.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_CONTROL = ITEMS.register("signal_control", () -> new SignalItem(new Item.Properties(), SignalType.SIGNAL_CONTROL));
    public static final DeferredHolder<Item, Item> SIGNAL_BOX = ITEMS.register("signal_box", () -> new SignalItem(new Item.Properties(), SignalType.SIGNAL_BOX));
    /**
     * LOCAL_DISPLAY_BOARD2 is declared before LOCAL_DISPLAY_BOARD, and each maps to its own
     * SignalType.
     */
    public static final DeferredHolder<Item, Item> LOCAL_DISPLAY_BOARD2 = ITEMS.register("local_display_board2", () -> new SignalItem(new Item.Properties(), SignalType.LOCAL_DISPLAY_BOARD2));
    public static final DeferredHolder<Item, Item> LOCAL_DISPLAY_BOARD = ITEMS.register("local_display_board", () -> new SignalItem(new Item.Properties(), SignalType.LOCAL_DISPLAY_BOARD));
    /**
     * The generic road sign takes only Properties. Each directional guide sign is a separate
     * RoadGuideSignItem entry with its own strings.
     */
    public static final DeferredHolder<Item, Item> ROAD_SIGN = ITEMS.register("road_sign", () -> new RoadSignItem(new Item.Properties()));
    /**
     * The second argument differs per guide sign: the plain sign at line 40 passes "road_signs"
     * with no suffix, and the others add a direction or "km" suffix. The third argument is a fixed
     * display string given here rather than a translation key.
     */
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_3WAY = ITEMS.register("road_guide_3way", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs_3way", "道路案内標識 3方向"));
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_LEFT = ITEMS.register("road_guide_left", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs_left", "道路案内標識 左方向分岐"));
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_RIGHT = ITEMS.register("road_guide_right", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs_right", "道路案内標識 右方向分岐"));
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_KM = ITEMS.register("road_guide_km", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs_km", "道路案内標識 距離別案内"));
    public static final DeferredHolder<Item, Item> ROAD_GUIDE_PLAIN = ITEMS.register("road_guide_plain", () -> new RoadGuideSignItem(new Item.Properties(), "road_signs", "道路案内標識 無地"));
    /**
     * The pedestrian button is created as a SignalItem keyed by SignalType, not as a BlockItem
     * tied to a ModBlocks entry.
     */
    public static final DeferredHolder<Item, Item> PEDESTRIAN_BUTTON = ITEMS.register("pedestrian_button", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN_BUTTON));
    public static final DeferredHolder<Item, Item> SIGNAL_ARROW1 = ITEMS.register("signal_arrow1", () -> new SignalItem(new Item.Properties(), SignalType.ARROW1, SignalPattern.ARROW1_A));
    public static final DeferredHolder<Item, Item> SIGNAL_ARROW1_B = ITEMS.register("signal_arrow1_b", () -> new SignalItem(new Item.Properties(), SignalType.ARROW1, SignalPattern.ARROW1_B));
    public static final DeferredHolder<Item, Item> SIGNAL_ARROW3 = ITEMS.register("signal_arrow3", () -> new SignalItem(new Item.Properties(), SignalType.ARROW3, SignalPattern.ARROW3_A));
    public static final DeferredHolder<Item, Item> SIGNAL_ARROW3_B = ITEMS.register("signal_arrow3_b", () -> new SignalItem(new Item.Properties(), SignalType.ARROW3, SignalPattern.ARROW3_B));
    /**
     * Pedestrian arrow signals use SignalType.PEDESTRIAN, the same type as plain pedestrian
     * signals. PEDESTRIAN_ARROW_A is the only thing that sets this item apart from
     * SIGNAL_PEDESTRIAN.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_PEDESTRIAN_ARROW = ITEMS.register("signal_pedestrian_arrow", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN, SignalPattern.PEDESTRIAN_ARROW_A));
    public static final DeferredHolder<Item, Item> SIGNAL_PEDESTRIAN_ARROW_B = ITEMS.register("signal_pedestrian_arrow_b", () -> new SignalItem(new Item.Properties(), SignalType.PEDESTRIAN, SignalPattern.PEDESTRIAN_ARROW_B));
    public static final DeferredHolder<Item, Item> SIGNAL_STREET_LIGHT = ITEMS.register("signal_street_light", () -> new SignalItem(new Item.Properties(), SignalType.STREET_LIGHT));

    // Brown signal items
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PILLAR = ITEMS.register("brown_signal_pillar", () -> new BlockItem(ModBlocks.BROWN_SIGNAL_PILLAR.get(), new Item.Properties()));
    /**
     * Brown variants reuse the same SignalPattern values as the standard signals. Only the
     * SignalType changes, for example BROWN_DEFAULT instead of DEFAULT with VEHICLE_A in both.
     */
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_DEFAULT = ITEMS.register("brown_signal_default", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_DEFAULT, SignalPattern.VEHICLE_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_DEFAULT_B = ITEMS.register("brown_signal_default_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_DEFAULT, SignalPattern.VEHICLE_B));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PEDESTRIAN = ITEMS.register("brown_signal_pedestrian", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_PEDESTRIAN, SignalPattern.PEDESTRIAN_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PEDESTRIAN_B = ITEMS.register("brown_signal_pedestrian_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_PEDESTRIAN, SignalPattern.PEDESTRIAN_B));

    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_ARROW1 = ITEMS.register("brown_signal_arrow1", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_ARROW1, SignalPattern.ARROW1_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_ARROW1_B = ITEMS.register("brown_signal_arrow1_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_ARROW1, SignalPattern.ARROW1_B));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_ARROW3 = ITEMS.register("brown_signal_arrow3", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_ARROW3, SignalPattern.ARROW3_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_ARROW3_B = ITEMS.register("brown_signal_arrow3_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_ARROW3, SignalPattern.ARROW3_B));
    /**
     * Like the standard set, the brown pedestrian arrow reuses BROWN_PEDESTRIAN and is told apart
     * only by its pattern.
     */
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PEDESTRIAN_ARROW = ITEMS.register("brown_signal_pedestrian_arrow", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_PEDESTRIAN, SignalPattern.PEDESTRIAN_ARROW_A));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_PEDESTRIAN_ARROW_B = ITEMS.register("brown_signal_pedestrian_arrow_b", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_PEDESTRIAN, SignalPattern.PEDESTRIAN_ARROW_B));
    public static final DeferredHolder<Item, Item> BROWN_SIGNAL_STREET_LIGHT = ITEMS.register("brown_signal_street_light", () -> new SignalItem(new Item.Properties(), SignalType.BROWN_STREET_LIGHT));
    public static final DeferredHolder<Item, Item> SIGNAL_CAMERA = ITEMS.register("signal_camera", () -> new SignalItem(new Item.Properties(), SignalType.SIGNAL_CAMERA));
    public static final DeferredHolder<Item, Item> N_SYSTEM = ITEMS.register("n_system", () -> new SignalItem(new Item.Properties(), SignalType.N_SYSTEM));
    public static final DeferredHolder<Item, Item> ORVIS = ITEMS.register("orvis", () -> new SignalItem(new Item.Properties(), SignalType.ORVIS));
    /**
     * stacksTo(1) caps each stack at a single tool, so two link tools never merge into one stack.
     */
    public static final DeferredHolder<Item, Item> SIGNAL_LINK_TOOL = ITEMS.register("signal_link_tool",
            () -> new SignalLinkToolItem(new Item.Properties().stacksTo(1)));
    /**
     * The struckout and darts controllers are plain BlockItems. DartItem at line 72 is the only
     * item here in that group with its own class.
     */
    public static final DeferredHolder<Item, Item> STRUCKOUT_CONTROLLER = ITEMS.register("struckout_controller", () -> new BlockItem(ModBlocks.STRUCKOUT_CONTROLLER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DARTS_CONTROLLER = ITEMS.register("darts_controller", () -> new BlockItem(ModBlocks.DARTS_CONTROLLER.get(), new Item.Properties()));

    /**
     * stacksTo(64) matches the default maximum stack size, so darts stack the same as an item
     * built with plain Properties.
     */
    public static final DeferredHolder<Item, Item> DART = ITEMS.register("dart", () -> new DartItem(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, Item> OLD_STONE_BOLLARD = ITEMS.register("old_stone_bollard", () -> new BlockItem(ModBlocks.OLD_STONE_BOLLARD.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> CONCRETE_BLOCK_WALL = ITEMS.register("concrete_block_wall", () -> new BlockItem(ModBlocks.CONCRETE_BLOCK_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DOUBLE_CONCRETE_BLOCK_WALL = ITEMS.register("double_concrete_block_wall", () -> new BlockItem(ModBlocks.DOUBLE_CONCRETE_BLOCK_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> CONCRETE_BLOCK_WALL_FOUNDATION = ITEMS.register("concrete_block_wall_foundation", () -> new BlockItem(ModBlocks.CONCRETE_BLOCK_WALL_FOUNDATION.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIGN_POLE = ITEMS.register("sign_pole", () -> new BlockItem(ModBlocks.SIGN_POLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIGN_POLE_WALL = ITEMS.register("sign_pole_wall", () -> new BlockItem(ModBlocks.SIGN_POLE_WALL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOILET_NORMALSTYLE = ITEMS.register("toilet_normalstyle", () -> new BlockItem(ModBlocks.TOILET_NORMALSTYLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOILET_JAPANESESTYLE = ITEMS.register("toilet_japanesestyle", () -> new BlockItem(ModBlocks.TOILET_JAPANESESTYLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> URINAL = ITEMS.register("urinal", () -> new BlockItem(ModBlocks.URINAL.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOILETPAPER_HOLDER = ITEMS.register("toiletpaper_holder", () -> new BlockItem(ModBlocks.TOILETPAPER_HOLDER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> TOILETPAPER_HOLDER_NOPAPER = ITEMS.register("toiletpaper_holder_nopaper", () -> new BlockItem(ModBlocks.TOILETPAPER_HOLDER_NOPAPER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> FIELD_ARCH_NO_PARKING_BICYCLE = ITEMS.register("field_arch_no_parking_bicycle", () -> new BlockItem(ModBlocks.FIELD_ARCH_NO_PARKING_BICYCLE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_DRAMCAN = ITEMS.register("red_dramcan", () -> new BlockItem(ModBlocks.RED_DRAMCAN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLUE_DRAMCAN = ITEMS.register("blue_dramcan", () -> new BlockItem(ModBlocks.BLUE_DRAMCAN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GREEN_DRAMCAN = ITEMS.register("green_dramcan", () -> new BlockItem(ModBlocks.GREEN_DRAMCAN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BROWN_DRAMCAN = ITEMS.register("brown_dramcan", () -> new BlockItem(ModBlocks.BROWN_DRAMCAN.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> IRON_BOX = ITEMS.register("iron_box", () -> new BlockItem(ModBlocks.IRON_BOX.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> NEW_SHUTTER_BOX = ITEMS.register("new_shutter_box", () -> new BlockItem(ModBlocks.NEW_SHUTTER_BOX.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SHUTTER_BOX_BLOCK = ITEMS.register("shutter_box_block", () -> new BlockItem(ModBlocks.SHUTTER_BOX_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> GREEN_MAT = ITEMS.register("green_mat", () -> new BlockItem(ModBlocks.GREEN_MAT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DANDELION_MAT = ITEMS.register("dandelion_mat", () -> new BlockItem(ModBlocks.DANDELION_MAT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WHITE_PLASTIC_HOUSE_FENCE = ITEMS.register("white_plastic_house_fence", () -> new BlockItem(ModBlocks.WHITE_PLASTIC_HOUSE_FENCE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> WOOD_HOUSE_FENCE = ITEMS.register("wood_house_fence", () -> new BlockItem(ModBlocks.WOOD_HOUSE_FENCE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> DARK_WOOD_HOUSE_FENCE = ITEMS.register("dark_wood_house_fence", () -> new BlockItem(ModBlocks.DARK_WOOD_HOUSE_FENCE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> BLACK_WOOD_HOUSE_FENCE = ITEMS.register("black_wood_house_fence", () -> new BlockItem(ModBlocks.BLACK_WOOD_HOUSE_FENCE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> JAPAN_OLD_BRICK = ITEMS.register("japan_old_brick", () -> new BlockItem(ModBlocks.JAPAN_OLD_BRICK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> HYDRANGEA_BRICK_TILE = ITEMS.register("hydrangea_brick_tile", () -> new BlockItem(ModBlocks.HYDRANGEA_BRICK_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SCRATCH_BRICK_TILE = ITEMS.register("scratch_brick_tile", () -> new BlockItem(ModBlocks.SCRATCH_BRICK_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RETRO_BRICK_TILE = ITEMS.register("retro_brick_tile", () -> new BlockItem(ModBlocks.RETRO_BRICK_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> INDICO_BLUE_BRICK_TILE = ITEMS.register("indico_blue_brick_tile", () -> new BlockItem(ModBlocks.INDICO_BLUE_BRICK_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> RED_CAMELLIA_BRICK_TILE = ITEMS.register("red_camellia_brick_tile", () -> new BlockItem(ModBlocks.RED_CAMELLIA_BRICK_TILE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> V_SIGN_CAT = ITEMS.register("v_sign_cat", () -> new BlockItem(ModBlocks.V_SIGN_CAT.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KASHII = ITEMS.register("side_sign_kashii", () -> new BlockItem(ModBlocks.SIDE_SIGN_KASHII.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KONDO = ITEMS.register("side_sign_kondo", () -> new BlockItem(ModBlocks.SIDE_SIGN_KONDO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_SEO = ITEMS.register("side_sign_seo", () -> new BlockItem(ModBlocks.SIDE_SIGN_SEO.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_TANAKAI = ITEMS.register("side_sign_tanakai", () -> new BlockItem(ModBlocks.SIDE_SIGN_TANAKAI.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_ENGLISH = ITEMS.register("side_sign_english", () -> new BlockItem(ModBlocks.SIDE_SIGN_ENGLISH.get(), new Item.Properties()));
    public static final DeferredHolder<Item, Item> SIDE_SIGN_KOMEI = ITEMS.register("side_sign_komei", () -> new BlockItem(ModBlocks.SIDE_SIGN_KOMEI.get(), new Item.Properties()));
}
