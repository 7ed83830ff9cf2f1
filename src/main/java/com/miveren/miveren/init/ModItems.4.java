package com.miveren.miveren.init;

import com.miveren.miveren.item.PhoneCableToolItem;
import com.miveren.miveren.item.TelecomWireToolItem;
import com.miveren.miveren.item.WireConnectToolItem;
import com.miveren.miveren.item.WireCutterToolItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds one DeferredHolder per item. Nothing is constructed when the class loads. Each supplier
 * runs only after ITEMS is registered on the mod event bus and the item registry event fires.
 * Calling get() on any holder before that throws, because the holder is not bound yet. Each id
 * string may appear only once in this register, since DeferredRegister rejects a second
 * registration under the same name.
 */
public class ModItems {

    /**
     * This field must stay first in the class. Static initializers run in textual order, so every
     * register call below reads ITEMS while the class loads. A holder declared above it would see
     * null and fail with a NullPointerException. The "miveren" namespace prefixes every id passed
     * to register, so "duct_block" becomes miveren:duct_block.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, "miveren");

    // RUSTED PIPES
    public static final DeferredHolder<Item, Item> RUSTED_PIPE_BLOCK_3 =
            coloredPipeItem("rusted_pipe_block_3", ModBlocks.RUSTED_PIPE_BLOCK_3);
    /**
     * The rusted pipe entries are built through coloredPipeItem, not through an inline BlockItem
     * supplier like the entries below. A new pipe variant written inline would skip whatever that
     * helper applies, so keep it on the same path.
     */
    public static final DeferredHolder<Item, Item> RUSTED_PIPE_TRANSITION_BLOCK =
            coloredPipeItem("rusted_pipe_transition_block", ModBlocks.RUSTED_PIPE_TRANSITION_BLOCK);
    public static final DeferredHolder<Item, Item> RUSTED_DOUBLE_PIPE_BLOCK =
            coloredPipeItem("rusted_double_pipe_block", ModBlocks.RUSTED_DOUBLE_PIPE_BLOCK);
    public static final DeferredHolder<Item, Item> RUSTED_DOUBLE_PIPE_BLOCK_2 =
            coloredPipeItem("rusted_double_pipe_block_2", ModBlocks.RUSTED_DOUBLE_PIPE_BLOCK_2);
    public static final DeferredHolder<Item, Item> RUSTED_DOUBLE_PIPE_BLOCK_3 =
            coloredPipeItem("rusted_double_pipe_block_3", ModBlocks.RUSTED_DOUBLE_PIPE_BLOCK_3);
    public static final DeferredHolder<Item, Item> RUSTED_DOUBLE_PIPE_TRANSITION_BLOCK =
            coloredPipeItem("rusted_double_pipe_transition_block", ModBlocks.RUSTED_DOUBLE_PIPE_TRANSITION_BLOCK);
    public static final DeferredHolder<Item, Item> RUSTED_TRIPLE_PIPE_BLOCK =
            coloredPipeItem("rusted_triple_pipe_block", ModBlocks.RUSTED_TRIPLE_PIPE_BLOCK);
    public static final DeferredHolder<Item, Item> RUSTED_TRIPLE_PIPE_BLOCK_2 =
            coloredPipeItem("rusted_triple_pipe_block_2", ModBlocks.RUSTED_TRIPLE_PIPE_BLOCK_2);
    public static final DeferredHolder<Item, Item> RUSTED_TRIPLE_PIPE_BLOCK_3 =
            coloredPipeItem("rusted_triple_pipe_block_3", ModBlocks.RUSTED_TRIPLE_PIPE_BLOCK_3);
    public static final DeferredHolder<Item, Item> RUSTED_TRIPLE_PIPE_TRANSITION_BLOCK =
            coloredPipeItem("rusted_triple_pipe_transition_block", ModBlocks.RUSTED_TRIPLE_PIPE_TRANSITION_BLOCK);

