/*
 * Registers the mod's decorative blocks with NeoForge's deferred block register and, for most of
 * them, a plain BlockItem under the same id. Every public block field calls either register, which
 * adds only the block, or registerWithItem, which also adds a BlockItem to miverenItems.ITEMS.
 * Both pass suppliers, so no block or item is built until the registry events run them. Java runs
 * these static initializers top to bottom, so BLOCKS gets its entries in declaration order, then
 * the container space blocks, then the static block that adds one master block and item per
 * ContainerBlockCatalog.Variant. getContainerSpaceBlock reads the space-block map once
 * registration has run.
 */
package com.miveren.miveren;

import static com.miveren.miveren.init.BlockProperties.glass;
import static com.miveren.miveren.init.BlockProperties.metal;
import static com.miveren.miveren.init.BlockProperties.prop;
import static com.miveren.miveren.init.BlockProperties.roof;
import static com.miveren.miveren.init.BlockProperties.stone;
import static com.miveren.miveren.init.BlockProperties.wood;

import com.miveren.miveren.block.AirConditionerOutdoorUnitBlock;
import com.miveren.miveren.block.AirConditionerOutdoorUnitDoubleBlock;
import com.miveren.miveren.block.AirConditionerOutdoorUnitNoLegsBlock;
import com.miveren.miveren.block.CableRackBlock;
import com.miveren.miveren.block.CoinParkingMachineBlock;
import com.miveren.miveren.block.CoinParkingTicketingMachineBlock;
import com.miveren.miveren.block.ConcreteAnchorBlock;
import com.miveren.miveren.block.ConcreteWallLineBlock;
import com.miveren.miveren.block.DirectionalDecoBlock;
import com.miveren.miveren.block.HandrailWallBlock;
import com.miveren.miveren.block.LpGasTankNoneBlock;
import com.miveren.miveren.block.ManholeBlock;
import com.miveren.miveren.block.MimicryEavesBlock;
import com.miveren.miveren.block.ModelVoxelShapeLoader;
import com.miveren.miveren.block.OmniTrussBlock;
import com.miveren.miveren.block.ParkingBarMachineBlock;
import com.miveren.miveren.block.PipeFenceWallBlock;
import com.miveren.miveren.block.PipeScaffoldBottomBlock;
import com.miveren.miveren.block.PipeScaffoldPlatformBlock;
import com.miveren.miveren.block.QuayWallBlock;
import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.block.RoadMarkingBlock;
import com.miveren.miveren.block.ShipRubberBlock;
import com.miveren.miveren.block.SignageBlock;
import com.miveren.miveren.block.SluiceGateSideBlock;
import com.miveren.miveren.block.StoreWindowBlock;
import com.miveren.miveren.block.TextDisplayBlock;
import com.miveren.miveren.block.TextureLineBlock;
import com.miveren.miveren.block.TextureWallLineBlock;
import com.miveren.miveren.block.TrussAnchorBlock;
import com.miveren.miveren.block.TrussBasisBlock;
import com.miveren.miveren.block.TrussCurvePointBlock;
import com.miveren.miveren.block.container.ContainerBlockCatalog;
import com.miveren.miveren.block.container.ContainerMasterBlock;
import com.miveren.miveren.block.container.ContainerSizeSpec;
import com.miveren.miveren.block.container.ContainerSpaceBlock;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The older "miveren" block register. Unlike ModBlocks, this class also registers the block items
 * of its blocks, into miverenItems.ITEMS under the block's own id, because no other item register
 * wraps them and the creative tabs add these blocks directly. The exceptions register no item:
 * blocks that tools place (road and texture lines, markings, text displays, signage, trusses,
 * the concrete wall line, the store window) and the mimicry eaves, whose items miverenItems
 * declares itself.
 */
