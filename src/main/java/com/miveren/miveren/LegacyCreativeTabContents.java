/*
 * Supplies the contents of twelve creative-mode tabs: each static add method receives one tab's
 * CreativeModeTab.Output and calls accept once per entry, so the order of calls inside a method is
 * the order shown in that tab. Entries come from holders in ModItems, in miverenBlocks and
 * miverenItems (used without an import, so they resolve in this package), and from the ids in
 * NewDecorationCatalog, BathroomFurnitureCatalog and ContainerBlockCatalog. Most entries are
 * holders resolved with get() at the moment they are accepted. The road and build methods also
 * build ItemStacks whose layer count is written by configureLayer, and the road ones add a
 * numbered custom name. The class holds no state; each method only reads static registries, so the
 * methods do not depend on being called in any particular order among themselves.
 */
package com.miveren.miveren;

import com.miveren.miveren.block.container.ContainerBlockCatalog;
import com.miveren.miveren.init.BathroomFurnitureCatalog;
import com.miveren.miveren.init.ModItems;
import com.miveren.miveren.init.NewDecorationCatalog;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.CustomModelData;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Package-private, so only code in com.miveren.miveren can call the add methods; final together
 * with the private constructor, the class is only a namespace for static routines and never has
 * instances.
 */
final class LegacyCreativeTabContents {
    /**
     * Empty and private so the class cannot be instantiated from outside; no member needs an
     * instance, since every method here is static.
     */
    private LegacyCreativeTabContents() {}

