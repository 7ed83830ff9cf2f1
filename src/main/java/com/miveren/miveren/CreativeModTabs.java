/*
 * Registers the mod's creative tabs under the miveren namespace, chains them into a fixed order
 * and fills each one whenever the game asks for its display items. Most tabs draw on a shared pool
 * of legacy content sources. collect replays each source's populator into a CollectingOutput, home
 * routes each collected entry to one Section by id rules and then by the source default, and a tab
 * keeps only the entries homed to its own section, sometimes re-sorting them first. Apart from the
 * lighting tab's ShitamachiRegistry items, tab contents pass through a DeduplicatingOutput. It
 * drops hidden ids, tool ids outside the tools tab and repeats of a stack already shown, so an
 * item offered by several steps appears once, at its first position.
 */
package com.miveren.miveren;

import com.miveren.miveren.entity.VehicleDecorationVariant;
import com.miveren.miveren.init.AgedJapaneseWindowCatalog;
import com.miveren.miveren.init.BathroomFurnitureCatalog;
import com.miveren.miveren.init.JapaneseWindowCatalog;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.init.NewDecorationCatalog;
import com.miveren.miveren.init.NewJapaneseDoorCatalog;
import com.miveren.miveren.init.WindowCatalog;
import com.miveren.miveren.roof.RoofCatalog;
import com.miveren.miveren.shitamachi.ShitamachiRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CreativeModTabs {
    /**
     * One deferred register holds every tab below. No tab exists until register hands it the mod
     * event bus, and the builder suppliers run when the registry event fires.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "miveren");

    /**
     * Each later tab names the tab before it in withTabsBefore, and that chain fixes the order:
     * tools first, entertainment last. The game can rebuild contents, so displayItems lambdas may
     * run more than once, and every add method builds fresh outputs and keeps no state between
     * calls.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TOOLS_TAB =
            CREATIVE_MODE_TABS.register("miveren_tab", () -> CreativeModeTab.builder()
                    .icon(() -> new ItemStack(miverenItems.CONNECTION_TOOL.get()))
                    .title(Component.translatable("itemGroup.miveren.tools"))
                    .displayItems((parameters, output) -> addTools(output))
                    .build());

    /**
     * addBuildingMaterials puts BuildingMaterialCreativeContents first, ahead of any routed legacy
     * entry.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BUILDING_MATERIALS_TAB =
            CREATIVE_MODE_TABS.register("miveren_build", () -> CreativeModeTab.builder()
                    .withTabsBefore(TOOLS_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.NEW_CYAN_WALL.get()))
                    .title(Component.translatable("itemGroup.miveren.building_materials"))
                    .displayItems((parameters, output) -> addBuildingMaterials(output))
                    .build());

    /**
     * Filled only from DOOR-source entries that home() sends to DOORS, followed by the
     * ShitamachiRegistry doors group chosen in addSimpleTab's switch.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> DOORS_TAB =
            CREATIVE_MODE_TABS.register("miveren_door", () -> CreativeModeTab.builder()
                    .withTabsBefore(BUILDING_MATERIALS_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.DARK_BROWN_ENTRANCE_DOOR.get()))
                    .title(Component.translatable("itemGroup.miveren.doors"))
                    .displayItems((parameters, output) -> addSimpleTab(
                            output, Section.DOORS, LegacySource.DOOR))
                    .build());

    /**
     * The icon needs WINDOW_ITEMS to hold the key white_double_casement_window. If the key is
     * missing, the map returns null and the icon supplier throws.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> WINDOWS_SASHES_TAB =
            CREATIVE_MODE_TABS.register("miveren_windows", () -> CreativeModeTab.builder()
                    .withTabsBefore(DOORS_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.WINDOW_ITEMS.get("white_double_casement_window").get()))
                    .title(Component.translatable("itemGroup.miveren.windows_sashes"))
                    .displayItems((parameters, output) -> addWindows(output))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ROOF_EXTERIOR_TAB =
            CREATIVE_MODE_TABS.register("miveren_roof", () -> CreativeModeTab.builder()
                    .withTabsBefore(WINDOWS_SASHES_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.FOLDED_ROOF_SLOPE_GRAY.get()))
                    .title(Component.translatable("itemGroup.miveren.roof_exterior"))
                    .displayItems((parameters, output) -> addRoofs(output))
                    .build());

    /**
     * Four sources feed this tab because home sends part of each one to EXTERIOR. Examples are
     * ROOF-source ids without roof in them and the furniture ids listed in homeFromFurniture.
     * addSimpleTab then appends the precision roofs whose ids are in EXTERIOR_ACCESSORY_IDS.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EXTERIOR_TAB =
            CREATIVE_MODE_TABS.register("miveren_exterior", () -> CreativeModeTab.builder()
                    .withTabsBefore(ROOF_EXTERIOR_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.BALCONY_FRAME.get()))
                    .title(Component.translatable("itemGroup.miveren.exterior"))
                    .displayItems((parameters, output) -> addSimpleTab(
                            output, Section.EXTERIOR, LegacySource.ROOF, LegacySource.MAIN,
                            LegacySource.FURNITURE, LegacySource.ROAD))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FURNITURE_INTERIOR_TAB =
            CREATIVE_MODE_TABS.register("miveren_furniture", () -> CreativeModeTab.builder()
                    .withTabsBefore(EXTERIOR_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.TOILET_NORMALSTYLE.get()))
                    .title(Component.translatable("itemGroup.miveren.furniture_interior"))
                    .displayItems((parameters, output) -> addSimpleTab(
                            output, Section.FURNITURE, LegacySource.FURNITURE, LegacySource.MAIN))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> PROPS_DECORATION_TAB =
            CREATIVE_MODE_TABS.register("miveren_props", () -> CreativeModeTab.builder()
                    .withTabsBefore(FURNITURE_INTERIOR_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.BEER_CASE_RED.get()))
                    .title(Component.translatable("itemGroup.miveren.props_decoration"))
                    .displayItems((parameters, output) -> addProps(output))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> LIGHTING_ILLUMINATION_TAB =
            CREATIVE_MODE_TABS.register("miveren_lighting", () -> CreativeModeTab.builder()
                    .withTabsBefore(PROPS_DECORATION_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.FLASHING_LIGHT_2.get()))
                    .title(Component.translatable("itemGroup.miveren.lighting_illumination"))
                    .displayItems((parameters, output) -> addLighting(output))
                    .build());

    /**
     * Holds only road surfaces. addRoad orders them by ROAD_SURFACE_IDS position and then by layer
     * count.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ROAD_TRAFFIC_TAB =
            CREATIVE_MODE_TABS.register("miveren_road_tab", () -> CreativeModeTab.builder()
                    .withTabsBefore(LIGHTING_ILLUMINATION_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.ROAD_BLOCK_ITEM.get()))
                    .title(Component.translatable("itemGroup.miveren.road_traffic"))
                    .displayItems((parameters, output) -> addRoad(output))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TRAFFIC_TAB =
            CREATIVE_MODE_TABS.register("miveren_traffic", () -> CreativeModeTab.builder()
                    .withTabsBefore(ROAD_TRAFFIC_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.SIGNAL_DEFAULT.get()))
                    .title(Component.translatable("itemGroup.miveren.traffic"))
                    .displayItems((parameters, output) -> addTraffic(output))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> VEHICLES_LOGISTICS_TAB =
            CREATIVE_MODE_TABS.register("miveren_entity", () -> CreativeModeTab.builder()
                    .withTabsBefore(TRAFFIC_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.FIELD_WAGON.get()))
                    .title(Component.translatable("itemGroup.miveren.vehicles_logistics"))
                    .displayItems((parameters, output) -> addVehicles(output))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ELECTRICAL_WIRING_TAB =
            CREATIVE_MODE_TABS.register("miveren_pole_tab", () -> CreativeModeTab.builder()
                    .withTabsBefore(VEHICLES_LOGISTICS_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.POLE_BASE.get()))
                    .title(Component.translatable("itemGroup.miveren.electrical_wiring"))
                    .displayItems((parameters, output) -> addElectrical(output))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> PLANTS_LANDSCAPE_TAB =
            CREATIVE_MODE_TABS.register("miveren_grass", () -> CreativeModeTab.builder()
                    .withTabsBefore(ELECTRICAL_WIRING_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.HIMEJOON.get()))
                    .title(Component.translatable("itemGroup.miveren.plants_landscape"))
                    .displayItems((parameters, output) -> addPlants(output))
                    .build());

    /**
     * The icon depends on NEW_INTERIOR_DECORATION_ITEMS having a store_register key.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> STORE_COMMERCIAL_TAB =
            CREATIVE_MODE_TABS.register("miveren_store", () -> CreativeModeTab.builder()
                    .withTabsBefore(PLANTS_LANDSCAPE_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.NEW_INTERIOR_DECORATION_ITEMS.get("store_register").get()))
                    .title(Component.translatable("itemGroup.miveren.store_commercial"))
                    .displayItems((parameters, output) -> addStore(output))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SIGNS_DISPLAY_TAB =
            CREATIVE_MODE_TABS.register("miveren_signs", () -> CreativeModeTab.builder()
                    .withTabsBefore(STORE_COMMERCIAL_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.SIGN_POLE.get()))
                    .title(Component.translatable("itemGroup.miveren.signs_display"))
                    .displayItems((parameters, output) -> addSigns(output))
                    .build());

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> INDUSTRY_HARBOR_TAB =
            CREATIVE_MODE_TABS.register("miveren_industry", () -> CreativeModeTab.builder()
                    .withTabsBefore(SIGNS_DISPLAY_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.PIPE_BLOCK.get()))
                    .title(Component.translatable("itemGroup.miveren.industry_harbor"))
                    .displayItems((parameters, output) -> addIndustry(output))
                    .build());

    /**
     * Only MINIGAME-source entries homed to ENTERTAINMENT go here, and addSimpleTab's switch adds
     * no extras for this section.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ENTERTAINMENT_TAB =
            CREATIVE_MODE_TABS.register("miveren_minigame", () -> CreativeModeTab.builder()
                    .withTabsBefore(INDUSTRY_HARBOR_TAB.getKey())
                    .icon(() -> new ItemStack(ModItems.BOWLING_LANE.get()))
                    .title(Component.translatable("itemGroup.miveren.entertainment"))
                    .displayItems((parameters, output) -> addSimpleTab(
                            output, Section.ENTERTAINMENT, LegacySource.MINIGAME))
                    .build());

    /**
     * Second names for holders already registered above. Each one refers to the same
     * DeferredHolder, so no extra tab is registered. EXTERIOR, PROPS, TRAFFIC, STORE, SIGNS and
     * INDUSTRY have no second name.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_TAB = TOOLS_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_BUILD_TAB = BUILDING_MATERIALS_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_DOOR_TAB = DOORS_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_WINDOWS_TAB = WINDOWS_SASHES_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_ROOF_TAB = ROOF_EXTERIOR_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_FURNITURE_TAB =
            FURNITURE_INTERIOR_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_LIGHTING_TAB =
            LIGHTING_ILLUMINATION_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_ROAD_TAB = ROAD_TRAFFIC_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> POLE_TAB = ELECTRICAL_WIRING_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_GRASS_TAB = PLANTS_LANDSCAPE_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_ENTITY_TAB =
            VEHICLES_LOGISTICS_TAB;
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MIVEREN_MINIGAME_TAB = ENTERTAINMENT_TAB;

    /**
     * Ids of WindowCatalog.ENTRIES, built once at class init. addWindows skips legacy WINDOWS
     * entries whose path is in this set. Set.copyOf gives an immutable set without the insertion
     * order, which does not matter because the set is only used with contains.
     */
    private static final Set<String> GENERATED_WINDOW_IDS = createGeneratedWindowIds();
    /**
     * DeduplicatingOutput checks this set before anything else, so these ids never appear in any
     * tab, the tools tab included. addTools accepts several of them, such as truss_connection_tool
     * and concrete_wall_tool, and they are dropped there.
     */
    private static final Set<String> HIDDEN_CREATIVE_ITEMS = Set.of(
            "truss_connection_tool", "truss_disconnector_tool", "concrete_wall_tool",
            "concrete_connection_tool", "wooden_truss_tool", "truss_wood_deck_fence",
            "concrete_wall_line_tool", "totan_roof_corner", "totan_top_roof_even");
    /**
     * A List rather than a Set because addRoad uses indexOf as its primary sort key. home returns
     * ROAD only for ROAD-source ids in this list, so every entry addRoad sorts has an index of 0
     * or more, and reordering this list reorders the road tab.
     */
    private static final List<String> ROAD_SURFACE_IDS = List.of(
            "road_block", "cracked_road_block", "old_road_block", "cracked_old_road_block",
            "hi_asphalt", "white_road_block", "orange_road_block", "con_line_road_block",
            "con_road_block", "cracked_con_road_block");
    /**
     * home checks these straight after tool ids, so they go to PROPS whichever source offered
     * them, ahead of the bathroom furniture catalog rule.
     */
    private static final Set<String> BATHROOM_PROP_IDS = Set.of(
            "deck_brush", "toilet_brush", "wooden_bath_bucket", "yunorin_basin",
            "wash_basin_blue", "wash_basin_white", "wash_basin_yellow", "wash_basin_pink",
            "hand_bucket_blue", "hand_bucket_white", "hand_bucket_yellow", "hand_bucket_pink",
            "bath_stool_lime", "bath_stool_pink", "bath_stool_white", "bath_stool_gray",
            "shampoo_bottle_white", "shampoo_bottle_pink", "shampoo_bottle_amber",
            "large_speaker");
    private static final Set<String> PROP_IDS = Set.of("camera", "cinema_camera", "cinema_tripod",
            "cardboard", "long_cardboard", "small_cardboard", "mooring_rope");
    /**
     * Checked after the ROOF-source roof rule but before the source defaults. From the ROAD source
     * these ids would otherwise default to TRAFFIC, because they are not road surfaces.
     */
    private static final Set<String> ROAD_WALL_IDS = Set.of(
            "concrete_block_wall", "double_concrete_block_wall", "concrete_block_wall_foundation");
    /**
     * Used in two places. home routes these ids to EXTERIOR, and addPrecisionRoofs uses them to
     * split RoofCatalog entries between the roof and exterior tabs. home checks them before the
     * roof-name rule, so roof22_canopy_frame from the ROAD source's sibling ROOF source still
     * lands in EXTERIOR even though its id contains roof.
     */
    private static final Set<String> EXTERIOR_ACCESSORY_IDS = Set.of(
            "gray_rain_gutter", "old_rain_gutter", "rain_gutter", "rusted_galvalume_steel_canopy",
            "rusted_galvalume_steel_block", "old_concrete_canopy", "mimicry_halfblock_center",
            "mimicry_halfblock_up", "mimicry_halfblock_bottom", "mimicry_block_center",
            "mimicry_block_up", "mimicry_block_bottom", "roof22_curved_canopy",
            "roof22_canopy_frame");
    /**
     * home returns TOOLS first for any of these ids. A DeduplicatingOutput built without
     * includeTools drops them, so a tool never shows in another tab, even when a catalog loop or
     * registry call accepts it directly.
     */
    private static final Set<String> TOOL_IDS = Set.of(
            "connection_tool", "block_entity_converter", "truss_connection_tool",
            "truss_disconnector_tool", "concrete_wall_tool", "concrete_connection_tool",
            "wooden_truss_tool", "omni_truss", "truss_wood_deck_fence", "truss_basis_block",
            "truss_curve_point_block", "truss_builder", "model_truss_builder", "truss_eraser",
            "membrane_builder", "texture_line_tool", "texture_line_eraser",
            "concrete_wall_line_tool", "texture_wall_tool", "wall_eraser",
            "road_paver_linear", "road_branch", "y_branch", "road_line_tool", "road_line_eraser",
            "zebra_paver", "road_marking_tool", "crosswalk_tool", "signal_link_tool",
            "wire_connect_tool", "wire_cutter_tool", "phone_cable_tool", "telecom_wire_tool",
            "rs_link_tool", "rs_disconnect_tool", "weed_tool", "weeding_tool", "weathering_tool",
            "soap", "text_horizontal", "text_vertical", "signage_horizontal", "signage_vertical",
            "bowling_link_tool", "normal_rail", "chain_lift_rail", "brake_rail",
            "linear_launch_rail", "station_rail", "rail_disconnect");

    private CreativeModTabs() {
    }

    private static void addTools(CreativeModeTab.Output output) {
        // This is the only output built with includeTools true, so tool ids get through only here;
        // hidden ids are still dropped. Items are listed explicitly rather than routed through
        // home, and the accept order below is the display order.
        var tools = new DeduplicatingOutput(output, true);
        tools.accept(miverenItems.CONNECTION_TOOL.get());
        tools.accept(ModItems.BLOCK_ENTITY_CONVERTER.get());
        tools.accept(miverenItems.TRUSS_CONNECTION_TOOL.get());
        tools.accept(miverenItems.TRUSS_DISCONNECTOR_TOOL.get());
        tools.accept(miverenItems.CONCRETE_WALL_TOOL.get());
        tools.accept(miverenItems.CONCRETE_CONNECTION_TOOL.get());
        tools.accept(miverenItems.WOODEN_TRUSS_TOOL.get());
        tools.accept(miverenItems.OMNI_TRUSS_ITEM.get());
        tools.accept(miverenItems.TRUSS_WOOD_DECK_FENCE_ITEM.get());
        tools.accept(miverenBlocks.TRUSS_BASIS_BLOCK.get());
        tools.accept(miverenBlocks.TRUSS_CURVE_POINT_BLOCK.get());
        tools.accept(miverenItems.TRUSS_BUILDER.get());
        tools.accept(miverenItems.MODEL_TRUSS_BUILDER.get());
        tools.accept(miverenItems.TRUSS_ERASER.get());
        tools.accept(miverenItems.MEMBRANE_BUILDER.get());
        tools.accept(miverenItems.TEXTURE_LINE_TOOL.get());
        tools.accept(miverenItems.TEXTURE_LINE_ERASER.get());
        tools.accept(miverenItems.CONCRETE_WALL_LINE_TOOL.get());
        tools.accept(miverenItems.TEXTURE_WALL_TOOL.get());
        tools.accept(miverenItems.WALL_ERASER.get());
        tools.accept(ModItems.WEATHERING_TOOL.get());
        tools.accept(ModItems.SOAP.get());
        // addRoadTools ends with CONNECTION_TOOL again. That second accept is discarded because
        // the stack was already emitted at the top of this tab.
        addRoadTools(tools);
        tools.accept(ModItems.WIRE_CONNECT_TOOL.get());
        tools.accept(ModItems.WIRE_CUTTER_TOOL.get());
        tools.accept(ModItems.PHONE_CABLE_TOOL.get());
        tools.accept(ModItems.TELECOM_WIRE_TOOL.get());
        tools.accept(ModItems.RS_LINK_TOOL.get());
        tools.accept(ModItems.RS_DISCONNECT_TOOL.get());
        tools.accept(miverenItems.WEED_TOOL.get());
        tools.accept(miverenItems.WEEDING_TOOL.get());
        // Placed here so the text tools sit between the weeding tools and the signage items.
        addTextTools(tools);
        tools.accept(miverenItems.SIGNAGE_HORIZONTAL.get());
        tools.accept(miverenItems.SIGNAGE_VERTICAL.get());
        tools.accept(ModItems.BOWLING_LINK_TOOL.get());
        tools.accept(ModItems.NORMAL_RAIL_ITEM.get());
        tools.accept(ModItems.CHAIN_LIFT_RAIL_ITEM.get());
        tools.accept(ModItems.BRAKE_RAIL_ITEM.get());
        tools.accept(ModItems.LINEAR_LAUNCH_RAIL_ITEM.get());
        tools.accept(ModItems.STATION_RAIL_ITEM.get());
        tools.accept(ModItems.RAIL_DISCONNECT_ITEM.get());
    }

    private static void addBuildingMaterials(CreativeModeTab.Output output) {
        // One dedup instance spans all three steps. An item that BuildingMaterialCreativeContents
        // already emitted is skipped by the later steps and keeps its earlier position.
        var tab = new DeduplicatingOutput(output);
        BuildingMaterialCreativeContents.add(tab);
        emitHome(tab, Section.BUILDING_MATERIALS, LegacySource.MAIN);
        ShitamachiRegistry.addToTab(tab, "building_materials");
    }

    private static void addWindows(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        // The two leading calls together emit colors 0 through 6, ahead of the Japanese windows.
        // WindowCatalog.COLORS needs at least 7 entries, or subList throws
        // IndexOutOfBoundsException.
        addWindowColors(tab, 0, 1);
        addWindowColors(tab, 1, 7);
        for (var entry : JapaneseWindowCatalog.ENTRIES) {
            // Every JapaneseWindowCatalog entry, and every entry and finish pair below, must have
            // a registered item. A missing key makes get return null and the chained get throws.
            tab.accept(ModItems.JAPANESE_WINDOW_ITEMS.get(entry.id()).get());
            for (var finish : AgedJapaneseWindowCatalog.FINISHES) {
                // The key is the entry id, an underscore and the finish id; for example, entry a
                // with finish b looks up a_b. The aged finishes of one window follow it directly.
                tab.accept(ModItems.AGED_JAPANESE_WINDOW_ITEMS
                        .get(entry.id() + "_" + finish.id()).get());
            }
            // The broken variant is optional. When the map has no key ending in _ruined_broken for
            // this entry, the null check skips it.
            var broken = ModItems.BROKEN_JAPANESE_WINDOW_ITEMS
                    .get(entry.id() + "_ruined_broken");
            if (broken != null) {
                tab.accept(broken.get());
            }
        }
        // collect is used here without homeEntries, so every WINDOWS-source entry is a candidate
        // whatever home would return. The dedup output still removes hidden ids, tools and
        // repeats.
        for (var entry : collect(LegacySource.WINDOWS)) {
            if (!GENERATED_WINDOW_IDS.contains(path(entry.stack()))) {
                tab.accept(entry.stack(), entry.visibility());
            }
        }
        // Finishes the colors from index 7 to the end. If COLORS has exactly 7 entries, subList(7,
        // 7) is empty and nothing is added.
        addWindowColors(tab, 7, WindowCatalog.COLORS.size());
        ShitamachiRegistry.addToTab(tab, "windows");
    }

    private static void addWindowColors(CreativeModeTab.Output output, int fromColor,
            int toColor) {
        // fromColor is inclusive and toColor exclusive. Colors form the outer loop, so all styles
        // of one color sit together. For example, a color id white with a style id double_casement
        // would give white_double_casement_window.
        for (var color : WindowCatalog.COLORS.subList(fromColor, toColor)) {
            for (var style : WindowCatalog.STYLES) {
                var id = color.id() + "_" + style.id() + "_window";
                // A color and style pair without a registered window makes get return null, and
                // the chained get throws.
                output.accept(ModItems.WINDOW_ITEMS.get(id).get());
            }
        }
    }

    private static void addRoad(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        // These are ROAD-source entries homed to ROAD, which means only ids listed in
        // ROAD_SURFACE_IDS.
        var surfaces = homeEntries(Section.ROAD, LegacySource.ROAD);
        // Entries sort first by list position and then by layers, highest first; a stack without a
        // layers value gives -1 and sorts last. For example, road_block with 8 layers, road_block
        // with 1 layer and plain road_block come out in that order, all before cracked_road_block.
        // ArrayList.sort is stable, so exact ties keep the order the source gave them.
        surfaces.sort(Comparator
                .comparingInt((CreativeEntry entry) ->
                        ROAD_SURFACE_IDS.indexOf(path(entry.stack())))
                .thenComparing(Comparator
                        .comparingInt((CreativeEntry entry) -> layer(entry.stack()))
                        .reversed()));
        emit(tab, surfaces);
    }

    private static void addTraffic(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        var accessories = homeEntries(
                Section.TRAFFIC, LegacySource.ROAD, LegacySource.MAIN, LegacySource.ENTITY);
        // Each call puts a light directly after its pillar. If the pillar is absent, the light
        // moves to the end; if the light is absent, nothing changes.
        moveAfter(accessories, "street_light", "street_light_pole");
        moveAfter(accessories, "signal_street_light", "signal_pillar");
        moveAfter(accessories, "brown_signal_street_light", "brown_signal_pillar");
        emit(tab, accessories);
        // The bus stops are appended after every routed entry. If routing already emitted one of
        // them, the dedup output drops the repeat.
        tab.accept(ModItems.BUS_STOP_ROUND_BLUE.get());
        tab.accept(ModItems.BUS_STOP_ROUND_ORANGE.get());
        tab.accept(ModItems.BUS_STOP_FRAME_GREEN.get());
        tab.accept(ModItems.BUS_STOP_BOX_BLUE.get());
    }

    private static void addRoadTools(CreativeModeTab.Output output) {
        // Takes a plain Output, and every item here is in TOOL_IDS. These items therefore only
        // show when the output is the includeTools instance from addTools.
        output.accept(ModItems.ROAD_PAVER_ITEM.get());
        output.accept(ModItems.ROAD_BRANCH_ITEM.get());
        output.accept(ModItems.Y_BRANCH_ITEM.get());
        output.accept(miverenItems.ROAD_LINE_TOOL.get());
        output.accept(miverenItems.ROAD_LINE_ERASER.get());
        output.accept(miverenItems.ZEBRA_PAVER.get());
        output.accept(miverenItems.ROAD_MARKING_TOOL.get());
        output.accept(miverenItems.CROSSWALK_TOOL.get());
        output.accept(ModItems.SIGNAL_LINK_TOOL.get());
        output.accept(miverenItems.CONNECTION_TOOL.get());
    }

    private static void addElectrical(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        var pole = homeEntries(Section.ELECTRICAL, LegacySource.POLE);
        // Moves the security light to just after the triple wirehook side item before any other
        // source is emitted.
        moveAfter(pole, "electric_pole_security_light", "electric_pole_triple_wirehook_side");
        emit(tab, pole);
        // POLE is left out of this second call, so the pole entries stay in the order set above.
        // The other sources add only their entries homed to ELECTRICAL.
        emitHome(tab, Section.ELECTRICAL,
                LegacySource.LIGHTING, LegacySource.MAIN,
                LegacySource.FURNITURE, LegacySource.ROAD);
        ShitamachiRegistry.addToTab(tab, "electrical");
    }

    private static void addPlants(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        // The fertile dirt blocks come before every routed plant entry.
        tab.accept(ModItems.FERTILE_DIRT.get());
        tab.accept(ModItems.FERTILE_DIRT_SLAB.get());
        emitHome(tab, Section.PLANTS, LegacySource.GRASS, LegacySource.MAIN);
        // Potted plants follow in the map's values() iteration order, and each deferred item is
        // resolved by get.
        ModItems.POTTED_PLANT_ITEMS.values().forEach(item -> tab.accept(item.get()));
    }

    private static void addStore(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        emitHome(tab, Section.STORE, LegacySource.FURNITURE, LegacySource.MAIN);
        ShitamachiRegistry.addToTab(tab, "store");
    }

    private static void addSigns(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        emitHome(tab, Section.SIGNS, LegacySource.MAIN, LegacySource.ENTITY,
                LegacySource.FURNITURE, LegacySource.POLE);
        ShitamachiRegistry.addToTab(tab, "signs");
    }

    private static void addIndustry(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        // Industry puts the harbor wave blocks before routed MAIN entries, while props adds its
        // harbor items after its routed entries.
        addHarborItems(tab, false);
        emitHome(tab, Section.INDUSTRY, LegacySource.MAIN);
        ShitamachiRegistry.addToTab(tab, "industry");
    }

    private static void addProps(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        emitHome(tab, Section.PROPS, LegacySource.FURNITURE, LegacySource.ENTITY,
                LegacySource.MAIN);
        addHarborItems(tab, true);
        ShitamachiRegistry.addToTab(tab, "props");
    }

    // The wave block (and its 5t variant) goes to industry; every other harbor item goes to props.
    private static void addHarborItems(CreativeModeTab.Output output, boolean props) {
        // Trace of the skip test: with props false, only the wave block passes (false != true).
        // With props true, every key except the wave block passes. Each harbor item therefore
        // lands in exactly one of the two tabs.
        for (var entry : ModItems.HARBOR_DECORATION_ITEMS.entrySet()) {
            boolean waveBlock = entry.getKey().equals("four_leg_wave_block");
            if (props == waveBlock) {
                continue;
            }
            output.accept(entry.getValue().get());
            if (waveBlock) {
                // The 5t wave block always follows the plain wave block in the industry tab.
                output.accept(ModItems.FOUR_LEG_WAVE_BLOCK_5T.get());
            } else if (entry.getKey().equals("mooring_rope_coil")) {
                // MOORING_ROPE follows the coil. mooring_rope is in PROP_IDS, so if addProps'
                // routed step already emitted it, this accept is dropped as a repeat.
                output.accept(ModItems.MOORING_ROPE.get());
            }
        }
    }

    private static void addVehicles(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        // The FURNITURE, ENTITY and MAIN sources are filtered to entries that home sends to
        // VEHICLES.
        var entries = homeEntries(Section.VEHICLES, LegacySource.FURNITURE, LegacySource.ENTITY,
                LegacySource.MAIN);
        // A stable sort by vehicleGroup rank, so entries with the same rank keep their source
        // order.
        entries.sort(Comparator.comparingInt(
                entry -> vehicleGroup(path(entry.stack()))));
        emit(tab, entries);
    }

    private static void addTextTools(CreativeModeTab.Output output) {
        output.accept(miverenItems.TEXT_HORIZONTAL.get());
        output.accept(miverenItems.TEXT_VERTICAL.get());
    }

    private static void addSimpleTab(
            CreativeModeTab.Output output, Section section, LegacySource... sources) {
        var tab = new DeduplicatingOutput(output);
        // Routed entries come first. The switch then appends extras, and only DOORS, EXTERIOR and
        // FURNITURE have any.
        emitHome(tab, section, sources);
        switch (section) {
            case DOORS -> ShitamachiRegistry.addToTab(tab, "doors");
            case EXTERIOR -> {
                // Adds the RoofCatalog entries whose ids are in EXTERIOR_ACCESSORY_IDS. addRoofs
                // adds the rest.
                addPrecisionRoofs(tab, Section.EXTERIOR);
                ShitamachiRegistry.addToTab(tab, "exterior");
            }
            case FURNITURE -> ShitamachiRegistry.addToTab(tab, "furniture");
            default -> {
            }
        }
    }

    private static void addRoofs(CreativeModeTab.Output output) {
        var tab = new DeduplicatingOutput(output);
        emitHome(tab, Section.ROOF,
                LegacySource.ROOF, LegacySource.MAIN, LegacySource.FURNITURE);
        // Adds the precision roofs not claimed by EXTERIOR_ACCESSORY_IDS, after the routed roof
        // entries.
        addPrecisionRoofs(tab, Section.ROOF);
        ShitamachiRegistry.addToTab(tab, "roof_exterior");
    }

    private static void addPrecisionRoofs(CreativeModeTab.Output output, Section section) {
        // Each RoofCatalog display entry goes to EXTERIOR if its id is an exterior accessory and
        // to ROOF otherwise. Called once with each section, this places every entry in exactly one
        // tab, in displayEntries order. Every entry id must be a key in PRECISION_ROOF_ITEMS, or
        // the chained get throws.
        RoofCatalog.displayEntries().stream()
                .filter(entry -> (EXTERIOR_ACCESSORY_IDS.contains(entry.id())
                        ? Section.EXTERIOR : Section.ROOF) == section)
                .forEach(entry -> output.accept(
                        ModItems.PRECISION_ROOF_ITEMS.get(entry.id()).get()));
    }

    private static void addLighting(CreativeModeTab.Output output) {
        var entries = homeEntries(Section.LIGHTING,
                LegacySource.LIGHTING, LegacySource.FURNITURE, LegacySource.MAIN);
        // A stable sort by LightingCreativeOrder.rank, so entries with equal rank keep their
        // source order.
        entries.sort(Comparator.comparingInt(
                entry -> LightingCreativeOrder.rank(path(entry.stack()))));
        // The fresh dedup output filters only the routed lighting entries.
        emit(new DeduplicatingOutput(output), entries);
        // ShitamachiRegistry writes straight to the raw output here, so its lighting items skip
        // the hidden, tool and repeat filtering.
        ShitamachiRegistry.addToTab(output, "lighting");
    }

    private static void emitHome(
            CreativeModeTab.Output output, Section section, LegacySource... sources) {
        // Emits in collection order with no re-sorting. Callers that need a different order use
        // homeEntries and emit themselves.
        emit(output, homeEntries(section, sources));
    }

    private static List<CreativeEntry> homeEntries(
            Section section, LegacySource... sources) {
        var result = new ArrayList<CreativeEntry>();
        // Sources are read in argument order. home receives each entry's own source, so the same
        // id can home to different sections depending on which source offered it.
        for (var entry : collect(sources)) {
            if (home(entry.source(), path(entry.stack())) == section) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Runs each source's populator again on every call, so nothing is cached between tabs. Each
     * populator writes into its own CollectingOutput, which tags every entry with that source.
     */
    private static List<CreativeEntry> collect(LegacySource... sources) {
        var result = new ArrayList<CreativeEntry>();
        for (var source : sources) {
            var collector = new CollectingOutput(source);
            source.add(collector);
            result.addAll(collector.entries());
        }
        return result;
    }

    private static void emit(CreativeModeTab.Output output, List<CreativeEntry> entries) {
        for (var entry : entries) {
            // The visibility recorded by the source is passed through unchanged.
            output.accept(entry.stack(), entry.visibility());
        }
    }

    // Decides which tab an item from a legacy source belongs to; explicit id rules win over the source default.
    private static Section home(LegacySource source, String id) {
        // Rules run in order and the first match wins. A tool id goes to TOOLS from any source.
        // tire or any id starting with tire_ goes to FURNITURE. An id containing roof goes to ROOF
        // only when it comes from the ROOF source and is not an exterior accessory.
        if (isTool(id)) return Section.TOOLS;
        if (BATHROOM_PROP_IDS.contains(id) || PROP_IDS.contains(id)) return Section.PROPS;
        if (NewJapaneseDoorCatalog.IDS.contains(id)) return Section.DOORS;
        if (BathroomFurnitureCatalog.IDS.contains(id)
                || NewDecorationCatalog.KITCHEN_VENTILATION_IDS.contains(id))
            return Section.FURNITURE;
        if (id.equals("tire") || id.startsWith("tire_")) return Section.FURNITURE;
        if (EXTERIOR_ACCESSORY_IDS.contains(id)) return Section.EXTERIOR;
        if (source == LegacySource.ROOF && id.contains("roof")) return Section.ROOF;
        if (ROAD_WALL_IDS.contains(id)) return Section.EXTERIOR;
        // Both transformer boxes go to ELECTRICAL before any source default can claim them.
        if (id.equals("trans_box") || id.equals("brown_trans_box")) return Section.ELECTRICAL;
        // An exhaustive switch expression over LegacySource with no default, so adding a new
        // source constant will not compile until it gets a case here.
        return switch (source) {
            case MAIN -> homeFromMain(id);
            // A ROAD-source id that is not a listed surface falls to TRAFFIC, which is how signs
            // and furniture from the road source reach the traffic tab.
            case ROAD -> ROAD_SURFACE_IDS.contains(id)
                    ? Section.ROAD : Section.TRAFFIC;
            // address_sign is the one POLE-source id sent to SIGNS; every other pole id defaults
            // to ELECTRICAL.
            case POLE -> id.equals("address_sign") ? Section.SIGNS : Section.ELECTRICAL;
            case ROOF -> Section.EXTERIOR;
            case DOOR -> Section.DOORS;
            case ENTITY -> homeFromEntity(id);
            case LIGHTING -> Section.LIGHTING;
            case GRASS -> Section.PLANTS;
            case MINIGAME -> Section.ENTERTAINMENT;
            case FURNITURE -> homeFromFurniture(id);
            case WINDOWS -> Section.WINDOWS;
        };
    }

    /**
     * Checks run in order and the first match wins; for example, siren goes to LIGHTING only
     * because no earlier check matches it.
     */
    private static Section homeFromMain(String id) {
        if (id.equals("text_horizontal") || id.equals("text_vertical")
                || id.equals("signage_horizontal") || id.equals("signage_vertical")
                || isCommercialSign(id))
            return Section.SIGNS;
        if (id.equals("weed_tool") || id.equals("weeding_tool")) return Section.PLANTS;
        if (isStoreEquipment(id)) return Section.STORE;
        if (isVehicleOrLogistics(id)) return Section.VEHICLES;
        if (isRoadFromMain(id)) return Section.TRAFFIC;
        if (isElectricalFromMain(id)) return Section.ELECTRICAL;
        if (id.equals("siren")) return Section.LIGHTING;
        if (isFurnitureFromMain(id)) return Section.FURNITURE;
        if (isExteriorFromMain(id)) return Section.EXTERIOR;
        // Catch-all: any MAIN id that matches none of the checks above lands in the industry tab.
        return Section.INDUSTRY;
    }

    private static Section homeFromEntity(String id) {
        // Among entity items, only holo_sign and tobidashi_kozou are singled out. The rest go to
        // VEHICLES when isVehicleOrLogistics matches them, and to PROPS otherwise.
        if (id.equals("holo_sign")) return Section.SIGNS;
        if (id.equals("tobidashi_kozou")) return Section.TRAFFIC;
        return isVehicleOrLogistics(id) ? Section.VEHICLES : Section.PROPS;
    }

    private static Section homeFromFurniture(String id) {
        // Checked first, so a lighting id from the furniture source reaches LIGHTING even if it
        // also starts with store_ or kitchen_.
        if (NewDecorationCatalog.LIGHTING_IDS.contains(id)) return Section.LIGHTING;
        // Must run before isStoreEquipment, because store_pole ids start with store_ and would
        // otherwise go to STORE.
        if (isStoreBrandSign(id) || id.startsWith("store_pole")) return Section.SIGNS;
        if (isStoreEquipment(id)) return Section.STORE;
        if (id.equals("yagi_antenna") || id.startsWith("electric_phone_")) return Section.ELECTRICAL;
        if (id.equals("ad_tank") || id.equals("sudare") || id.equals("old_sudare")
                || id.equals("metal_housepost") || id.equals("old_housepost")
                || id.equals("apartment_house_box") || id.equals("fire_hydrant")
                || id.equals("surveillance_camera") || id.equals("surveillance_camera_up"))
            return Section.EXTERIOR;
        return Section.FURNITURE;
    }

    private static boolean isCommercialSign(String id) {
        // Both singular and plural prefix forms are accepted, for example ground_sign_ and
        // ground_signs_.
        return id.startsWith("ground_sign_") || id.startsWith("ground_signs_")
                || id.startsWith("wall_sign_") || id.startsWith("wall_signs_")
                || id.startsWith("v_sign_") || id.startsWith("side_sign_")
                || id.equals("sign_pole") || id.equals("sign_pole_wall")
                || id.startsWith("nobori_");
    }

    private static boolean isStoreBrandSign(String id) {
        // Each brand matches its exact base id or any id starting with the base plus _side. A
        // variant with a different suffix is not a brand sign and falls to the store_ prefix in
        // isStoreEquipment.
        return id.equals("store_yanagi") || id.startsWith("store_yanagi_side")
                || id.equals("store_lawson") || id.startsWith("store_lawson_side")
                || id.equals("store_911") || id.startsWith("store_911_side")
                || id.equals("store_kakugari") || id.startsWith("store_kakugari_side")
                || id.equals("store_koke") || id.startsWith("store_koke_side");
    }

    private static boolean isStoreEquipment(String id) {
        // Without this guard the store_ prefix below would classify brand signs as store
        // equipment.
        if (isStoreBrandSign(id)) return false;
        // vending_machine is matched anywhere in the id, not just as a prefix.
        return id.startsWith("dagashi_") || id.startsWith("kitchen_") || id.equals("zundou")
                || id.startsWith("ice_") || id.startsWith("store_")
                || id.equals("tabletop_condiments") || id.equals("capsule_toys")
                || id.equals("commercial_refrigerator") || id.contains("vending_machine")
                || id.equals("coin_lockers");
    }

    private static boolean isVehicleOrLogistics(String id) {
        // A non-negative roadVehicleGroup is enough on its own. The rest use prefixes, except
        // forklift and pallet, which match anywhere in the id.
        return VehicleDecorationVariant.roadVehicleGroup(id) >= 0
                || id.startsWith("mamachari") || id.startsWith("moped")
                || id.startsWith("field_wagon") || id.startsWith("volt_cargo")
                || id.startsWith("grand_cargo") || id.startsWith("mini_deck")
                || id.startsWith("city_cube") || id.startsWith("cool_cube")
                || id.startsWith("hybrid_sedan") || id.startsWith("premium_liner")
                || id.startsWith("taxi_sedan") || id.startsWith("container_chassis")
                || id.startsWith("shipping_container") || id.startsWith("railway_container")
                || id.contains("forklift") || id.contains("pallet")
                || id.equals("foldable_container") || id.equals("beer_container");
    }

    private static boolean isRoadFromMain(String id) {
        // A true result sends the MAIN id to TRAFFIC, not to ROAD; only listed surfaces reach
        // ROAD.
        return id.startsWith("coin_parking_") || id.equals("parking_bar_machine")
                || id.equals("parking_ticket") || id.equals("parking_curb")
                || id.equals("drain") || id.equals("manhole")
                || id.equals("girder_bridge_green") || id.equals("railroad_crossing_fence");
    }

    private static boolean isElectricalFromMain(String id) {
        // Exact ids only; variants of these names do not match.
        return id.equals("electronicmeter") || id.equals("electrical_box")
                || id.equals("new_electrical_box") || id.equals("new_plain_electrical_box")
                || id.equals("power_system") || id.equals("new_power_system")
                || id.equals("distribution_board") || id.equals("cubicle")
                || id.equals("panel_cabinet_large") || id.equals("distribution_box_large")
                || id.equals("cable_rack") || id.equals("heat_exchanger")
                || id.equals("hi_heat_exchanger");
    }

    private static boolean isFurnitureFromMain(String id) {
        return id.equals("green_mat") || id.equals("dandelion_mat")
                || id.equals("ventilation_fan") || id.equals("small_ventilation_fan")
                || id.equals("commercial_air_conditioners") || id.equals("inspection_hatch")
                || id.equals("fire_alarm");
    }

    private static boolean isExteriorFromMain(String id) {
        // contains checks match anywhere in the id, so for example any id containing canopy or
        // rain_gutter counts as exterior.
        return id.contains("water_meter_box") || id.equals("garbage_station")
                || id.equals("yuubin_post") || id.equals("old_yuubin_post")
                || id.equals("septic_tank_cap") || id.contains("house_fence")
                || id.startsWith("large_gate") || id.startsWith("carport")
                || id.equals("temporary_fence") || id.equals("wood_deck_fence")
                || id.equals("attached_beam") || id.startsWith("cosmetic_pillar")
                || id.startsWith("pipe_fence") || id.contains("chainlink_fence")
                || id.contains("fire_escape")
                || id.equals("concrete_stairs") || id.equals("station_stairs")
                || id.equals("totan_wall") || id.equals("rusty_ladder")
                || id.equals("gasmeter") || id.equals("water_heater")
                || id.startsWith("lp_gas_tank") || id.equals("air_vent")
                || id.equals("imitationfire_exit")
                || id.contains("air_conditioner_outdoor_unit") || id.contains("handrail_wall")
                || id.contains("rain_gutter") || id.contains("canopy")
                || id.equals("rusted_galvalume_steel_block") || id.equals("old_wood_fence")
                || id.startsWith("duct_cover") || id.equals("air_supply_port")
                || id.startsWith("mimicry_");
    }

    private static boolean isTool(String id) {
        return TOOL_IDS.contains(id);
    }

    private static int vehicleGroup(String id) {
        // A non-negative road vehicle group is used as the rank directly, on the same numeric
        // scale as the fixed ranks below. Note that plain forklift ranks 46, placing it before
        // reach_forklift at 47 even though it is tested last.
        int roadDecoration = VehicleDecorationVariant.roadVehicleGroup(id);
        if (roadDecoration >= 0) return roadDecoration;
        if (id.startsWith("mamachari")) return 1;
        if (id.startsWith("moped")) return 2;
        if (id.startsWith("container_chassis_2axle")) return 40;
        if (id.startsWith("container_chassis_3axle")) return 41;
        if (id.startsWith("container_chassis_40ft")) return 42;
        if (id.startsWith("shipping_container_40ft")) return 43;
        if (id.startsWith("railway_container_12ft")) return 44;
        if (id.startsWith("shipping_container_20ft")) return 45;
        if (id.startsWith("reach_forklift")) return 47;
        if (id.startsWith("ten_ton_forklift")) return 48;
        if (id.startsWith("forklift")) return 46;
        // Vehicle ids matching no prefix here, for example field_wagon, sort last with rank 49
        // unless roadVehicleGroup claims them.
        return 49;
    }

    private static int layer(ItemStack stack) {
        // Reads the block state stored on the stack. A stack with no state component returns -1.
        BlockItemStateProperties state = stack.get(DataComponents.BLOCK_STATE);
        if (state == null) return -1;
        try {
            // A missing layers property gives null, and Integer.parseInt(null) throws
            // NumberFormatException; that case and any non-numeric value both return -1.
            return Integer.parseInt(state.properties().get("layers"));
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    private static void moveAfter(List<CreativeEntry> entries, String itemId, String anchorId) {
        // Only the first match is moved. For example, in [a, street_light, b, street_light_pole],
        // street_light is removed, leaving [a, b, street_light_pole]; the anchor is at 2, so the
        // light goes in at 3.
        int itemIndex = indexOf(entries, itemId);
        if (itemIndex < 0) return;
        var item = entries.remove(itemIndex);
        // The anchor is looked up after the removal, so its index already accounts for the
        // shortened list.
        int anchorIndex = indexOf(entries, anchorId);
        if (anchorIndex < 0) entries.add(item);
        else entries.add(anchorIndex + 1, item);
    }

    private static int indexOf(List<CreativeEntry> entries, String id) {
        // A linear scan by registry path that returns the first match, or -1 if none.
        for (int i = 0; i < entries.size(); i++) {
            if (path(entries.get(i).stack()).equals(id)) return i;
        }
        return -1;
    }

    private static Set<String> createGeneratedWindowIds() {
        // A LinkedHashSet collapses duplicate catalog ids before the immutable copy is made.
        var ids = new LinkedHashSet<String>();
        for (var entry : WindowCatalog.ENTRIES) ids.add(entry.id());
        return Set.copyOf(ids);
    }

    private static String path(ItemStack stack) {
        // Only the registry path is kept and the namespace is dropped, so every id rule in this
        // class compares bare paths; for example, miveren:road_block becomes road_block.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    /**
     * This must be called with the mod event bus so the deferred tabs are registered. Tab ids live
     * under the "miveren" namespace.
     */
    public static void register(IEventBus eventBus) {
        // Must run once during mod construction; tabs are registered when the mod event bus fires
        // the registry event.
        CREATIVE_MODE_TABS.register(eventBus);
    }

    /**
     * One constant per tab; home returns one of these, and a tab keeps the entries whose section
     * matches its own.
     */
    private enum Section {
        TOOLS, BUILDING_MATERIALS, DOORS, WINDOWS, ROOF, EXTERIOR, FURNITURE, LIGHTING,
        ROAD, TRAFFIC, ELECTRICAL, PLANTS, STORE, SIGNS, INDUSTRY, VEHICLES, PROPS,
        ENTERTAINMENT
    }

    private enum LegacySource {
        /**
         * Each constant wraps one LegacyCreativeTabContents populator. Declaration order here does
         * not affect display order; callers pass sources in the order they want them read.
         */
        MAIN(LegacyCreativeTabContents::addMain),
        ROAD(LegacyCreativeTabContents::addRoad),
        POLE(LegacyCreativeTabContents::addPole),
        ROOF(LegacyCreativeTabContents::addRoof),
        DOOR(LegacyCreativeTabContents::addDoor),
        ENTITY(LegacyCreativeTabContents::addEntity),
        LIGHTING(LegacyCreativeTabContents::addLighting),
        GRASS(LegacyCreativeTabContents::addGrass),
        MINIGAME(LegacyCreativeTabContents::addMinigame),
        FURNITURE(LegacyCreativeTabContents::addFurniture),
        WINDOWS(LegacyCreativeTabContents::addWindows);

        private final Consumer<CreativeModeTab.Output> content;

        LegacySource(Consumer<CreativeModeTab.Output> content) {
            this.content = content;
        }

        /**
         * Replays the populator into any output, which collect uses to capture entries instead of
         * displaying them.
         */
        void add(CreativeModeTab.Output output) {
            content.accept(output);
        }
    }

    /**
     * The source is stored with each stack because home's result depends on which source offered
     * the item.
     */
    private record CreativeEntry(
            ItemStack stack, CreativeModeTab.TabVisibility visibility,
            LegacySource source) {
    }

    /**
     * Buffers entries instead of displaying them, so callers can filter and reorder before
     * emitting.
     */
    private static final class CollectingOutput implements CreativeModeTab.Output {
        private final LegacySource source;
        private final List<CreativeEntry> entries = new ArrayList<>();

        private CollectingOutput(LegacySource source) {
            this.source = source;
        }

        @Override
        public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
            entries.add(new CreativeEntry(stack, visibility, source));
        }

        /**
         * Returns the live backing list, not a copy.
         */
        private List<CreativeEntry> entries() {
            return entries;
        }
    }

    // Drops hidden items, tools (unless allowed) and stacks already emitted to the same tab.
    private static final class DeduplicatingOutput implements CreativeModeTab.Output {
        private final CreativeModeTab.Output delegate;
        /**
         * Copies of stacks already forwarded, compared by a linear scan on each accept.
         */
        private final List<ItemStack> emitted = new ArrayList<>();
        /**
         * Only addTools sets this to true; the one-argument constructor leaves it false.
         */
        private final boolean includeTools;

        private DeduplicatingOutput(CreativeModeTab.Output delegate) {
            this(delegate, false);
        }

        private DeduplicatingOutput(
                CreativeModeTab.Output delegate, boolean includeTools) {
            this.delegate = delegate;
            this.includeTools = includeTools;
        }

        @Override
        public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
            // Hidden ids are checked before the tool flag, so includeTools cannot bring them back.
            if (HIDDEN_CREATIVE_ITEMS.contains(path(stack))) return;
            if (!includeTools && isTool(path(stack))) return;
            // isSameItemSameComponents ignores count but compares component data. Two road blocks
            // whose block state differs only in layers are therefore distinct and both shown.
            for (var existing : emitted) {
                if (ItemStack.isSameItemSameComponents(existing, stack)) return;
            }
            // A copy is stored so that later changes to the caller's stack cannot alter what
            // counts as already emitted.
            emitted.add(stack.copy());
            // The original stack and visibility are forwarded unchanged.
            delegate.accept(stack, visibility);
        }
    }
}