public final class miverenBlocks {
    /**
     * Declared before every other field because Java runs static initializers in textual order.
     * Each later field calls BLOCKS.register while the class initializes, so moving this
     * declaration below any of them would leave BLOCKS null at that call. Entries reach the game
     * only once this register has been attached to the mod event bus and the block registry event
     * fires; a repeated id would be rejected by the register.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(miveren.MOD_ID);

    // AirConditionerOutdoorUnitBlock
    public static final DeferredBlock<Block> AIR_CONDITIONER_OUTDOOR_UNIT = registerWithItem("air_conditioner_outdoor_unit",
            () -> new AirConditionerOutdoorUnitBlock(prop(SoundType.METAL)));

    // AirConditionerOutdoorUnitDoubleBlock
    public static final DeferredBlock<Block> AIR_CONDITIONER_OUTDOOR_UNIT_DOUBLE = registerWithItem("air_conditioner_outdoor_unit_double",
            () -> new AirConditionerOutdoorUnitDoubleBlock(prop(SoundType.METAL)));

    // AirConditionerOutdoorUnitNoLegsBlock
    public static final DeferredBlock<Block> AIR_CONDITIONER_OUTDOOR_UNIT_NO_LEGS = registerWithItem("air_conditioner_outdoor_unit_no_legs",
            () -> new AirConditionerOutdoorUnitNoLegsBlock(prop(SoundType.METAL)));

    // AttachedBeamBlock
    public static final DeferredBlock<Block> ATTACHED_BEAM = registerWithItem("attached_beam",
            () -> new AttachedBeamBlock(prop(SoundType.METAL)));

    // Block: Full blocks.
    public static final DeferredBlock<Block> BLACK_OLD_TOTAN = registerWithItem("black_old_totan",
            () -> new Block(metal()));
    /**
     * Only the two shitamiita entries use wood(). Every totan, tin wall and metal siding entry
     * uses metal(), and every other full block uses stone(), so the BlockProperties helper is the
     * only thing that sets these plain Blocks apart apart from their id.
     */
    public static final DeferredBlock<Block> BLACK_SHITAMIITA = registerWithItem("black_shitamiita",
            () -> new Block(wood()));
    /**
     * A plain Block with metal(), like the other tin exterior walls below. Its item is registered
     * by registerWithItem under the same id, blue_tin_exterior_wall.
     */
    public static final DeferredBlock<Block> BLUE_TIN_EXTERIOR_WALL = registerWithItem("blue_tin_exterior_wall",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> BROWN_OLD_METAL_SIDING = registerWithItem("brown_old_metal_siding",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> BROWN_OLD_TOTAN = registerWithItem("brown_old_totan",
            () -> new Block(metal()));
    /**
     * The brown and plain subway tile ceilings are plain stone() Blocks with no facing or shape of
     * their own, so they behave as full cubes like the other entries in this group.
     */
    public static final DeferredBlock<Block> BROWN_SUBWAYTILE_CEILING = registerWithItem("brown_subwaytile_ceiling",
            () -> new Block(stone()));
    /**
     * Same registerWithItem call as the wrapped entries, written on one line; the block and its
     * item both get the id brown_tile.
     */
    public static final DeferredBlock<Block> BROWN_TILE = registerWithItem("brown_tile", () -> new Block(stone()));
    public static final DeferredBlock<Block> BROWN_TIN_EXTERIOR_WALL = registerWithItem("brown_tin_exterior_wall",
            () -> new Block(metal()));
    /**
     * The building_exterior_a family (plain, blue, pink, yellow) share the same class and stone()
     * properties, so the four differ in code only by id.
     */
    public static final DeferredBlock<Block> BUILDING_EXTERIOR_A = registerWithItem("building_exterior_a",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> BUILDING_EXTERIOR_A_BLUE = registerWithItem("building_exterior_a_blue",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> BUILDING_EXTERIOR_A_PINK = registerWithItem("building_exterior_a_pink",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> BUILDING_EXTERIOR_A_YELLOW = registerWithItem("building_exterior_a_yellow",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> BUILDING_EXTERIOR_B = registerWithItem("building_exterior_b",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> BUILDING_EXTERIOR_C = registerWithItem("building_exterior_c",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> BUILDING_EXTERIOR_C_ORANGE = registerWithItem("building_exterior_c_orange",
            () -> new Block(stone()));
    /**
     * concrete_exterior_wall is a plain full block, not related in code to the
     * ConcreteWallLineBlock or ConcreteAnchorBlock registered further down.
     */
    public static final DeferredBlock<Block> CONCRETE_EXTERIOR_WALL = registerWithItem("concrete_exterior_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> CONCRETE_TILE = registerWithItem("concrete_tile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> CREAM_CONCRETE_EXTERIOR_WALL = registerWithItem("cream_concrete_exterior_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> DESIGN_SIDEWALK = registerWithItem("design_sidewalk",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> DIAGONAL_STONE_WALL = registerWithItem("diagonal_stone_wall",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> DIRTY_CONCRETE = registerWithItem("dirty_concrete",
            () -> new Block(stone()));
    /**
     * dirty_quay, old_quay and river_quay are plain stone() cubes; the quay_wall entry lower down
     * is a separate QuayWallBlock with occlusion turned off.
     */
    public static final DeferredBlock<Block> DIRTY_QUAY = registerWithItem("dirty_quay", () -> new Block(stone()));
    public static final DeferredBlock<Block> FAN_TILE = registerWithItem("fan_tile", () -> new Block(stone()));
    public static final DeferredBlock<Block> FLOOR_TILE = registerWithItem("floor_tile", () -> new Block(stone()));
    /**
     * The id has no underscore before the 2, unlike entries such as exhaust_duct_2.
     * registerWithItem uses the string verbatim for both block and item, so anything that looks
     * the block up by id has to use this exact spelling.
     */
    public static final DeferredBlock<Block> FLOOR_TILE2 = registerWithItem("floor_tile2", () -> new Block(stone()));
    public static final DeferredBlock<Block> FLOOR_TILE_B = registerWithItem("floor_tile_b", () -> new Block(stone()));
    public static final DeferredBlock<Block> GRAY_RECTANGLE_CONCRETETILE = registerWithItem("gray_rectangle_concretetile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> GRAY_SQUARE_CONCRETETILE = registerWithItem("gray_square_concretetile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> GRAY_TIN_EXTERIOR_WALL = registerWithItem("gray_tin_exterior_wall",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> HORIZONTAL_CEILING_TILES = registerWithItem("horizontal_ceiling_tiles",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> MODERN_TILE = registerWithItem("modern_tile", () -> new Block(stone()));
    public static final DeferredBlock<Block> MORTAR = registerWithItem("mortar", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_BUILDING_EXTERIOR_A = registerWithItem("old_building_exterior_a",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_CONCRETE = registerWithItem("old_concrete", () -> new Block(stone()));
    public static final DeferredBlock<Block> OLD_METAL_SIDING = registerWithItem("old_metal_siding",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> OLD_QUAY = registerWithItem("old_quay", () -> new Block(stone()));
    /**
     * old_totan and rusty_totan take metal(), matching the other totan-named full blocks, while
     * the totan roofs further down use the separate roof() helper.
     */
    public static final DeferredBlock<Block> OLD_TOTAN = registerWithItem("old_totan", () -> new Block(metal()));
    public static final DeferredBlock<Block> OLD_UNFINISHED_CONCRETE = registerWithItem("old_unfinished_concrete",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> PINK_OLD_METAL_SIDING = registerWithItem("pink_old_metal_siding",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> RECTANGLE_CONCRETETILE = registerWithItem("rectangle_concretetile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> RECTANGLE_TILE = registerWithItem("rectangle_tile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> RED_OLD_TOTAN = registerWithItem("red_old_totan",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> RED_TIN_EXTERIOR_WALL = registerWithItem("red_tin_exterior_wall",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> RIVER_QUAY = registerWithItem("river_quay", () -> new Block(stone()));
    public static final DeferredBlock<Block> RUSTY_TOTAN = registerWithItem("rusty_totan", () -> new Block(metal()));
    /**
     * The plain shitamiita, like black_shitamiita above, is the only kind of full block here built
     * from wood().
     */
    public static final DeferredBlock<Block> SHITAMIITA = registerWithItem("shitamiita", () -> new Block(wood()));
    public static final DeferredBlock<Block> SIDE_GRAY_RECTANGLE_CONCRETETILE = registerWithItem("side_gray_rectangle_concretetile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> SIDE_MODERN_TILE = registerWithItem("side_modern_tile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> SIDE_RECTANGLE_CONCRETETILE = registerWithItem("side_rectangle_concretetile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> SIDE_RECTANGLE_TILE = registerWithItem("side_rectangle_tile",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> SIDE_TIN_EXTERIOR_WALL = registerWithItem("side_tin_exterior_wall",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> SQUARE_CONCRETETILE = registerWithItem("square_concretetile",
            () -> new Block(stone()));
    /**
     * The three stacking blocks use the same class and stone() properties, so in code they differ
     * only by id.
     */
    public static final DeferredBlock<Block> STACKING_BLOCK = registerWithItem("stacking_block",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> STACKING_BLOCK_OLD = registerWithItem("stacking_block_old",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> STACKING_BLOCK_OLD2 = registerWithItem("stacking_block_old2",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> STONE_WALL = registerWithItem("stone_wall", () -> new Block(stone()));
    /**
     * store_bricks_7, store_bricks_s and store_f are plain stone() cubes; the block called
     * store_window further down is a different class and gets no item from this register.
     */
    public static final DeferredBlock<Block> STORE_BRICKS_7 = registerWithItem("store_bricks_7",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> STORE_BRICKS_S = registerWithItem("store_bricks_s",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> STORE_F = registerWithItem("store_f", () -> new Block(stone()));
    public static final DeferredBlock<Block> SUBWAYTILE_CEILING = registerWithItem("subwaytile_ceiling",
            () -> new Block(stone()));
    /**
     * A short id; each id here has to be unique within BLOCKS and, because registerWithItem reuses
     * it, within miverenItems.ITEMS as well.
     */
    public static final DeferredBlock<Block> TILE = registerWithItem("tile", () -> new Block(stone()));
    public static final DeferredBlock<Block> TIN_EXTERIOR_WALL = registerWithItem("tin_exterior_wall",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> TOTAN_PATCHWORK = registerWithItem("totan_patchwork",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> UNFINISHED_CONCRETE = registerWithItem("unfinished_concrete",
            () -> new Block(stone()));
    public static final DeferredBlock<Block> WHITE_OLD_TOTAN = registerWithItem("white_old_totan",
            () -> new Block(metal()));
    public static final DeferredBlock<Block> WHITE_TILE = registerWithItem("white_tile", () -> new Block(stone()));
    public static final DeferredBlock<Block> WHITE_TIN_EXTERIOR_WALL = registerWithItem("white_tin_exterior_wall",
            () -> new Block(metal()));
    /**
     * The last plain full block. Everything below this group passes a class of its own or
     * DirectionalDecoBlock to the register helpers.
     */
    public static final DeferredBlock<Block> YELLOWBROWN_OLD_METAL_SIDING = registerWithItem("yellowbrown_old_metal_siding",
            () -> new Block(metal()));

    // DirectionalDecoBlock: Directional decorations. The shape is read from the block's own model
    // (ModelVoxelShapeLoader gives a full cube until that model exists).
    public static final DeferredBlock<Block> AIR_VENT = registerWithItem("air_vent",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("air_vent")));
    /**
     * In every DirectionalDecoBlock entry the name passed to ModelVoxelShapeLoader.load is the
     * same string as the registry id, so when renaming one of these blocks the two strings should
     * be changed together. The load call sits inside the supplier, so it runs when the block is
     * built during registration, not when this class initializes.
     */
    public static final DeferredBlock<Block> CAGE_CONVEYOR = registerWithItem("cage_conveyor",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("cage_conveyor")));
    public static final DeferredBlock<Block> CAGE_CONVEYOR_25 = registerWithItem("cage_conveyor_25",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("cage_conveyor_25")));
    public static final DeferredBlock<Block> COMMERCIAL_AIR_CONDITIONERS = registerWithItem("commercial_air_conditioners",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("commercial_air_conditioners")));
    /**
     * STONE sound is used here and on the two old_concrete entries and hollow_insulator; the wood
     * sashes use WOOD and every other directional entry uses METAL.
     */
    public static final DeferredBlock<Block> CONCRETE_STAIRS = registerWithItem("concrete_stairs",
            () -> new DirectionalDecoBlock(prop(SoundType.STONE), ModelVoxelShapeLoader.load("concrete_stairs")));
    public static final DeferredBlock<Block> COSMETIC_PILLAR = registerWithItem("cosmetic_pillar",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("cosmetic_pillar")));
    public static final DeferredBlock<Block> COSMETIC_PILLAR_RIGHT = registerWithItem("cosmetic_pillar_right",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("cosmetic_pillar_right")));
    public static final DeferredBlock<Block> CUBICLE = registerWithItem("cubicle",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("cubicle")));
    public static final DeferredBlock<Block> DISTRIBUTION_BOX_LARGE = registerWithItem("distribution_box_large",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("distribution_box_large")));
    public static final DeferredBlock<Block> DRAIN = registerWithItem("drain",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("drain")));
    public static final DeferredBlock<Block> ELECTRICAL_BOX = registerWithItem("electrical_box",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("electrical_box")));
    public static final DeferredBlock<Block> ELECTRONICMETER = registerWithItem("electronicmeter",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("electronicmeter")));
    public static final DeferredBlock<Block> FIRE_ALARM = registerWithItem("fire_alarm",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("fire_alarm")));
    public static final DeferredBlock<Block> GASMETER = registerWithItem("gasmeter",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("gasmeter")));
    public static final DeferredBlock<Block> INSPECTION_HATCH = registerWithItem("inspection_hatch",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("inspection_hatch")));
    public static final DeferredBlock<Block> IRON_PLATE = registerWithItem("iron_plate",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("iron_plate")));
    public static final DeferredBlock<Block> IRON_PLATE_LONG = registerWithItem("iron_plate_long",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("iron_plate_long")));
    public static final DeferredBlock<Block> IRON_PLATE_LONG_D = registerWithItem("iron_plate_long_d",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("iron_plate_long_d")));
    public static final DeferredBlock<Block> LARGE_FAN = registerWithItem("large_fan",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("large_fan")));
    public static final DeferredBlock<Block> LARGE_RADIATOR = registerWithItem("large_radiator",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("large_radiator")));
    /**
     * A separate id lp_gas_tank_none is registered further down with its own LpGasTankNoneBlock
     * class; the two are distinct blocks with distinct items.
     */
    public static final DeferredBlock<Block> LP_GAS_TANK = registerWithItem("lp_gas_tank",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("lp_gas_tank")));
    public static final DeferredBlock<Block> NEW_ELECTRICAL_BOX = registerWithItem("new_electrical_box",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("new_electrical_box")));
    public static final DeferredBlock<Block> NEW_PLAIN_ELECTRICAL_BOX = registerWithItem("new_plain_electrical_box",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("new_plain_electrical_box")));
    public static final DeferredBlock<Block> NEW_POWER_SYSTEM = registerWithItem("new_power_system",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("new_power_system")));
    public static final DeferredBlock<Block> OLD_CONCRETE_NO_TIGER_ROPE = registerWithItem("old_concrete_no_tiger_rope",
            () -> new DirectionalDecoBlock(prop(SoundType.STONE), ModelVoxelShapeLoader.load("old_concrete_no_tiger_rope")));
    public static final DeferredBlock<Block> OLD_CONCRETE_TIGER_ROPE = registerWithItem("old_concrete_tiger_rope",
            () -> new DirectionalDecoBlock(prop(SoundType.STONE), ModelVoxelShapeLoader.load("old_concrete_tiger_rope")));
    public static final DeferredBlock<Block> PANEL_CABINET_LARGE = registerWithItem("panel_cabinet_large",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("panel_cabinet_large")));
    public static final DeferredBlock<Block> POWER_SYSTEM = registerWithItem("power_system",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("power_system")));
    public static final DeferredBlock<Block> RUSTY_LADDER = registerWithItem("rusty_ladder",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("rusty_ladder")));
    /**
     * scaffold and scaffold_up are directional decorations; the pipe scaffold bottoms and
     * platforms lower down use their own PipeScaffoldBottomBlock and PipeScaffoldPlatformBlock
     * classes.
     */
    public static final DeferredBlock<Block> SCAFFOLD = registerWithItem("scaffold",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("scaffold")));
    public static final DeferredBlock<Block> SCAFFOLD_UP = registerWithItem("scaffold_up",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("scaffold_up")));
    public static final DeferredBlock<Block> SEA_STEP = registerWithItem("sea_step",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("sea_step")));
    public static final DeferredBlock<Block> SMALL_VENTILATION_FAN = registerWithItem("small_ventilation_fan",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("small_ventilation_fan")));
    public static final DeferredBlock<Block> STEEL_SHEET_PILE = registerWithItem("steel_sheet_pile",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("steel_sheet_pile")));
    public static final DeferredBlock<Block> SURFACE_LATTICE = registerWithItem("surface_lattice",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("surface_lattice")));
    public static final DeferredBlock<Block> TOTAN_WALL = registerWithItem("totan_wall",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("totan_wall")));
    public static final DeferredBlock<Block> TRANSFORMER = registerWithItem("transformer",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("transformer")));
    public static final DeferredBlock<Block> TRUSS_BEAM = registerWithItem("truss_beam",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("truss_beam")));
    public static final DeferredBlock<Block> VENTILATION_FAN = registerWithItem("ventilation_fan",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("ventilation_fan")));
    public static final DeferredBlock<Block> RUSTY_HARBOR_BOLLARDS = registerWithItem("rusty_harbor_bollards",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("rusty_harbor_bollards")));
    /**
     * Stone sound on a DirectionalDecoBlock; the block class is the same as its metal neighbours,
     * only the SoundType in prop differs.
     */
    public static final DeferredBlock<Block> HOLLOW_INSULATOR = registerWithItem("hollow_insulator",
            () -> new DirectionalDecoBlock(prop(SoundType.STONE), ModelVoxelShapeLoader.load("hollow_insulator")));
    public static final DeferredBlock<Block> PORTABLE_TOILET = registerWithItem("portable_toilet",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("portable_toilet")));
    /**
     * The plain and rust exhaust duct sets each have four pieces (straight, _2, corner, output),
     * each its own block and item with a shape loaded from its own model name.
     */
    public static final DeferredBlock<Block> EXHAUST_DUCT = registerWithItem("exhaust_duct",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("exhaust_duct")));
    public static final DeferredBlock<Block> EXHAUST_DUCT_2 = registerWithItem("exhaust_duct_2",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("exhaust_duct_2")));
    public static final DeferredBlock<Block> EXHAUST_DUCT_CORNER = registerWithItem("exhaust_duct_corner",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("exhaust_duct_corner")));
    public static final DeferredBlock<Block> EXHAUST_DUCT_OUTPUT = registerWithItem("exhaust_duct_output",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("exhaust_duct_output")));
    public static final DeferredBlock<Block> RUST_EXHAUST_DUCT = registerWithItem("rust_exhaust_duct",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("rust_exhaust_duct")));
    public static final DeferredBlock<Block> RUST_EXHAUST_DUCT_2 = registerWithItem("rust_exhaust_duct_2",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("rust_exhaust_duct_2")));
    public static final DeferredBlock<Block> RUST_EXHAUST_DUCT_CORNER = registerWithItem("rust_exhaust_duct_corner",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("rust_exhaust_duct_corner")));
    public static final DeferredBlock<Block> RUST_EXHAUST_DUCT_OUTPUT = registerWithItem("rust_exhaust_duct_output",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("rust_exhaust_duct_output")));
    /**
     * The imitation fire exit and window entries are directional decorations like the rest, with
     * metal sound regardless of what the model shows.
     */
    public static final DeferredBlock<Block> IMITATION_FIRE_EXIT = registerWithItem("imitation_fire_exit",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("imitation_fire_exit")));
    public static final DeferredBlock<Block> IMITATION_WINDOW_BUILDING_A = registerWithItem("imitation_window_building_a",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("imitation_window_building_a")));
    public static final DeferredBlock<Block> IMITATION_WINDOW_BUILDING_A_WIDE = registerWithItem("imitation_window_building_a_wide",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("imitation_window_building_a_wide")));
    public static final DeferredBlock<Block> IMITATION_WINDOW_BUILDING_B = registerWithItem("imitation_window_building_b",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("imitation_window_building_b")));
    public static final DeferredBlock<Block> IMITATION_WINDOW_BUILDING_B_WIDE = registerWithItem("imitation_window_building_b_wide",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("imitation_window_building_b_wide")));
    public static final DeferredBlock<Block> IMITATION_WINDOW_CLOSE_BUILDING_A = registerWithItem("imitation_window_close_building_a",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("imitation_window_close_building_a")));
    public static final DeferredBlock<Block> IMITATION_WINDOW_I = registerWithItem("imitation_window_i",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("imitation_window_i")));
    /**
     * Despite the name this is a DirectionalDecoBlock, so its shape comes only from the loaded
     * model and it carries whatever behaviour that class gives every other entry in this group.
     */
    public static final DeferredBlock<Block> PIPE_CORRECT_STAIRS = registerWithItem("pipe_correct_stairs",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pipe_correct_stairs")));
    /**
     * The four pipe_fence entries here are directional decorations; pipe_fence_wall further down
     * is a separate PipeFenceWallBlock.
     */
    public static final DeferredBlock<Block> PIPE_FENCE = registerWithItem("pipe_fence",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pipe_fence")));
    public static final DeferredBlock<Block> PIPE_FENCE_BOTH = registerWithItem("pipe_fence_both",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pipe_fence_both")));
    public static final DeferredBlock<Block> PIPE_FENCE_PILLAR = registerWithItem("pipe_fence_pillar",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pipe_fence_pillar")));
    public static final DeferredBlock<Block> PIPE_FENCE_U = registerWithItem("pipe_fence_u",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pipe_fence_u")));
    /**
     * The brace is a DirectionalDecoBlock, unlike the pipe scaffold bottom and platform blocks
     * registered with their own classes below.
     */
    public static final DeferredBlock<Block> PIPE_SCAFFOLD_BRACE = registerWithItem("pipe_scaffold_brace",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pipe_scaffold_brace")));
    public static final DeferredBlock<Block> PIPE_STAIRS = registerWithItem("pipe_stairs",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("pipe_stairs")));
    public static final DeferredBlock<Block> RUST_WALL_PIPE = registerWithItem("rust_wall_pipe",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("rust_wall_pipe")));
    public static final DeferredBlock<Block> RUST_WALL_PIPE_2 = registerWithItem("rust_wall_pipe_2",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("rust_wall_pipe_2")));
    public static final DeferredBlock<Block> RUST_WALL_PIPE_CORNER = registerWithItem("rust_wall_pipe_corner",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("rust_wall_pipe_corner")));
    /**
     * The gate itself is a DirectionalDecoBlock; its side piece sluice_gate_side is a
     * SluiceGateSideBlock registered lower down.
     */
    public static final DeferredBlock<Block> SLUICE_GATE = registerWithItem("sluice_gate",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("sluice_gate")));
    public static final DeferredBlock<Block> WALL_PIPE = registerWithItem("wall_pipe",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("wall_pipe")));
    public static final DeferredBlock<Block> WALL_PIPE_2 = registerWithItem("wall_pipe_2",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("wall_pipe_2")));
    public static final DeferredBlock<Block> WALL_PIPE_CORNER = registerWithItem("wall_pipe_corner",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("wall_pipe_corner")));
    /**
     * The gray, white and wood store sashes each come in left, right, side_d and side_u pieces,
     * twelve blocks in all, each with its own model-based shape.
     */
    public static final DeferredBlock<Block> GRAY_STORE_SASH_LEFT = registerWithItem("gray_store_sash_left",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("gray_store_sash_left")));
    public static final DeferredBlock<Block> GRAY_STORE_SASH_RIGHT = registerWithItem("gray_store_sash_right",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("gray_store_sash_right")));
    public static final DeferredBlock<Block> GRAY_STORE_SASH_SIDE_D = registerWithItem("gray_store_sash_side_d",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("gray_store_sash_side_d")));
    public static final DeferredBlock<Block> GRAY_STORE_SASH_SIDE_U = registerWithItem("gray_store_sash_side_u",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("gray_store_sash_side_u")));
    public static final DeferredBlock<Block> WHITE_STORE_SASH_LEFT = registerWithItem("white_store_sash_left",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("white_store_sash_left")));
    public static final DeferredBlock<Block> WHITE_STORE_SASH_RIGHT = registerWithItem("white_store_sash_right",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("white_store_sash_right")));
    public static final DeferredBlock<Block> WHITE_STORE_SASH_SIDE_D = registerWithItem("white_store_sash_side_d",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("white_store_sash_side_d")));
    public static final DeferredBlock<Block> WHITE_STORE_SASH_SIDE_U = registerWithItem("white_store_sash_side_u",
            () -> new DirectionalDecoBlock(prop(SoundType.METAL), ModelVoxelShapeLoader.load("white_store_sash_side_u")));
    /**
     * The wood sashes are the only directional entries built with SoundType.WOOD.
     */
    public static final DeferredBlock<Block> WOOD_STORE_SASH_LEFT = registerWithItem("wood_store_sash_left",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("wood_store_sash_left")));
    public static final DeferredBlock<Block> WOOD_STORE_SASH_RIGHT = registerWithItem("wood_store_sash_right",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("wood_store_sash_right")));
    public static final DeferredBlock<Block> WOOD_STORE_SASH_SIDE_D = registerWithItem("wood_store_sash_side_d",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("wood_store_sash_side_d")));
    public static final DeferredBlock<Block> WOOD_STORE_SASH_SIDE_U = registerWithItem("wood_store_sash_side_u",
            () -> new DirectionalDecoBlock(prop(SoundType.WOOD), ModelVoxelShapeLoader.load("wood_store_sash_side_u")));

    // CableRackBlock
    public static final DeferredBlock<Block> CABLE_RACK = registerWithItem("cable_rack",
            () -> new CableRackBlock(prop(SoundType.METAL)));

    // CoinParkingTicketingMachineBlock
    public static final DeferredBlock<Block> COIN_PARKING_TICKETING_MACHINE = registerWithItem("coin_parking_ticketing_machine",
            () -> new CoinParkingTicketingMachineBlock(prop(SoundType.METAL)));

    // ConcreteAnchorBlock
    public static final DeferredBlock<Block> CONCRETE_ANCHOR_BLOCK = registerWithItem("concrete_anchor_block",
            () -> new ConcreteAnchorBlock(stone().noOcclusion()));

    // ConcreteWallLineBlock
    public static final DeferredBlock<Block> CONCRETE_WALL_LINE_BLOCK = register("concrete_wall_line_block",
            () -> new ConcreteWallLineBlock(stone().noOcclusion()));

    // HandrailWallBlock
    public static final DeferredBlock<Block> HANDRAIL_WALL = registerWithItem("handrail_wall",
            () -> new HandrailWallBlock(prop(SoundType.METAL)));
    /**
     * Same class and properties as handrail_wall; the three handrail walls differ in code only by
     * id.
     */
    public static final DeferredBlock<Block> LIGHT_GRAY_HANDRAIL_WALL = registerWithItem("light_gray_handrail_wall",
            () -> new HandrailWallBlock(prop(SoundType.METAL)));
    /**
     * Third HandrailWallBlock instance; each instance is a separate block object, so the three ids
     * never share block states.
     */
    public static final DeferredBlock<Block> OLD_HANDRAIL_WALL = registerWithItem("old_handrail_wall",
            () -> new HandrailWallBlock(prop(SoundType.METAL)));

    // KawaraTopRoofBlock
    public static final DeferredBlock<Block> BLUE_BIGTOTAN_KAWARA_TOP_ROOF = registerWithItem("blue_bigtotan_kawara_top_roof",
            () -> new KawaraTopRoofBlock(roof(SoundType.METAL)));
    /**
     * Every kawara top roof here uses roof(SoundType.METAL); only the slate roofs further down
     * pass STONE to roof().
     */
    public static final DeferredBlock<Block> BLUE_KAWARA_TOTAN_TOP_ROOF = registerWithItem("blue_kawara_totan_top_roof",
            () -> new KawaraTopRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_BIGTOTAN_KAWARA_TOP_ROOF = registerWithItem("green_bigtotan_kawara_top_roof",
            () -> new KawaraTopRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> KAWARA_TOTAN_TOP_ROOF = registerWithItem("kawara_totan_top_roof",
            () -> new KawaraTopRoofBlock(roof(SoundType.METAL)));
    /**
     * old_red and red bigtotan kawara top roofs are separate entries of the same class; their
     * matching non-top roofs are TotanRoofBlock entries below.
     */
    public static final DeferredBlock<Block> OLD_RED_BIGTOTAN_KAWARA_TOP_ROOF = registerWithItem("old_red_bigtotan_kawara_top_roof",
            () -> new KawaraTopRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> ORANGE_KAWARA_TOTAN_TOP_ROOF = registerWithItem("orange_kawara_totan_top_roof",
            () -> new KawaraTopRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_BIGTOTAN_KAWARA_TOP_ROOF = registerWithItem("red_bigtotan_kawara_top_roof",
            () -> new KawaraTopRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> RUST_TOTAN_BIGKAWARA_TOP_ROOF = registerWithItem("rust_totan_bigkawara_top_roof",
            () -> new KawaraTopRoofBlock(roof(SoundType.METAL)));
    /**
     * Last KawaraTopRoofBlock; the plain totan_top_roof entries use TotanTopRoofBlock instead.
     */
    public static final DeferredBlock<Block> TOTAN_BIGKAWARA_TOP_ROOF = registerWithItem("totan_bigkawara_top_roof",
            () -> new KawaraTopRoofBlock(roof(SoundType.METAL)));

    // LpGasTankNoneBlock
    public static final DeferredBlock<Block> LP_GAS_TANK_NONE = registerWithItem("lp_gas_tank_none",
            () -> new LpGasTankNoneBlock(prop(SoundType.METAL)));

    // MimicryEavesBlock
    public static final DeferredBlock<Block> MIMICRY_BLOCK_BOTTOM = register("mimicry_block_bottom",
            () -> new MimicryEavesBlock(prop(SoundType.WOOD), 0, 8));
    /**
     * Each mimicry block passes two integers to MimicryEavesBlock. The three full variants use
     * pairs 8 apart (0 and 8, 4 and 12, 8 and 16) and the three half variants pairs 4 apart (0 and
     * 4, 6 and 10, 12 and 16), all within 0 to 16.
     */
    public static final DeferredBlock<Block> MIMICRY_BLOCK_CENTER = register("mimicry_block_center",
            () -> new MimicryEavesBlock(prop(SoundType.WOOD), 4, 12));
    /**
     * register, not registerWithItem, so no BlockItem is made here under mimicry_block_up.
     */
    public static final DeferredBlock<Block> MIMICRY_BLOCK_UP = register("mimicry_block_up",
            () -> new MimicryEavesBlock(prop(SoundType.WOOD), 8, 16));
    /**
     * The halfblock entries differ from the block entries only in their two integers; class and
     * properties are the same.
     */
    public static final DeferredBlock<Block> MIMICRY_HALFBLOCK_BOTTOM = register("mimicry_halfblock_bottom",
            () -> new MimicryEavesBlock(prop(SoundType.WOOD), 0, 4));
    public static final DeferredBlock<Block> MIMICRY_HALFBLOCK_CENTER = register("mimicry_halfblock_center",
            () -> new MimicryEavesBlock(prop(SoundType.WOOD), 6, 10));
    /**
     * The last of the six MimicryEavesBlock entries; all six use prop(SoundType.WOOD).
     */
    public static final DeferredBlock<Block> MIMICRY_HALFBLOCK_UP = register("mimicry_halfblock_up",
            () -> new MimicryEavesBlock(prop(SoundType.WOOD), 12, 16));

    // CoinParkingMachineBlock
    public static final DeferredBlock<Block> COIN_PARKING_MACHINE = registerWithItem("coin_parking_machine",
            () -> new CoinParkingMachineBlock(prop(SoundType.METAL)));

    // ManholeBlock
    public static final DeferredBlock<Block> MANHOLE = registerWithItem("manhole",
            () -> new ManholeBlock(metal().noOcclusion()));

    // OmniTrussBlock
    public static final DeferredBlock<Block> OMNI_TRUSS_BLOCK = register("omni_truss_block",
            () -> new OmniTrussBlock(prop(SoundType.METAL)));

    // ParkingBarMachineBlock
    public static final DeferredBlock<Block> PARKING_BAR_MACHINE = registerWithItem("parking_bar_machine",
            () -> new ParkingBarMachineBlock(prop(SoundType.METAL)));

    // PipeFenceWallBlock
    public static final DeferredBlock<Block> PIPE_FENCE_WALL = registerWithItem("pipe_fence_wall",
            () -> new PipeFenceWallBlock(prop(SoundType.METAL)));

    // PipeScaffoldBottomBlock
    public static final DeferredBlock<Block> PIPE_CORRECT_SCAFFOLD_BOTTOM = registerWithItem("pipe_correct_scaffold_bottom",
            () -> new PipeScaffoldBottomBlock(prop(SoundType.METAL)));
    /**
     * Same PipeScaffoldBottomBlock class as pipe_correct_scaffold_bottom; the three bottom ids
     * differ in code only by id.
     */
    public static final DeferredBlock<Block> PIPE_SCAFFOLD_BOTTOM = registerWithItem("pipe_scaffold_bottom",
            () -> new PipeScaffoldBottomBlock(prop(SoundType.METAL)));
    /**
     * The corner bottom gets no separate class; any corner look comes from the resources for this
     * id.
     */
    public static final DeferredBlock<Block> PIPE_SCAFFOLD_CORNER_BOTTOM = registerWithItem("pipe_scaffold_corner_bottom",
            () -> new PipeScaffoldBottomBlock(prop(SoundType.METAL)));

    // PipeScaffoldPlatformBlock
    public static final DeferredBlock<Block> PIPE_CORRECT_SCAFFOLD_CUT = registerWithItem("pipe_correct_scaffold_cut",
            () -> new PipeScaffoldPlatformBlock(prop(SoundType.METAL)));
    /**
     * Four PipeScaffoldPlatformBlock ids share one class and metal sound; each still gets its own
     * block and item.
     */
    public static final DeferredBlock<Block> PIPE_SCAFFOLD = registerWithItem("pipe_scaffold",
            () -> new PipeScaffoldPlatformBlock(prop(SoundType.METAL)));
    public static final DeferredBlock<Block> PIPE_SCAFFOLD_CORNER = registerWithItem("pipe_scaffold_corner",
            () -> new PipeScaffoldPlatformBlock(prop(SoundType.METAL)));
    /**
     * Last platform entry; cut and corner variants are told apart only by id in this register.
     */
    public static final DeferredBlock<Block> PIPE_SCAFFOLD_CUT = registerWithItem("pipe_scaffold_cut",
            () -> new PipeScaffoldPlatformBlock(prop(SoundType.METAL)));

    // QuayWallBlock
    public static final DeferredBlock<Block> QUAY_WALL = registerWithItem("quay_wall",
            () -> new QuayWallBlock(stone().noOcclusion()));

    // RoadLineBlock
    public static final DeferredBlock<Block> ROAD_LINE_BLOCK = register("road_line_block",
            () -> new RoadLineBlock(overlay()));

    // RoadMarkingBlock
    public static final DeferredBlock<Block> ROAD_MARKING_BLOCK = register("road_marking_block",
            () -> new RoadMarkingBlock(overlay()));

    // ShipRubberBlock
    public static final DeferredBlock<Block> SHIP_RUBBER_BLOCK = registerWithItem("ship_rubber_block",
            () -> new ShipRubberBlock(prop(SoundType.WOOL)));

    // SignageBlock
    public static final DeferredBlock<Block> SIGNAGE_BLOCK = register("signage_block",
            () -> new SignageBlock(overlay().lightLevel(state -> state.getValue(SignageBlock.EMITS_LIGHT) ? 15 : 0)));

    // SluiceGateSideBlock
    public static final DeferredBlock<Block> SLUICE_GATE_SIDE = registerWithItem("sluice_gate_side",
            () -> new SluiceGateSideBlock(prop(SoundType.METAL)));

    // StoreWindowBlock
    public static final DeferredBlock<Block> STORE_WINDOW = register("store_window",
            () -> new StoreWindowBlock(glass()));

    // TextDisplayBlock
    public static final DeferredBlock<Block> TEXT_DISPLAY_BLOCK = register("text_display_block",
            () -> new TextDisplayBlock(overlay().lightLevel(state -> state.getValue(TextDisplayBlock.EMITS_LIGHT) ? 15 : 0)));

    // TextureLineBlock
    public static final DeferredBlock<Block> TEXTURE_LINE_BLOCK = register("texture_line_block",
            () -> new TextureLineBlock(overlay()));

    // TextureWallLineBlock
    public static final DeferredBlock<Block> TEXTURE_WALL_LINE_BLOCK = register("texture_wall_line_block",
            () -> new TextureWallLineBlock(stone().noOcclusion()));

    // TotanRoofBlock
    public static final DeferredBlock<Block> BEIGE_SLATE_ROOF = registerWithItem("beige_slate_roof",
            () -> new TotanRoofBlock(roof(SoundType.STONE)));
    /**
     * Slate roofs pass SoundType.STONE to roof(); every totan and kawara roof here passes METAL.
     */
    public static final DeferredBlock<Block> BLACK_SLATE_ROOF = registerWithItem("black_slate_roof",
            () -> new TotanRoofBlock(roof(SoundType.STONE)));
    public static final DeferredBlock<Block> BLUE_BIGTOTAN_KAWARA_ROOF = registerWithItem("blue_bigtotan_kawara_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> BLUE_KAWARA_TOTAN_ROOF = registerWithItem("blue_kawara_totan_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> BLUE_TOTAN_ROOF = registerWithItem("blue_totan_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_BIGTOTAN_KAWARA_ROOF = registerWithItem("green_bigtotan_kawara_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_TOTAN_ROOF = registerWithItem("green_totan_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    /**
     * kawara_totan_roof pairs by name with kawara_totan_top_roof above, but they are unrelated in
     * code: one is a TotanRoofBlock, the other a KawaraTopRoofBlock.
     */
    public static final DeferredBlock<Block> KAWARA_TOTAN_ROOF = registerWithItem("kawara_totan_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> OLD_RED_BIGTOTAN_KAWARA_ROOF = registerWithItem("old_red_bigtotan_kawara_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> ORANGE_KAWARA_TOTAN_ROOF = registerWithItem("orange_kawara_totan_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_BIGTOTAN_KAWARA_ROOF = registerWithItem("red_bigtotan_kawara_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    /**
     * red_slate_roof is the third slate roof, with the same STONE sound as beige and black.
     */
    public static final DeferredBlock<Block> RED_SLATE_ROOF = registerWithItem("red_slate_roof",
            () -> new TotanRoofBlock(roof(SoundType.STONE)));
    public static final DeferredBlock<Block> RED_TOTAN_ROOF = registerWithItem("red_totan_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> RUST_TOTAN_BIGKAWARA_ROOF = registerWithItem("rust_totan_bigkawara_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> RUST_TOTAN_ROOF = registerWithItem("rust_totan_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> TOTAN_BIGKAWARA_ROOF = registerWithItem("totan_bigkawara_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));
    /**
     * Last TotanRoofBlock; the single corner piece below uses TotanRoofCornerBlock.
     */
    public static final DeferredBlock<Block> TOTAN_ROOF = registerWithItem("totan_roof",
            () -> new TotanRoofBlock(roof(SoundType.METAL)));

    // TotanRoofCornerBlock
    public static final DeferredBlock<Block> TOTAN_ROOF_CORNER = registerWithItem("totan_roof_corner",
            () -> new TotanRoofCornerBlock(roof(SoundType.METAL)));

    // TotanTopRoofBlock
    public static final DeferredBlock<Block> BEIGE_SLATE_TOP_ROOF = registerWithItem("beige_slate_top_roof",
            () -> new TotanTopRoofBlock(roof(SoundType.STONE)));
    /**
     * Slate top roofs again use STONE; the rest of the TotanTopRoofBlock entries use METAL.
     */
    public static final DeferredBlock<Block> BLACK_SLATE_TOP_ROOF = registerWithItem("black_slate_top_roof",
            () -> new TotanTopRoofBlock(roof(SoundType.STONE)));
    public static final DeferredBlock<Block> BLUE_TOTAN_TOP_ROOF = registerWithItem("blue_totan_top_roof",
            () -> new TotanTopRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> GREEN_TOTAN_TOP_ROOF = registerWithItem("green_totan_top_roof",
            () -> new TotanTopRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> RED_SLATE_TOP_ROOF = registerWithItem("red_slate_top_roof",
            () -> new TotanTopRoofBlock(roof(SoundType.STONE)));
    public static final DeferredBlock<Block> RED_TOTAN_TOP_ROOF = registerWithItem("red_totan_top_roof",
            () -> new TotanTopRoofBlock(roof(SoundType.METAL)));
    public static final DeferredBlock<Block> RUST_TOTAN_TOP_ROOF = registerWithItem("rust_totan_top_roof",
            () -> new TotanTopRoofBlock(roof(SoundType.METAL)));
    /**
     * Last TotanTopRoofBlock; totan_top_roof_even below is a separate TotanTopRoofEvenBlock.
     */
    public static final DeferredBlock<Block> TOTAN_TOP_ROOF = registerWithItem("totan_top_roof",
            () -> new TotanTopRoofBlock(roof(SoundType.METAL)));

    // TotanTopRoofEvenBlock
    public static final DeferredBlock<Block> TOTAN_TOP_ROOF_EVEN = registerWithItem("totan_top_roof_even",
            () -> new TotanTopRoofEvenBlock(roof(SoundType.METAL)));

    // TrussAnchorBlock
    public static final DeferredBlock<Block> TRUSS_ANCHOR_BLOCK = register("truss_anchor_block",
            () -> new TrussAnchorBlock(prop(SoundType.METAL)));

    // TrussBasisBlock
    public static final DeferredBlock<Block> TRUSS_BASIS_BLOCK = registerWithItem("truss_basis_block",
            () -> new TrussBasisBlock(prop(SoundType.METAL)));

    // TrussCurvePointBlock
    public static final DeferredBlock<Block> TRUSS_CURVE_POINT_BLOCK = registerWithItem("truss_curve_point_block",
            () -> new TrussCurvePointBlock(prop(SoundType.METAL)));

    // WaterMeterBoxBlock
    public static final DeferredBlock<Block> NEW_WATER_METER_BOX = registerWithItem("new_water_meter_box",
            () -> new WaterMeterBoxBlock(prop(SoundType.METAL)));
    /**
     * Same class and properties as new_water_meter_box; the two differ in code only by id.
     */
    public static final DeferredBlock<Block> WATER_METER_BOX = registerWithItem("water_meter_box",
            () -> new WaterMeterBoxBlock(prop(SoundType.METAL)));

    // WoodDeckFenceBlock
    public static final DeferredBlock<Block> WOOD_DECK_FENCE = registerWithItem("wood_deck_fence",
            () -> new WoodDeckFenceBlock(prop(SoundType.WOOD)));

    // ---- Containers ----------------------------------------------------------------------------

    /** One space block per container size; every container of that size fills its cells with it. */
    private static final Map<ContainerSizeSpec, DeferredBlock<ContainerSpaceBlock>> CONTAINER_SPACE_BLOCKS =
            registerContainerSpaceBlocks();
    /**
     * Assigned in the static block below rather than here, because one loop fills this map and
     * CONTAINER_BLOCK_ITEMS together; as finals they must be set exactly once there.
     */
    public static final Map<ContainerBlockCatalog.Variant, DeferredBlock<ContainerMasterBlock>> CONTAINER_MASTER_BLOCKS;
    /**
     * Holds the plain BlockItem of each master block, keyed by the same variant; the space blocks
     * get no item.
     */
    public static final Map<ContainerBlockCatalog.Variant, DeferredHolder<Item, Item>> CONTAINER_BLOCK_ITEMS;

    static {
        // Registry ids are "container_block_" plus the lower-case variant name, which keeps them
        // apart from the shipping_container_* and railway_container_* decoration items.
        Map<ContainerBlockCatalog.Variant, DeferredBlock<ContainerMasterBlock>> masters =
                new EnumMap<>(ContainerBlockCatalog.Variant.class);
        // EnumMaps iterate in enum ordinal order and accept only ContainerBlockCatalog.Variant
        // keys.
        Map<ContainerBlockCatalog.Variant, DeferredHolder<Item, Item>> items =
                new EnumMap<>(ContainerBlockCatalog.Variant.class);
        // Runs after CONTAINER_SPACE_BLOCKS is filled, since that field initializer comes earlier
        // in the text.
        for (ContainerBlockCatalog.Variant variant : ContainerBlockCatalog.Variant.values()) {
            String id = "container_block_" + variant.name().toLowerCase(Locale.ROOT);
            // Each pass of the enhanced for has its own variant variable, so every supplier
            // captures its own constant; the master block is built only when the block registry
            // runs it.
            DeferredBlock<ContainerMasterBlock> master = BLOCKS.register(id,
                    () -> new ContainerMasterBlock(variant, container()));
            // The holder is stored at once, though it has no block until registration runs.
            masters.put(variant, master);
            // master.get() sits inside the item supplier, so it is read when the item registry
            // runs, after the block has been registered; calling it here in the loop would ask for
            // a block that does not exist yet.
            items.put(variant, miverenItems.ITEMS.register(id,
                    () -> new BlockItem(master.get(), new Item.Properties())));
        }
        // The unmodifiable wrappers stop callers from adding or removing entries; the EnumMaps
        // behind them are local to this block, so nothing else can change them.
        CONTAINER_MASTER_BLOCKS = Collections.unmodifiableMap(masters);
        // Same wrapping as the master map; both maps share the same variant keys because one loop
        // fills them.
        CONTAINER_BLOCK_ITEMS = Collections.unmodifiableMap(items);
    }

    /**
     * Private so the class is never instantiated; everything is static.
     */
    private miverenBlocks() {
    }

    /**
     * Every ContainerSizeSpec constant has an entry, so any non-null size finds its holder. The
     * holder's get only returns a block after the block registry has run, so this cannot be used
     * during class initialization.
     */
    public static Block getContainerSpaceBlock(ContainerSizeSpec size) {
        // Returns the block object itself, not the holder.
        return CONTAINER_SPACE_BLOCKS.get(size).get();
    }

    // ---- Registration helpers ----------------------------------------------------------------

    /** A block with no item of its own. */
    private static DeferredBlock<Block> register(String id, Supplier<? extends Block> block) {
        // Adds only the block. Any item for a block registered this way must come from elsewhere,
        // such as the tools that place road lines or the items declared in miverenItems.
        return BLOCKS.register(id, block);
    }

    /** A block and its plain block item, both under the same id. */
    private static DeferredBlock<Block> registerWithItem(String id, Supplier<? extends Block> block) {
        // The block is registered first so its holder exists for the item supplier on the next
        // line.
        DeferredBlock<Block> holder = BLOCKS.register(id, block);
        // holder.get() is called only when the item supplier runs during item registration; the
        // default Item.Properties give the item no settings beyond the defaults.
        miverenItems.ITEMS.register(id, () -> new BlockItem(holder.get(), new Item.Properties()));
        // Callers get the block holder; the item holder is not kept, so other code finds these
        // items through the item registry by id.
        return holder;
    }

    /**
     * Called from the field initializer of CONTAINER_SPACE_BLOCKS, so it runs during class
     * initialization after all block fields above are registered.
     */
    private static Map<ContainerSizeSpec, DeferredBlock<ContainerSpaceBlock>> registerContainerSpaceBlocks() {
        // EnumMap keyed by ContainerSizeSpec, iterated in ordinal order.
        Map<ContainerSizeSpec, DeferredBlock<ContainerSpaceBlock>> blocks = new EnumMap<>(ContainerSizeSpec.class);
        // One block per size constant, so adding a size adds a new space block and id
        // automatically.
        for (ContainerSizeSpec size : ContainerSizeSpec.values()) {
            // The id is container_space_ followed by the size's serializedName, which has to be a
            // valid, unique id segment. No BlockItem is registered for space blocks.
            blocks.put(size, BLOCKS.register("container_space_" + size.serializedName(),
                    () -> new ContainerSpaceBlock(size, container())));
        }
        // Wrapped so callers of getContainerSpaceBlock cannot change the map.
        return Collections.unmodifiableMap(blocks);
    }

    // ---- Block properties --------------------------------------------------------------------

    private static BlockBehaviour.Properties container() {
        // Used by every container space and master block, so both share metal() settings with
        // occlusion turned off.
        return metal().noOcclusion();
    }

    /** Thin overlays that tools place: no collision, broken at once. */
    private static BlockBehaviour.Properties overlay() {
        // Starts from Properties.of() rather than a BlockProperties helper, so these blocks take
        // none of the stone, metal or prop settings. strength(0.1F) sets both destroy time and
        // explosion resistance to 0.1. The five blocks that use it are the road line, road
        // marking, signage, text display and texture line blocks.
        return BlockBehaviour.Properties.of().strength(0.1F).noCollission().noOcclusion();
    }
}