    /**
     * Main tab. Entries appear in exactly the order they are accepted here, so moving a line moves
     * the item in the tab. Holders from miverenBlocks are passed as blocks, and Output uses each
     * block's item, so each of those blocks needs a registered block item. Every holder is
     * resolved with get() while the tab is built. This must therefore only run after block and
     * item registration has finished.
     */
    static void addMain(CreativeModeTab.Output output) {
        // The listing opens with two block holders and then two item holders. All four go through
        // the same accept overload for item-like values, so a block shows up as its block item and
        // an item holder shows up as itself. Inserting a line anywhere in this method pushes every
        // later entry one slot further along the tab.
        output.accept(miverenBlocks.WATER_METER_BOX.get());
        output.accept(miverenBlocks.NEW_WATER_METER_BOX.get());
        output.accept(ModItems.OLD_WATER_METER_BOX.get());
        output.accept(ModItems.GARBAGE_STATION.get());
        // One entry per ContainerBlockCatalog.Variant, taken in enum declaration order because
        // values() returns the constants that way. The lookup in CONTAINER_BLOCK_ITEMS is used
        // directly, so each constant needs an entry there. Adding a constant to the enum therefore
        // adds one slot right after the garbage station and shifts everything below it.
        for (ContainerBlockCatalog.Variant variant : ContainerBlockCatalog.Variant.values())
            output.accept(miverenBlocks.CONTAINER_BLOCK_ITEMS.get(variant).get());
        // MIVEREN catalog entries, in catalog order and looked up by id. Every id in that catalog
        // needs an item in NEW_INTERIOR_DECORATION_ITEMS, because the lookup result is used
        // directly.
        NewDecorationCatalog.MIVEREN.forEach(entry -> output.accept(ModItems.NEW_INTERIOR_DECORATION_ITEMS.get(entry.id()).get()));
        // The mats come straight after the MIVEREN catalog loop, so they always follow every
        // catalog entry, however many ids that catalog holds. Each id added to the catalog moves
        // the mats and everything after them down by one slot.
        output.accept(ModItems.GREEN_MAT.get());
        output.accept(ModItems.DANDELION_MAT.get());
        // Four house-fence finishes, then the gate pair with the fixed gate first, then the three
        // carport pieces. All are ModItems holders and are accepted as items, so none of them
        // depends on a block having a block item.
        output.accept(ModItems.WHITE_PLASTIC_HOUSE_FENCE.get());
        output.accept(ModItems.WOOD_HOUSE_FENCE.get());
        output.accept(ModItems.DARK_WOOD_HOUSE_FENCE.get());
        output.accept(ModItems.BLACK_WOOD_HOUSE_FENCE.get());
        output.accept(ModItems.LARGE_GATE_FIXED.get());
        output.accept(ModItems.LARGE_GATE.get());
        output.accept(ModItems.CARPORT.get());
        output.accept(ModItems.CARPORT_PILLAR.get());
        output.accept(ModItems.CARPORT_NO_PILLAR.get());
        output.accept(ModItems.TEMPORARY_FENCE.get());
        output.accept(ModItems.GIRDER_BRIDGE_GREEN.get());
        // From here the source switches to miverenBlocks, whose holders are turned into their
        // block items by accept, so each of these blocks must have one. CONNECTION_TOOL, two
        // entries further on, is the only miverenItems holder placed inside this block run.
        output.accept(miverenBlocks.WOOD_DECK_FENCE.get());
        output.accept(miverenBlocks.ATTACHED_BEAM.get());
        output.accept(miverenItems.CONNECTION_TOOL.get());
        output.accept(miverenBlocks.COSMETIC_PILLAR.get());
        output.accept(miverenBlocks.COSMETIC_PILLAR_RIGHT.get());
        // The scaffold run has thirteen consecutive block entries: seven plain pipe-scaffold
        // shapes (bottom, full, cut, corner, corner bottom, brace, stairs), three PIPE_CORRECT
        // shapes and three pipe fences. A new shape added inside the matching sub-run keeps
        // related icons next to each other.
        output.accept(miverenBlocks.PIPE_SCAFFOLD_BOTTOM.get());
        output.accept(miverenBlocks.PIPE_SCAFFOLD.get());
        output.accept(miverenBlocks.PIPE_SCAFFOLD_CUT.get());
        output.accept(miverenBlocks.PIPE_SCAFFOLD_CORNER.get());
        output.accept(miverenBlocks.PIPE_SCAFFOLD_CORNER_BOTTOM.get());
        output.accept(miverenBlocks.PIPE_SCAFFOLD_BRACE.get());
        output.accept(miverenBlocks.PIPE_STAIRS.get());
        output.accept(miverenBlocks.PIPE_CORRECT_SCAFFOLD_BOTTOM.get());
        output.accept(miverenBlocks.PIPE_CORRECT_SCAFFOLD_CUT.get());
        output.accept(miverenBlocks.PIPE_CORRECT_STAIRS.get());
        output.accept(miverenBlocks.PIPE_FENCE.get());
        output.accept(miverenBlocks.PIPE_FENCE_BOTH.get());
        output.accept(miverenBlocks.PIPE_FENCE_U.get());
        // Three chainlink finishes (plain, green, rusty), each listed as variant 1 and then
        // variant 2, for six ModItems entries in a row.
        output.accept(ModItems.CHAINLINK_FENCE_1.get());
        output.accept(ModItems.CHAINLINK_FENCE_2.get());
        output.accept(ModItems.GREEN_CHAINLINK_FENCE_1.get());
        output.accept(ModItems.GREEN_CHAINLINK_FENCE_2.get());
        output.accept(ModItems.RUSTY_CHAINLINK_FENCE_1.get());
        output.accept(ModItems.RUSTY_CHAINLINK_FENCE_2.get());
        // From OMNI_TRUSS_ITEM to SIGNAGE_VERTICAL there are nineteen entries. Only
        // TRUSS_BASIS_BLOCK and TRUSS_CURVE_POINT_BLOCK are block holders that need a block item;
        // the other seventeen are miverenItems holders accepted as they are.
        output.accept(miverenItems.OMNI_TRUSS_ITEM.get());
        output.accept(miverenItems.TRUSS_WOOD_DECK_FENCE_ITEM.get());
        output.accept(miverenBlocks.TRUSS_BASIS_BLOCK.get());
        output.accept(miverenBlocks.TRUSS_CURVE_POINT_BLOCK.get());
        output.accept(miverenItems.TRUSS_BUILDER.get());
        output.accept(miverenItems.MODEL_TRUSS_BUILDER.get());
        output.accept(miverenItems.TRUSS_ERASER.get());
        // The builder and eraser items run without a break into the line, wall and weed tools, so
        // tools that work the same way sit in adjacent slots. Their relative order is exactly the
        // order of these calls.
        output.accept(miverenItems.MEMBRANE_BUILDER.get());
        output.accept(miverenItems.TEXTURE_LINE_TOOL.get());
        output.accept(miverenItems.TEXTURE_LINE_ERASER.get());
        output.accept(miverenItems.CONCRETE_WALL_LINE_TOOL.get());
        output.accept(miverenItems.TEXTURE_WALL_TOOL.get());
        output.accept(miverenItems.WALL_ERASER.get());
        output.accept(miverenItems.WEED_TOOL.get());
        output.accept(miverenItems.WEEDING_TOOL.get());
        // Text and signage are both listed horizontal first and then vertical, so the two
        // orientations of each stay side by side.
        output.accept(miverenItems.TEXT_HORIZONTAL.get());
        output.accept(miverenItems.TEXT_VERTICAL.get());
        output.accept(miverenItems.SIGNAGE_HORIZONTAL.get());
        output.accept(miverenItems.SIGNAGE_VERTICAL.get());
        // Three parking machine blocks are followed by PARKING_TICKET, an item from miverenItems.
        // The ticket is placed after the machines rather than with the other tools higher up.
        output.accept(miverenBlocks.COIN_PARKING_TICKETING_MACHINE.get());
        output.accept(miverenBlocks.COIN_PARKING_MACHINE.get());
        output.accept(miverenBlocks.PARKING_BAR_MACHINE.get());
        output.accept(miverenItems.PARKING_TICKET.get());
        // Fans, the air conditioner, the hatch, the alarm and the concrete stairs are all
        // miverenBlocks holders, so each needs a registered block item to appear.
        output.accept(miverenBlocks.VENTILATION_FAN.get());
        output.accept(miverenBlocks.SMALL_VENTILATION_FAN.get());
        output.accept(miverenBlocks.COMMERCIAL_AIR_CONDITIONERS.get());
        output.accept(miverenBlocks.INSPECTION_HATCH.get());
        output.accept(miverenBlocks.FIRE_ALARM.get());
        output.accept(miverenBlocks.CONCRETE_STAIRS.get());
        // STATION_STAIRS returns to ModItems. The fire-escape run that follows gives every finish
        // stairs, platform and handrail, in that order: plain white, five OLD colours, five
        // HEAVILY_RUSTED colours and FULLY_RUSTED. That makes 12 finishes × 3 = 36 entries. Adding
        // a finish with all three pieces keeps every triple aligned.
        output.accept(ModItems.STATION_STAIRS.get());
        output.accept(ModItems.WHITE_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.WHITE_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.WHITE_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.OLD_WHITE_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.OLD_WHITE_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.OLD_WHITE_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.OLD_GRAY_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.OLD_GRAY_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.OLD_GRAY_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.OLD_BLUE_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.OLD_BLUE_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.OLD_BLUE_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.OLD_GREEN_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.OLD_GREEN_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.OLD_GREEN_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.OLD_RED_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.OLD_RED_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.OLD_RED_FIRE_ESCAPE_HANDRAIL.get());
        // Within both the OLD and the HEAVILY_RUSTED bands the colour order is white, gray, blue,
        // green, red. Keeping the two bands in the same order makes matching colours fall five
        // triples apart.
        output.accept(ModItems.HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.HEAVILY_RUSTED_WHITE_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.HEAVILY_RUSTED_GRAY_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.HEAVILY_RUSTED_BLUE_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.HEAVILY_RUSTED_GREEN_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.HEAVILY_RUSTED_RED_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.HEAVILY_RUSTED_RED_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.HEAVILY_RUSTED_RED_FIRE_ESCAPE_HANDRAIL.get());
        output.accept(ModItems.FULLY_RUSTED_FIRE_ESCAPE_STAIRS.get());
        output.accept(ModItems.FULLY_RUSTED_FIRE_ESCAPE_PLATFORM.get());
        output.accept(ModItems.FULLY_RUSTED_FIRE_ESCAPE_HANDRAIL.get());
        // The list switches back to miverenBlocks holders and stays there until
        // NEW_PLAIN_ELECTRICAL_BOX. The two ModItems entries after it break the block run before
        // it resumes with the gas tanks.
        output.accept(miverenBlocks.TOTAN_WALL.get());
        output.accept(miverenBlocks.SEA_STEP.get());
        output.accept(miverenBlocks.RUSTY_LADDER.get());
        output.accept(miverenBlocks.DRAIN.get());
        output.accept(miverenBlocks.MANHOLE.get());
        output.accept(miverenBlocks.SCAFFOLD.get());
        output.accept(miverenBlocks.SCAFFOLD_UP.get());
        output.accept(miverenBlocks.IRON_PLATE.get());
        output.accept(miverenBlocks.IRON_PLATE_LONG.get());
        output.accept(miverenBlocks.IRON_PLATE_LONG_D.get());
        output.accept(miverenBlocks.SURFACE_LATTICE.get());
        output.accept(miverenBlocks.GASMETER.get());
        output.accept(miverenBlocks.ELECTRONICMETER.get());
        output.accept(miverenBlocks.ELECTRICAL_BOX.get());
        output.accept(miverenBlocks.POWER_SYSTEM.get());
        // The NEW_ electrical box and power system come after their older counterparts, and
        // NEW_PLAIN_ELECTRICAL_BOX comes last. The older and newer pairs therefore sit in adjacent
        // slots.
        output.accept(miverenBlocks.NEW_ELECTRICAL_BOX.get());
        output.accept(miverenBlocks.NEW_POWER_SYSTEM.get());
        output.accept(miverenBlocks.NEW_PLAIN_ELECTRICAL_BOX.get());
        output.accept(ModItems.DISTRIBUTION_BOARD.get());
        output.accept(ModItems.WATER_HEATER.get());
        // A second block run of eleven entries, from LP_GAS_TANK to TRUSS_BEAM. Every entry
        // depends on its block having a block item, just as in the earlier block runs.
        output.accept(miverenBlocks.LP_GAS_TANK.get());
        output.accept(miverenBlocks.LP_GAS_TANK_NONE.get());
        output.accept(miverenBlocks.AIR_VENT.get());
        output.accept(miverenBlocks.IMITATION_FIRE_EXIT.get());
        output.accept(miverenBlocks.AIR_CONDITIONER_OUTDOOR_UNIT.get());
        output.accept(miverenBlocks.AIR_CONDITIONER_OUTDOOR_UNIT_NO_LEGS.get());
        output.accept(miverenBlocks.AIR_CONDITIONER_OUTDOOR_UNIT_DOUBLE.get());
        output.accept(miverenBlocks.CUBICLE.get());
        output.accept(miverenBlocks.PANEL_CABINET_LARGE.get());
        output.accept(miverenBlocks.DISTRIBUTION_BOX_LARGE.get());
        output.accept(miverenBlocks.TRUSS_BEAM.get());
        // Six steel-frame finishes from ModItems in the order plain, red, yellow, gray, white,
        // rusty.
        output.accept(ModItems.STEEL_FRAME.get());
        output.accept(ModItems.RED_STEEL_FRAME.get());
        output.accept(ModItems.YELLOW_STEEL_FRAME.get());
        output.accept(ModItems.GRAY_STEEL_FRAME.get());
        output.accept(ModItems.WHITE_STEEL_FRAME.get());
        output.accept(ModItems.RUSTY_STEEL_FRAME.get());
        // The cable rack is followed by seven clean duct and wall-pipe blocks, then seven RUST_
        // blocks, all from miverenBlocks. Adding a clean shape without its rust form changes the
        // count on only one side.
        output.accept(miverenBlocks.CABLE_RACK.get());
        output.accept(miverenBlocks.EXHAUST_DUCT.get());
        output.accept(miverenBlocks.EXHAUST_DUCT_2.get());
        output.accept(miverenBlocks.EXHAUST_DUCT_OUTPUT.get());
        output.accept(miverenBlocks.WALL_PIPE.get());
        output.accept(miverenBlocks.WALL_PIPE_2.get());
        output.accept(miverenBlocks.EXHAUST_DUCT_CORNER.get());
        output.accept(miverenBlocks.WALL_PIPE_CORNER.get());
        output.accept(miverenBlocks.RUST_EXHAUST_DUCT.get());
        output.accept(miverenBlocks.RUST_EXHAUST_DUCT_2.get());
        output.accept(miverenBlocks.RUST_WALL_PIPE.get());
        output.accept(miverenBlocks.RUST_WALL_PIPE_2.get());
        output.accept(miverenBlocks.RUST_EXHAUST_DUCT_CORNER.get());
        output.accept(miverenBlocks.RUST_WALL_PIPE_CORNER.get());
        output.accept(miverenBlocks.RUST_EXHAUST_DUCT_OUTPUT.get());
        // Handrail walls in three finishes, then the pipe-fence wall and pillar, close the
        // miverenBlocks stretch. A ModItems run begins with the gutters that follow.
        output.accept(miverenBlocks.HANDRAIL_WALL.get());
        output.accept(miverenBlocks.LIGHT_GRAY_HANDRAIL_WALL.get());
        output.accept(miverenBlocks.OLD_HANDRAIL_WALL.get());
        output.accept(miverenBlocks.PIPE_FENCE_WALL.get());
        output.accept(miverenBlocks.PIPE_FENCE_PILLAR.get());
        // Gutters, the rusted galvalume pieces, the concrete canopy and the old outdoor unit are
        // ModItems holders accepted as items.
        output.accept(ModItems.GRAY_RAIN_GUTTER.get());
        output.accept(ModItems.OLD_RAIN_GUTTER.get());
        output.accept(ModItems.RAIN_GUTTER.get());
        output.accept(ModItems.RUSTED_GALVALUME_STEEL_CANOPY.get());
        output.accept(ModItems.RUSTED_GALVALUME_STEEL_BLOCK.get());
        output.accept(ModItems.OLD_CONCRETE_CANOPY.get());
        output.accept(ModItems.OLD_AIR_CONDITIONER_OUTDOOR_UNIT.get());
        // The ground and wall signs alternate per name, ground first, for five pairs (ten
        // entries). After them come fourteen V_SIGN entries and twenty-nine SIDE_SIGN entries.
        output.accept(ModItems.GROUND_SIGN_KIGN.get());
        output.accept(ModItems.WALL_SIGN_KIGN.get());
        output.accept(ModItems.GROUND_SIGN_TYOKO.get());
        output.accept(ModItems.WALL_SIGN_TYOKO.get());
        output.accept(ModItems.GROUND_SIGN_TOBACCO.get());
        output.accept(ModItems.WALL_SIGN_TOBACCO.get());
        output.accept(ModItems.GROUND_SIGN_SEO.get());
        output.accept(ModItems.WALL_SIGN_SEO.get());
        output.accept(ModItems.GROUND_SIGN_RAMEN.get());
        output.accept(ModItems.WALL_SIGN_RAMEN.get());
        // The fourteen V_SIGN names come in a fixed order. The first thirteen SIDE_SIGN entries
        // repeat that order exactly, so each V sign's side counterpart sits fourteen slots later.
        output.accept(ModItems.V_SIGN_RAMEN.get());
        output.accept(ModItems.V_SIGN_KAKUKAME.get());
        output.accept(ModItems.V_SIGN_GYUUNO.get());
        output.accept(ModItems.V_SIGN_GREENSERVICE.get());
        output.accept(ModItems.V_SIGN_ENDERKARAOKE.get());
        output.accept(ModItems.V_SIGN_BOOK.get());
        output.accept(ModItems.V_SIGN_KINTAKO.get());
        output.accept(ModItems.V_SIGN_BOBOJI.get());
        output.accept(ModItems.V_SIGN_KIRIALEMON.get());
        output.accept(ModItems.V_SIGN_KOHARU.get());
        output.accept(ModItems.V_SIGN_TORIMYO.get());
        output.accept(ModItems.V_SIGN_NANDA.get());
        output.accept(ModItems.V_SIGN_SNOOP.get());
        output.accept(ModItems.V_SIGN_CAT.get());
        output.accept(ModItems.SIDE_SIGN_RAMEN.get());
        output.accept(ModItems.SIDE_SIGN_KAKUKAME.get());
        output.accept(ModItems.SIDE_SIGN_GYUUNO.get());
        output.accept(ModItems.SIDE_SIGN_GREENSERVICE.get());
        output.accept(ModItems.SIDE_SIGN_ENDERKARAOKE.get());
        output.accept(ModItems.SIDE_SIGN_BOOK.get());
        output.accept(ModItems.SIDE_SIGN_KINTAKO.get());
        output.accept(ModItems.SIDE_SIGN_BOBOJI.get());
        output.accept(ModItems.SIDE_SIGN_KIRIALEMON.get());
        output.accept(ModItems.SIDE_SIGN_KOHARU.get());
        output.accept(ModItems.SIDE_SIGN_TORIMYO.get());
        output.accept(ModItems.SIDE_SIGN_NANDA.get());
        output.accept(ModItems.SIDE_SIGN_SNOOP.get());
        // From KASHII to TAX2 the SIDE_SIGN entries have no V_SIGN at that position. SIDE_SIGN_CAT
        // is placed here instead of at the fourteenth side slot.
        output.accept(ModItems.SIDE_SIGN_KASHII.get());
        output.accept(ModItems.SIDE_SIGN_KONDO.get());
        output.accept(ModItems.SIDE_SIGN_SEO.get());
        output.accept(ModItems.SIDE_SIGN_TANAKAI.get());
        output.accept(ModItems.SIDE_SIGN_ENGLISH.get());
        output.accept(ModItems.SIDE_SIGN_KOMEI.get());
        output.accept(ModItems.SIDE_SIGN_MINAMIYAMA.get());
        output.accept(ModItems.SIDE_SIGN_CAT.get());
        output.accept(ModItems.SIDE_SIGN_UMIOKAYA.get());
        output.accept(ModItems.SIDE_SIGN_KAKUGEN.get());
        output.accept(ModItems.SIDE_SIGN_NIRAN.get());
        output.accept(ModItems.SIDE_SIGN_SABUROU.get());
        output.accept(ModItems.SIDE_SIGN_YAMAINO.get());
        output.accept(ModItems.SIDE_SIGN_YOSINOYA.get());
        output.accept(ModItems.SIDE_SIGN_TAX1.get());
        output.accept(ModItems.SIDE_SIGN_TAX2.get());
        // Both sign poles follow the signs, with the free-standing pole listed before the
        // wall-mounted one.
        output.accept(ModItems.SIGN_POLE.get());
        output.accept(ModItems.SIGN_POLE_WALL.get());
        // Ten more miverenBlocks holders, from PORTABLE_TOILET to CAGE_CONVEYOR_25, form the last
        // block run in this method. Everything after them until the mimicry entries comes from
        // ModItems.
        output.accept(miverenBlocks.PORTABLE_TOILET.get());
        output.accept(miverenBlocks.SHIP_RUBBER_BLOCK.get());
        output.accept(miverenBlocks.RUSTY_HARBOR_BOLLARDS.get());
        output.accept(miverenBlocks.OLD_CONCRETE_TIGER_ROPE.get());
        output.accept(miverenBlocks.OLD_CONCRETE_NO_TIGER_ROPE.get());
        output.accept(miverenBlocks.SLUICE_GATE.get());
        output.accept(miverenBlocks.STEEL_SHEET_PILE.get());
        output.accept(miverenBlocks.SLUICE_GATE_SIDE.get());
        output.accept(miverenBlocks.CAGE_CONVEYOR.get());
        output.accept(miverenBlocks.CAGE_CONVEYOR_25.get());
        // Pipe blocks: eight colourings (plain, red, yellow, blue, green, white, dark gray,
        // rusted). Each has single, double and triple pipes, and each of those is listed as BLOCK,
        // _2, _3 and then TRANSITION, so every colouring adds 12 entries and the whole run adds
        // 96. A new colouring needs all twelve in this order to line up with the rest.
        output.accept(ModItems.PIPE_BLOCK.get());
        output.accept(ModItems.PIPE_BLOCK_2.get());
        output.accept(ModItems.PIPE_BLOCK_3.get());
        output.accept(ModItems.PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.DOUBLE_PIPE_BLOCK.get());
        output.accept(ModItems.DOUBLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.DOUBLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.DOUBLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.TRIPLE_PIPE_BLOCK.get());
        output.accept(ModItems.TRIPLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.TRIPLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.TRIPLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.RED_PIPE_BLOCK.get());
        output.accept(ModItems.RED_PIPE_BLOCK_2.get());
        output.accept(ModItems.RED_PIPE_BLOCK_3.get());
        output.accept(ModItems.RED_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.RED_DOUBLE_PIPE_BLOCK.get());
        output.accept(ModItems.RED_DOUBLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.RED_DOUBLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.RED_DOUBLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.RED_TRIPLE_PIPE_BLOCK.get());
        output.accept(ModItems.RED_TRIPLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.RED_TRIPLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.RED_TRIPLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.YELLOW_PIPE_BLOCK.get());
        output.accept(ModItems.YELLOW_PIPE_BLOCK_2.get());
        output.accept(ModItems.YELLOW_PIPE_BLOCK_3.get());
        output.accept(ModItems.YELLOW_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.YELLOW_DOUBLE_PIPE_BLOCK.get());
        output.accept(ModItems.YELLOW_DOUBLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.YELLOW_DOUBLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.YELLOW_DOUBLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.YELLOW_TRIPLE_PIPE_BLOCK.get());
        output.accept(ModItems.YELLOW_TRIPLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.YELLOW_TRIPLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.YELLOW_TRIPLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.BLUE_PIPE_BLOCK.get());
        output.accept(ModItems.BLUE_PIPE_BLOCK_2.get());
        output.accept(ModItems.BLUE_PIPE_BLOCK_3.get());
        output.accept(ModItems.BLUE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.BLUE_DOUBLE_PIPE_BLOCK.get());
        output.accept(ModItems.BLUE_DOUBLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.BLUE_DOUBLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.BLUE_DOUBLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.BLUE_TRIPLE_PIPE_BLOCK.get());
        output.accept(ModItems.BLUE_TRIPLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.BLUE_TRIPLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.BLUE_TRIPLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.GREEN_PIPE_BLOCK.get());
        output.accept(ModItems.GREEN_PIPE_BLOCK_2.get());
        output.accept(ModItems.GREEN_PIPE_BLOCK_3.get());
        output.accept(ModItems.GREEN_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.GREEN_DOUBLE_PIPE_BLOCK.get());
        output.accept(ModItems.GREEN_DOUBLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.GREEN_DOUBLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.GREEN_DOUBLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.GREEN_TRIPLE_PIPE_BLOCK.get());
        output.accept(ModItems.GREEN_TRIPLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.GREEN_TRIPLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.GREEN_TRIPLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.WHITE_PIPE_BLOCK.get());
        output.accept(ModItems.WHITE_PIPE_BLOCK_2.get());
        output.accept(ModItems.WHITE_PIPE_BLOCK_3.get());
        output.accept(ModItems.WHITE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.WHITE_DOUBLE_PIPE_BLOCK.get());
        output.accept(ModItems.WHITE_DOUBLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.WHITE_DOUBLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.WHITE_DOUBLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.WHITE_TRIPLE_PIPE_BLOCK.get());
        output.accept(ModItems.WHITE_TRIPLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.WHITE_TRIPLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.WHITE_TRIPLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.DARK_GRAY_PIPE_BLOCK.get());
        output.accept(ModItems.DARK_GRAY_PIPE_BLOCK_2.get());
        output.accept(ModItems.DARK_GRAY_PIPE_BLOCK_3.get());
        output.accept(ModItems.DARK_GRAY_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.DARK_GRAY_DOUBLE_PIPE_BLOCK.get());
        output.accept(ModItems.DARK_GRAY_DOUBLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.DARK_GRAY_DOUBLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.DARK_GRAY_DOUBLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.DARK_GRAY_TRIPLE_PIPE_BLOCK.get());
        output.accept(ModItems.DARK_GRAY_TRIPLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.DARK_GRAY_TRIPLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.DARK_GRAY_TRIPLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.RUSTED_PIPE_BLOCK.get());
        output.accept(ModItems.RUSTED_PIPE_BLOCK_2.get());
        output.accept(ModItems.RUSTED_PIPE_BLOCK_3.get());
        output.accept(ModItems.RUSTED_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.RUSTED_DOUBLE_PIPE_BLOCK.get());
        output.accept(ModItems.RUSTED_DOUBLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.RUSTED_DOUBLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.RUSTED_DOUBLE_PIPE_TRANSITION_BLOCK.get());
        output.accept(ModItems.RUSTED_TRIPLE_PIPE_BLOCK.get());
        output.accept(ModItems.RUSTED_TRIPLE_PIPE_BLOCK_2.get());
        output.accept(ModItems.RUSTED_TRIPLE_PIPE_BLOCK_3.get());
        output.accept(ModItems.RUSTED_TRIPLE_PIPE_TRANSITION_BLOCK.get());
        // Seven duct entries, from DUCT_BLOCK through DUCT_TOP_BLOCK, with the three rusted ducts
        // listed between the first plain duct and its _2 and _3 forms.
        output.accept(ModItems.DUCT_BLOCK.get());
        output.accept(ModItems.RUSTED_DUCT_BLOCK.get());
        output.accept(ModItems.RUSTED_DUCT_BLOCK_2.get());
        output.accept(ModItems.RUSTED_DUCT_BLOCK_3.get());
        output.accept(ModItems.DUCT_BLOCK_2.get());
        output.accept(ModItems.DUCT_BLOCK_3.get());
        output.accept(ModItems.DUCT_TOP_BLOCK.get());
        // Four drum-can colours, then the iron box, all accepted as ModItems items.
        output.accept(ModItems.RED_DRAMCAN.get());
        output.accept(ModItems.BLUE_DRAMCAN.get());
        output.accept(ModItems.GREEN_DRAMCAN.get());
        output.accept(ModItems.BROWN_DRAMCAN.get());
        output.accept(ModItems.IRON_BOX.get());
        // Fifteen vending machines, from RED_VENDING_MACHINE to MISOSIRU_VENDING_MACHINE, are
        // followed by the coin lockers and the ticket machine.
        output.accept(ModItems.RED_VENDING_MACHINE.get());
        output.accept(ModItems.BLUE_VENDING_MACHINE.get());
        output.accept(ModItems.RED_BIG_VENDING_MACHINE.get());
        output.accept(ModItems.REDUUC_BIG_VENDING_MACHINE.get());
        output.accept(ModItems.BLUE_BIG_VENDING_MACHINE.get());
        output.accept(ModItems.BLACK_BIG_VENDING_MACHINE.get());
        output.accept(ModItems.WHITE_BIG_VENDING_MACHINE.get());
        output.accept(ModItems.ICE_VENDING_MACHINE.get());
        output.accept(ModItems.COFFEE_VENDING_MACHINE.get());
        output.accept(ModItems.SOBAUDON_VENDING_MACHINE.get());
        output.accept(ModItems.KITUNEUDON_VENDING_MACHINE.get());
        output.accept(ModItems.BIN_VENDING_MACHINE.get());
        output.accept(ModItems.TOAST_VENDING_MACHINE.get());
        output.accept(ModItems.HAMBURGER_VENDING_MACHINE.get());
        output.accept(ModItems.MISOSIRU_VENDING_MACHINE.get());
        output.accept(ModItems.COIN_LOCKERS.get());
        output.accept(ModItems.TICKET_VENDING_MACHINE.get());
        // Heat exchangers, the three NOBORI banners, fences, curb and duct covers fill the slots
        // between the vending machines and the mimicry entries.
        output.accept(ModItems.HEAT_EXCHANGER.get());
        output.accept(ModItems.HI_HEAT_EXCHANGER.get());
        output.accept(ModItems.NOBORI_EIGYOUTYUU.get());
        output.accept(ModItems.NOBORI_RAMEN.get());
        output.accept(ModItems.NOBORI_BENTO.get());
        output.accept(ModItems.OLD_WOOD_FENCE.get());
        output.accept(ModItems.RAILROAD_CROSSING_FENCE.get());
        output.accept(ModItems.PARKING_CURB.get());
        output.accept(ModItems.DUCT_COVER.get());
        output.accept(ModItems.DUCT_COVER_METAL.get());
        output.accept(ModItems.AIR_SUPPLY_PORT.get());
        // The main tab ends with six miverenItems mimicry entries: three half blocks and then
        // three full blocks, each in center, up, bottom order. Anything appended to this method
        // appears after MIMICRY_BLOCK_BOTTOM.
        output.accept(miverenItems.MIMICRY_HALFBLOCK_CENTER.get());
        output.accept(miverenItems.MIMICRY_HALFBLOCK_UP.get());
        output.accept(miverenItems.MIMICRY_HALFBLOCK_BOTTOM.get());
        output.accept(miverenItems.MIMICRY_BLOCK_CENTER.get());
        output.accept(miverenItems.MIMICRY_BLOCK_UP.get());
        output.accept(miverenItems.MIMICRY_BLOCK_BOTTOM.get());
    }