    /**
     * This is the plain block-item pattern used for most entries. ModBlocks.DUCT_BLOCK.get() sits
     * inside the supplier on purpose. The block registry is filled before the item registry, so
     * the block is bound by the time this runs. Calling get() outside the lambda would run during
     * class loading and throw. Each item gets its own new Item.Properties, because the builder is
     * mutable and a shared instance would carry one item's settings into another. Default
     * properties give a stack size of 64.
     */
    public static final DeferredHolder<Item, Item> DUCT_BLOCK =
            ITEMS.register("duct_block", () ->
                    new BlockItem(
                            ModBlocks.DUCT_BLOCK.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> RUSTED_DUCT_BLOCK =
            ITEMS.register("rusted_duct_block", () ->
                    new BlockItem(
                            ModBlocks.RUSTED_DUCT_BLOCK.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> RUSTED_DUCT_BLOCK_2 =
            ITEMS.register("rusted_duct_block_2", () ->
                    new BlockItem(
                            ModBlocks.RUSTED_DUCT_BLOCK_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> RUSTED_DUCT_BLOCK_3 =
            ITEMS.register("rusted_duct_block_3", () ->
                    new BlockItem(
                            ModBlocks.RUSTED_DUCT_BLOCK_3.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> DUCT_BLOCK_2 =
            ITEMS.register("duct_block_2", () ->
                    new BlockItem(
                            ModBlocks.DUCT_BLOCK_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> DUCT_BLOCK_3 =
            ITEMS.register("duct_block_3", () ->
                    new BlockItem(
                            ModBlocks.DUCT_BLOCK_3.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> DUCT_TOP_BLOCK =
            ITEMS.register("duct_top_block", () ->
                    new BlockItem(
                            ModBlocks.DUCT_TOP_BLOCK.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> DUCT_TOP_BLOCK_2 =
            ITEMS.register("duct_top_block_2", () ->
                    new BlockItem(
                            ModBlocks.DUCT_TOP_BLOCK_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> DUCT_TOP_BLOCK_3 =
            ITEMS.register("duct_top_block_3", () ->
                    new BlockItem(
                            ModBlocks.DUCT_TOP_BLOCK_3.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> BLACK_SIDEWALK_BLOCK =
            ITEMS.register("black_sidewalk_block", () ->
                    new BlockItem(
                            ModBlocks.BLACK_SIDEWALK_BLOCK.get(),
                            new Item.Properties()
                    )
            );
    
    public static final DeferredHolder<Item, Item> GRAY_RAIN_GUTTER =
            ITEMS.register("gray_rain_gutter", () ->
                    new BlockItem(
                            ModBlocks.GRAY_RAIN_GUTTER.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_RAIN_GUTTER =
            ITEMS.register("old_rain_gutter", () ->
                    new BlockItem(
                            ModBlocks.OLD_RAIN_GUTTER.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> RAIN_GUTTER =
            ITEMS.register("rain_gutter", () ->
                    new BlockItem(
                            ModBlocks.RAIN_GUTTER.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> CABLE_POST =
            ITEMS.register("cable_post", () ->
                    new BlockItem(
                            ModBlocks.CABLE_POST.get(),
                            new Item.Properties()
                    )
            );

    /**
     * The field name and the registry id differ: POLE_BASE is registered as "electric_pole". Code
     * can rename the field freely. The id string is what saved worlds, item models and language
     * keys refer to, so changing it leaves existing stacks and assets pointing at a name that no
     * longer exists.
     */
    public static final DeferredHolder<Item, Item> POLE_BASE =
            ITEMS.register("electric_pole", () ->
                    new BlockItem(
                            ModBlocks.POLE_BASE.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The ids in this group follow "electric_pole_" plus a suffix, while the fields use a shorter
     * "POLE_" form. Look up by field name in code and by id in assets.
     */
    public static final DeferredHolder<Item, Item> POLE_TOP =
            ITEMS.register("electric_pole_top", () ->
                    new BlockItem(
                            ModBlocks.POLE_TOP.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_TORA =
            ITEMS.register("electric_pole_tora", () ->
                    new BlockItem(
                            ModBlocks.POLE_TORA.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_AD01 =
            ITEMS.register("electric_pole_ad01", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD01.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_AD02 =
            ITEMS.register("electric_pole_ad02", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD02.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_AD03 =
            ITEMS.register("electric_pole_ad03", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD03.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_AD04 =
            ITEMS.register("electric_pole_ad04", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD04.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_AD05 =
            ITEMS.register("electric_pole_ad05", () ->
                    new BlockItem(
                            ModBlocks.POLE_AD05.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_TRANS =
            ITEMS.register("electric_pole_transformers", () ->
                    new BlockItem(
                            ModBlocks.POLE_TRANS.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_SCAFFOLD =
            ITEMS.register("electric_pole_scaffold", () ->
                    new BlockItem(
                            ModBlocks.POLE_SCAFFOLD.get(),
                            new Item.Properties()
                    )
            );
    /**
     * POLE_DOUBLE is registered under "electric_pole_double_wirehook". The id is longer than the
     * field name, so searching assets for "pole_double" will not find it.
     */
    public static final DeferredHolder<Item, Item> POLE_DOUBLE =
            ITEMS.register("electric_pole_double_wirehook", () ->
                    new BlockItem(
                            ModBlocks.POLE_DOUBLE.get(),
                            new Item.Properties()
                    )
            );

    // AERIAL
    public static final DeferredHolder<Item, Item> POLE_TRIPLE_V =
            ITEMS.register("electric_pole_triple_wirehook", () ->
                    new BlockItem(
                            ModBlocks.POLE_TRIPLE_V.get(),
                            new Item.Properties()
                    )
            );
    /**
     * These entries are registered the same way as the ones above. The comment over this group
     * only sorts them; it has no effect on registration.
     */
    public static final DeferredHolder<Item, Item> POLE_SIDE =
            ITEMS.register("electric_pole_side", () ->
                    new BlockItem(
                            ModBlocks.POLE_SIDE.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> AERIAL_WIRE_JOINT =
            ITEMS.register("aerial_wire_joint", () ->
                    new BlockItem(
                            ModBlocks.AERIAL_WIRE_JOINT.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> POLE_TRIPLE_V_SIDE =
            ITEMS.register("electric_pole_triple_wirehook_side", () ->
                    new BlockItem(
                            ModBlocks.POLE_TRIPLE_V_SIDE.get(),
                            new Item.Properties()
                    )
            );

    // OLD ITEMS FOR OLD POLES
    public static final DeferredHolder<Item, Item> OLD_POLE_BASE =
            ITEMS.register("old_electric_pole", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_BASE.get(),
                            new Item.Properties()
                    )
            );
    /**
     * Each old-pole id is the matching new-pole id with an "old_" prefix, and each field has an
     * "OLD_" prefix. The two sets are separate items with separate ids. An edit to one pole kind
     * does not reach its old counterpart.
     */
    public static final DeferredHolder<Item, Item> OLD_POLE_TOP =
            ITEMS.register("old_electric_pole_top", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_TOP.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_TORA =
            ITEMS.register("old_electric_pole_tora", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_TORA.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD01 =
            ITEMS.register("old_electric_pole_ad01", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD01.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD02 =
            ITEMS.register("old_electric_pole_ad02", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD02.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD03 =
            ITEMS.register("old_electric_pole_ad03", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD03.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD04 =
            ITEMS.register("old_electric_pole_ad04", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD04.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_AD05 =
            ITEMS.register("old_electric_pole_ad05", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_AD05.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_TRANS =
            ITEMS.register("old_electric_pole_transformers", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_TRANS.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_SCAFFOLD =
            ITEMS.register("old_electric_pole_scaffold", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_SCAFFOLD.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_DOUBLE =
            ITEMS.register("old_electric_pole_double_wirehook", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_DOUBLE.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> OLD_POLE_TRIPLE_V =
            ITEMS.register("old_electric_pole_triple_wirehook", () ->
                    new BlockItem(
                            ModBlocks.OLD_POLE_TRIPLE_V.get(),
                            new Item.Properties()
                    )
            );
    /**
     * This entry sits among the old-pole items, but its id has no "old_" prefix. Its field pairs
     * with ModBlocks.POLE_SECURITY_LIGHT, not with an OLD_ block.
     */
    public static final DeferredHolder<Item, Item> POLE_SECURITY_LIGHT =
            ITEMS.register("electric_pole_security_light", () ->
                    new BlockItem(
                            ModBlocks.POLE_SECURITY_LIGHT.get(),
                            new Item.Properties()
                    )
            );

    // CATENARY
    public static final DeferredHolder<Item, Item> CATENARY_POLE =
            ITEMS.register("catenary_pole", () ->
                    new BlockItem(
                            ModBlocks.CATENARY_POLE.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> STEEL_WIRE_HOOK =
            ITEMS.register("steel_wire_hook", () ->
                    new BlockItem(
                            ModBlocks.STEEL_WIRE_HOOK.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> TENSION_BALANCER =
            ITEMS.register("tension_balancer", () ->
                    new BlockItem(
                            ModBlocks.TENSION_BALANCER.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> CATENARY_INSULATOR =
            ITEMS.register("catenary_insulator", () ->
                    new BlockItem(
                            ModBlocks.CATENARY_INSULATOR.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> TOWER_INSULATOR =
            ITEMS.register("tower_insulator", () ->
                    new BlockItem(
                            ModBlocks.TOWER_INSULATOR.get(),
                            new Item.Properties()
                    )
            );

    // ROOF
    public static final DeferredHolder<Item, Item> FOLDED_ROOF_SLOPE_GRAY =
            ITEMS.register("folded_roof_slope_gray", () ->
                    new BlockItem(
                            ModBlocks.FOLDED_ROOF_SLOPE_GRAY.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> FOLDED_ROOF_FLAT_GRAY =
            ITEMS.register("folded_roof_flat_gray", () ->
                    new BlockItem(
                            ModBlocks.FOLDED_ROOF_FLAT_GRAY.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> BALCONY_FRAME =
            ITEMS.register("balcony_frame", () ->
                    new BlockItem(
                            ModBlocks.BALCONY_FRAME.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> WOOD_THIN_PILLARS =
            ITEMS.register("wood_thin_pillars", () ->
                    new BlockItem(
                            ModBlocks.WOOD_THIN_PILLARS.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> FOLDED_ROOF_PEAK_GRAY =
            ITEMS.register("folded_roof_peak_gray", () ->
                    new BlockItem(
                            ModBlocks.FOLDED_ROOF_PEAK_GRAY.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> TILE_ROOF_SLOPE =
            ITEMS.register("tile_roof_slope", () ->
                    new BlockItem(
                            ModBlocks.TILE_ROOF_SLOPE.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> TILE_ROOF_PEAK =
            ITEMS.register("tile_roof_peak", () ->
                    new BlockItem(
                            ModBlocks.TILE_ROOF_PEAK.get(),
                            new Item.Properties()
                    )
            );
    /**
     * Only this entry and the next one carry an _ITEM suffix on the field. Their ids,
     * "tile_roof_center_peak" and "folded_roof_gray_center_peak", have no such suffix. Code
     * referring to them must use the suffixed field names.
     */
    public static final DeferredHolder<Item, Item> TILE_ROOF_CENTER_PEAK_ITEM =
            ITEMS.register("tile_roof_center_peak", () ->
                    new BlockItem(
                            ModBlocks.TILE_ROOF_CENTER_PEAK.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The word order of the field name differs from the other folded-roof entries: "gray" comes
     * before "center_peak" here but last in FOLDED_ROOF_SLOPE_GRAY. Copy the exact string when
     * adding assets for it.
     */
    public static final DeferredHolder<Item, Item> FOLDED_ROOF_GRAY_CENTER_PEAK_ITEM =
            ITEMS.register("folded_roof_gray_center_peak", () ->
                    new BlockItem(
                            ModBlocks.FOLDED_ROOF_GRAY_CENTER_PEAK.get(),
                            new Item.Properties()
                    )
            );

    // WIRE TOOLS
    public static final DeferredHolder<Item, Item> WIRE_CONNECT_TOOL =
            ITEMS.register("wire_connect_tool",
                    () -> new WireConnectToolItem(new Item.Properties()));

    /**
     * This tool and the wire connect tool above use default properties, so they stack to 64 like
     * block items.
     */
    public static final DeferredHolder<Item, Item> WIRE_CUTTER_TOOL =
            ITEMS.register("wire_cutter_tool",
                    () -> new WireCutterToolItem(new Item.Properties()));

    /**
     * This item is limited to one per slot. Keep stacksTo(1) when editing, because raising it lets
     * several phone cable tools merge into one stack.
     */
    public static final DeferredHolder<Item, Item> PHONE_CABLE_TOOL =
            ITEMS.register("phone_cable_tool",
                    () -> new PhoneCableToolItem(new Item.Properties().stacksTo(1)));

    /**
     * This item also stacks to 1, matching the phone cable tool rather than the two wire tools
     * above. The item class receives the properties already built here, so the stack limit is
     * fixed at registration.
     */
    public static final DeferredHolder<Item, Item> TELECOM_WIRE_TOOL =
            ITEMS.register("telecom_wire_tool",
                    () -> new TelecomWireToolItem(new Item.Properties().stacksTo(1)));

    //LIGHT BLUE GLASS WALL GRAY SASH
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_GRAY_SASH_1 =
            ITEMS.register("light_blue_glass_wall_gray_sash_1", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_1.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The glass wall ids follow "<glass colour>_glass_wall_<sash colour>_sash_<n>". The field
     * names mirror the id in upper case. Keep both in step when adding a variant, so the field
     * still matches its id.
     */
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_GRAY_SASH_2 =
            ITEMS.register("light_blue_glass_wall_gray_sash_2", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_2.get(),
                            new Item.Properties()
                    )
            );
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_GRAY_SASH_3 =
            ITEMS.register("light_blue_glass_wall_gray_sash_3", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_3.get(),
                            new Item.Properties()
                    )
            );

    //LIGHT BLUE GLASS WALL WHITE SASH
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_WHITE_SASH_1 =
            ITEMS.register("light_blue_glass_wall_white_sash_1", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_1.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_WHITE_SASH_2 =
            ITEMS.register("light_blue_glass_wall_white_sash_2", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_WHITE_SASH_3 =
            ITEMS.register("light_blue_glass_wall_white_sash_3", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_3.get(),
                            new Item.Properties()
                    )
            );

    //LIGHT BLUE GLASS WALL BROWN SASH
    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_BROWN_SASH_1 =
            ITEMS.register("light_blue_glass_wall_brown_sash_1", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_1.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_BROWN_SASH_2 =
            ITEMS.register("light_blue_glass_wall_brown_sash_2", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_2.get(),
                            new Item.Properties()
                    )
            );

    public static final DeferredHolder<Item, Item> LIGHT_BLUE_GLASS_WALL_BROWN_SASH_3 =
            ITEMS.register("light_blue_glass_wall_brown_sash_3", () ->
                    new BlockItem(
                            ModBlocks.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_3.get(),
                            new Item.Properties()
                    )
            );

    //GRAY GLASS WALL GRAY SASH
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_GRAY_SASH_1 =
            ITEMS.register("gray_glass_wall_gray_sash_1", () ->
                    new BlockItem(
                            ModBlocks.GRAY_GLASS_WALL_GRAY_SASH_1.get(),
                            new Item.Properties()
                    )
            );
    /**
     * The gray-glass gray-sash set stops at 2, while the light blue sets above go up to 3. A third
     * variant needs both a ModBlocks entry and a new id here.
     */
    public static final DeferredHolder<Item, Item> GRAY_GLASS_WALL_GRAY_SASH_2 =
            ITEMS.register("gray_glass_wall_gray_sash_2", () ->
                    new BlockItem(
                            ModBlocks.GRAY_GLASS_WALL_GRAY_SASH_2.get(),
                            new Item.Properties()
                    )
            );
}