    /**
     * Road tab. Eighteen of its groups are layered items listed once per layer count from 1 to 8,
     * giving 144 stacks built here rather than plain holders. Each of those stacks gets its count
     * from configureLayer and a name ending in that count. The remaining entries are plain
     * holders, all from ModItems except five miverenItems tools.
     */
    static void addRoad(CreativeModeTab.Output output) {
        // i runs from 1 to 8 inclusive, so this group yields eight stacks named road_block (1)
        // through road_block (8). Each of these loops uses the same bounds, which is where the 8 ×
        // 18 = 144 stack count comes from.
        for (int i=1;i<=8;i++){
            // A new stack on every pass, so the eight entries are separate objects. Setting
            // components on one never changes another that has already been accepted.
            ItemStack stack = new ItemStack(ModItems.ROAD_BLOCK_ITEM.get());
            // Writes the count into both the custom model data and the block-state component.
            // These two components, together with the name, are what make the eight stacks differ
            // even though they share one item.
            configureLayer(stack, i);
            // The translated base name plus a literal suffix: for i = 3 the stack shows the
            // translation of block.miveren.road_block followed by " (3)". The key is spelled out
            // rather than taken from the item, so it has to match the language-file entry, or the
            // raw key is shown.
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.road_block").append(" ("+i+")"));
            // Accepted inside the loop, so within a group layer 1 comes first and layer 8 last.
            // The next group starts right after layer 8.
            output.accept(stack);
        }
        // The cracked, white and orange road blocks repeat the same pattern with their own item
        // and key. When a group is copied, both the item holder and the key string must change;
        // changing only one gives a stack whose name does not belong to its item.
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.CRACKED_ROAD_BLOCK_ITEM.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.cracked_road_block").append(" ("+i+")"));
            output.accept(stack);
        }
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.WHITE_ROAD_BLOCK_ITEM.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.white_road_block").append(" ("+i+")"));
            output.accept(stack);
        }
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.ORANGE_ROAD_BLOCK_ITEM.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.orange_road_block").append(" ("+i+")"));
            output.accept(stack);
        }
        // The paver and branch items follow the four road-block groups. With 4 × 8 = 32 stacks
        // before them, they are entries 33 to 35 of this tab.
        output.accept(ModItems.ROAD_PAVER_ITEM.get());
        output.accept(ModItems.ROAD_BRANCH_ITEM.get());
        output.accept(ModItems.Y_BRANCH_ITEM.get());
        // Five miverenItems holders accepted as items. These are the only plain entries in this
        // tab that are not taken from ModItems; they sit between the Y branch and the
        // slope-concrete loop.
        output.accept(miverenItems.ROAD_LINE_TOOL.get());
        output.accept(miverenItems.ROAD_LINE_ERASER.get());
        output.accept(miverenItems.ZEBRA_PAVER.get());
        output.accept(miverenItems.ROAD_MARKING_TOOL.get());
        output.accept(miverenItems.CROSSWALK_TOOL.get());
        // Slope concrete follows the same eight-count pattern. Its item comes from miverenItems
        // rather than ModItems, and its name uses the key block.miveren.slope_concrete.
        for(int i=1;i<=8;i++){
            ItemStack slopeStack = new ItemStack(miverenItems.SLOPE_CONCRETE.get());
            configureLayer(slopeStack, i);
            slopeStack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.slope_concrete").append(" ("+i+")"));
            output.accept(slopeStack);
        }
        // Single plain guardrail, curb and sidewalk entries. The layered guardrail and curb
        // further down are separate holders (LAYERED_GUARDRAIL_BLOCK, LAYERED_CURB_BLOCK), so both
        // the plain and the layered forms appear.
        output.accept(ModItems.GUARDRAIL_BLOCK.get());
        output.accept(ModItems.CURB_BLOCK.get());
        output.accept(ModItems.SIDEWALK_BLOCK.get());
        // Two straight street-light pieces, then curved lights in white, brown and gray, each
        // listed as pole, single, double: 2 + 3 × 3 = 11 entries.
        output.accept(ModItems.STREET_LIGHT_POLE.get());
        output.accept(ModItems.STREET_LIGHT.get());
        output.accept(ModItems.CURVED_STREET_LIGHT_POLE_WHITE.get());
        output.accept(ModItems.CURVED_STREET_LIGHT_SINGLE_WHITE.get());
        output.accept(ModItems.CURVED_STREET_LIGHT_DOUBLE_WHITE.get());
        output.accept(ModItems.CURVED_STREET_LIGHT_POLE_BROWN.get());
        output.accept(ModItems.CURVED_STREET_LIGHT_SINGLE_BROWN.get());
        output.accept(ModItems.CURVED_STREET_LIGHT_DOUBLE_BROWN.get());
        output.accept(ModItems.CURVED_STREET_LIGHT_POLE_GRAY.get());
        output.accept(ModItems.CURVED_STREET_LIGHT_SINGLE_GRAY.get());
        output.accept(ModItems.CURVED_STREET_LIGHT_DOUBLE_GRAY.get());
        // Three layered groups in a row (curb, guardrail, guard pipe) add 24 stacks. Each key
        // repeats its holder's name in lower case, for example layered_guard_pipe_block for
        // LAYERED_GUARD_PIPE_BLOCK.
        for(int i=1;i<=8;i++){
            ItemStack curbStack = new ItemStack(ModItems.LAYERED_CURB_BLOCK.get());
            configureLayer(curbStack, i);
            curbStack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.layered_curb_block").append(" ("+i+")"));
            output.accept(curbStack);
        }
        for(int i=1;i<=8;i++){
            ItemStack guardrailStack = new ItemStack(ModItems.LAYERED_GUARDRAIL_BLOCK.get());
            configureLayer(guardrailStack, i);
            guardrailStack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.layered_guardrail_block").append(" ("+i+")"));
            output.accept(guardrailStack);
        }
        for(int i=1;i<=8;i++){
            ItemStack gpStack = new ItemStack(ModItems.LAYERED_GUARD_PIPE_BLOCK.get());
            configureLayer(gpStack, i);
            gpStack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.layered_guard_pipe_block").append(" ("+i+")"));
            output.accept(gpStack);
        }
        // Ten more layered groups follow with no plain entries between them, from the old road
        // block to the old layered guardrail, adding 80 stacks. That brings the tab to 18 layered
        // groups and 144 layered stacks in all.
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.OLD_ROAD_BLOCK_ITEM.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.old_road_block").append(" ("+i+")"));
            output.accept(stack);
        }
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.CRACKED_OLD_ROAD_BLOCK_ITEM.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.cracked_old_road_block").append(" ("+i+")"));
            output.accept(stack);
        }
        for (int i=1;i<=8;i++){
            ItemStack curbStack = new ItemStack(ModItems.OLD_LAYERED_CURB_BLOCK.get());
            configureLayer(curbStack, i);
            curbStack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.old_layered_curb_block").append(" ("+i+")"));
            output.accept(curbStack);
        }
        // CON_LINE_ROAD_BLOCK_ITEM and CON_ROAD_BLOCK_ITEM appear here at all eight counts.
        // addBuild lists the same two items again at count 8 only and without a custom name, so
        // the two tabs show different names for otherwise matching stacks.
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.CON_LINE_ROAD_BLOCK_ITEM.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.con_line_road_block").append(" ("+i+")"));
            output.accept(stack);
        }
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.CON_ROAD_BLOCK_ITEM.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.con_road_block").append(" ("+i+")"));
            output.accept(stack);
        }
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.CRACKED_CON_ROAD_BLOCK_ITEM.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.cracked_con_road_block").append(" ("+i+")"));
            output.accept(stack);
        }
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.HI_ASPHALT_ITEM.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.hi_asphalt").append(" ("+i+")"));
            output.accept(stack);
        }
        // Both drainage-ditch variants, with a hole and without, get a full set of eight layered
        // stacks under their own keys.
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.LAYERED_DRAINAGE_DITCH.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.layered_drainage_ditch").append(" ("+i+")"));
            output.accept(stack);
        }
        for (int i=1;i<=8;i++){
            ItemStack stack = new ItemStack(ModItems.LAYERED_DRAINAGE_DITCH_NO_HOLE.get());
            configureLayer(stack, i);
            stack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.layered_drainage_ditch_no_hole").append(" ("+i+")"));
            output.accept(stack);
        }
        for (int i=1;i<=8;i++){
            ItemStack guardrailStack = new ItemStack(ModItems.OLD_LAYERED_GUARDRAIL_BLOCK.get());
            configureLayer(guardrailStack, i);
            guardrailStack.set(DataComponents.CUSTOM_NAME, Component.translatable("block.miveren.old_layered_guardrail_block").append(" ("+i+")"));
            output.accept(guardrailStack);
        }
        // Signal group: the pillar, the default and pedestrian heads each followed by their _B
        // form, then control, box, display boards, sign and five road guides. After those come the
        // arrow heads with their _B forms, street light, camera, the remaining signal items and
        // the link tool.
        output.accept(ModItems.SIGNAL_PILLAR.get());
        output.accept(ModItems.SIGNAL_DEFAULT.get());
        output.accept(ModItems.SIGNAL_DEFAULT_B.get());
        output.accept(ModItems.SIGNAL_PEDESTRIAN.get());
        output.accept(ModItems.SIGNAL_PEDESTRIAN_B.get());
        output.accept(ModItems.SIGNAL_CONTROL.get());
        output.accept(ModItems.SIGNAL_BOX.get());
        output.accept(ModItems.LOCAL_DISPLAY_BOARD2.get());
        output.accept(ModItems.LOCAL_DISPLAY_BOARD.get());
        output.accept(ModItems.ROAD_SIGN.get());
        output.accept(ModItems.ROAD_GUIDE_3WAY.get());
        output.accept(ModItems.ROAD_GUIDE_LEFT.get());
        output.accept(ModItems.ROAD_GUIDE_RIGHT.get());
        output.accept(ModItems.ROAD_GUIDE_KM.get());
        output.accept(ModItems.ROAD_GUIDE_PLAIN.get());
        output.accept(ModItems.SIGNAL_ARROW1.get());
        output.accept(ModItems.SIGNAL_ARROW1_B.get());
        output.accept(ModItems.SIGNAL_ARROW3.get());
        output.accept(ModItems.SIGNAL_ARROW3_B.get());
        output.accept(ModItems.SIGNAL_PEDESTRIAN_ARROW.get());
        output.accept(ModItems.SIGNAL_PEDESTRIAN_ARROW_B.get());
        output.accept(ModItems.SIGNAL_STREET_LIGHT.get());
        output.accept(ModItems.SIGNAL_CAMERA.get());
        output.accept(ModItems.N_SYSTEM.get());
        output.accept(ModItems.ORVIS.get());
        output.accept(ModItems.PEDESTRIAN_BUTTON.get());
        output.accept(ModItems.SIGNAL_LINK_TOOL.get());
        // The brown signal run has 12 entries: the pillar, five head types each followed by their
        // _B form, and the street light. It has no control, box, boards, guides, camera or link
        // tool of its own.
        output.accept(ModItems.BROWN_SIGNAL_PILLAR.get());
        output.accept(ModItems.BROWN_SIGNAL_DEFAULT.get());
        output.accept(ModItems.BROWN_SIGNAL_DEFAULT_B.get());
        output.accept(ModItems.BROWN_SIGNAL_PEDESTRIAN.get());
        output.accept(ModItems.BROWN_SIGNAL_PEDESTRIAN_B.get());
        output.accept(ModItems.BROWN_SIGNAL_ARROW1.get());
        output.accept(ModItems.BROWN_SIGNAL_ARROW1_B.get());
        output.accept(ModItems.BROWN_SIGNAL_ARROW3.get());
        output.accept(ModItems.BROWN_SIGNAL_ARROW3_B.get());
        output.accept(ModItems.BROWN_SIGNAL_PEDESTRIAN_ARROW.get());
        output.accept(ModItems.BROWN_SIGNAL_PEDESTRIAN_ARROW_B.get());
        output.accept(ModItems.BROWN_SIGNAL_STREET_LIGHT.get());
        // Bollard, concrete block walls and the wall foundation separate the signals from the
        // construction items.
        output.accept(ModItems.OLD_STONE_BOLLARD.get());
        output.accept(ModItems.CONCRETE_BLOCK_WALL.get());
        output.accept(ModItems.DOUBLE_CONCRETE_BLOCK_WALL.get());
        output.accept(ModItems.CONCRETE_BLOCK_WALL_FOUNDATION.get());
        // Construction items: pole, cones, signs, the four arrow variants in plain, red, yellow,
        // blue order, the sandbag, more signs, barricades and the TAROU pair, then the
        // construction signal and its pole.
        output.accept(ModItems.RUBBER_POLE.get());
        output.accept(ModItems.TRAFFIC_CONE.get());
        output.accept(ModItems.TRAFFIC_CONE_BAR.get());
        output.accept(ModItems.ROAD_CONSTRUCTION_BIG_SIGN.get());
        output.accept(ModItems.CONSTRUCTION_SIGN.get());
        output.accept(ModItems.CONSTRUCTION_SIGN_ARROW.get());
        output.accept(ModItems.CONSTRUCTION_SIGN_ARROW_RED.get());
        output.accept(ModItems.CONSTRUCTION_SIGN_ARROW_YELLOW.get());
        output.accept(ModItems.CONSTRUCTION_SIGN_ARROW_BLUE.get());
        output.accept(ModItems.SANDBAG.get());
        output.accept(ModItems.CONSTRUCTION_SIGN_ALTERNATING.get());
        output.accept(ModItems.CONSTRUCTION_SIGN_STOPLINE.get());
        output.accept(ModItems.CONSTRUCTION_SIGN_LEFT.get());
        output.accept(ModItems.CONSTRUCTION_SIGN_GOKYOURYOKU.get());
        output.accept(ModItems.CONSTRUCTION_A_TYPE_BARRICADE.get());
        output.accept(ModItems.CONSTRUCTION_A_TYPE_BARRICADE_WOOD.get());
        output.accept(ModItems.TAROU.get());
        output.accept(ModItems.TAROU_AUTO.get());
        output.accept(ModItems.ROAD_CONSTRUCTION_SIGNAL.get());
        output.accept(ModItems.ROAD_CONSTRUCTION_SIGNAL_POLE.get());
        // The railroad crossing alarm, pole and barrier stay together; the transformer boxes and
        // the field arch close the tab.
        output.accept(ModItems.RAILROAD_CROSSING_ALARM.get());
        output.accept(ModItems.RAILROAD_CROSSING_POLE.get());
        output.accept(ModItems.RAILROAD_CROSSING_BARRIER.get());
        output.accept(ModItems.TRANS_BOX.get());
        output.accept(ModItems.BROWN_TRANS_BOX.get());
        output.accept(ModItems.FIELD_ARCH_NO_PARKING_BICYCLE.get());
    }

    /**
     * Pole tab: plain holders except for the ELECTRICAL catalog loop and the four miverenBlocks
     * entries right after it. It contains no built stacks.
     */
    static void addPole(CreativeModeTab.Output output) {
        output.accept(ModItems.CABLE_POST.get());
        output.accept(ModItems.AERIAL_WIRE_JOINT.get());
        // Fourteen newer pole parts (base, top, tora, AD01 to AD05, trans, scaffold, double,
        // triple V, side, triple V side). The OLD_ set further down follows the same order through
        // OLD_POLE_TRIPLE_V but has no side pieces, so it has 12 entries.
        output.accept(ModItems.POLE_BASE.get());
        output.accept(ModItems.POLE_TOP.get());
        output.accept(ModItems.POLE_TORA.get());
        output.accept(ModItems.POLE_AD01.get());
        output.accept(ModItems.POLE_AD02.get());
        output.accept(ModItems.POLE_AD03.get());
        output.accept(ModItems.POLE_AD04.get());
        output.accept(ModItems.POLE_AD05.get());
        output.accept(ModItems.POLE_TRANS.get());
        output.accept(ModItems.POLE_SCAFFOLD.get());
        output.accept(ModItems.POLE_DOUBLE.get());
        output.accept(ModItems.POLE_TRIPLE_V.get());
        output.accept(ModItems.POLE_SIDE.get());
        output.accept(ModItems.POLE_TRIPLE_V_SIDE.get());
        // Four wire tools, connect, cut, phone cable and telecom wire, are grouped between the
        // pole parts and the security light.
        output.accept(ModItems.WIRE_CONNECT_TOOL.get());
        output.accept(ModItems.WIRE_CUTTER_TOOL.get());
        output.accept(ModItems.PHONE_CABLE_TOOL.get());
        output.accept(ModItems.TELECOM_WIRE_TOOL.get());
        output.accept(ModItems.POLE_SECURITY_LIGHT.get());
        // Catenary and insulator items, two catenary types, the switch box, the cabinet and both
        // outlets come before the catalog entries.
        output.accept(ModItems.CATENARY_POLE.get());
        output.accept(ModItems.STEEL_WIRE_HOOK.get());
        output.accept(ModItems.TENSION_BALANCER.get());
        output.accept(ModItems.CATENARY_INSULATOR.get());
        output.accept(ModItems.TOWER_INSULATOR.get());
        output.accept(ModItems.ELECTRIC_HIGHT_VOLT_CATENARY_3.get());
        output.accept(ModItems.ELECTRIC_LOW_VOLT_CATENARY_1SIDE.get());
        output.accept(ModItems.SWITCH_BOX.get());
        output.accept(ModItems.ELECTRICAL_CABINET.get());
        output.accept(ModItems.POWER_OUTLET.get());
        output.accept(ModItems.OLD_POWER_OUTLET.get());
        // ELECTRICAL catalog entries, in catalog order, between the old outlet and the large
        // radiator. As with the MIVEREN loop in the main tab, each id must have an item in
        // NEW_INTERIOR_DECORATION_ITEMS, because the lookup result is used directly.
        NewDecorationCatalog.ELECTRICAL.forEach(entry -> output.accept(ModItems.NEW_INTERIOR_DECORATION_ITEMS.get(entry.id()).get()));
        // Four miverenBlocks holders; each appears only through its block item, so each of these
        // blocks needs one.
        output.accept(miverenBlocks.LARGE_RADIATOR.get());
        output.accept(miverenBlocks.LARGE_FAN.get());
        output.accept(miverenBlocks.TRANSFORMER.get());
        output.accept(miverenBlocks.HOLLOW_INSULATOR.get());
        output.accept(ModItems.OLD_POLE_BASE.get());
        output.accept(ModItems.OLD_POLE_TOP.get());
        output.accept(ModItems.OLD_POLE_TORA.get());
        output.accept(ModItems.OLD_POLE_AD01.get());
        output.accept(ModItems.OLD_POLE_AD02.get());
        output.accept(ModItems.OLD_POLE_AD03.get());
        output.accept(ModItems.OLD_POLE_AD04.get());
        output.accept(ModItems.OLD_POLE_AD05.get());
        output.accept(ModItems.OLD_POLE_TRANS.get());
        output.accept(ModItems.OLD_POLE_SCAFFOLD.get());
        output.accept(ModItems.OLD_POLE_DOUBLE.get());
        output.accept(ModItems.OLD_POLE_TRIPLE_V.get());
        // ADDRESS_SIGN closes the pole tab after the old pole set, so new pole parts belong above
        // it.
        output.accept(ModItems.ADDRESS_SIGN.get());
    }

    /**
     * Roof tab: ModItems roof pieces and balcony parts first, then 36 miverenBlocks roof entries,
     * then seven engawa finishes in pairs.
     */
    static void addRoof(CreativeModeTab.Output output) {
        // The gray folded roof comes as slope, flat, peak; the tile roof as slope and peak only.
        // The two CENTER_PEAK items follow both.
        output.accept(ModItems.FOLDED_ROOF_SLOPE_GRAY.get());
        output.accept(ModItems.FOLDED_ROOF_FLAT_GRAY.get());
        output.accept(ModItems.FOLDED_ROOF_PEAK_GRAY.get());
        output.accept(ModItems.TILE_ROOF_SLOPE.get());
        output.accept(ModItems.TILE_ROOF_PEAK.get());
        output.accept(ModItems.TILE_ROOF_CENTER_PEAK_ITEM.get());
        output.accept(ModItems.FOLDED_ROOF_GRAY_CENTER_PEAK_ITEM.get());
        output.accept(ModItems.BALCONY_FRAME.get());
        output.accept(ModItems.WOOD_THIN_PILLARS.get());
        // Four plain totan pieces open the block run. After them each roof style contributes ROOF
        // and then TOP_ROOF: 16 pairs, 32 entries. A new style added as a pair in that order keeps
        // the pattern intact.
        output.accept(miverenBlocks.TOTAN_ROOF.get());
        output.accept(miverenBlocks.TOTAN_ROOF_CORNER.get());
        output.accept(miverenBlocks.TOTAN_TOP_ROOF.get());
        output.accept(miverenBlocks.TOTAN_TOP_ROOF_EVEN.get());
        output.accept(miverenBlocks.BLUE_TOTAN_ROOF.get());
        output.accept(miverenBlocks.BLUE_TOTAN_TOP_ROOF.get());
        output.accept(miverenBlocks.GREEN_TOTAN_ROOF.get());
        output.accept(miverenBlocks.GREEN_TOTAN_TOP_ROOF.get());
        output.accept(miverenBlocks.RED_TOTAN_ROOF.get());
        output.accept(miverenBlocks.RED_TOTAN_TOP_ROOF.get());
        output.accept(miverenBlocks.BLUE_BIGTOTAN_KAWARA_ROOF.get());
        output.accept(miverenBlocks.BLUE_BIGTOTAN_KAWARA_TOP_ROOF.get());
        output.accept(miverenBlocks.GREEN_BIGTOTAN_KAWARA_ROOF.get());
        output.accept(miverenBlocks.GREEN_BIGTOTAN_KAWARA_TOP_ROOF.get());
        output.accept(miverenBlocks.RED_BIGTOTAN_KAWARA_ROOF.get());
        output.accept(miverenBlocks.RED_BIGTOTAN_KAWARA_TOP_ROOF.get());
        output.accept(miverenBlocks.TOTAN_BIGKAWARA_ROOF.get());
        output.accept(miverenBlocks.TOTAN_BIGKAWARA_TOP_ROOF.get());
        output.accept(miverenBlocks.OLD_RED_BIGTOTAN_KAWARA_ROOF.get());
        output.accept(miverenBlocks.OLD_RED_BIGTOTAN_KAWARA_TOP_ROOF.get());
        output.accept(miverenBlocks.KAWARA_TOTAN_ROOF.get());
        output.accept(miverenBlocks.KAWARA_TOTAN_TOP_ROOF.get());
        output.accept(miverenBlocks.RUST_TOTAN_ROOF.get());
        output.accept(miverenBlocks.RUST_TOTAN_TOP_ROOF.get());
        output.accept(miverenBlocks.RUST_TOTAN_BIGKAWARA_ROOF.get());
        output.accept(miverenBlocks.RUST_TOTAN_BIGKAWARA_TOP_ROOF.get());
        output.accept(miverenBlocks.BLUE_KAWARA_TOTAN_ROOF.get());
        output.accept(miverenBlocks.BLUE_KAWARA_TOTAN_TOP_ROOF.get());
        output.accept(miverenBlocks.ORANGE_KAWARA_TOTAN_ROOF.get());
        output.accept(miverenBlocks.ORANGE_KAWARA_TOTAN_TOP_ROOF.get());
        output.accept(miverenBlocks.BLACK_SLATE_ROOF.get());
        output.accept(miverenBlocks.BLACK_SLATE_TOP_ROOF.get());
        output.accept(miverenBlocks.BEIGE_SLATE_ROOF.get());
        output.accept(miverenBlocks.BEIGE_SLATE_TOP_ROOF.get());
        output.accept(miverenBlocks.RED_SLATE_ROOF.get());
        output.accept(miverenBlocks.RED_SLATE_TOP_ROOF.get());
        // Each engawa finish is the normal piece followed by its HIGHT piece: plain, brown, dark
        // brown, gray, vanilla, white, light blue, 7 × 2 = 14 entries.
        output.accept(ModItems.ENGAWA.get());
        output.accept(ModItems.ENGAWA_HIGHT.get());
        output.accept(ModItems.BROWN_ENGAWA.get());
        output.accept(ModItems.BROWN_ENGAWA_HIGHT.get());
        output.accept(ModItems.DARKBROWN_ENGAWA.get());
        output.accept(ModItems.DARKBROWN_ENGAWA_HIGHT.get());
        output.accept(ModItems.GRAY_ENGAWA.get());
        output.accept(ModItems.GRAY_ENGAWA_HIGHT.get());
        output.accept(ModItems.VANILLA_ENGAWA.get());
        output.accept(ModItems.VANILLA_ENGAWA_HIGHT.get());
        output.accept(ModItems.WHITE_ENGAWA.get());
        output.accept(ModItems.WHITE_ENGAWA_HIGHT.get());
        output.accept(ModItems.LIGHT_BLUE_ENGAWA.get());
        output.accept(ModItems.LIGHT_BLUE_ENGAWA_HIGHT.get());
    }

    /**
     * Door tab: 45 individual ModItems holders, then every value of JAPANESE_DOOR_ITEMS.
     */
    static void addDoor(CreativeModeTab.Output output) {
        output.accept(ModItems.DARK_BROWN_ENTRANCE_DOOR.get());
        output.accept(ModItems.BLACK_IRON_ENTRANCE_DOOR.get());
        output.accept(ModItems.TAUPE_ENTRANCE_DOOR.get());
        output.accept(ModItems.GRAY_ENTRANCE_DOOR.get());
        output.accept(ModItems.ACACIA_ENTRANCE_DOOR.get());
        output.accept(ModItems.OLD_WHITE_ENTRANCE_DOOR.get());
        output.accept(ModItems.BLUE_FIRE_DOOR.get());
        output.accept(ModItems.OLD_WHITE_BACK_DOOR.get());
        output.accept(ModItems.ALUMINUM_BACK_DOOR.get());
        output.accept(ModItems.DARK_GREEN_ENTRANCE_DOOR.get());
        output.accept(ModItems.ALUMINUM_SIDE_DOOR.get());
        output.accept(ModItems.BROWN_BACK_DOOR.get());
        output.accept(ModItems.ALUMINUM_ENTRANCE_DOOR.get());
        output.accept(ModItems.OLD_ALUMINUM_ENTRANCE_DOOR.get());
        output.accept(ModItems.OLD_ORENGE_DOOR.get());
        output.accept(ModItems.APARTMENT_HOUSE_GRAY_DOOR.get());
        output.accept(ModItems.APARTMENT_HOUSE_GRAY_DOOR2.get());
        output.accept(ModItems.APARTMENT_HOUSE_WHITE_DOOR.get());
        output.accept(ModItems.APARTMENT_HOUSE_WHITE_DOOR2.get());
        output.accept(ModItems.APARTMENT_HOUSE_WHITE_DOOR3.get());
        output.accept(ModItems.APARTMENT_HOUSE_BLUE_DOOR.get());
        output.accept(ModItems.APARTMENT_HOUSE_RED_DOOR.get());
        output.accept(ModItems.BROWN_WOOD_DOOR.get());
        output.accept(ModItems.BROWN_WOOD_DOOR2.get());
        output.accept(ModItems.OAK_WOOD_DOOR.get());
        output.accept(ModItems.WHITE_METAL_DOOR.get());
        output.accept(ModItems.WOOD_METAL_DOOR.get());
        output.accept(ModItems.EUROPEAN_STYLE_WOOD_DOOR.get());
        output.accept(ModItems.EUROPEAN_STYLE_GREEN_WOOD_DOOR.get());
        output.accept(ModItems.OLD_WOOD_DOOR.get());
        output.accept(ModItems.BROWN_ENTRANCE_DOOR.get());
        // Automatic doors: plain and brown, each as CENTER then EDGE, then CHANGEABLE_AUTO_DOOR,
        // then the GLASS and GLASS_TOP forms in the same plain/brown, center/edge order. That adds
        // 4 + 1 + 4 + 4 = 13 entries.
        output.accept(ModItems.ALUMINUM_AUTO_DOOR_CENTER.get());
        output.accept(ModItems.ALUMINUM_AUTO_DOOR_EDGE.get());
        output.accept(ModItems.BROWN_ALUMINUM_AUTO_DOOR_CENTER.get());
        output.accept(ModItems.BROWN_ALUMINUM_AUTO_DOOR_EDGE.get());
        output.accept(ModItems.CHANGEABLE_AUTO_DOOR.get());
        output.accept(ModItems.ALUMINUM_AUTO_DOOR_CENTER_GLASS.get());
        output.accept(ModItems.ALUMINUM_AUTO_DOOR_EDGE_GLASS.get());
        output.accept(ModItems.BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS.get());
        output.accept(ModItems.BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS.get());
        output.accept(ModItems.ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP.get());
        output.accept(ModItems.ALUMINUM_AUTO_DOOR_EDGE_GLASS_TOP.get());
        output.accept(ModItems.BROWN_ALUMINUM_AUTO_DOOR_CENTER_GLASS_TOP.get());
        output.accept(ModItems.BROWN_ALUMINUM_AUTO_DOOR_EDGE_GLASS_TOP.get());
        output.accept(ModItems.OLD_NIHON_SLIDE_DOOR.get());
        // The values are taken in the map's own iteration order, which fixes their tab order. That
        // order depends on how JAPANESE_DOOR_ITEMS was built, not on anything here. Each holder is
        // resolved with get() as it is accepted.
        ModItems.JAPANESE_DOOR_ITEMS.values().forEach(item -> output.accept(item.get()));
    }

    /**
     * Entity tab, the longest plain list here: 309 ModItems holders with no loops, catalogs or
     * built stacks, so its tab order is exactly this order of calls.
     */
    static void addEntity(CreativeModeTab.Output output) {
        // Small props first: beer cases, cans, trash cans, garbage bags, ashtrays, chopsticks,
        // cardboard, pallets and four phones.
        output.accept(ModItems.BEER_CASE_RED.get());
        output.accept(ModItems.BEER_CASE_YELLOW.get());
        output.accept(ModItems.TIN_CAN.get());
        output.accept(ModItems.BLUE_TRASH_CAN.get());
        output.accept(ModItems.OLD_BLUE_TRASH_CAN.get());
        output.accept(ModItems.METAL_TRASH_CAN.get());
        output.accept(ModItems.GARBAGE_BAG_SINGLE.get());
        output.accept(ModItems.GARBAGE_BAG_CLUSTER.get());
        output.accept(ModItems.ASHTRAY_STAND.get());
        output.accept(ModItems.RECYCLE_BOX.get());
        output.accept(ModItems.BEER_CONTAINER.get());
        output.accept(ModItems.CERAMIC_ASHTRAY.get());
        output.accept(ModItems.CHOPSTICKS.get());
        output.accept(ModItems.BUNDLE_OF_DISPOSABLE_CHOPSTICKS.get());
        output.accept(ModItems.CARDBOARD.get());
        output.accept(ModItems.LONG_CARDBOARD.get());
        output.accept(ModItems.SMALL_CARDBOARD.get());
        output.accept(ModItems.FOLDABLE_CONTAINER.get());
        output.accept(ModItems.PLASTIC_PALLET.get());
        output.accept(ModItems.BLACK_PLASTIC_PALLET.get());
        output.accept(ModItems.BLUE_PLASTIC_PALLET.get());
        output.accept(ModItems.GREEN_PLASTIC_PALLET.get());
        output.accept(ModItems.GRAY_PLASTIC_PALLET.get());
        output.accept(ModItems.WOOD_PALLET.get());
        output.accept(ModItems.OLD_WOOD_PALLET.get());
        output.accept(ModItems.BLACK_SMART_PHONE.get());
        output.accept(ModItems.WHITE_SMART_PHONE.get());
        output.accept(ModItems.RED_SMART_PHONE.get());
        output.accept(ModItems.ORENGE_SMART_PHONE.get());
        // Four cigarette brands, each as cigarette, butt, dirty butt (12 entries), then five
        // tobacco items listed in their own order.
        output.accept(ModItems.GORLDENBAT_CIGARET.get());
        output.accept(ModItems.GORLDENBAT_CIGARET_BUTT.get());
        output.accept(ModItems.GORLDENBAT_CIGARET_BUTT_DIRTY.get());
        output.accept(ModItems.NEWYORK_CIGARET.get());
        output.accept(ModItems.NEWYORK_CIGARET_BUTT.get());
        output.accept(ModItems.NEWYORK_CIGARET_BUTT_DIRTY.get());
        output.accept(ModItems.EIGHTSTER_CIGARET.get());
        output.accept(ModItems.EIGHTSTER_CIGARET_BUTT.get());
        output.accept(ModItems.EIGHTSTER_CIGARET_BUTT_DIRTY.get());
        output.accept(ModItems.MAISEN_CIGARET.get());
        output.accept(ModItems.MAISEN_CIGARET_BUTT.get());
        output.accept(ModItems.MAISEN_CIGARET_BUTT_DIRTY.get());
        output.accept(ModItems.GORLDENBAT_TOBACCO.get());
        output.accept(ModItems.MAISEN_TOBACCO.get());
        output.accept(ModItems.EIGHTSTER_TOBACCO.get());
        output.accept(ModItems.NEWYORK_TOBACCO.get());
        output.accept(ModItems.MELLBORO_TOBACCO.get());
        output.accept(ModItems.HOLO_SIGN.get());
        output.accept(ModItems.TOBIDASHI_KOZOU.get());
        // Eight MAMACHARI entries (base, six colours, rusted) and six MOPED entries (base, four
        // colours, rusted).
        output.accept(ModItems.MAMACHARI.get());
        output.accept(ModItems.MAMACHARI_WHITE.get());
        output.accept(ModItems.MAMACHARI_RED.get());
        output.accept(ModItems.MAMACHARI_BLUE.get());
        output.accept(ModItems.MAMACHARI_YELLOW.get());
        output.accept(ModItems.MAMACHARI_PINK.get());
        output.accept(ModItems.MAMACHARI_PURPLE.get());
        output.accept(ModItems.MAMACHARI_RUSTED.get());
        output.accept(ModItems.MOPED.get());
        output.accept(ModItems.MOPED_RED.get());
        output.accept(ModItems.MOPED_YELLOW.get());
        output.accept(ModItems.MOPED_DARK_BLUE.get());
        output.accept(ModItems.MOPED_GREEN.get());
        output.accept(ModItems.MOPED_RUSTED.get());
        // Nine base vehicle models are listed together here. Their colour variants follow in
        // per-model groups below, so a base model and its colours are not adjacent for these nine.
        output.accept(ModItems.FIELD_WAGON.get());
        output.accept(ModItems.VOLT_CARGO.get());
        output.accept(ModItems.GRAND_CARGO.get());
        output.accept(ModItems.MINI_DECK.get());
        output.accept(ModItems.CITY_CUBE.get());
        output.accept(ModItems.COOL_CUBE.get());
        output.accept(ModItems.HYBRID_SEDAN.get());
        output.accept(ModItems.PREMIUM_LINER.get());
        output.accept(ModItems.TAXI_SEDAN.get());
        // Colour groups for the first models, mostly WHITE, BLACK, RED, BLUE, YELLOW. MINI_DECK
        // adds a sixth variant, and the COOL_CUBE and TAXI_SEDAN groups are split by other
        // entries.
        output.accept(ModItems.FIELD_WAGON_WHITE.get());
        output.accept(ModItems.FIELD_WAGON_BLACK.get());
        output.accept(ModItems.FIELD_WAGON_RED.get());
        output.accept(ModItems.FIELD_WAGON_BLUE.get());
        output.accept(ModItems.FIELD_WAGON_YELLOW.get());
        output.accept(ModItems.VOLT_CARGO_WHITE.get());
        output.accept(ModItems.VOLT_CARGO_BLACK.get());
        output.accept(ModItems.VOLT_CARGO_RED.get());
        output.accept(ModItems.VOLT_CARGO_BLUE.get());
        output.accept(ModItems.VOLT_CARGO_YELLOW.get());
        output.accept(ModItems.GRAND_CARGO_WHITE.get());
        output.accept(ModItems.GRAND_CARGO_BLACK.get());
        output.accept(ModItems.GRAND_CARGO_RED.get());
        output.accept(ModItems.GRAND_CARGO_BLUE.get());
        output.accept(ModItems.GRAND_CARGO_YELLOW.get());
        output.accept(ModItems.MINI_DECK_WHITE.get());
        output.accept(ModItems.MINI_DECK_BLACK.get());
        output.accept(ModItems.MINI_DECK_RED.get());
        output.accept(ModItems.MINI_DECK_BLUE.get());
        output.accept(ModItems.MINI_DECK_YELLOW.get());
        output.accept(ModItems.MINI_DECK_JSDF_OLIVE.get());
        output.accept(ModItems.CITY_CUBE_WHITE.get());
        output.accept(ModItems.CITY_CUBE_BLACK.get());
        output.accept(ModItems.CITY_CUBE_RED.get());
        output.accept(ModItems.CITY_CUBE_BLUE.get());
        output.accept(ModItems.CITY_CUBE_YELLOW.get());
        output.accept(ModItems.HYBRID_SEDAN_WHITE.get());
        output.accept(ModItems.HYBRID_SEDAN_BLACK.get());
        output.accept(ModItems.HYBRID_SEDAN_RED.get());
        output.accept(ModItems.HYBRID_SEDAN_BLUE.get());
        output.accept(ModItems.HYBRID_SEDAN_YELLOW.get());
        output.accept(ModItems.PREMIUM_LINER_WHITE.get());
        output.accept(ModItems.PREMIUM_LINER_BLACK.get());
        output.accept(ModItems.PREMIUM_LINER_RED.get());
        output.accept(ModItems.PREMIUM_LINER_BLUE.get());
        output.accept(ModItems.PREMIUM_LINER_YELLOW.get());
        output.accept(ModItems.COOL_CUBE_NANDA.get());
        output.accept(ModItems.COOL_CUBE_AKETIBEER.get());
        output.accept(ModItems.COOL_CUBE_KAMERI.get());
        output.accept(ModItems.COOL_CUBE_CENTERBACK.get());
        output.accept(ModItems.TAXI_SEDAN_BLACK_YELLOW.get());
        output.accept(ModItems.COOL_CUBE_WHITE.get());
        output.accept(ModItems.COOL_CUBE_BLACK.get());
        output.accept(ModItems.COOL_CUBE_RED.get());
        output.accept(ModItems.COOL_CUBE_BLUE.get());
        output.accept(ModItems.COOL_CUBE_YELLOW.get());
        output.accept(ModItems.TAXI_SEDAN_SILVER.get());
        output.accept(ModItems.TAXI_SEDAN_WHITE.get());
        output.accept(ModItems.TAXI_SEDAN_BLACK.get());
        output.accept(ModItems.TAXI_SEDAN_RED.get());
        output.accept(ModItems.TAXI_SEDAN_BLUE.get());
        output.accept(ModItems.TAXI_SEDAN_YELLOW.get());
        // From URBAN_ROOM on, each model is the base followed directly by WHITE, BLACK, RED, BLUE,
        // YELLOW: 14 models × 6 = 84 entries, with base and colours adjacent.
        output.accept(ModItems.URBAN_ROOM.get());
        output.accept(ModItems.URBAN_ROOM_WHITE.get());
        output.accept(ModItems.URBAN_ROOM_BLACK.get());
        output.accept(ModItems.URBAN_ROOM_RED.get());
        output.accept(ModItems.URBAN_ROOM_BLUE.get());
        output.accept(ModItems.URBAN_ROOM_YELLOW.get());
        output.accept(ModItems.AIRY_ROOM.get());
        output.accept(ModItems.AIRY_ROOM_WHITE.get());
        output.accept(ModItems.AIRY_ROOM_BLACK.get());
        output.accept(ModItems.AIRY_ROOM_RED.get());
        output.accept(ModItems.AIRY_ROOM_BLUE.get());
        output.accept(ModItems.AIRY_ROOM_YELLOW.get());
        output.accept(ModItems.OPEN_ROOM.get());
        output.accept(ModItems.OPEN_ROOM_WHITE.get());
        output.accept(ModItems.OPEN_ROOM_BLACK.get());
        output.accept(ModItems.OPEN_ROOM_RED.get());
        output.accept(ModItems.OPEN_ROOM_BLUE.get());
        output.accept(ModItems.OPEN_ROOM_YELLOW.get());
        output.accept(ModItems.CITY_HATCH.get());
        output.accept(ModItems.CITY_HATCH_WHITE.get());
        output.accept(ModItems.CITY_HATCH_BLACK.get());
        output.accept(ModItems.CITY_HATCH_RED.get());
        output.accept(ModItems.CITY_HATCH_BLUE.get());
        output.accept(ModItems.CITY_HATCH_YELLOW.get());
        output.accept(ModItems.ECO_HATCH.get());
        output.accept(ModItems.ECO_HATCH_WHITE.get());
        output.accept(ModItems.ECO_HATCH_BLACK.get());
        output.accept(ModItems.ECO_HATCH_RED.get());
        output.accept(ModItems.ECO_HATCH_BLUE.get());
        output.accept(ModItems.ECO_HATCH_YELLOW.get());
        output.accept(ModItems.ELECTRO_HATCH.get());
        output.accept(ModItems.ELECTRO_HATCH_WHITE.get());
        output.accept(ModItems.ELECTRO_HATCH_BLACK.get());
        output.accept(ModItems.ELECTRO_HATCH_RED.get());
        output.accept(ModItems.ELECTRO_HATCH_BLUE.get());
        output.accept(ModItems.ELECTRO_HATCH_YELLOW.get());
        output.accept(ModItems.GRAND_CARGO_II.get());
        output.accept(ModItems.GRAND_CARGO_II_WHITE.get());
        output.accept(ModItems.GRAND_CARGO_II_BLACK.get());
        output.accept(ModItems.GRAND_CARGO_II_RED.get());
        output.accept(ModItems.GRAND_CARGO_II_BLUE.get());
        output.accept(ModItems.GRAND_CARGO_II_YELLOW.get());
        output.accept(ModItems.FIELD_WAGON_II.get());
        output.accept(ModItems.FIELD_WAGON_II_WHITE.get());
        output.accept(ModItems.FIELD_WAGON_II_BLACK.get());
        output.accept(ModItems.FIELD_WAGON_II_RED.get());
        output.accept(ModItems.FIELD_WAGON_II_BLUE.get());
        output.accept(ModItems.FIELD_WAGON_II_YELLOW.get());
        output.accept(ModItems.APEX_COUPE.get());
        output.accept(ModItems.APEX_COUPE_WHITE.get());
        output.accept(ModItems.APEX_COUPE_BLACK.get());
        output.accept(ModItems.APEX_COUPE_RED.get());
        output.accept(ModItems.APEX_COUPE_BLUE.get());
        output.accept(ModItems.APEX_COUPE_YELLOW.get());
        output.accept(ModItems.BREEZE_ROADSTER.get());
        output.accept(ModItems.BREEZE_ROADSTER_WHITE.get());
        output.accept(ModItems.BREEZE_ROADSTER_BLACK.get());
        output.accept(ModItems.BREEZE_ROADSTER_RED.get());
        output.accept(ModItems.BREEZE_ROADSTER_BLUE.get());
        output.accept(ModItems.BREEZE_ROADSTER_YELLOW.get());
        output.accept(ModItems.CRESCENT_GT.get());
        output.accept(ModItems.CRESCENT_GT_WHITE.get());
        output.accept(ModItems.CRESCENT_GT_BLACK.get());
        output.accept(ModItems.CRESCENT_GT_RED.get());
        output.accept(ModItems.CRESCENT_GT_BLUE.get());
        output.accept(ModItems.CRESCENT_GT_YELLOW.get());
        output.accept(ModItems.TEMPEST_GT.get());
        output.accept(ModItems.TEMPEST_GT_WHITE.get());
        output.accept(ModItems.TEMPEST_GT_BLACK.get());
        output.accept(ModItems.TEMPEST_GT_RED.get());
        output.accept(ModItems.TEMPEST_GT_BLUE.get());
        output.accept(ModItems.TEMPEST_GT_YELLOW.get());
        output.accept(ModItems.ORBIT_COUPE.get());
        output.accept(ModItems.ORBIT_COUPE_WHITE.get());
        output.accept(ModItems.ORBIT_COUPE_BLACK.get());
        output.accept(ModItems.ORBIT_COUPE_RED.get());
        output.accept(ModItems.ORBIT_COUPE_BLUE.get());
        output.accept(ModItems.ORBIT_COUPE_YELLOW.get());
        output.accept(ModItems.RIDGE_COUPE.get());
        output.accept(ModItems.RIDGE_COUPE_WHITE.get());
        output.accept(ModItems.RIDGE_COUPE_BLACK.get());
        output.accept(ModItems.RIDGE_COUPE_RED.get());
        output.accept(ModItems.RIDGE_COUPE_BLUE.get());
        output.accept(ModItems.RIDGE_COUPE_YELLOW.get());
        // TRAIL_MINI has seven entries because SILVER is listed before the usual five colours.
        output.accept(ModItems.TRAIL_MINI.get());
        output.accept(ModItems.TRAIL_MINI_SILVER.get());
        output.accept(ModItems.TRAIL_MINI_WHITE.get());
        output.accept(ModItems.TRAIL_MINI_BLACK.get());
        output.accept(ModItems.TRAIL_MINI_RED.get());
        output.accept(ModItems.TRAIL_MINI_BLUE.get());
        output.accept(ModItems.TRAIL_MINI_YELLOW.get());
        // Three truck models, each as base plus black, yellow, blue. The silver and red forms of
        // WIDE_DECK and WIDE_BOX come after, giving 16 entries.
        output.accept(ModItems.HIGHROAD_FREEZER.get());
        output.accept(ModItems.HIGHROAD_FREEZER_BLACK.get());
        output.accept(ModItems.HIGHROAD_FREEZER_YELLOW.get());
        output.accept(ModItems.HIGHROAD_FREEZER_BLUE.get());
        output.accept(ModItems.WIDE_DECK.get());
        output.accept(ModItems.WIDE_DECK_BLACK.get());
        output.accept(ModItems.WIDE_DECK_YELLOW.get());
        output.accept(ModItems.WIDE_DECK_BLUE.get());
        output.accept(ModItems.WIDE_BOX.get());
        output.accept(ModItems.WIDE_BOX_BLACK.get());
        output.accept(ModItems.WIDE_BOX_YELLOW.get());
        output.accept(ModItems.WIDE_BOX_BLUE.get());
        output.accept(ModItems.WIDE_DECK_SILVER.get());
        output.accept(ModItems.WIDE_DECK_RED.get());
        output.accept(ModItems.WIDE_BOX_SILVER.get());
        output.accept(ModItems.WIDE_BOX_RED.get());
        // Three chassis types × five colours (orange, black, red, green, blue) = 15 entries.
        output.accept(ModItems.CONTAINER_CHASSIS_2AXLE_ORANGE.get());
        output.accept(ModItems.CONTAINER_CHASSIS_2AXLE_BLACK.get());
        output.accept(ModItems.CONTAINER_CHASSIS_2AXLE_RED.get());
        output.accept(ModItems.CONTAINER_CHASSIS_2AXLE_GREEN.get());
        output.accept(ModItems.CONTAINER_CHASSIS_2AXLE_BLUE.get());
        output.accept(ModItems.CONTAINER_CHASSIS_3AXLE_ORANGE.get());
        output.accept(ModItems.CONTAINER_CHASSIS_3AXLE_BLACK.get());
        output.accept(ModItems.CONTAINER_CHASSIS_3AXLE_RED.get());
        output.accept(ModItems.CONTAINER_CHASSIS_3AXLE_GREEN.get());
        output.accept(ModItems.CONTAINER_CHASSIS_3AXLE_BLUE.get());
        output.accept(ModItems.CONTAINER_CHASSIS_40FT_3AXLE_ORANGE.get());
        output.accept(ModItems.CONTAINER_CHASSIS_40FT_3AXLE_BLACK.get());
        output.accept(ModItems.CONTAINER_CHASSIS_40FT_3AXLE_RED.get());
        output.accept(ModItems.CONTAINER_CHASSIS_40FT_3AXLE_GREEN.get());
        output.accept(ModItems.CONTAINER_CHASSIS_40FT_3AXLE_BLUE.get());
        // Large containers: a plain 40ft and a plain 12ft, then five liveries, each as 40ft old,
        // 40ft new, 12ft old, 12ft new (20 entries). The 20ft set follows as a plain box plus the
        // same five liveries, old then new (11 entries).
        output.accept(ModItems.SHIPPING_CONTAINER_40FT.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_NIHON_EXPRESS_NEW.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_OLD.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_NIHON_EXPRESS_NEW.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_JRF_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_JRF_NEW.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_JRF_OLD.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_JRF_NEW.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_TAKUHAIBIN_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_TAKUHAIBIN_NEW.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_TAKUHAIBIN_OLD.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_TAKUHAIBIN_NEW.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_SUGAWA_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_SUGAWA_NEW.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_SUGAWA_OLD.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_SUGAWA_NEW.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_SEORIO_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_40FT_SEORIO_NEW.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_SEORIO_OLD.get());
        output.accept(ModItems.RAILWAY_CONTAINER_12FT_SEORIO_NEW.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_NIHON_EXPRESS_NEW.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_JRF_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_JRF_NEW.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_TAKUHAIBIN_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_TAKUHAIBIN_NEW.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_SUGAWA_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_SUGAWA_NEW.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_SEORIO_OLD.get());
        output.accept(ModItems.SHIPPING_CONTAINER_20FT_SEORIO_NEW.get());
        // Three forklift types × five colours (orange, red, pale blue, white, yellow) = 15
        // entries.
        output.accept(ModItems.FORKLIFT_ORANGE.get());
        output.accept(ModItems.FORKLIFT_RED.get());
        output.accept(ModItems.FORKLIFT_PALE_BLUE.get());
        output.accept(ModItems.FORKLIFT_WHITE.get());
        output.accept(ModItems.FORKLIFT_YELLOW.get());
        output.accept(ModItems.REACH_FORKLIFT_ORANGE.get());
        output.accept(ModItems.REACH_FORKLIFT_RED.get());
        output.accept(ModItems.REACH_FORKLIFT_PALE_BLUE.get());
        output.accept(ModItems.REACH_FORKLIFT_WHITE.get());
        output.accept(ModItems.REACH_FORKLIFT_YELLOW.get());
        output.accept(ModItems.TEN_TON_FORKLIFT_ORANGE.get());
        output.accept(ModItems.TEN_TON_FORKLIFT_RED.get());
        output.accept(ModItems.TEN_TON_FORKLIFT_PALE_BLUE.get());
        output.accept(ModItems.TEN_TON_FORKLIFT_WHITE.get());
        output.accept(ModItems.TEN_TON_FORKLIFT_YELLOW.get());
        // Drinks and paper items close the entity tab, with BEER as the last slot.
        output.accept(ModItems.RAMUNE.get());
        output.accept(ModItems.CARDBOARD_NOBOX_SQUARE.get());
        output.accept(ModItems.CARDBOARD_NOBOX_LONG.get());
        output.accept(ModItems.CARDBOARD_NOBOX_DIAGONAL.get());
        output.accept(ModItems.A4_COPY_PAPER_BOX.get());
        output.accept(ModItems.A4_COPY_PAPER_INBOX.get());
        output.accept(ModItems.MOUNTAIN_OF_PAPERWORK.get());
        output.accept(ModItems.QUOTATION.get());
        output.accept(ModItems.ENERGY_DRINK01.get());
        output.accept(ModItems.ENERGY_DRINK02.get());
        output.accept(ModItems.COFFEE_DRINK01.get());
        output.accept(ModItems.COFFEE_DRINK02.get());
        output.accept(ModItems.COFFEE_DRINK03.get());
        output.accept(ModItems.COLA01.get());
        output.accept(ModItems.COLA02.get());
        output.accept(ModItems.BEER.get());
    }

    /**
     * Build tab: mostly plain holders, plus two pavement stacks built at count 8, and two
     * collections accepted whole at the end.
     */
    static void addBuild(CreativeModeTab.Output output) {
        output.accept(ModItems.DUBLE_CONCRETE_BLOCK_WALL.get());
        // Full-height concrete pavement: configureLayer with 8 sets layers=8 and custom model data
        // 8. This matches the last stack of the same item's road-tab group except that no custom
        // name is set, so this entry shows the item's own name.
        ItemStack concretePavementA = new ItemStack(ModItems.CON_LINE_ROAD_BLOCK_ITEM.get());
        configureLayer(concretePavementA, 8);
        output.accept(concretePavementA);
        // Same treatment for CON_ROAD_BLOCK_ITEM: one stack at count 8 instead of the eight stacks
        // the road tab lists.
        ItemStack concretePavementB = new ItemStack(ModItems.CON_ROAD_BLOCK_ITEM.get());
        configureLayer(concretePavementB, 8);
        output.accept(concretePavementB);
        // A run of 62 miverenBlocks holders, from FLOOR_TILE to DIRTY_QUAY. Each needs a block
        // item because accept receives the block.
        output.accept(miverenBlocks.FLOOR_TILE.get());
        output.accept(miverenBlocks.FLOOR_TILE_B.get());
        output.accept(miverenBlocks.BUILDING_EXTERIOR_A.get());
        output.accept(miverenBlocks.BUILDING_EXTERIOR_B.get());
        output.accept(miverenBlocks.BUILDING_EXTERIOR_A_YELLOW.get());
        output.accept(miverenBlocks.BUILDING_EXTERIOR_A_BLUE.get());
        output.accept(miverenBlocks.BUILDING_EXTERIOR_A_PINK.get());
        output.accept(miverenBlocks.OLD_BUILDING_EXTERIOR_A.get());
        output.accept(miverenBlocks.TILE.get());
        output.accept(miverenBlocks.RECTANGLE_CONCRETETILE.get());
        output.accept(miverenBlocks.SIDE_RECTANGLE_CONCRETETILE.get());
        output.accept(miverenBlocks.SQUARE_CONCRETETILE.get());
        output.accept(miverenBlocks.RECTANGLE_TILE.get());
        output.accept(miverenBlocks.SIDE_RECTANGLE_TILE.get());
        output.accept(miverenBlocks.GRAY_RECTANGLE_CONCRETETILE.get());
        output.accept(miverenBlocks.SIDE_GRAY_RECTANGLE_CONCRETETILE.get());
        output.accept(miverenBlocks.GRAY_SQUARE_CONCRETETILE.get());
        output.accept(miverenBlocks.MODERN_TILE.get());
        output.accept(miverenBlocks.SIDE_MODERN_TILE.get());
        output.accept(miverenBlocks.DIAGONAL_STONE_WALL.get());
        output.accept(miverenBlocks.WHITE_TILE.get());
        output.accept(miverenBlocks.BROWN_TILE.get());
        output.accept(miverenBlocks.CONCRETE_TILE.get());
        output.accept(miverenBlocks.FAN_TILE.get());
        output.accept(miverenBlocks.HORIZONTAL_CEILING_TILES.get());
        output.accept(miverenBlocks.FLOOR_TILE2.get());
        output.accept(miverenBlocks.STORE_BRICKS_7.get());
        output.accept(miverenBlocks.STORE_F.get());
        output.accept(miverenBlocks.STORE_BRICKS_S.get());
        output.accept(miverenBlocks.DESIGN_SIDEWALK.get());
        output.accept(miverenBlocks.BUILDING_EXTERIOR_C.get());
        output.accept(miverenBlocks.BUILDING_EXTERIOR_C_ORANGE.get());
        output.accept(miverenBlocks.SHITAMIITA.get());
        output.accept(miverenBlocks.BLACK_SHITAMIITA.get());
        output.accept(miverenBlocks.TIN_EXTERIOR_WALL.get());
        output.accept(miverenBlocks.BLUE_TIN_EXTERIOR_WALL.get());
        output.accept(miverenBlocks.BROWN_TIN_EXTERIOR_WALL.get());
        output.accept(miverenBlocks.GRAY_TIN_EXTERIOR_WALL.get());
        output.accept(miverenBlocks.RED_TIN_EXTERIOR_WALL.get());
        output.accept(miverenBlocks.WHITE_TIN_EXTERIOR_WALL.get());
        output.accept(miverenBlocks.SIDE_TIN_EXTERIOR_WALL.get());
        output.accept(miverenBlocks.STONE_WALL.get());
        output.accept(miverenBlocks.SUBWAYTILE_CEILING.get());
        output.accept(miverenBlocks.BROWN_SUBWAYTILE_CEILING.get());
        output.accept(miverenBlocks.OLD_TOTAN.get());
        output.accept(miverenBlocks.BROWN_OLD_TOTAN.get());
        output.accept(miverenBlocks.WHITE_OLD_TOTAN.get());
        output.accept(miverenBlocks.RED_OLD_TOTAN.get());
        output.accept(miverenBlocks.BLACK_OLD_TOTAN.get());
        output.accept(miverenBlocks.RUSTY_TOTAN.get());
        output.accept(miverenBlocks.TOTAN_PATCHWORK.get());
        output.accept(miverenBlocks.MORTAR.get());
        output.accept(miverenBlocks.OLD_CONCRETE.get());
        output.accept(miverenBlocks.DIRTY_CONCRETE.get());
        output.accept(miverenBlocks.UNFINISHED_CONCRETE.get());
        output.accept(miverenBlocks.OLD_UNFINISHED_CONCRETE.get());
        output.accept(miverenBlocks.STACKING_BLOCK.get());
        output.accept(miverenBlocks.STACKING_BLOCK_OLD.get());
        output.accept(miverenBlocks.STACKING_BLOCK_OLD2.get());
        output.accept(miverenBlocks.RIVER_QUAY.get());
        output.accept(miverenBlocks.OLD_QUAY.get());
        output.accept(miverenBlocks.DIRTY_QUAY.get());
        // Twenty NEW_ wall colours from ModItems, followed by eight bricks.
        output.accept(ModItems.NEW_BLACK_WALL.get());
        output.accept(ModItems.NEW_LIGHT_BLACK_WALL.get());
        output.accept(ModItems.NEW_TRUE_GRAY_WALL.get());
        output.accept(ModItems.NEW_DARK_GRAY_WALL.get());
        output.accept(ModItems.NEW_GRAY_WALL.get());
        output.accept(ModItems.NEW_LIGHT_GRAY_WALL.get());
        output.accept(ModItems.NEW_NAVY_BLUE_WALL.get());
        output.accept(ModItems.NEW_BLUE_WALL.get());
        output.accept(ModItems.NEW_CYAN_WALL.get());
        output.accept(ModItems.NEW_BROWN_WALL.get());
        output.accept(ModItems.NEW_OCHER_WALL.get());
        output.accept(ModItems.NEW_RIKYU_TEA_WALL.get());
        output.accept(ModItems.NEW_YELLOW_WALL.get());
        output.accept(ModItems.NEW_RED_WALL.get());
        output.accept(ModItems.NEW_MAGENTA_WALL.get());
        output.accept(ModItems.NEW_PURPLE_WALL.get());
        output.accept(ModItems.NEW_VELVET_WALL.get());
        output.accept(ModItems.NEW_ORANGE_WALL.get());
        output.accept(ModItems.NEW_LIMEGREEN_WALL.get());
        output.accept(ModItems.NEW_MOSS_GREEN_WALL.get());
        output.accept(ModItems.BLUE_BRICK.get());
        output.accept(ModItems.BRICK.get());
        output.accept(ModItems.GREEN_BRICK.get());
        output.accept(ModItems.MONOCHROME_BRICK.get());
        output.accept(ModItems.NATURAL_BRICK.get());
        output.accept(ModItems.OLD_BLUE_BRICK.get());
        output.accept(ModItems.OLD_BRICK.get());
        output.accept(ModItems.WHITE_BRICK.get());
        // Twenty OLD_ stucco colours, then ten DAMAGE_CONCRETE colours.
        output.accept(ModItems.OLD_DARKGRAY_STUCCO.get());
        output.accept(ModItems.OLD_GRAY_STUCCO.get());
        output.accept(ModItems.OLD_LIGHTGRAY_STUCCO.get());
        output.accept(ModItems.OLD_STUCCO.get());
        output.accept(ModItems.OLD_RED_STUCCO.get());
        output.accept(ModItems.OLD_DARKRED_STUCCO.get());
        output.accept(ModItems.OLD_LIGHT_RED_STUCCO.get());
        output.accept(ModItems.OLD_BROWN_STUCCO.get());
        output.accept(ModItems.OLD_ORANGE_STUCCO.get());
        output.accept(ModItems.OLD_DARKORANGE_STUCCO.get());
        output.accept(ModItems.OLD_YELLOW_STUCCO.get());
        output.accept(ModItems.OLD_DARKYELLOW_STUCCO.get());
        output.accept(ModItems.OLD_OLIVEGREEN_STUCCO.get());
        output.accept(ModItems.OLD_GREEN_STUCCO.get());
        output.accept(ModItems.OLD_LIMEGREEN_STUCCO.get());
        output.accept(ModItems.OLD_BLUE_STUCCO.get());
        output.accept(ModItems.OLD_LIGHT_BLUE_STUCCO.get());
        output.accept(ModItems.OLD_PURPLE_STUCCO.get());
        output.accept(ModItems.OLD_MAGENTA_STUCCO.get());
        output.accept(ModItems.OLD_WHITE_STUCCO.get());
        output.accept(ModItems.DAMAGE_CONCRETE_OLD.get());
        output.accept(ModItems.DAMAGE_CONCRETE_GRAY.get());
        output.accept(ModItems.DAMAGE_CONCRETE_RED.get());
        output.accept(ModItems.DAMAGE_CONCRETE_PINK.get());
        output.accept(ModItems.DAMAGE_CONCRETE_ORANGE.get());
        output.accept(ModItems.DAMAGE_CONCRETE_YELLOW.get());
        output.accept(ModItems.DAMAGE_CONCRETE_OLIVEGREEN.get());
        output.accept(ModItems.DAMAGE_CONCRETE_LIMEGREEN.get());
        output.accept(ModItems.DAMAGE_CONCRETE_BLUE.get());
        output.accept(ModItems.DAMAGE_CONCRETE_WHITE.get());
        // Wood items, then planks for five species in the order MATSU, SUGI, HINOKI, KUSU, BUNA,
        // the same species order used for the trees in the grass tab.
        output.accept(ModItems.OLD_WOOD.get());
        output.accept(ModItems.WOOD_BOARD.get());
        output.accept(ModItems.BROWN_WOOD_BOARD.get());
        output.accept(ModItems.DARKBROWN_WOOD_BOARD.get());
        output.accept(ModItems.GRAY_WOOD_BOARD.get());
        output.accept(ModItems.VANILLA_WOOD_BOARD.get());
        output.accept(ModItems.WHITE_WOOD_BOARD.get());
        output.accept(ModItems.LIGHT_BLUE_WOOD_BOARD.get());
        output.accept(ModItems.MATSU_PLANKS.get());
        output.accept(ModItems.SUGI_PLANKS.get());
        output.accept(ModItems.HINOKI_PLANKS.get());
        output.accept(ModItems.KUSU_PLANKS.get());
        output.accept(ModItems.BUNA_PLANKS.get());
        // Seven miverenBlocks holders interrupt the ModItems run; each needs a block item.
        output.accept(miverenBlocks.QUAY_WALL.get());
        output.accept(miverenBlocks.CONCRETE_EXTERIOR_WALL.get());
        output.accept(miverenBlocks.CREAM_CONCRETE_EXTERIOR_WALL.get());
        output.accept(miverenBlocks.PINK_OLD_METAL_SIDING.get());
        output.accept(miverenBlocks.OLD_METAL_SIDING.get());
        output.accept(miverenBlocks.BROWN_OLD_METAL_SIDING.get());
        output.accept(miverenBlocks.YELLOWBROWN_OLD_METAL_SIDING.get());
        // ModItems holders resume and run up to the fertile dirt slab, just before the two
        // collections.
        output.accept(ModItems.JAPAN_OLD_BRICK.get());
        output.accept(ModItems.HYDRANGEA_BRICK_TILE.get());
        output.accept(ModItems.SCRATCH_BRICK_TILE.get());
        output.accept(ModItems.RETRO_BRICK_TILE.get());
        output.accept(ModItems.INDICO_BLUE_BRICK_TILE.get());
        output.accept(ModItems.RED_CAMELLIA_BRICK_TILE.get());
        output.accept(ModItems.GOLDEN_TILE.get());
        output.accept(ModItems.BLACK_OLD_WOOD.get());
        output.accept(ModItems.FLOORING_BLOCK.get());
        output.accept(ModItems.WHITE_HORIZONTAL_STRIPED_EXTERIOR_WALLS.get());
        output.accept(ModItems.CONCRETE_PAVEMENT.get());
        output.accept(ModItems.NINE_TILES.get());
        output.accept(ModItems.ORENGE_TILE.get());
        output.accept(ModItems.GLASS_TILE.get());
        output.accept(ModItems.WINE_RED.get());
        output.accept(ModItems.BLACK_AND_WHITE_CHECKERBOARD_PATTERN.get());
        output.accept(ModItems.BLACK_AND_WHITE_CHECKERBOARD_DIAGONAL_PATTERN.get());
        output.accept(ModItems.GRAY_SIDING.get());
        output.accept(ModItems.IRON_HOLE.get());
        output.accept(ModItems.WIRE_MESH_GUARD.get());
        output.accept(ModItems.FERTILE_DIRT.get());
        output.accept(ModItems.FERTILE_DIRT_SLAB.get());
        // Both collections are iterated directly, not through values(), so their entries appear in
        // each collection's own iteration order. Every copy-material entry comes before every
        // building-material entry, and both come after all the single entries above.
        ModItems.COPY_MATERIAL_ITEMS.forEach(item -> output.accept(item.get()));
        ModItems.BUILDING_MATERIAL_ITEMS.forEach(item -> output.accept(item.get()));
    }

    /**
     * Lighting tab: single ModItems holders, then two fixture collections, then the bulb and the
     * lamp.
     */
    static void addLighting(CreativeModeTab.Output output) {
        // Four flashing lights, then eight chaser lights, each numbered in ascending order.
        output.accept(ModItems.FLASHING_LIGHT_1.get());
        output.accept(ModItems.FLASHING_LIGHT_2.get());
        output.accept(ModItems.FLASHING_LIGHT_3.get());
        output.accept(ModItems.FLASHING_LIGHT_4.get());
        output.accept(ModItems.CHASER_LIGHT_1.get());
        output.accept(ModItems.CHASER_LIGHT_2.get());
        output.accept(ModItems.CHASER_LIGHT_3.get());
        output.accept(ModItems.CHASER_LIGHT_4.get());
        output.accept(ModItems.CHASER_LIGHT_5.get());
        output.accept(ModItems.CHASER_LIGHT_6.get());
        output.accept(ModItems.CHASER_LIGHT_7.get());
        output.accept(ModItems.CHASER_LIGHT_8.get());
        output.accept(ModItems.SEARCH_LIGHT.get());
        output.accept(ModItems.SIREN_LIGHT.get());
        // RS receiver console and box, then the link and disconnect tools used with them.
        output.accept(ModItems.RS_RECEIVER_CONSOLE.get());
        output.accept(ModItems.RS_RECEIVER_BOX.get());
        output.accept(ModItems.RS_LINK_TOOL.get());
        output.accept(ModItems.RS_DISCONNECT_TOOL.get());
        output.accept(ModItems.BUTTONLIGHT.get());
        // Two fluorescent light types, each listed normal then VERTICAL.
        output.accept(ModItems.FLUORESCENT_LIGHT.get());
        output.accept(ModItems.FLUORESCENT_LIGHT_VERTICAL.get());
        output.accept(ModItems.FLUORESCENT_LIGHT2.get());
        output.accept(ModItems.FLUORESCENT_LIGHT2_VERTICAL.get());
        // FLUORESCENT_FIXTURE_ITEMS is iterated directly and LIGHTING_FIXTURE_ITEMS through
        // values(), so each keeps the order of its own container. LIGHT_BULB and RETRO_LAMP always
        // come after both.
        ModItems.FLUORESCENT_FIXTURE_ITEMS.forEach(item -> output.accept(item.get()));
        ModItems.LIGHTING_FIXTURE_ITEMS.values().forEach(item -> output.accept(item.get()));
        output.accept(ModItems.LIGHT_BULB.get());
        output.accept(ModItems.RETRO_LAMP.get());
    }

    /**
     * Grass tab: 104 ModItems holders, no loops or built stacks.
     */
    static void addGrass(CreativeModeTab.Output output) {
        // The first plants alternate single and MANY_ forms where both exist; TANPOPO_NOFLOWER has
        // no MANY_ partner.
        output.accept(ModItems.HIMEJOON.get());
        output.accept(ModItems.MANY_HIMEJOON.get());
        output.accept(ModItems.TUKUSHI.get());
        output.accept(ModItems.MANY_TUKUSHI.get());
        output.accept(ModItems.TANPOPO_NOFLOWER.get());
        output.accept(ModItems.ZASSOU.get());
        output.accept(ModItems.MANY_ZASSOU.get());
        output.accept(ModItems.KUSADOMO_HARUNEKO01.get());
        output.accept(ModItems.KUSADOMO_HARUNEKO02.get());
        output.accept(ModItems.KUSADOMO_HARUNEKO03.get());
        output.accept(ModItems.DEPTH_KUSADOMO_HARUNEKO01.get());
        output.accept(ModItems.DEPTH_KUSADOMO_HARUNEKO02.get());
        output.accept(ModItems.KUZU_HARUNEKO.get());
        output.accept(ModItems.KUZU_HARUNEKO02.get());
        output.accept(ModItems.LEAF_HARUNEKO_01.get());
        output.accept(ModItems.LEAF_HARUNEKO_02.get());
        // Five tree species, each contributing leaves, log, thin log, branch, thin branch, crooked
        // branch and diagonal branch, in that order: 5 × 7 = 35 entries.
        output.accept(ModItems.MATSU_LEAVES.get());
        output.accept(ModItems.MATSU_LOG.get());
        output.accept(ModItems.MATSU_THIN_LOG.get());
        output.accept(ModItems.MATSU_BRANCH.get());
        output.accept(ModItems.MATSU_THIN_BRANCH.get());
        output.accept(ModItems.MATSU_CROOKED_BRANCH.get());
        output.accept(ModItems.MATSU_DIAGONAL_BRANCH.get());
        output.accept(ModItems.SUGI_LEAVES.get());
        output.accept(ModItems.SUGI_LOG.get());
        output.accept(ModItems.SUGI_THIN_LOG.get());
        output.accept(ModItems.SUGI_BRANCH.get());
        output.accept(ModItems.SUGI_THIN_BRANCH.get());
        output.accept(ModItems.SUGI_CROOKED_BRANCH.get());
        output.accept(ModItems.SUGI_DIAGONAL_BRANCH.get());
        output.accept(ModItems.HINOKI_LEAVES.get());
        output.accept(ModItems.HINOKI_LOG.get());
        output.accept(ModItems.HINOKI_THIN_LOG.get());
        output.accept(ModItems.HINOKI_BRANCH.get());
        output.accept(ModItems.HINOKI_THIN_BRANCH.get());
        output.accept(ModItems.HINOKI_CROOKED_BRANCH.get());
        output.accept(ModItems.HINOKI_DIAGONAL_BRANCH.get());
        output.accept(ModItems.KUSU_LEAVES.get());
        output.accept(ModItems.KUSU_LOG.get());
        output.accept(ModItems.KUSU_THIN_LOG.get());
        output.accept(ModItems.KUSU_BRANCH.get());
        output.accept(ModItems.KUSU_THIN_BRANCH.get());
        output.accept(ModItems.KUSU_CROOKED_BRANCH.get());
        output.accept(ModItems.KUSU_DIAGONAL_BRANCH.get());
        output.accept(ModItems.BUNA_LEAVES.get());
        output.accept(ModItems.BUNA_LOG.get());
        output.accept(ModItems.BUNA_THIN_LOG.get());
        output.accept(ModItems.BUNA_BRANCH.get());
        output.accept(ModItems.BUNA_THIN_BRANCH.get());
        output.accept(ModItems.BUNA_CROOKED_BRANCH.get());
        output.accept(ModItems.BUNA_DIAGONAL_BRANCH.get());
        // Large clumps, then the INE items as summer, summer 2, autumn, autumn 2.
        output.accept(ModItems.LARGE_KUSADOMO01.get());
        output.accept(ModItems.LARGE_KUSADOMO02.get());
        output.accept(ModItems.LARGE_KUSADOMO03.get());
        output.accept(ModItems.LARGE_TSUKUSHI.get());
        output.accept(ModItems.LARGE_CANADA_GOLDENROD.get());
        output.accept(ModItems.INE_SUMMER.get());
        output.accept(ModItems.INE_SUMMER_2.get());
        output.accept(ModItems.INE_AUTUMN.get());
        output.accept(ModItems.INE_AUTUMN_2.get());
        // From HIE to TALL_BENT_DRY_REEDS each plant is a single entry followed by its MANY_ form:
        // 17 pairs, 34 entries.
        output.accept(ModItems.HIE.get());
        output.accept(ModItems.MANY_HIE.get());
        output.accept(ModItems.MAKOMO.get());
        output.accept(ModItems.MANY_MAKOMO.get());
        output.accept(ModItems.CHIKARASHIBA.get());
        output.accept(ModItems.MANY_CHIKARASHIBA.get());
        output.accept(ModItems.LUSH_LONG_GRASS_TUFT.get());
        output.accept(ModItems.MANY_LUSH_LONG_GRASS_TUFT.get());
        output.accept(ModItems.DENSE_DARK_GRASS_TUFT.get());
        output.accept(ModItems.MANY_DENSE_DARK_GRASS_TUFT.get());
        output.accept(ModItems.ROADSIDE_MIXED_WEEDS.get());
        output.accept(ModItems.MANY_ROADSIDE_MIXED_WEEDS.get());
        output.accept(ModItems.CLOVER_GROUNDCOVER.get());
        output.accept(ModItems.MANY_CLOVER_GROUNDCOVER.get());
        output.accept(ModItems.CREEPING_ROUNDLEAF.get());
        output.accept(ModItems.MANY_CREEPING_ROUNDLEAF.get());
        output.accept(ModItems.BROADLEAF_ROSETTE.get());
        output.accept(ModItems.MANY_BROADLEAF_ROSETTE.get());
        output.accept(ModItems.FINE_SEDGE_TUFT.get());
        output.accept(ModItems.MANY_FINE_SEDGE_TUFT.get());
        output.accept(ModItems.DRY_STRAW_MOUND.get());
        output.accept(ModItems.MANY_DRY_STRAW_MOUND.get());
        output.accept(ModItems.MIXED_GREEN_DRY_TUFT.get());
        output.accept(ModItems.MANY_MIXED_GREEN_DRY_TUFT.get());
        output.accept(ModItems.FLATTENED_ROADSIDE_GRASS.get());
        output.accept(ModItems.MANY_FLATTENED_ROADSIDE_GRASS.get());
        output.accept(ModItems.TALL_POINTED_DRY_GRASS.get());
        output.accept(ModItems.MANY_TALL_POINTED_DRY_GRASS.get());
        output.accept(ModItems.TALL_SPIKEHEAD_WEED.get());
        output.accept(ModItems.MANY_TALL_SPIKEHEAD_WEED.get());
        output.accept(ModItems.TALL_BRANCHED_DRY_WEED.get());
        output.accept(ModItems.MANY_TALL_BRANCHED_DRY_WEED.get());
        output.accept(ModItems.TALL_BENT_DRY_REEDS.get());
        output.accept(ModItems.MANY_TALL_BENT_DRY_REEDS.get());
        // The last ten plants are single entries with no MANY_ forms, ending the tab at TSUYUKUSA.
        output.accept(ModItems.OOBAKO.get());
        output.accept(ModItems.KATABAMI.get());
        output.accept(ModItems.SHIROTSUMEKUSA.get());
        output.accept(ModItems.KOHAKOBE.get());
        output.accept(ModItems.HOTOKENOZA.get());
        output.accept(ModItems.OOINUNOFUGURI.get());
        output.accept(ModItems.SUMIRE.get());
        output.accept(ModItems.CHIDOMEGUSA.get());
        output.accept(ModItems.DOKUDAMI.get());
        output.accept(ModItems.TSUYUKUSA.get());
    }

    /**
     * Minigame tab: 13 bowling entries, then 8 coaster rail entries, then the two controllers and
     * the dart.
     */
    static void addMinigame(CreativeModeTab.Output output) {
        output.accept(ModItems.BOWLING_LANE.get());
        output.accept(ModItems.BOWLING_CONSOLE.get());
        output.accept(ModItems.BOWLING_MONITOR.get());
        output.accept(ModItems.PIN_SETTER.get());
        output.accept(ModItems.RETURN_RACK.get());
        output.accept(ModItems.GUTTER_LANE.get());
        output.accept(ModItems.DIVISION.get());
        output.accept(ModItems.BOWLING_BALL.get());
        output.accept(ModItems.BOWLING_CHAIR.get());
        output.accept(ModItems.BOWLING_CHAIR_BLUE.get());
        output.accept(ModItems.BOWLING_TABLE.get());
        output.accept(ModItems.BOWLING_LOCKER.get());
        // The bowling link tool is the last bowling entry, directly before the rail support.
        output.accept(ModItems.BOWLING_LINK_TOOL.get());
        output.accept(ModItems.RAIL_SUPPORT.get());
        output.accept(ModItems.NORMAL_RAIL_ITEM.get());
        output.accept(ModItems.CHAIN_LIFT_RAIL_ITEM.get());
        output.accept(ModItems.BRAKE_RAIL_ITEM.get());
        output.accept(ModItems.LINEAR_LAUNCH_RAIL_ITEM.get());
        output.accept(ModItems.STATION_RAIL_ITEM.get());
        output.accept(ModItems.RAIL_DISCONNECT_ITEM.get());
        output.accept(ModItems.COASTER_CART_ITEM.get());
        output.accept(ModItems.STRUCKOUT_CONTROLLER.get());
        output.accept(ModItems.DARTS_CONTROLLER.get());
        output.accept(ModItems.DART.get());
    }

    /**
     * Furniture tab. Its middle is driven by catalogs: NewDecorationCatalog.INTERIOR without the
     * bathroom ids, then the bathroom ids in their own order.
     */
    static void addFurniture(CreativeModeTab.Output output) {
        // Toilets and paper holders, then tables and chairs with each plain chair followed by its
        // RED or GREEN form.
        output.accept(ModItems.TOILET_NORMALSTYLE.get());
        output.accept(ModItems.TOILET_JAPANESESTYLE.get());
        output.accept(ModItems.URINAL.get());
        output.accept(ModItems.TOILETPAPER_HOLDER.get());
        output.accept(ModItems.TOILETPAPER_HOLDER_NOPAPER.get());
        output.accept(ModItems.NOMAL_TABLE.get());
        output.accept(ModItems.NOMAL_CHAIR.get());
        output.accept(ModItems.RED_COUCH_CHAIR.get());
        output.accept(ModItems.COUNTER_CHAIR.get());
        output.accept(ModItems.RED_COUNTER_CHAIR.get());
        output.accept(ModItems.OLD_SHOP_CHAIR.get());
        output.accept(ModItems.RED_OLD_SHOP_CHAIR.get());
        output.accept(ModItems.OLD_CHAIR.get());
        output.accept(ModItems.RED_OLD_CHAIR.get());
        output.accept(ModItems.STATION_CHAIR.get());
        output.accept(ModItems.GREEN_STATION_CHAIR.get());
        // FURNITURE_FIXTURE_ITEMS values, in the map's iteration order, sit between the station
        // chairs and CHAMSLAR.
        ModItems.FURNITURE_FIXTURE_ITEMS.values().forEach(item -> output.accept(item.get()));
        output.accept(ModItems.CHAMSLAR.get());
        output.accept(ModItems.CAPSULE_TOYS.get());
        output.accept(ModItems.KITCHEN_CHEST.get());
        output.accept(ModItems.KITCHEN_DRAWER_CHEST.get());
        output.accept(ModItems.KITCHEN_OLD_2BURNER_STOVE.get());
        output.accept(ModItems.KITCHEN_SINK.get());
        output.accept(ModItems.COMMERCIAL_REFRIGERATOR.get());
        // Walks INTERIOR in catalog order, with two adjustments that move or hold back ids so that
        // each one is accepted once, in the intended place.
        for (NewDecorationCatalog.Entry entry : NewDecorationCatalog.INTERIOR) {
            // store_cold_shelf03 is skipped wherever it falls because it is added right after
            // store_cold_shelf02 instead; without this check it would be accepted twice. Every id
            // in BathroomFurnitureCatalog.IDS is skipped because the next loop adds those. The
            // skip runs before the shelf02 test, so if shelf02 were a bathroom id, shelf03 would
            // not be added here.
            if (entry.id().equals("store_cold_shelf03") || BathroomFurnitureCatalog.IDS.contains(entry.id())) continue;
            // Direct lookup, as in the other catalog loops: each id that survives the skip needs
            // an item in NEW_INTERIOR_DECORATION_ITEMS.
            output.accept(ModItems.NEW_INTERIOR_DECORATION_ITEMS.get(entry.id()).get());
            // For example, an INTERIOR order of X, store_cold_shelf03, store_cold_shelf02 yields
            // X, store_cold_shelf02, store_cold_shelf03. If store_cold_shelf02 is not in INTERIOR
            // at all, this loop never adds shelf03.
            if (entry.id().equals("store_cold_shelf02"))
                output.accept(ModItems.NEW_INTERIOR_DECORATION_ITEMS.get("store_cold_shelf03").get());
        }
        // Bathroom ids come after the whole INTERIOR pass, in ORDERED_IDS order. IDS decides what
        // the first loop skips and ORDERED_IDS decides what this loop lists, so the two must hold
        // the same ids. An id only in IDS is never shown; an id only in ORDERED_IDS that is also
        // in INTERIOR is shown twice.
        for (String id : BathroomFurnitureCatalog.ORDERED_IDS) {
            // BATHROOM_DECORATION_ITEMS is consulted first; a null result means the id has no
            // dedicated bathroom holder.
            DeferredHolder<Item, Item> item = ModItems.BATHROOM_DECORATION_ITEMS.get(id);
            // Falls back to NEW_INTERIOR_DECORATION_ITEMS, whose result is used directly, so every
            // id in ORDERED_IDS must be present in at least one of the two lookups.
            output.accept(item != null ? item.get() : ModItems.NEW_INTERIOR_DECORATION_ITEMS.get(id).get());
        }
        // Six store pole variants, with the plain pole first.
        output.accept(ModItems.STORE_POLE.get());
        output.accept(ModItems.STORE_POLE_YANAGI.get());
        output.accept(ModItems.STORE_POLE_LAWSON.get());
        output.accept(ModItems.STORE_POLE_911.get());
        output.accept(ModItems.STORE_POLE_KAKUGARI.get());
        output.accept(ModItems.STORE_POLE_KOKE.get());
        // Office furniture, chairs in four colours, storage and camera items.
        output.accept(ModItems.OFFICE_TABLE.get());
        output.accept(ModItems.OFFICE_TABLE_2.get());
        output.accept(ModItems.OFFICE_COUCH.get());
        output.accept(ModItems.RECEPTION_TABLE.get());
        output.accept(ModItems.OFFICE_FILE.get());
        output.accept(ModItems.OFFICE_CHAIR.get());
        output.accept(ModItems.OFFICE_RED_CHAIR.get());
        output.accept(ModItems.OFFICE_WHITE_CHAIR.get());
        output.accept(ModItems.OFFICE_BLUE_CHAIR.get());
        output.accept(ModItems.OFFICE_FILING_CABINET.get());
        output.accept(ModItems.OFFICE_CHEST.get());
        output.accept(ModItems.OFFICE_FILES.get());
        output.accept(ModItems.LAPTOP_PC.get());
        output.accept(ModItems.CAMERA.get());
        output.accept(ModItems.CINEMA_CAMERA.get());
        output.accept(ModItems.CINEMA_TRIPOD.get());
        output.accept(ModItems.OFFICE_ARCHIVE.get());
        output.accept(ModItems.STEEL_RACK.get());
        output.accept(ModItems.STEEL_RACK_GOCHA.get());
        output.accept(ModItems.WHITE_BOARD.get());
        output.accept(ModItems.COMMERCIAL_PRINTER.get());
        // Six partition colours: white, light gray, light blue, brown, red, orange.
        output.accept(ModItems.WHITE_PARTITION.get());
        output.accept(ModItems.LIGHT_GRAY_PARTITION.get());
        output.accept(ModItems.LIGHT_BLUE_PARTITION.get());
        output.accept(ModItems.BROWN_PARTITION.get());
        output.accept(ModItems.RED_PARTITION.get());
        output.accept(ModItems.ORANGE_PARTITION.get());
        // Phone and PC peripherals: keyboards, mice, displays, combined display-keyboard pieces
        // and PCs, each in a default and a WHITE or BLACK form.
        output.accept(ModItems.OFFICE_PHONE.get());
        output.accept(ModItems.PC_KEYBOARD.get());
        output.accept(ModItems.PC_WHITE_KEYBOARD.get());
        output.accept(ModItems.PC_BLACK_MOUSE.get());
        output.accept(ModItems.PC_MOUSE.get());
        output.accept(ModItems.PC_DISPLAY.get());
        output.accept(ModItems.PC_WHITE_DISPLAY.get());
        output.accept(ModItems.PC_DISPLAY_KEYBOARD.get());
        output.accept(ModItems.PC_WHITE_DISPLAY_KEYBOARD.get());
        output.accept(ModItems.PC.get());
        output.accept(ModItems.PC_WHITE.get());
        output.accept(ModItems.SHREDDER.get());
        // Four MANY_PAPER variants numbered 01 to 04, then three entrance storage pieces end the
        // tab.
        output.accept(ModItems.MANY_PAPER01.get());
        output.accept(ModItems.MANY_PAPER02.get());
        output.accept(ModItems.MANY_PAPER03.get());
        output.accept(ModItems.MANY_PAPER04.get());
        output.accept(ModItems.WOOD_ENTRANCE_STORAGE.get());
        output.accept(ModItems.WOOD_ENTRANCE_STORAGE_VERTICAL.get());
        output.accept(ModItems.WOOD_OPEN_STYLE_STORAGE.get());
    }

    /**
     * Windows tab: every WINDOW_ITEMS value first, in the map's iteration order, then sashes,
     * imitation windows, glass walls and shutters.
     */
    static void addWindows(CreativeModeTab.Output output) {
        ModItems.WINDOW_ITEMS.values().forEach(item -> output.accept(item.get()));
        // Three store-sash finishes (wood, white, gray), each as RIGHT, LEFT, SIDE_U, SIDE_D: 12
        // miverenBlocks holders, each needing a block item.
        output.accept(miverenBlocks.WOOD_STORE_SASH_RIGHT.get());
        output.accept(miverenBlocks.WOOD_STORE_SASH_LEFT.get());
        output.accept(miverenBlocks.WOOD_STORE_SASH_SIDE_U.get());
        output.accept(miverenBlocks.WOOD_STORE_SASH_SIDE_D.get());
        output.accept(miverenBlocks.WHITE_STORE_SASH_RIGHT.get());
        output.accept(miverenBlocks.WHITE_STORE_SASH_LEFT.get());
        output.accept(miverenBlocks.WHITE_STORE_SASH_SIDE_U.get());
        output.accept(miverenBlocks.WHITE_STORE_SASH_SIDE_D.get());
        output.accept(miverenBlocks.GRAY_STORE_SASH_RIGHT.get());
        output.accept(miverenBlocks.GRAY_STORE_SASH_LEFT.get());
        output.accept(miverenBlocks.GRAY_STORE_SASH_SIDE_U.get());
        output.accept(miverenBlocks.GRAY_STORE_SASH_SIDE_D.get());
        // Six imitation-window blocks; as block holders, each needs a block item to show.
        output.accept(miverenBlocks.IMITATION_WINDOW_I.get());
        output.accept(miverenBlocks.IMITATION_WINDOW_BUILDING_A.get());
        output.accept(miverenBlocks.IMITATION_WINDOW_BUILDING_A_WIDE.get());
        output.accept(miverenBlocks.IMITATION_WINDOW_BUILDING_B.get());
        output.accept(miverenBlocks.IMITATION_WINDOW_BUILDING_B_WIDE.get());
        output.accept(miverenBlocks.IMITATION_WINDOW_CLOSE_BUILDING_A.get());
        output.accept(ModItems.BAY_WINDOW.get());
        // Glass walls are ordered by glass colour, then sash colour, then size 1 to 3: light-blue
        // glass with gray, white and brown sashes, then gray glass with the same three, for 18
        // entries. The CUSTOM_SASH forms follow as a separate block of six, light blue then gray.
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_1.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_2.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_GRAY_SASH_3.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_1.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_2.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_WHITE_SASH_3.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_1.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_2.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_BROWN_SASH_3.get());
        output.accept(ModItems.GRAY_GLASS_WALL_GRAY_SASH_1.get());
        output.accept(ModItems.GRAY_GLASS_WALL_GRAY_SASH_2.get());
        output.accept(ModItems.GRAY_GLASS_WALL_GRAY_SASH_3.get());
        output.accept(ModItems.GRAY_GLASS_WALL_WHITE_SASH_1.get());
        output.accept(ModItems.GRAY_GLASS_WALL_WHITE_SASH_2.get());
        output.accept(ModItems.GRAY_GLASS_WALL_WHITE_SASH_3.get());
        output.accept(ModItems.GRAY_GLASS_WALL_BROWN_SASH_1.get());
        output.accept(ModItems.GRAY_GLASS_WALL_BROWN_SASH_2.get());
        output.accept(ModItems.GRAY_GLASS_WALL_BROWN_SASH_3.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_1.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_2.get());
        output.accept(ModItems.LIGHT_BLUE_GLASS_WALL_CUSTOM_SASH_3.get());
        output.accept(ModItems.GRAY_GLASS_WALL_CUSTOM_SASH_1.get());
        output.accept(ModItems.GRAY_GLASS_WALL_CUSTOM_SASH_2.get());
        output.accept(ModItems.GRAY_GLASS_WALL_CUSTOM_SASH_3.get());
        // Aluminum sash pieces with old glass, then the two handrail sashes.
        output.accept(ModItems.OLD_ALUMINUM_SASH_OLD_GLASS.get());
        output.accept(ModItems.ALUMINUM_SASH_OLD_GLASS.get());
        output.accept(ModItems.BROWN_ALUMINUM_SASH_OLD_GLASS.get());
        output.accept(ModItems.BROWN_ALUMINUM_SASH_HANDRAIL.get());
        output.accept(ModItems.OLD_ALUMINUM_SASH_HANDRAIL.get());
        // Shutters: plain and RUST, then the A and B forms of each, followed by the TOBUKURO items
        // and the two shutter boxes.
        output.accept(ModItems.SHUTTER_BLOCK.get());
        output.accept(ModItems.RUST_SHUTTER_BLOCK.get());
        output.accept(ModItems.SHUTTER_A_BLOCK.get());
        output.accept(ModItems.SHUTTER_B_BLOCK.get());
        output.accept(ModItems.RUST_SHUTTER_A_BLOCK.get());
        output.accept(ModItems.RUST_SHUTTER_B_BLOCK.get());
        output.accept(ModItems.TOBUKURO.get());
        output.accept(ModItems.WHITE_TOBUKURO.get());
        output.accept(ModItems.OLD_TOBUKURO.get());
        output.accept(ModItems.NEW_SHUTTER_BOX.get());
        output.accept(ModItems.SHUTTER_BOX_BLOCK.get());
    }

    /**
     * Stores one layer count in two components on the given stack. Every caller in this class
     * passes 1 to 8; the method itself does not check the range. Because set replaces any earlier
     * value of a component, calling it twice on one stack keeps only the last count.
     */
    private static void configureLayer(ItemStack stack, int layers) {
        // CustomModelData is built from the bare int, so count 5 is stored as 5. This value is
        // what keeps stacks of the same item apart when their names match.
        stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(layers));
        // The block-state component keeps property values as strings, hence Integer.toString:
        // count 5 becomes "5". Map.of gives a one-entry map keyed by the property name, which has
        // to match the block's own property name for the count to carry over to the placed block.
        stack.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(Map.of("layers", Integer.toString(layers))));
    }
}
